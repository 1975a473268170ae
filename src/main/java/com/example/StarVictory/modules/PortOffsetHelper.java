/*
 * Static holders for an ipv6 string and a port offset, starting empty and 0.
 */
package com.example.StarVictory.modules;

public class PortOffsetHelper {

    public static String ipv6="";
    public static int portOffset=0;

    public PortOffsetHelper() {
    }

}
