/*
 * Static entry points that turn a URL and RequestParams into a GET or POST request through
 * CommonRequest and pass it to CommonOkHttpClient. The listener and the class argument are wrapped
 * together in a DisposeDataHandle. Each public method forwards to a private overload with the same
 * arguments. The variants taking headKet and headValue pass one header name and value on to the
 * request builder.
 */
package com.example.StarVictory.net.request;

import com.example.StarVictory.net.CommonOkHttpClient;
import com.example.StarVictory.net.listener.DisposeDataHandle;
import com.example.StarVictory.net.listener.DisposeDataListener;

public class RequestCenter {
    /**
     * GET without a header uses the two-argument creategetRequest overload rather than passing
     * nulls.
     */
    private static void getRequest(String url, RequestParams params,
                                   DisposeDataListener listener, Class<?> cls) {
        CommonOkHttpClient.get(CommonRequest.creategetRequest(url, params),
                new DisposeDataHandle(listener, cls));
    }

    /**
     * Public GET entry point; adds nothing beyond forwarding to the private overload.
     */
    public static void getRequestData(String url, RequestParams params,
                                      DisposeDataListener listener, Class<?> cls) {
        getRequest(url, params, listener, cls);
    }

    /**
     * Sends one extra header, named headKet with value headValue, with the GET request.
     */
    private static void getRequest(String url, RequestParams params,
                                   DisposeDataListener listener, Class<?> cls,String headKet,String headValue) {
        CommonOkHttpClient.get(CommonRequest.creategetRequest(url, params,headKet,headValue),
                new DisposeDataHandle(listener, cls));
    }

    /**
     * Public GET variant that carries one header through to the request builder.
     */
    public static void getRequestData(String url, RequestParams params,
                                      DisposeDataListener listener, Class<?> cls,String headKet,String headValue) {
        getRequest(url, params, listener, cls,headKet,headValue);
    }

    /**
     * POST without a header still calls the four-argument createPostRequest, passing null for both
     * the header name and the value.
     */
    private static void postRequest(final String url, RequestParams params,
                                    final DisposeDataListener listener, Class<?> cls) {
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params, null, null),
                new DisposeDataHandle(listener, cls));
    }

    /**
     * Same as the headerless POST, but with the caller's header name and value instead of nulls.
     */
    private static void postRequest(String url, RequestParams params,
                                    DisposeDataListener listener, Class<?> cls,String headKet,String headValue) {
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params,headKet,headValue),
                new DisposeDataHandle(listener, cls));
    }

    /**
     * Public POST entry point; the listener and cls reach DisposeDataHandle unchanged.
     */
    public static void postRequestData(String url, RequestParams params,
                                       DisposeDataListener listener, Class<?> cls) {
        postRequest(url, params, listener, cls);
    }
    /**
     * Public POST variant for requests that need one header.
     */
    public static void postRequestData(String url, RequestParams params,
                                       DisposeDataListener listener, Class<?> cls,String headKet,String headValue) {
        postRequest(url, params, listener, cls,headKet,headValue);
    }
}
