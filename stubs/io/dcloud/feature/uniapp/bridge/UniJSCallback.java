package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app SDK's JS callback (the host, which no registry serves): the host hands
 * one in, and each call passes its data on to the app's JS.
 */
public interface UniJSCallback {

    /** Calls the JS callback once; the host then drops it. */
    void invoke(Object data);

    /** Calls the JS callback and keeps it for later calls. */
    void invokeAndKeepAlive(Object data);
}
