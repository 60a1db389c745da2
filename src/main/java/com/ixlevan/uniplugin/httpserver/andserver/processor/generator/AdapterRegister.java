/*
 * Supplies AndServer with handler adapters for each host. The constructor stores a "default" list
 * holding the file adapter and then the API adapter. onRegister combines any host-specific list
 * with the default list and adds each adapter to the Register in list order. As a result, for
 * hosts without their own entry the file adapter is registered before the API adapter.
 */
package com.ixlevan.uniplugin.httpserver.andserver.processor.generator;

import android.content.Context;

import com.ixlevan.uniplugin.httpserver.controller.ApiControllerAdapter;
import com.ixlevan.uniplugin.httpserver.controller.FileControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    private Map<String, List<HandlerAdapter>> mMap;

    public AdapterRegister() {
        mMap = new HashMap<>();

        List<HandlerAdapter> defaultAdapter = new ArrayList<>();
        defaultAdapter.add(new FileControllerAdapter());
        defaultAdapter.add(new ApiControllerAdapter());
        mMap.put("default", defaultAdapter);
    }

    @Override
    public void onRegister(Context context, String host, Register register) {
        List<HandlerAdapter> adapterList = mMap.get(host);
        // A host without its own entry starts from an empty list, so it receives only the
        // defaults.
        if (adapterList == null) {
            adapterList = new ArrayList<>();
        }

        List<HandlerAdapter> defaultList = mMap.get("default");
        if (defaultList != null && !defaultList.isEmpty()) {
            // Defaults are appended after the host's own adapters, which fixes their place in the
            // registration order.
            adapterList.addAll(defaultList);
        }

        if (adapterList != null && !adapterList.isEmpty()) {
            for (HandlerAdapter adapter : adapterList) {
                // Adapters reach the Register in list order.
                register.addAdapter(adapter);
            }
        }
    }
}
