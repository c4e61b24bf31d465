/*
 * Each instance computes its base once and appends fixed API paths to it. ADManager and
 * OrderManager create a new instance per request and read the field they need.
 */
package com.gallelia.ddy.tools.constans;

/**
 * API server addresses. All are built from one setting, the system property "ddy.api.base"
 * (default http://127.0.0.1:8080), read when an instance is made.
 */
public class HttpConstants {

    /**
     * Must stay declared above the url fields, because Java runs field initializers in textual
     * order. If it came later, BASE would still be null there and every url would start with
     * "null".
     */
    private final String BASE = base();

    public String APP_SYNC_ORDERROOT = BASE + "/api/Order/SyncOrderRoot";
    public String DEVICE_LOCKER_ENABLE = BASE + "/api/Device/LockerEnable";
    public String DEVICE_UPDATE_ORDER_LOCKER = BASE + "/api/Device/UpdateOrderLocker";
    public String USER_INFO = BASE + "/api/User/GetUserInfo";
    public String PRESET_INFO = BASE + "/api/Preset/GetPresetInfo";
    public String AD_INFO = BASE + "/api/Ad/GetAdInfo";
    public String ORDER_STATUS_ALTER = BASE + "/api/Order/OrderStatusAlter";
    public String ORDER_DETAIL = BASE + "/api/Order/GetOrderDetail";
    public String APPS_FOLDERS = BASE + "/api/Setting/AppsFolders";
    public String APPS_SHORTCUT = BASE + "/api/Setting/AppsShortcut";
    public String VERSION_UPDATE = BASE + "/api/Setting/VersionUpdate";
    public String COUPON_ACTIVITY = BASE + "/api/Coupon/GetCouponActivity";
    public String COUPON_COUNT = BASE + "/api/Coupon/GetCouponCount";
    public String COUPON_NO_READ = BASE + "/api/Coupon/GetNoReadCoupon";
    public String EXTEND_SERVICE_LIST = BASE + "/api/Extend/GetExtendServiceList";
    public String MESSAGE_LIST = BASE + "/api/Message/GetMessageList";
    public String ORDER_LIST = BASE + "/api/Order/GetOrderList";
    public String GET_NEW_USER_WELFARE = BASE + "/api/User/GetNewUserWelfare";
    public String ADD_ORDER = BASE + "/api/Order/AddOrder";

    private static String base() {
        String base = System.getProperty("ddy.api.base", "http://127.0.0.1:8080");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
