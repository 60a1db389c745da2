/*
 * Sets the Register's exception resolver for a host, using AppExceptionResolver under "default"
 * when the host has no entry of its own.
 */
package com.ixlevan.uniplugin.httpserver.andserver.processor.generator;

import android.content.Context;

import com.ixlevan.uniplugin.httpserver.component.AppExceptionResolver;
import com.yanzhenjie.andserver.framework.ExceptionResolver;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.Map;

public final class ResolverRegister implements OnRegister {

    private Map<String, ExceptionResolver> mMap;

    public ResolverRegister() {
        mMap = new HashMap<>();

        mMap.put("default", new AppExceptionResolver());
    }

    @Override
    public void onRegister(Context context, String host, Register register) {
        ExceptionResolver resolver = mMap.get(host);
        // Falling back here means every host without its own entry is handled by
        // AppExceptionResolver.
        if (resolver == null) {
            resolver = mMap.get("default");
        }

        if (resolver != null) {
            register.setResolver(resolver);
        }
    }
}
