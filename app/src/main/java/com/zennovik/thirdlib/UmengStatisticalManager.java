package com.zennovik.thirdlib;

import android.content.Context;
import android.util.Log;

/**
 * Statistics events. The analytics service is not part of this build, so each event is logged.
 */
public class UmengStatisticalManager {

    public static void onEvent(Context context, String eventId) {
        Log.i("UmengStatistical", "onEvent " + eventId);
    }
}
