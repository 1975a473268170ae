/*
 * Holds the string pairs of one request in a ConcurrentHashMap that CommonRequest reads when it
 * builds the request.
 */
package com.example.StarVictory.net.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name and value pairs of one request.
 */
public class RequestParams {
    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();

    public RequestParams() {
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a source entry holding a null throws
     * NullPointerException here.
     */
    public RequestParams(HashMap<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            urlParams.put(entry.getKey(), entry.getValue());
        }
    }
}
