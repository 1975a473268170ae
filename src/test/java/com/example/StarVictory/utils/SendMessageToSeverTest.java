package com.example.StarVictory.utils;

import static com.example.StarVictory.Backend.poll;

import com.example.StarVictory.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks that a message posted through SendMessageToSever by a signed-in user reaches the Backend
 * server's log, with the user name, the numeric code and the text.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageToSeverTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void messageOfSignedInUserReachesServerLogs() throws Exception {
        // A signed-in user is needed, as the log line names the user.
        Backend.signIn("starfan", "Star2024ok");
        SendMessageToSever.postMessage("stream connected", SendMessageToSever.DEBUG_CONNECT_SUSSES);
        poll(() -> backend.output().contains("LOG starfan 1001 stream connected"), "message logged");
    }
}
