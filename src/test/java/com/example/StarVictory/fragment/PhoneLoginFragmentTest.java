/*
 * Drives the SMS login page against a Backend server. Each test opens a fresh LoginActivity
 * through open, which first sets the fragment's static phone and code fields, the same fields the
 * number pad writes. It then checks the toasts and clickable states that follow from asking for a
 * code, sending a wrong code and losing the server.
 */
package com.example.StarVictory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.TextView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SMS login's rules: which numbers get a code, the retry countdown, and a wrong code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFragmentTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void onlyARegisteredNumberGetsACodeAndStartsTheCountdown() throws Exception {
        // This number is rejected by a local format check. The toast is read without polling, and
        // the button stays clickable.
        TextView state = open("12345678901", "").findViewById(R.id.tv_vercodestate);
        state.performClick();
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        assertTrue(state.isClickable());

        // This number passes the format check but is unknown to the server. The toast comes from a
        // background answer, so it is polled for.
        state = open("13700001111", "").findViewById(R.id.tv_vercodestate);
        state.performClick();
        Backend.poll(() -> "当前手机号未注册".equals(ShadowToast.getTextOfLatestToast()), "not registered toast");
        assertTrue(state.isClickable());

        // The page is kept so the fragment's handler can be swapped at the end of the test.
        LoginActivity page = open("13800138000", "");
        TextView registered = page.findViewById(R.id.tv_vercodestate);
        registered.performClick();
        // The label turns into a countdown text of seconds once the code is sent, and the button
        // stops taking clicks.
        Backend.poll(() -> registered.getText().toString().matches("请于\\d+S后重试"), "countdown");
        assertFalse(registered.isClickable());
        // The server must have sent an SMS to the registered number. It must have sent none to the
        // unregistered one tried earlier.
        backend.awaitSms("13800138000", null);
        assertFalse(backend.output().contains("SMS 13700001111"));
        // the countdown ticks on for a minute: later ticks go to an idle looper, not into later tests
        HandlerThread idle = new HandlerThread("idle");
        idle.start();
        // The handler field is replaced by reflection, so later countdown messages run on a
        // separate idle looper.
        ReflectionHelpers.setField(page.phoneLoginFragment, "handler", new Handler(idle.getLooper()));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // The code is filled with the number but no SMS was requested first, so the server refuses
        // it.
        open("13800138000", "123456").findViewById(R.id.btn_login).performClick();
        Backend.poll(() -> "验证码过期或错误".equals(ShadowToast.getTextOfLatestToast()), "wrong code toast");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unreachableServerIsShownAndLoginCanBeTriedAgain() throws Exception {
        // Stopping the server makes the request fail to connect. The page must show a network
        // toast and make the button clickable again.
        backend.stop();
        TextView login = open("13800138000", "123456").findViewById(R.id.btn_login);
        login.performClick();
        Backend.poll(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()) && login.isClickable(), "network error toast");
    }

    /** The code login page with the number and code as the pad leaves them. */
    private LoginActivity open(String phone, String code) {
        // These are static, so each test sets both values before building the activity, or the
        // previous test's values would remain.
        PhoneLoginFragment.phoneNum = phone;
        PhoneLoginFragment.vercodeNum = code;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.LOGIN_TYPE_EXTRA, LoginActivity.LOGIN_TYPE_PHONE);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }
}
