/*
 * Chooses the WebConfig for a host, falling back to the "default" AppConfig. The config fills a
 * fresh Delegate, and each website it declared is added to the Register as an adapter. The
 * Delegate's multipart setting is then passed to the Register as well. Because there is a
 * fallback, every host is configured through AppConfig unless it has its own entry.
 */
package com.ixlevan.uniplugin.httpserver.andserver.processor.generator;

import android.content.Context;

import com.ixlevan.uniplugin.httpserver.component.AppConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegister implements OnRegister {

    private Map<String, WebConfig> mMap;

    public ConfigRegister() {
        mMap = new HashMap<>();

        mMap.put("default", new AppConfig());
    }

    @Override
    public void onRegister(Context context, String host, Register register) {
        WebConfig config = mMap.get(host);
        // Unknown hosts fall back to the default config.
        if (config == null) {
            config = mMap.get("default");
        }

        if (config != null) {
            // A new Delegate is made on each call, so websites declared in earlier calls are not
            // carried over.
            Delegate delegate = Delegate.newInstance();
            config.onConfig(context, delegate);

            List<Website> websiteList = delegate.getWebsites();
            if (websiteList != null && !websiteList.isEmpty()) {
                for (Website website : websiteList) {
                    register.addAdapter(website);
                }
            }

            // Runs even when no websites were declared, so the multipart setting is always taken
            // from the delegate.
            register.setMultipart(delegate.getMultipart());
        }
    }
}
