package com.ixlevan.uniplugin.httpserver;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    /**
     * Returns the package name, not the running process name; both are the same only in the
     * default process.
     */
    public static String getAppProcessName(Context context){
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String processName = applicationInfo.packageName;
        return  processName;
    }

}
