package com.example.StarVictory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password change page's checks before a code is asked for or a reset is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private ChangePasswordActivity change;

    @Test
    public void formIsCheckedBeforeAnythingIsSent() throws Exception {
        change = Robolectric.setupActivity(ChangePasswordActivity.class);
        View getCode = change.findViewById(R.id.btn_get_vercode);
        View next = change.findViewById(R.id.btn_next_step);
        ((EditText) change.findViewById(R.id.et_vercode)).setText("123456");

        enterPhone("13700001111");
        awaitToast("当前手机号没有注册海星云");
        setPasswords("Renew2025b", "Renew2025b");
        next.performClick();
        awaitToast("此手机号还未被注册");

        enterPhone("15012345678");
        // Asking for a code once the phone check has answered, without the slider pulled.
        Backend.poll(() -> {
            getCode.performClick();
            return "请先拉动滑块".equals(ShadowToast.getTextOfLatestToast());
        }, "slider toast");

        setPasswords("12345678", "12345678");
        next.performClick();
        awaitToast("密码长度必须在8位到25位之间的数字字母混合");
        setPasswords("Renew2025b", "Renew2025c");
        next.performClick();
        awaitToast("两次输入密码不一致");
        // A reset being sent would have made the button unclickable.
        assertTrue(next.isClickable());
    }

    @Test
    public void resetWaitsForThePhoneCheckAndReportsFailures() throws Exception {
        change = Robolectric.setupActivity(ChangePasswordActivity.class);
        View next = change.findViewById(R.id.btn_next_step);
        enterPhone("13700001111");
        awaitToast("当前手机号没有注册海星云");
        setPasswords("Renew2025b", "Renew2025b");
        ((EditText) change.findViewById(R.id.et_vercode)).setText("123456");

        // Next step pressed while the phone field still has focus: leaving it checks the new number first.
        EditText phone = change.findViewById(R.id.et_phone_no);
        phone.requestFocus();
        phone.setText("15012345678");
        next.performClick();
        awaitToast("验证码错误");
        assertTrue(next.isClickable());

        // The field has focus again, so both the phone check and the reset meet the lost network.
        int shown = ShadowToast.shownToastCount();
        backend.stop();
        next.performClick();
        Backend.poll(() -> ShadowToast.shownToastCount() == shown + 2 && next.isClickable(), "both failures shown");
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(String text) throws Exception {
        Backend.poll(() -> text.equals(ShadowToast.getTextOfLatestToast()), text);
    }

    /** Types the phone and leaves the field, which runs the phone check. */
    private void enterPhone(String phone) {
        EditText field = change.findViewById(R.id.et_phone_no);
        field.requestFocus();
        field.setText(phone);
        change.findViewById(R.id.et_vercode).requestFocus();
    }

    private void setPasswords(String password, String confirm) {
        ((EditText) change.findViewById(R.id.et_password)).setText(password);
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText(confirm);
    }
}
