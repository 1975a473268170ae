package com.example.StarVictory.net.listener;

/**
 * Carries a request's listener, and the class its answer is meant for, to CommonOkHttpClient.
 */
public class DisposeDataHandle {
    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> cls) {
        mListener = listener;
        mClass = cls;
    }
}
