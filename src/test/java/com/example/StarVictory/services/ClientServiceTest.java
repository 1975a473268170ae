/*
 * Runs ClientService against a Backend server. The first test loads the lines through the app,
 * then waits for the service to store a ping per line nick name in the "star_victory_client"
 * preferences. The second test signs in, damages the token and expects the service's balance
 * refresh to open QR-code login.
 */
package com.example.StarVictory.services;

import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.poll;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.StarVictory.Backend;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.modules.UserModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background service: each line's ping kept, and a rejected token sent back to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // lineDataList is static, so lines from an earlier test would change the count of 2
        // awaited below.
        RegionData.lineDataList.clear();
    }

    @Test
    public void pingOfEachLineIsStoredUnderItsNickName() throws Exception {
        StarVictoryApp.getInstance().requestRegion();
        poll(() -> RegionData.lineDataList.size() == 2, "lines loaded");
        Robolectric.setupService(ClientService.class);
        SharedPreferences client = RuntimeEnvironment.getApplication()
                .getSharedPreferences("star_victory_client", Context.MODE_PRIVATE);
        poll(() -> client.contains("telecom") && client.contains("unicom"), "pings stored");
    }

    @Test
    public void balanceRefreshRejectingTheTokenSendsUserToSignIn() throws Exception {
        Backend.signIn("starfan", "Star2024ok");
        String token = UserModule.getInstance().getToken();
        // Everything up to the last '.' is kept and the rest replaced, so the token keeps its form
        // but the server rejects it.
        UserModule.getInstance().setToken(token.substring(0, token.lastIndexOf('.') + 1) + "forged");
        Robolectric.setupService(ClientService.class);
        // The sign-in page must be started with missToken set to "yes".
        assertEquals("yes", awaitStart(QRCodeLoginActivity.class).getStringExtra("missToken"));
    }
}
