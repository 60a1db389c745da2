/*
 * Reads the package name from an Android context's application info.
 */
package com.ixlevan.uniplugin.httpserver;

import android.content.Context;

public class AppUtils {

    public static String getAppPackageName(Context context){
        return context.getApplicationInfo().packageName;
    }

}
