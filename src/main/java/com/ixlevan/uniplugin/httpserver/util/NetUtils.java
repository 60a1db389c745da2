/*
 * Finds the device's first non-loopback IPv4 address by walking network interfaces and their
 * addresses in the order the system lists them.
 */
package com.ixlevan.uniplugin.httpserver.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetUtils {

    /**
     * 获取本机第一个非回环的 IPv4 地址
     *
     * @return IP地址，找不到时返回 null
     */
    public static InetAddress getLocalIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are not loopback, so an IPv6-only
                    // device gets null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is logged and falls through to the null result rather
            // than propagating.
            Logger.e(e);
        }
        return null;
    }
}
