/*
 * GET, POST and PATCH helpers that each build a request and pass it to execute, which runs it on
 * the calling thread and returns the body text. The calls block, so they must run off the Android
 * main thread.
 */
package com.example.StarVictory.net.https;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking JSON requests to the platform. Each call returns the body text, whatever the status,
 * and throws IOException when the server can't be reached.
 */
public class okHttp {
    /**
     * Every body is sent as JSON in UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Static, so every okHttp instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get());
    }

    /**
     * header() replaces any earlier value with the same name, so exactly one value is sent.
     */
    public String get(String url, String header, String value) throws IOException {
        return execute(new Request.Builder().url(url).header(header, value).get());
    }

    public String post(String url, String json) throws IOException {
        // RequestBody.create encodes the json text in the charset named by JSON, UTF-8.
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)));
    }

    public String post(String url, String json, String header, String value) throws IOException {
        return execute(new Request.Builder().url(url).header(header, value).post(RequestBody.create(JSON, json)));
    }

    public String patch(String url, String json, String header, String value) throws IOException {
        return execute(new Request.Builder().url(url).header(header, value).patch(RequestBody.create(JSON, json)));
    }

    private String execute(Request.Builder builder) throws IOException {
        // string() reads the whole body into memory. try-with-resources then closes the response,
        // which frees its connection.
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.body().string();
        }
    }
}
