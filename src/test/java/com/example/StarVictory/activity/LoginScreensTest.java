/*
 * Walks the sign-in flows screen by screen. Each click's started Intent is fetched with awaitStart
 * and used to build the next activity, and a flow ends once the main page or the QR page has been
 * started. tokenUser is then compared with the expected user name, and verification codes are
 * taken from backend.awaitSms for the number typed. passwordLogin and typeOnPad are shared by
 * several tests; typeOnPad pauses the login screen while the number pad is in front and resumes it
 * afterwards.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.scanQr;
import static com.example.StarVictory.Backend.tokenUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.fragment.PhoneLoginFragment;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.InterfaceHumanVer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sign-in screens against the backend replacement: QR sign-in (bound and new WeChat account),
 * password login, SMS login through the number pad, and a password change from the account page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void qrSignInOfBoundWechatAccountOpensMainPage() throws Exception {
        // The identifier belongs to an account already bound to starfan, so the scan leads
        // straight to the main page.
        scanQr(Robolectric.setupActivity(QRCodeLoginActivity.class), "oStarFanWx0001");
        awaitStart(MainPageActivity.class);
        assertEquals("starfan", tokenUser());
    }

    @Test
    public void qrSignInOfNewWechatAccountBindsPhoneWithPassword() throws Exception {
        // No account is bound to this identifier, so the flow moves to the completion screen,
        // where a phone number has to be attached.
        scanQr(Robolectric.setupActivity(QRCodeLoginActivity.class), "oNewcomerWx0002");
        CompletionActivity completion = Robolectric.buildActivity(CompletionActivity.class,
                awaitStart(CompletionActivity.class)).setup().get();
        ((EditText) completion.findViewById(R.id.et_phone_no)).setText("13700001111");
        // Here btn_login asks for the SMS code. Passing null to awaitSms gives it no button to
        // press again.
        completion.findViewById(R.id.btn_login).performClick();
        ((EditText) completion.findViewById(R.id.et_vercode)).setText(backend.awaitSms("13700001111", null));
        completion.findViewById(R.id.btn_next_step).performClick();

        AddPasswordActivity add = Robolectric.buildActivity(AddPasswordActivity.class,
                awaitStart(AddPasswordActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_password)).setText("Newbie2025");
        ((EditText) add.findViewById(R.id.et_confirm_password)).setText("Newbie2025");
        // The password and its confirmation match, so finishing opens the main page.
        add.findViewById(R.id.btn_finish).performClick();
        awaitStart(MainPageActivity.class);
        // The new account's user name is taken from the bound phone: "u" followed by 13700001111.
        assertEquals("u13700001111", tokenUser());
    }

    @Test
    public void passwordLoginFromQrPageOpensMainPage() throws Exception {
        passwordLogin("starfan", "Star2024ok");
        assertEquals("starfan", tokenUser());
    }

    @Test
    public void smsLoginThroughNumberPadOpensMainPage() throws Exception {
        // The fragment keeps the typed phone and code in static fields, which can carry over from
        // an earlier test in the same run. They are emptied so that the digits typed on the pad
        // are the whole value.
        PhoneLoginFragment.phoneNum = "";
        PhoneLoginFragment.vercodeNum = "";
        Robolectric.setupActivity(QRCodeLoginActivity.class).findViewById(R.id.tv_vercode_login).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                awaitStart(LoginActivity.class)).setup();
        typeOnPad(login, R.id.et_phonenumber, "13800138000");
        login.get().findViewById(R.id.tv_vercodestate).performClick();
        // The code returned by awaitSms is entered through the pad in the same way as the phone
        // number.
        typeOnPad(login, R.id.et_vercode, backend.awaitSms("13800138000", null));
        login.get().findViewById(R.id.btn_login).performClick();
        awaitStart(MainPageActivity.class);
        assertEquals("starfan", tokenUser());
    }

    @Test
    public void passwordChangedFromAccountPageIsTheNewLoginPassword() throws Exception {
        Robolectric.setupActivity(AccountActivity.class).findViewById(R.id.tv_change_password).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                awaitStart(ChangePasswordActivity.class)).setup().get();
        WebView slider = change.findViewById(R.id.web_view);
        ((InterfaceHumanVer) shadowOf(slider).getJavascriptInterface("testInterface"))
                .getSlideData(new okHttp().get(HttpConstant.Captcha + "/verify"));
        EditText phone = change.findViewById(R.id.et_phone_no);
        // Focus moves into the phone field and then out of it, so that leaving the field sets off
        // the background phone check mentioned below.
        phone.requestFocus();
        phone.setText("15012345678");
        change.findViewById(R.id.et_password).requestFocus();
        // The phone check answers in the background; pressing again after "not registered yet", as a user would.
        View getCode = change.findViewById(R.id.btn_get_vercode);
        ((EditText) change.findViewById(R.id.et_vercode)).setText(backend.awaitSms("15012345678", getCode));
        ((EditText) change.findViewById(R.id.et_password)).setText("Renew2025b");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("Renew2025b");
        change.findViewById(R.id.btn_next_step).performClick();
        // A successful change returns to the QR sign-in page, not to the main page.
        awaitStart(QRCodeLoginActivity.class);

        // Logging in as nowechat with the new password shows the change was stored for the account
        // of that phone.
        passwordLogin("nowechat", "Renew2025b");
        assertEquals("nowechat", tokenUser());
    }

    /**
     * Starts from the QR page and follows its password-login link. It fills in account and
     * password and returns once the main page has been started, leaving the token check to the
     * caller.
     */
    private void passwordLogin(String user, String password) throws Exception {
        Robolectric.setupActivity(QRCodeLoginActivity.class).findViewById(R.id.tv_password_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStart(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        awaitStart(MainPageActivity.class);
    }

    /** Opens the pad from the field, types the digits (with a stray one deleted before the last), and closes it. */
    private void typeOnPad(ActivityController<LoginActivity> login, int field, String digits) throws Exception {
        login.get().findViewById(field).performClick();
        // The login screen is paused while the pad is in front and resumed only after the pad is
        // destroyed, so its resume handling runs again after the pad closes.
        login.pause();
        ActivityController<NumberKeyboardActivity> pad = Robolectric.buildActivity(NumberKeyboardActivity.class,
                awaitStart(NumberKeyboardActivity.class)).setup();
        RecyclerView keys = pad.get().findViewById(R.id.rv_keyboard);
        // last indexes the final digit. For "13800138000" it is 10, so 1,3,8,0,0,1,3,8,0,0 and
        // then a stray 7 are pressed, the 7 is deleted, and the last 0 follows. An empty string
        // would make substring throw.
        int last = digits.length() - 1;
        for (char digit : (digits.substring(0, last) + "7").toCharArray()) {
            pressKey(keys, digit);
        }
        pad.get().findViewById(R.id.btn_delete).performClick();
        pressKey(keys, digits.charAt(last));
        // The pad's own display has to read exactly the digits, which shows that delete removed
        // only the stray 7.
        assertEquals(digits, ((TextView) pad.get().findViewById(R.id.tv_number)).getText().toString());
        pad.get().findViewById(R.id.btn_close).performClick();
        pad.pause().stop().destroy();
        login.resume();
    }

    private static void pressKey(RecyclerView keys, char digit) {
        // The adapter position is the digit minus '0', so '0' is position 0 and '9' is position 9.
        // findViewHolderForAdapterPosition returns null for a key that is not laid out.
        keys.findViewHolderForAdapterPosition(digit - '0').itemView.findViewById(R.id.tv_item_num).performClick();
    }
}
