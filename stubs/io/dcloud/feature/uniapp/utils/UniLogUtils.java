package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/**
 * Stand-in for the uni-app SDK's log helper (the host, which no registry serves): writes to the
 * Android log.
 */
public class UniLogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
