/*
 * Adds interceptors for a host to the Register. The constructor stores a "default" list holding
 * only LoggerInterceptor. onRegister combines the host's own list, or an empty one, with the
 * default list and adds each interceptor in turn.
 */
package com.ixlevan.uniplugin.httpserver.andserver.processor.generator;

import android.content.Context;

import com.ixlevan.uniplugin.httpserver.component.LoggerInterceptor;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterceptorRegister implements OnRegister {

    private Map<String, List<HandlerInterceptor>> mMap;

    public InterceptorRegister() {
        mMap = new HashMap<>();

        List<HandlerInterceptor> defaultInterceptor = new ArrayList<>();
        defaultInterceptor.add(new LoggerInterceptor());
        mMap.put("default", defaultInterceptor);
    }

    @Override
    public void onRegister(Context context, String host, Register register) {
        List<HandlerInterceptor> interceptorList = mMap.get(host);
        if (interceptorList == null) {
            // Hosts without their own list start empty and end up with only the default
            // LoggerInterceptor.
            interceptorList = new ArrayList<>();
        }

        List<HandlerInterceptor> defaultList = mMap.get("default");
        if (defaultList != null && !defaultList.isEmpty()) {
            interceptorList.addAll(defaultList);
        }

        if (interceptorList != null && !interceptorList.isEmpty()) {
            for (HandlerInterceptor interceptor : interceptorList) {
                // Interceptors are registered in list order, with host-specific ones before the
                // defaults.
                register.addInterceptor(interceptor);
            }
        }
    }
}
