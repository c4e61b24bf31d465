/*
 * Loads the logged-in user's messages page by page and feeds them into the view's recycler
 * adapter. load() picks the next page from the shared PageDInfo, and load(int) builds the request
 * and hands it to the model together with iuiDataListener. On success the listener stores the
 * last-page flag and the server's last read time, then replaces the list for page 1 or appends for
 * later pages, and lets LoadViewResultHelper decide whether to show the empty layout. On failure
 * it steps CurrentPage back so the same page is asked for again.
 */
package com.gallelia.ddy.ui.ysj.presenter;

import com.base.util.ToastUtil;
import com.base.widget.help.LoadViewResultHelper;
import com.zennovik.commlib.utils.MySharepreferenceUtil;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.tools.utils.Utils;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.bean.request.MessageRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.PageDInfo;
import com.gallelia.ddy.ui.ysj.contract.MessageActivityContract;
import com.gallelia.ddy.ui.ysj.model.MessageAcitvityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * msgactivity presenter
 */

public class MessageActivityPresenter implements MessageActivityContract.IPresenter{

    private MessageActivityContract.IView mIView;
    private MessageAcitvityModel mModel;
    /**
     * Paging state shared by load, refreshLoad and the listener: CurrentPage is the page last
     * requested, and IsLastPage is 1 once the server reports no further pages.
     */
    private PageDInfo mPageInfo;

    public MessageActivityPresenter(MessageActivityContract.IView view){
        this.mIView = view;
        this.mModel = new MessageAcitvityModel();
        mPageInfo = new PageDInfo();
    }

    /**
     * Example: with CurrentPage 2, IsLastPage 0 and items shown, it requests page 3. With an empty
     * adapter it requests page 1 even if IsLastPage is 1. With IsLastPage 1 and items shown, it
     * does nothing.
     */
    @Override
    public void load() {
        //不是最后一页或adapter无数据时加载，无数据时从第一页开始
        if(mPageInfo.IsLastPage != 1 || Utils.isCollectionEmpty(mIView.getList().getAdapter().getData())){
            // CurrentPage is raised before the request so that the success handler can tell a
            // first page, which replaces the list, from a later page, which is appended.
            mPageInfo.CurrentPage = mPageInfo.CurrentPage + 1;
            if(Utils.isCollectionEmpty(mIView.getList().getAdapter().getData())){
                mPageInfo.CurrentPage = 1;
            }
            load(mPageInfo.CurrentPage);
        }
    }

    private void load(int page){
        MessageRequestInfo requestInfo = new MessageRequestInfo();
        // UCID is the id of the logged-in user, read from LoginManager.
        requestInfo.UCID = LoginManager.getInstance().getCUID();
        requestInfo.CurrentPage = page;
        requestInfo.PageSize = mPageInfo.PageSize;
        // The result comes back through iuiDataListener, not as a return value.
        mModel.loadToSer(iuiDataListener , requestInfo);
    }

    private IUIDataListener iuiDataListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            // The refresh spinner stops first, whatever the outcome.
            mIView.getList().getRefreshLayout().setRefreshing(false);
            List<MessageDetailInfo> currResultInfos = null;
            DefaultCusPAARecyclerView recyclerView = mIView.getList();
            try{
                BaseResultWrapper<MessageResponeInfo> msgInfo = (BaseResultWrapper<MessageResponeInfo>) object;
                // Code 1 means success; any other code takes the failure branch.
                if(msgInfo != null && msgInfo.code == 1){
                    CLog.d(MessageActivityPresenter.class.getSimpleName() , "获取消息成功！");
                    //获取最后一页标记
                    if(msgInfo.data.IsLastPage){
                        // The boolean is stored as 1 or 0 because load() compares IsLastPage with
                        // 1.
                        mPageInfo.IsLastPage = 1;
                    }else{
                        mPageInfo.IsLastPage = 0;
                    }
                    long time = msgInfo.data.LastReadTime;

                    // The server's last read time is saved under a fixed file name and key.
                    MySharepreferenceUtil.putSharePreLong(mIView.getMyContext() , "share_name_file" , "message_read_last_time" , time) ;

                    //获取现有的数据
                    currResultInfos = msgInfo.data.DataList;
                    // Page 1, from a first load or a refresh, replaces the list; any later page is
                    // appended.
                    if(mPageInfo.CurrentPage == 1){
                        //第一页替换已有数据
                        recyclerView.getAdapter().notifyDataSetChanged(currResultInfos);
                    }else{//page
                        recyclerView.getAdapter().addBatchDataNotifyDataSetChanged(currResultInfos);
                    }

                }else{
                    //获取数据失败！
                    // The page is not counted as loaded, so the next load() asks for it again.
                    mPageInfo.CurrentPage = Math.max(1, mPageInfo.CurrentPage - 1);
                    // The server's message is both shown in a toast and passed to the view.
                    ToastUtil.showToast(BaseApplication.getInstance() , msgInfo.msg);
                    mIView.failed(msgInfo.msg);
                }
                //处理数据是否显示空布局
                LoadViewResultHelper.loadIsEmpty(currResultInfos , (mPageInfo.IsLastPage == 1) ? 1 : 0 ,
                        recyclerView.getRecyclerViewAdapter(), recyclerView.getIILoadViewState(), recyclerView);
            }catch (Exception e){
                // A response of another type or a missing field ends up here: the view gets failed
                // with an empty message, and the empty-layout check is skipped.
                e.printStackTrace();
                mIView.failed("");
            }

        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(MessageActivityPresenter.class.getSimpleName() , "获取消息异常！");
            // Same step-back as the failure branch, clamped at 1, so page 1 stays 1 and page 3
            // becomes 2.
            mPageInfo.CurrentPage = Math.max(1, mPageInfo.CurrentPage - 1);
            mIView.failed("");
        }
    };

    @Override
    public void refreshLoad() {
        load(1);
        mPageInfo.CurrentPage = 1;
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
       // Releases the model through its destory().
       this.mModel.destory();
    }

    /**
     * 测试数据
     */
    public List<MessageDetailInfo> testData(){
        // Builds ten sample records: one bulletin (MsgType 2002, image layout) and nine user
        // messages (MsgType 3, text layout, empty ImgUrl).
        List<MessageDetailInfo> list = new ArrayList<>();
        MessageDetailInfo m1 = new MessageDetailInfo();
        m1.MsgType = 2002;
        m1.MsgContent = "消息公告";
        m1.JumpCommand = "跳转类型";
        m1.JumpParameter = "跳转参数";
        m1.ImgUrl = "http://img2.imgtn.bdimg.com/it/u=3868036468,3811296596&fm=27&gp=0.jpg";
        MessageDetailInfo m2 = new MessageDetailInfo();
        m2.MsgType = 3;
        m2.MsgContent = "用户类型";
        m2.JumpCommand = "跳转类型";
        m2.JumpParameter = "跳转参数";
        m2.ImgUrl = "";

        MessageDetailInfo m3 = new MessageDetailInfo();
        m3.MsgType = 3;
        m3.MsgContent = "用户类型";
        m3.JumpCommand = "跳转类型";
        m3.JumpParameter = "跳转参数";
        m3.ImgUrl = "";

        MessageDetailInfo m4 = new MessageDetailInfo();
        m4.MsgType = 3;
        m4.MsgContent = "用户类型";
        m4.JumpCommand = "跳转类型";
        m4.JumpParameter = "跳转参数";
        m4.ImgUrl = "";

        MessageDetailInfo m5 = new MessageDetailInfo();
        m5.MsgType = 3;
        m5.MsgContent = "用户类型";
        m5.JumpCommand = "跳转类型";
        m5.JumpParameter = "跳转参数";
        m5.ImgUrl = "";

        MessageDetailInfo m6 = new MessageDetailInfo();
        m6.MsgType = 3;
        m6.MsgContent = "用户类型";
        m6.JumpCommand = "跳转类型";
        m6.JumpParameter = "跳转参数";
        m6.ImgUrl = "";

        MessageDetailInfo m7 = new MessageDetailInfo();
        m7.MsgType = 3;
        m7.MsgContent = "用户类型";
        m7.JumpCommand = "跳转类型";
        m7.JumpParameter = "跳转参数";
        m7.ImgUrl = "";

        MessageDetailInfo m8 = new MessageDetailInfo();
        m8.MsgType = 3;
        m8.MsgContent = "用户类型";
        m8.JumpCommand = "跳转类型";
        m8.JumpParameter = "跳转参数";
        m8.ImgUrl = "";

        MessageDetailInfo m9 = new MessageDetailInfo();
        m9.MsgType = 3;
        m9.MsgContent = "用户类型";
        m9.JumpCommand = "跳转类型";
        m9.JumpParameter = "跳转参数";
        m9.ImgUrl = "";

        MessageDetailInfo m10 = new MessageDetailInfo();
        m10.MsgType = 3;
        m10.MsgContent = "用户类型";
        m10.JumpCommand = "跳转类型";
        m10.JumpParameter = "跳转参数";
        m10.ImgUrl = "";

        // The bulletin record is added first, so it is at index 0.
        list.add(m1);list.add(m2);list.add(m3);list.add(m4);list.add(m5);list.add(m6);list.add(m7);list.add(m8);list.add(m9);list.add(m10);

        return list;
    }
}
