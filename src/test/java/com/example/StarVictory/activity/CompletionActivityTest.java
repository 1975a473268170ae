/*
 * Tests completing a QR sign-in for a WeChat id that has no account bound. askCode scans as that
 * id, opens the completion screen from the intent the app started, enters a phone, asks for a code
 * and reads it from the stub's SMS output. One test enters that code and expects the main page and
 * a token. The other changes one digit and expects the server's error toast and no navigation.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.tokenUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** A new WeChat sign-in completed with a phone that already has an account (nowechat). */
@RunWith(RobolectricTestRunner.class)
public class CompletionActivityTest {

    /**
     * Each test gets a stub server freshly seeded from the default data.
     */
    @Rule
    public final Backend backend = new Backend();

    private CompletionActivity completion;

    @Test
    public void phoneWithAccountIsBoundAtOnce() throws Exception {
        enterCode(askCode());
        Intent[] next = new Intent[1];
        // This takes whatever activity starts next rather than searching by class, so the check
        // below also fails if another screen comes first.
        Backend.poll(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "next screen");
        // Straight to the main page: no password step for an existing account.
        assertEquals(MainPageActivity.class.getName(), next[0].getComponent().getClassName());
        // The kept token belongs to the phone's existing account, not to a new one for the WeChat
        // id.
        assertEquals("nowechat", tokenUser());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
        String code = askCode();
        // Only the first digit changes, so the code stays six digits but differs: 482913 becomes
        // 082913, and 082913 becomes 182913.
        enterCode((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        Backend.poll(() -> "failed,verification code is expired".equals(ShadowToast.getTextOfLatestToast()),
                "server's message");
        // Null means nothing was started after the completion screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(completion.isFinishing());
    }

    /** QR sign-in of the unbound WeChat account, then the phone and a code for it; returns the code sent. */
    private String askCode() throws Exception {
        Backend.scanQr(Robolectric.setupActivity(QRCodeLoginActivity.class), "oNewcomerWx0002");
        // awaitStart returns the intent the scan result started; building the screen from it gives
        // it the same extras.
        completion = Robolectric.buildActivity(CompletionActivity.class, awaitStart(CompletionActivity.class)).setup().get();
        ((EditText) completion.findViewById(R.id.et_phone_no)).setText("15012345678");
        completion.findViewById(R.id.btn_login).performClick();
        TextView nextStep = completion.findViewById(R.id.btn_next_step);
        // The button text changes once the code request has been answered, so the SMS is read only
        // after it.
        Backend.poll(() -> "完成".contentEquals(nextStep.getText()), "button turned to 完成");
        // With a null button nothing is pressed again; if several codes were sent to that phone,
        // the last printed one is returned.
        return backend.awaitSms("15012345678", null);
    }

    private void enterCode(String code) {
        ((EditText) completion.findViewById(R.id.et_vercode)).setText(code);
        completion.findViewById(R.id.btn_next_step).performClick();
    }
}
