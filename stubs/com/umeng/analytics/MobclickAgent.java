package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics service, which can't be had here: it only logs the events
 * it is given.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        // Only logs; real agent reports events.
        Log.i(TAG, "event " + eventId);
    }
}
