/*
 * Checks both DeviceLockManager calls against an ApiServer. A code 1 lock query passes IsLock to
 * success. A code 0 update calls failed and toasts the server's msg. With the server shut down,
 * the query calls failed with no toast. The form bodies of both calls are pinned as well.
 */
package com.gallelia.ddy.foundation;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.DeviceLockManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceLockManagerTest {

    private ApiServer api;

    /**
     * The server is made inside the test, so tearDown shuts down whichever one the test created.
     */
    @After
    public void tearDown() throws Exception {
        api.server.shutdown();
    }

    @Test
    public void lockStateAndUpdateReachTheCallerOrToastTheServerMessage() throws Exception {
        api = new ApiServer();
        HttpConstants http = new HttpConstants();
        api.answer(http.DEVICE_LOCKER_ENABLE, "{\"code\":1,\"msg\":\"\",\"data\":{\"IsLock\":true}}");
        api.answer(http.DEVICE_UPDATE_ORDER_LOCKER, "{\"code\":0,\"msg\":\"设备锁更新失败\",\"data\":null}");
        final List<String> results = new ArrayList<>();
        // Each callback adds one entry, so results.size() counts finished calls and waitFor can
        // wait for each call in turn.
        IDeviceLockEnableLockLoad callback = new IDeviceLockEnableLockLoad() {
            @Override
            public void success(boolean isLock) {
                results.add("success " + isLock);
            }

            @Override
            public void failed() {
                results.add("failed");
            }
        };
        DeviceLockManager manager = DeviceLockManager.getInstance(BaseApplication.getInstance());

        manager.deviceLockEnableLockLoad(callback, 5);
        ApiServer.waitFor(() -> results.size() == 1);
        assertEquals("success true", results.get(0));
        // The body carries OrderID and an empty UCID, as no user is logged in here.
        assertEquals("[OrderID=5&UCID=]", api.bodies(http.DEVICE_LOCKER_ENABLE).toString());

        manager.updateOrderLock(callback, 5, true);
        ApiServer.waitFor(() -> results.size() == 2);
        assertEquals("failed", results.get(1));
        assertEquals("设备锁更新失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[OrderID=5&IsEnable=true&UCID=]", api.bodies(http.DEVICE_UPDATE_ORDER_LOCKER).toString());

        // no server at all: failed, no toast
        api.server.shutdown();
        // The reset leaves only toasts from the call below in the count.
        ShadowToast.reset();
        // With nothing listening, the request fails to connect, which must end in failed with no
        // toast.
        manager.deviceLockEnableLockLoad(callback, 5);
        ApiServer.waitFor(() -> results.size() == 3);
        assertEquals("failed", results.get(2));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
