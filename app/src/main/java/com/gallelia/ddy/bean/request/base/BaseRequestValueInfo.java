package com.gallelia.ddy.bean.request.base;

import com.gallelia.ddy.ui.login.manager.LoginManager;

/**
 * Base of the request beans: every request carries the logged-in user's id.
 */
public class BaseRequestValueInfo {
    public String UCID = LoginManager.getInstance().getCUID();
}
