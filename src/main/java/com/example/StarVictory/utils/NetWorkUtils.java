/*
 * Finds a printable IPv4 address for the device. The connectivity service is checked first, and
 * the network interfaces are only walked while some network is connected.
 */
package com.example.StarVictory.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtils {
    /**
     * The device's IPv4 address on its connected network, or "" when it has none.
     */
    public static String getIP(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // With no connectivity service, or no active connected network, the method returns ""
        // before touching the interfaces.
        if (info == null || !info.isConnected()) {
            return "";
        }
        try {
            // Returns the first non-loopback IPv4 address in the order that interfaces, and then
            // their addresses, are listed; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // If listing fails, the exception is printed and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
