/*
 * Measures the round-trip time to a host by running the system ping command, five probes 0.2 s
 * apart, and reading the average from its summary line as whole milliseconds. -1 means the host
 * was blank or started with '-', no summary line appeared, or an IOException occurred. netPing is
 * synchronized, so concurrent callers of the shared instance run their pings one after another.
 */
package com.example.StarVictory.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetPingUtil {

    private static NetPingUtil  instance;

    public static NetPingUtil getInstance() {
        if (instance == null) {
            instance = new NetPingUtil();
        }
        return  instance;
    }

    private NetPingUtil() {

    }

    public synchronized int netPing(String url)
    {
        try {
            String host = url == null ? "" : url.trim();
            // A leading '-' is rejected so the host cannot be read as a ping option.
            if (TextUtils.isEmpty(host) || host.startsWith("-"))
            {
                return  -1;
            }
            // The array form passes the host as one argument, with no shell involved.
            String[] cmd = {"ping", "-c", "5", "-i", "0.2", host};
            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String info = "";
            // Blocks until ping prints its summary line or closes its output.
            while ((line = r.readLine()) != null) {
                if (line.contains("avg/"))
                {
                    info = line;
                    break;
                }
            }
            // Stops the process once the summary is found, without waiting for it to exit.
            process.destroy();

            if (TextUtils.isEmpty(info))
            {
                return  -1;
            }

            return parsePingResult(info);

        } catch ( IOException e) {
            e.printStackTrace();
        }
        return  -1;
    }

    /**
     * Takes the text after '=' and slices between the first and second '/', then drops the
     * fraction. For " 22.822/23.328/24.007/0.429 ms" the slice is "23.328", which becomes 23.
     */
    public  int parsePingResult(String info)
    {
        //rtt min/avg/max/mdev = 22.822/23.328/24.007/0.429 ms
        if (!info.contains("="))
        {
            return -1;
        }

        String rtt = info.substring(info.indexOf("=") + 1);
        int indexStart = rtt.indexOf("/");
        indexStart++;
        int indexEnd = rtt.indexOf("/",indexStart);
        rtt = rtt.substring(indexStart,indexEnd);

        if(rtt.contains(".")){
            int index = rtt.indexOf(".");
            rtt = rtt.substring(0,index);
        }

        return  Integer.parseInt(rtt);
    }

}
