package com.gallelia.ddy.ui.ysj.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.bean.OrderInfo;
import com.gallelia.ddy.ui.ysj.bean.request.OrderListRequest;
import com.gallelia.ddy.ui.ysj.contract.YSJIndextviewContract;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Home view presenter: the order list of a filter type, starting an order, the new-user welfare claim
 * and adding a device. Every answer closes the loading dialog. destory() drops the answers of requests
 * sent before it.
 */
public class YSJIndextViewPresenter {

    private YSJIndextviewContract.IView iView;
    /** Filter type of the last list request; an added device reloads the list with it. */
    private int mType = 100;
    private int mGeneration;

    public YSJIndextViewPresenter(YSJIndextviewContract.IView iView) {
        this.iView = iView;
    }

    /** Asks for the order list of filter type (100 all, 2 running, 4 stopped); the result goes to setAdapter. */
    public void sendRequest(int type, int id) {
        mType = type;
        OrderListRequest request = newRequest();
        request.Type = type;
        request.Id = id;
        post(new HttpConstants().ORDER_LIST, request, new TypeToken<BaseResultWrapper<List<OrderInfo>>>(){}, new Result() {
            @Override
            void ok(BaseResultWrapper result) {
                iView.setAdapter((List<OrderInfo>) result.data);
            }
        });
    }

    /** Asks for the order's details and starts it through OrderManager. */
    public void setStart(long orderId) {
        new YSJCloundHomeModel().sendOrderDetialRequest(listener(new Result() {
            @Override
            void ok(BaseResultWrapper result) {
                if (result.data != null) {
                    OrderManager.getInstance().starOrderAskLock((OrderInfoRespone) result.data, 0, iView.getMyContext(), null);
                }
            }
        }), orderId);
    }

    /** Claims the new-user welfare: getWelfareSuccess or getWelfareFailed. */
    public void loadGetNewUserWelfare() {
        post(new HttpConstants().GET_NEW_USER_WELFARE, newRequest(), new TypeToken<BaseResultWrapper<Object>>(){}, new Result() {
            @Override
            void ok(BaseResultWrapper result) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                iView.getWelfareSuccess();
            }

            @Override
            void failed() {
                iView.getWelfareFailed();
            }
        });
    }

    /** Adds a device (a new order); on success the list of the current filter is loaded again. */
    public void sendRequestAdd() {
        post(new HttpConstants().ADD_ORDER, newRequest(), new TypeToken<BaseResultWrapper<Object>>(){}, new Result() {
            @Override
            void ok(BaseResultWrapper result) {
                iView.getData(mType, -1);
            }
        });
    }

    public void destory() {
        mGeneration++;
    }

    private OrderListRequest newRequest() {
        OrderListRequest request = new OrderListRequest();
        request.UCID = LoginManager.getInstance().getCUID();
        return request;
    }

    /** What to do with an answer: ok() for code 1; otherwise the server's message is shown and failed() runs. */
    private abstract static class Result {
        abstract void ok(BaseResultWrapper result);

        void failed() {
        }
    }

    /** Closes the loading dialog and hands the answer to result, unless destory() came in between. */
    private IUIDataListener listener(final Result result) {
        final int generation = mGeneration;
        return new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                if (generation != mGeneration) {
                    return;
                }
                CommSmallLoadingDialog.dismissDialog();
                BaseResultWrapper wrapper = (BaseResultWrapper) obj;
                if (wrapper != null && wrapper.code == 1) {
                    result.ok(wrapper);
                } else {
                    if (wrapper != null && !TextUtils.isEmpty(wrapper.msg)) {
                        ToastUtils.showLong(wrapper.msg);
                    }
                    result.failed();
                }
            }

            @Override
            public void uiDataError(Exception e) {
                if (generation != mGeneration) {
                    return;
                }
                CommSmallLoadingDialog.dismissDialog();
                CLog.d(YSJIndextViewPresenter.class.getSimpleName(), "请求失败：" + e);
                result.failed();
            }
        };
    }

    private void post(String url, Object request, TypeToken typeToken, Result result) {
        IUIDataListener listener = listener(result);
        try {
            ActivityHttpHelper helper = new ActivityHttpHelper(typeToken);
            helper.UpdateUIDataListener(listener);
            helper.sendPostRequest(url, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            listener.uiDataError(e);
        }
    }
}
