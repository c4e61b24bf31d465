package com.gallelia.ddy.manager;

import android.util.Log;

/**
 * 埋点统计. The statistics service is not part of this build, so each point is logged.
 */
public class StatisticsManager {

    private static StatisticsManager sInstance;

    public static synchronized StatisticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    public void BuriedPoint(int point) {
        Log.i("StatisticsManager", "BuriedPoint " + point);
    }
}
