/*
 * Checks that the welcome screen fills the "OSC" preferences with 13 defaults on its first launch
 * and leaves a changed entry alone on the next. After that it must start QR sign-in, or the main
 * page once a user is signed in. setUp clears the version screen's static running flag so that a
 * value set by another test does not carry over.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.StarVictory.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome screen: on-screen control defaults written once, then the next screen after its delay. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        CheckVersionActivity.isVersionActivityRunning = false;
    }

    @Test
    public void withoutTokenWritesControlDefaultsOnceAndOpensQrSignIn() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        SharedPreferences osc = RuntimeEnvironment.getApplication().getSharedPreferences("OSC", Context.MODE_PRIVATE);
        // After the first launch there are thirteen keys, and key "1" holds a JSON object whose
        // first field is LEFT.
        assertEquals(13, osc.getAll().size());
        assertTrue(osc.getString("1", "").startsWith("{\"LEFT\":"));
        awaitStart(QRCodeLoginActivity.class);

        // Key "1" is overwritten with distinct values. A second launch must keep them, which shows
        // the defaults are written once rather than on every launch.
        osc.edit().putString("1", "{\"LEFT\":1.0,\"TOP\":2.0,\"WIDTH\":3.0,\"HEIGHT\":4.0}").apply();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals("{\"LEFT\":1.0,\"TOP\":2.0,\"WIDTH\":3.0,\"HEIGHT\":4.0}", osc.getString("1", ""));
        awaitStart(QRCodeLoginActivity.class);
    }

    @Test
    public void withTokenOpensMainPage() throws Exception {
        // With a signed-in token the same screen opens the main page instead of QR sign-in.
        Backend.signIn("starfan", "Star2024ok");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        awaitStart(MainPageActivity.class);
    }
}
