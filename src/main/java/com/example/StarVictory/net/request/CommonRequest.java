/*
 * Turns a URL and RequestParams into OkHttp requests. GET params become encoded query parameters,
 * POST params become a form body, and withHeader adds the header only when both its name and value
 * are given.
 */
package com.example.StarVictory.net.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the OkHttp requests of RequestCenter: the params go into the query of a GET and into the
 * form body of a POST, with one optional header.
 */
public class CommonRequest {
    public static Request creategetRequest(String url, RequestParams params) {
        return creategetRequest(url, params, null, null);
    }

    public static Request creategetRequest(String url, RequestParams params, String header, String value) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            // ConcurrentHashMap keeps no fixed order, so the order of the parameters may vary
            // between requests.
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return withHeader(new Request.Builder().url(urlBuilder.build()).get(), header, value);
    }

    public static Request createPostRequest(String url, RequestParams params, String header, String value) {
        // FormBody sends the pairs URL-encoded as application/x-www-form-urlencoded.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return withHeader(new Request.Builder().url(url).post(body.build()), header, value);
    }

    private static Request withHeader(Request.Builder builder, String header, String value) {
        // The short creategetRequest passes null for both, so it sends no extra header.
        if (header != null && value != null) {
            builder.header(header, value);
        }
        return builder.build();
    }
}
