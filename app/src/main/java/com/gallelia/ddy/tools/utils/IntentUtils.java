/*
 * Opens a url in another app through an ACTION_VIEW intent.
 */
package com.gallelia.ddy.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /** Opens the url in the phone's browser. */
    public static void toOutOfBrowser1(Context context, String url, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CLog.e(IntentUtils.class.getSimpleName(), "no browser for " + url);
        }
    }
}
