/*
 * Runs the password sign-in screen: it finds the account and password fields, checks them, posts
 * them as a login request on a background thread, and turns the server's JSON reply into a toast
 * or a jump to the main page. onCreateView runs initView, setupEvents and initDate in that order,
 * because listeners can only be attached once the views have been found. Local login state lives
 * in the "user" shared preferences (first-run defaults, the autoLogin flag, the password). The
 * token from a successful login is handed to UserModule and HXSConnection, and every toast goes
 * through the static LoginActivity.instance.
 */
package com.example.StarVictory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.LoginActivity;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.requestEntities.LoginEntity;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;
import com.ixvinia.operation.HXSConnection;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 密码登录
 */

public class PWLoginFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    private TextView mLoginBtn;
    private EditText et_username;
    private EditText et_password;
    private ImageView iv_see_password;
    private Context context;
    /**
     * Message code that the handler compares with msg.what.
     */
    private static final int log_in = 1;//登录消息对象


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. A
     * message whose what is 1 has its obj parsed by goLogin, which also re-enables the login
     * button; any other what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

                if (msg.what == log_in) {
                    Log.d("login", "服务器返回信息" + msg.obj.toString());
                    goLogin(msg.obj);
                }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_password_login, container, false);
        StarVictoryLog.info("PWlogin Fragment 启动");
        initView(view);
        setupEvents();
        initDate();
        return view;
    }


    public void initView(View view) {
        // Keeps the application context rather than the activity, so the field outlives the
        // activity it came from. It is read later by the preference helpers and onFocusChange.
        context = getActivity().getApplicationContext();
        iv_see_password = view.findViewById(R.id.iv_see_password);
        et_username = view.findViewById(R.id.et_account);
        et_password = view.findViewById(R.id.et_password);
        mLoginBtn = view.findViewById(R.id.btn_login);
        // Only a non-null, non-empty stored user name reaches setTextName.
        if (getLocalName() != null && !getLocalName().equals("")) {
            setTextName();
        }
    }

    public void setupEvents() {
        mLoginBtn.setOnClickListener(this);
        iv_see_password.setOnClickListener(this);
        et_password.setOnFocusChangeListener(this);
        et_username.setOnFocusChangeListener(this);
        // Puts the account field in focus first, so its focused colours from onFocusChange show at
        // start.
        et_username.requestFocus();
    }

    public void initDate() {
        firstLogin();

    }

    /**
     * 判断输入框是否为空
     */
    public void loadUserName() {
        if (getAccount().equals("")) {
            getAccount().equals("请输入登录账号");
        }
    }

    public String getAccount() {
        // Trimmed, so an input of "  bob " becomes "bob", and all-space input counts as empty in
        // login.
        return et_username.getText().toString().trim();
    }

    /**
     *  登录，若不能连接到服务器，则播出错误信息提示。
     */
    private void login() {
        // The autoLogin flag is cleared before validation, so it is reset even when the attempt
        // stops at an empty field.
        clearAutoLogin();
        //如果用户名为空 则提示登录失败
        if (getAccount().isEmpty()) {
            showToast("你输入的账号为空！");
            setLoginBtnClickable(true);
            return;
        }
        //如果密码为空 则提示登录失败
        if (getPassword().isEmpty()) {
            showToast("你输入的密码为空！");
            setLoginBtnClickable(true);
            return;
        } else {
            // The request runs on its own thread because Android forbids network calls on the main
            // thread.
            new Thread() {
                public void run() {
                    super.run();
                    LoginEntity entity = new LoginEntity();
                    entity.setUserName(getAccount());
                    entity.setPassWord(getPassword());
                    okHttp okHttp = null;
                    try {
                        okHttp = new okHttp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An IOException shows the network error toast. Starting empty means it still
                    // reaches returnAnalysis, which then fails to parse "" and only logs.
                    String resultInfo = "";
                    try {
                        resultInfo = okHttp.post(HttpConstant.LoginURI,entity.getJsonString());
                    } catch (IOException e) {
                        StarVictoryLog.info(e.toString());
                        showToast("网络异常！");
                    }
                    returnAnalysis(resultInfo);
                }
            }.start();
        }
    }

    public void setLoginBtnClickable(boolean isclickable) {
        mLoginBtn.setClickable(isclickable);
    }

    public String getPassword() {
        return et_password.getText().toString().trim();
    }

    /**
     * 处理服务器返回结果并恢复登录按钮
     */
    private void goLogin(Object msg) {
        returnAnalysis(msg);
        setLoginBtnClickable(true);

    }

    private void clearAutoLogin(){
        // Writes false under "autoLogin" in the "user" preferences, the same key that isAutoLogin
        // reads.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(context, "user");
        sp.putValues(new SharedPreferencesUtils.ContentValue("autoLogin", false));
    }

    private void returnAnalysis(Object msg) {
        try {
            // Any failure here, such as text that is not JSON or a missing "code", drops into the
            // catch and is only logged, with no toast.
            JSONObject jsonObj = new JSONObject(msg.toString());
            StarVictoryLog.info(msg.toString());
            int resultCode;
            resultCode = jsonObj.getInt("code");
            //返回码代码
            switch (resultCode) {
                // For example, a reply with code 401 shows the wrong-password toast. A code with
                // no case, such as 302, shows nothing.
                case 400:
                    showToast("无法获取用户名和密码");
                    break;
                case 401:
                    showToast("密码错误");
                    break;
                case 403:
                    showToast("用户被禁");
                    break;
                case 404:
                    showToast("用户不存在");
                    break;
                case 200:  //成功
                    // "data" is read as a string and parsed again, so the token must sit at
                    // data.token, e.g. {"code":200,"data":{"token":"abc"}} stores "abc".
                    JSONObject container = new JSONObject(jsonObj.getString("data"));
                    String token = container.getString("token");
                    this.loadUserToken(token);
                    Intent intent = new Intent(getActivity(), MainPageActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the current task, so Back from the main
                    // page does not return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 500:
                    showToast("服务器发生错误，请重试");
                    break;
            }
        } catch (Exception e) {
            Log.d("login",e.toString());
        }
    }

    /**
     *将Token添加进入本地模块
     * @param token
     */
    public void loadUserToken(String token) {
        // The same token is given to both singletons, so both hold it after a successful login.
        UserModule.getInstance().setToken(token);
        HXSConnection.getInstance().setUserToken(token);
    }

    private boolean isAutoLogin(){
        SharedPreferencesUtils sp = new SharedPreferencesUtils(context, "user");
        // Returns false when the key was never written.
        return sp.getBoolean("autoLogin", false);
    }

    public void setTextName() {
    }

    public void setTextNameAndPassword() {
        // Concatenating with "" turns a null value into the text "null" in the field.
        et_username.setText("" + getLocalName());
        et_password.setText("" + getLocalPassword());
    }

    /**
     * 取得本地用户名
     */
    public String getLocalName() {
        return UserModule.getInstance().getUserName();
    }

    public String getLocalPassword() {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(context, "user");
        return sp.getString("password");
    }

    private boolean firstLogin() {
        // "first" defaults to true, so the defaults below are written only on the first run with
        // an empty "user" file. After that, "first" is false and nothing is overwritten.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(getActivity().getApplicationContext(), "user");
        //判断是否是第一次登陆
            boolean isfirstlogin = sp.getBoolean("first", true);
        if (isfirstlogin) {
            //初始化本地登录信息
            sp.putValues(
                    new SharedPreferencesUtils.ContentValue("first", false),
                    new SharedPreferencesUtils.ContentValue("remenberPassword", false),
                    new SharedPreferencesUtils.ContentValue("autoLogin", false),
                    new SharedPreferencesUtils.ContentValue("name",""),
                    new SharedPreferencesUtils.ContentValue("password",""));
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login proceeds only while LoginActivity.isAgreeLeagel is true; otherwise only
                // the agreement toast is shown.
                if (LoginActivity.isAgreeLeagel) {
                    loadUserName();
                    login();
                } else {
                    showToast("使用海星云需要阅读并同意《海星云平台服务协议》");
                }
                break;
            case R.id.iv_see_password:
                setPasswordVisibility();
                break;
        }
    }

    private void setPasswordVisibility() {
        // The icon's selected state records whether the password is visible, and each click flips
        // both the state and the input type.
        if (iv_see_password.isSelected()) {
            iv_see_password.setSelected(false);
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            iv_see_password.setSelected(true);
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    public void showToast(String s) {
        // Relies on LoginActivity.instance being set; this also applies to calls from the login
        // thread.
        LoginActivity.instance.showToast(s);
    }


    /**
     * 当开关被开启或关闭时调用此函数
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast holds because this listener is registered only on the two EditText fields in
        // setupEvents.
        EditText editText = (EditText) view;

        if (hasFocus) {
            editText.setTextColor(context.getResources().getColor(R.color.black_alpha50));
            editText.setHintTextColor(context.getResources().getColor(R.color.black_alpha50));
            // setPadding takes pixels: 0 on all sides while focused and 3 otherwise, so the
            // field's content shifts slightly as focus moves.
            view.setPadding(0,0,0,0);

        } else {
            editText.setTextColor(context.getResources().getColor(R.color.white_alpha50));
            editText.setHintTextColor(context.getResources().getColor(R.color.white_alpha50));
            view.setPadding(3,3,3,3);

        }
    }

}
