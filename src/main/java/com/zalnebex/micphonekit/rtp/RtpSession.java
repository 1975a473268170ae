package com.zalnebex.micphonekit.rtp;

public class RtpSession {
    static {
        // Loaded once when the class initializes; the native methods below need it.
        System.loadLibrary("native-lib");
    }
    public native int createRtpSession(byte[] ipParts,int frameCount);
    public native int sendAudioPacket(byte[] packet,int len);
    public native void destroyRtpSession();
    public native byte[] getNextAudioPacket();
}
