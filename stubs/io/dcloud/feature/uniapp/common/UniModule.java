package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * Stand-in for the uni-app SDK's module base class (the host, which no registry serves). The host
 * creates the module and sets {@link #mWXSDKInstance}, through which the module reaches the app's
 * Context.
 */
public abstract class UniModule {

    public Instance mWXSDKInstance;

    /** The page instance that the host hands to a module. */
    public static class Instance {

        private final Context context;

        public Instance(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
