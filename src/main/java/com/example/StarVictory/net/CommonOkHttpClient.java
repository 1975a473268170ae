package com.example.StarVictory.net;

import com.example.StarVictory.net.listener.DisposeDataHandle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request built by CommonRequest without blocking the caller. The body text reaches the
 * handle's listener through onSuccess, a failure through onFailure, both on OkHttp's thread.
 */
public class CommonOkHttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    public static Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    private static Call send(Request request, final DisposeDataHandle handle) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handle.mListener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response body = response) {
                    handle.mListener.onSuccess(body.body().string());
                }
            }
        });
        return call;
    }
}
