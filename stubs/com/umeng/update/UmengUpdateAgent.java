package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside update server, which can't be had here: every check logs that it was
 * asked and finds no newer version.
 */
public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    public static void update(Context context) {
        // Only logs; real agent queries its server.
        Log.i(TAG, "update check for " + context.getPackageName() + ": no newer version");
    }
}
