package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.poll;
import static com.example.StarVictory.Backend.tokenUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.StarVictory.Backend;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.services.ClientService;
import com.example.StarVictory.utils.HttpConstant;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The launch screen's routing by the kept token: none (or one that is no token) to the welcome
 * screen, one with a day or less left to QR sign-in, a valid one to the main page with a refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** A minimum version with two-digit parts, still below this build's v1.0.0: no update is forced. */
    @Rule
    public final Backend backend = Backend.withMinimumVersion("v0.11.0-release");

    public StartActivityTest() throws Exception {
    }

    @Test
    public void withoutTokenOpensWelcomeAndStartsClientService() throws Exception {
        String[] tokens = {"", "not-a-token"};
        for (int i = 0; i < tokens.length; i++) {
            UserModule.getInstance().setToken(tokens[i]);
            Robolectric.buildActivity(StartActivity.class).setup();
            // Once the version check has answered (logged as "welcome…"), the last screen opened is
            // still the welcome screen: the minimum version, below ours, opens no update screen.
            long answers = i + 1;
            poll(() -> ShadowLog.getLogsForTag("StarVictory").stream().filter(log -> log.msg.startsWith("welcome")).count() == answers,
                    "version check answered");
            Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), last.getComponent().getClassName());
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(ClientService.class.getName(), service.getComponent().getClassName());
        }
    }

    @Test
    public void tokenWithADayLeftCountsAsExpired() throws Exception {
        // The name's bytes give '_' in the URL-safe Base64 of the payload.
        String claims = new JSONObject().put("user_name", "海星云")
                .put("exp", System.currentTimeMillis() / 1000 + 86400).toString();
        UserModule.getInstance().setToken("h." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".s");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals("yes", awaitStart(QRCodeLoginActivity.class).getStringExtra("missToken"));
    }

    @Test
    public void validTokenOpensMainPageAndIsRefreshed() throws Exception {
        Backend.signIn("starfan", "Star2024ok");
        String old = UserModule.getInstance().getToken();
        // Tokens carry their expiry in whole seconds: one issued in the same second would be the same.
        long signedAt = System.currentTimeMillis() / 1000;
        poll(() -> System.currentTimeMillis() / 1000 > signedAt, "the next second");

        Robolectric.buildActivity(StartActivity.class).setup();
        awaitStart(MainPageActivity.class);
        poll(() -> !old.equals(UserModule.getInstance().getToken()), "token refreshed");
        assertEquals("starfan", tokenUser());
        String info = new okHttp().get(HttpConstant.RegisteredURI + "/name/userinfo",
                "Authorization", UserModule.getInstance().getToken());
        assertEquals(200, new JSONObject(info).getInt("code"));
    }
}
