/*
 * Lets a new account set a password, and optionally an invite code, once its phone code has been
 * checked, then binds the WeChat account and opens the main page. onFinishClick checks the input
 * and sends the password along with the phone, code, access token and open id that CompletionDatas
 * holds from the earlier steps. returnAnalysisBind reads the answer: on success it stores the
 * token, otherwise it leaves onBindFailed to show the message and make the button clickable again.
 * The focus listener restyles each of the three input fields.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.modules.CompletionDatas;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.ixvinia.operation.HXSConnection;

import org.json.JSONObject;

/**
 * 新账号设置密码<br>
 * 手机号验证码已校验，设置密码（及可选的邀请码）后绑定微信并进入主页面
 */
public class AddPasswordActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etInviteCode;
    private TextView btnFinish;
    private TextView btnGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);

        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        etInviteCode = findViewById(R.id.et_invite_code);
        btnFinish = findViewById(R.id.btn_finish);
        btnGoBack = findViewById(R.id.btn_go_back);
        btnGoBack.setTypeface(StarVictoryApp.typefaceIcon);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClick();
            }
        });
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etPassword.setOnFocusChangeListener(this);
        etConfirmPassword.setOnFocusChangeListener(this);
        etInviteCode.setOnFocusChangeListener(this);
    }

    /**
     * 校验密码后请求绑定，规则和提示同 ChangePasswordActivity
     */
    private void onFinishClick() {
        // getString trims the text, so a password made only of spaces counts as empty, and leading
        // or trailing spaces never reach the server.
        String password = getString(etPassword);
        if (password.equals("")) {
            showToast("请输入密码");
        } else if (password.length() > 25 || password.length() < 8 || !ChangePasswordActivity.isPasswordCorrect(password)) {
            showToast("密码长度必须在8位到25位之间的数字字母混合");
        } else if (!getString(etConfirmPassword).equals(password)) {
            showToast("两次输入密码不一致");
        } else {
            // 请求返回前防止重复点击
            btnFinish.setClickable(false);
            // Any CompletionDatas value that an earlier step did not set goes out as "", and an
            // empty invite code is sent as "". The toasts that follow the answer go through
            // runOnUiThread, so they work on whichever thread delivers it.
            HttpRequestCenter.requestBindWechat(CompletionDatas.getInstance().getPhone(),
                    CompletionDatas.getInstance().getVerification_code(),
                    CompletionDatas.getInstance().getAccess_token(),
                    CompletionDatas.getInstance().getOpen_id(),
                    password, getString(etInviteCode),
                    new HttpRequestCenter.IOnRequestCompletionDataReturn() {
                        @Override
                        public void returnAnalusis(String result) {
                            returnAnalysisBind(result);
                        }
                    });
        }
    }

    /**
     * 200 保存令牌并进入主页面，400 显示服务器消息，500 提示重试
     */
    private void returnAnalysisBind(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            switch (jsonObject.getInt("code")) {
                case 200:
                    // "data" holds a JSON object written as a string, so it is parsed a second
                    // time to reach the token.
                    String token = new JSONObject(jsonObject.getString("data")).getString("token");
                    UserModule.getInstance().setToken(token);
                    // The token is stored in UserModule, so it outlives the process, and is also
                    // handed to HXSConnection for its own use.
                    HXSConnection.getInstance().setUserToken(token);
                    Intent i = new Intent(this, MainPageActivity.class);
                    // NEW_TASK with CLEAR_TASK drops this page and the login pages below it, so
                    // Back from the main page does not return to them.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    break;
                case 400:
                    onBindFailed(jsonObject.getString("message"));
                    break;
                case 500:
                    onBindFailed("发生未知错误，请重试");
                    break;
            }
        } catch (Exception e) {
            // A parse error, such as a missing "code", "data", "token" or "message", is only
            // logged under the tag "login".
            Log.d("login", e.toString());
        }
    }

    /**
     * Runs on the UI thread and makes the button clickable again, so the user can retry after a
     * 400 or 500 answer.
     */
    private void onBindFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                btnFinish.setClickable(true);
            }
        });
    }

    private String getString(EditText editText) {
        return editText.getText().toString().trim();
    }

    // 弹出消息
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the three EditTexts registered in onCreate use this listener, so the cast holds.
        EditText tv = (EditText) v;
        // 获得焦点时亮底黑字，失去焦点时半透明
        if (hasFocus) {
            tv.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setHintTextColor(getResources().getColor(R.color.black));
        } else {
            tv.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_dp2_white_alpha20));
            tv.setTextColor(getResources().getColor(R.color.white_alpha50));
            tv.setHintTextColor(getResources().getColor(R.color.white_alpha50));
        }
    }
}
