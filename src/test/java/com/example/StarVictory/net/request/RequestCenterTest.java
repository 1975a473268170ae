/*
 * Checks RequestCenter's two callbacks against a Backend server and against raw sockets. A
 * listener records which callback ran and its argument in volatile fields, because the callback
 * arrives on another thread and the test polls from the test thread. A POST is checked by reading
 * the request line the client sends to a bare ServerSocket.
 */
package com.example.StarVictory.net.request;

import static com.example.StarVictory.Backend.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.StarVictory.Backend;
import com.example.StarVictory.net.listener.DisposeDataListener;
import com.example.StarVictory.utils.HttpConstant;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** RequestCenter hands a request's body to onSuccess and a failed connection to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class RequestCenterTest {

    @Rule
    public final Backend backend = new Backend();

    /** The callback that was made, "success" or "failure", and what it was handed. */
    private volatile String called;
    /**
     * Holds the argument of the callback that last ran; the success test turns its text back into
     * JSON.
     */
    private volatile Object handed;

    private final DisposeDataListener listener = new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            handed = responseObj;
            called = "success";
        }

        @Override
        public void onFailure(Object reasonObj) {
            handed = reasonObj;
            called = "failure";
        }
    };

    @Test
    public void bodyOfAnAnswerGoesToOnSuccess() throws Exception {
        // The regions address points at the Backend, which answers with a region list.
        RequestCenter.getRequestData(HttpConstant.RegionsURL, null, listener, null);
        poll(() -> called != null, "callback");
        assertEquals("success", called);
        // The field "data" holds JSON as a string, so it is parsed a second time.
        JSONObject answer = new JSONObject(handed.toString());
        assertEquals("telecom", new JSONObject(answer.getString("data")).getJSONArray("region_list")
                .getJSONObject(0).getString("nick_name"));
    }

    @Test
    public void closedPortGoesToOnFailure() throws Exception {
        int port;
        // The test opens a socket on a free port and closes it again at once, leaving a port where
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        RequestCenter.getRequestData("http://127.0.0.1:" + port + "/regions", null, listener, null);
        poll(() -> called != null, "callback");
        assertEquals("failure", called);
        // A refused connection must reach onFailure as an IOException.
        assertTrue(handed instanceof IOException);
    }

    @Test
    public void postRequestDataSendsAPost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The timeout keeps accept from hanging the test if the request is never sent.
            socket.setSoTimeout(10000);
            RequestCenter.postRequestData("http://127.0.0.1:" + socket.getLocalPort() + "/users/15012345678/phone_exist",
                    new RequestParams(), listener, null);
            try (Socket client = socket.accept()) {
                // Only the first line is read; it shows the method and path, and no reply is sent.
                String requestLine = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                assertEquals("POST /users/15012345678/phone_exist HTTP/1.1", requestLine);
            }
        }
    }
}
