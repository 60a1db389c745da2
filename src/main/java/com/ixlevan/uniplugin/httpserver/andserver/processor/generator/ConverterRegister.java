/*
 * Sets the Register's message converter for a host, using AppMessageConverter under "default" when
 * the host has no entry of its own.
 */
package com.ixlevan.uniplugin.httpserver.andserver.processor.generator;

import android.content.Context;

import com.ixlevan.uniplugin.httpserver.component.AppMessageConverter;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.Map;

public final class ConverterRegister implements OnRegister {

    private Map<String, MessageConverter> mMap;

    public ConverterRegister() {
        mMap = new HashMap<>();

        mMap.put("default", new AppMessageConverter());
    }

    @Override
    public void onRegister(Context context, String host, Register register) {
        MessageConverter converter = mMap.get(host);
        // A missing host entry falls back to the default converter, so every host gets
        // AppMessageConverter.
        if (converter == null) {
            converter = mMap.get("default");
        }

        if (converter != null) {
            register.setConverter(converter);
        }
    }
}
