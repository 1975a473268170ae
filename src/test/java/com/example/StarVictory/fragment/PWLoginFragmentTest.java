/*
 * Drives the password login page through a Backend test server that the rule starts for each test.
 * Each attempt goes through tryLogin, which fills both fields, presses login and waits for any
 * threads the press started, so a toast that comes back from the server has been shown before it
 * is checked. A second test toggles the password field's input type with the eye icon.
 */
package com.example.StarVictory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** Password login's refusals: empty fields stop at the page, the server's refusals reach the user; the show-password icon. */
@RunWith(RobolectricTestRunner.class)
public class PWLoginFragmentTest {

    /**
     * Backend runs as a JUnit rule, so each test gets its own server and the login requests below
     * go to it.
     */
    @Rule
    public final Backend backend = new Backend();

    private LoginActivity login;

    @Before
    public void setUp() {
        // The extra chooses which login form LoginActivity shows; here it is the password form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_PASSWORD);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void emptyFieldsAndServerRefusalsAreShown() throws Exception {
        // The two empty-field cases expect a local toast. tryLogin still waits for threads in case
        // the press sent a request anyway.
        tryLogin("", "Star2024ok", "你输入的账号为空！");
        tryLogin("starfan", "", "你输入的密码为空！");
        // These three go to the server, and each expects its refusal text as the latest toast.
        tryLogin("starfan", "Wrong2024ok", "密码错误");
        tryLogin("blocked01", "Block2024x", "用户被禁");
        tryLogin("nobody99", "Nobody2024", "用户不存在");
        // No activity was started, so none of the five attempts counted as a login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void seePasswordIconShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.et_password);
        login.findViewById(R.id.iv_see_password).performClick();
        // The first click shows the password as plain text, and the second click hides it again.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.iv_see_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    /**
     * Fills the fields, presses login and waits for the threads the press started, so an answer from
     * the server (also to a request that should not have been sent) has been shown.
     */
    private void tryLogin(String user, String password, String toast) throws Exception {
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The threads alive before the press are recorded, so awaitThreads can wait for only those
        // the click creates.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        login.findViewById(R.id.btn_login).performClick();
        Backend.awaitThreads(before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
