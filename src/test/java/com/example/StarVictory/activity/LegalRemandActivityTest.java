/*
 * Drives the agreement screen through Robolectric and checks the boolean "is_agree" it leaves in
 * the "user_module" preferences. Clicking the protocol link on a password-type login screen starts
 * the agreement screen. Agreeing finishes it with true stored, and pressing back finishes it with
 * false stored. The preferences() helper reads the same file the screen writes.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.StarVictory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service agreement page, opened from the login page; its PDF stand-in throws when the asset is missing. */
@RunWith(RobolectricTestRunner.class)
public class LegalRemandActivityTest {

    @Test
    public void agreeingFromTheLoginPageIsRecordedAndLeavesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_PASSWORD);
        // The protocol link click starts the agreement screen, and awaitStart hands back that
        // Intent.
        Robolectric.buildActivity(LoginActivity.class, intent).setup().get()
                .findViewById(R.id.tv_user_protocol).performClick();
        // The agreement screen is built from the Intent the login click started, so it gets
        // whatever extras the login screen put on it.
        LegalRemandActivity legal = Robolectric.buildActivity(LegalRemandActivity.class,
                awaitStart(LegalRemandActivity.class)).setup().get();
        legal.findViewById(R.id.btn_agree_protocol).performClick();
        assertTrue(legal.isFinishing());
        assertTrue(preferences().getBoolean("is_agree", false));
    }

    @Test
    public void leavingWithBackRecordsNotAgreed() {
        // The flag is set to true with a synchronous commit first, so reading false afterwards can
        // only come from the back press.
        preferences().edit().putBoolean("is_agree", true).commit();
        LegalRemandActivity legal = Robolectric.buildActivity(LegalRemandActivity.class).setup().get();
        legal.onBackPressed();
        assertTrue(legal.isFinishing());
        assertFalse(preferences().getBoolean("is_agree", true));
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_module", Context.MODE_PRIVATE);
    }
}
