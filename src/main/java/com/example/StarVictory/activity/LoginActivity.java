/*
 * Hosts the login screen, with two tabs that swap a password-login fragment and a phone-code-login
 * fragment into the rl_replaced container. The starting tab comes from the loginType intent extra,
 * and tapping a tab restyles both labels and replaces the fragment. On each resume the agreement
 * flag is reset to true, and a missToken extra of "yes" clears the stored token and shows a
 * re-login toast. The protocol link opens LegalRemandActivity, and the three text labels turn bold
 * while pressed or focused.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.fragment.PWLoginFragment;
import com.example.StarVictory.fragment.PhoneLoginFragment;
import com.example.StarVictory.modules.UserModule;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Intent extra key for the starting tab; its value must be LOGIN_TYPE_PASSWORD or
     * LOGIN_TYPE_PHONE.
     */
    public static final String LOGIN_TYPE_EXTRA = "loginType";
    public static final String LOGIN_TYPE_PASSWORD = "password";
    public static final String LOGIN_TYPE_PHONE = "phone";


    //用于表示用户token是否已失效
    public static final String MISS_TOKEN_EXTRA = "missToken";
    /**
     * Only this exact value of MISS_TOKEN_EXTRA triggers the token reset in onResume. The check
     * calls MISS_TOKEN_YES.equals, so a missing extra is simply no match.
     */
    public static final String MISS_TOKEN_YES = "yes";
    public static final String MSG_MISS_TOKEN = "用户信息验证失效，请您重新登录";

    public TextView tvPasswordLogin;
    public TextView tvVercodeLogin;
    public TextView tvUserProtocol;

    public TextView btnGoBack;

    /**
     * The fragment manager and transaction are overwritten by each tab switch, so only the latest
     * transaction is kept.
     */
    public FragmentManager mFragmentManager;
    public FragmentTransaction transaction;
    /**
     * A fresh fragment instance is made on every switch, so these fields point at the most recent
     * one.
     */
    public PWLoginFragment pwLoginFragment;
    public PhoneLoginFragment phoneLoginFragment;

    // 标记该用户是否同意协议
    public static boolean isAgreeLeagel = true;
    /**
     * Static handle to the most recently created LoginActivity, assigned in initData.
     */
    public static LoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StarVictoryLog.info("LoginActivity启动");

        // Views are looked up and wired before initData, which styles those views and picks the
        // first fragment.
        initViews();
        setupEvents();
        initData();
    }

    private void initData() {
        instance = this;

        // The extra must be present, since a switch on a String needs a non-null value. A value
        // matching neither constant leaves the container empty and the tabs unstyled.
        String loginType = getIntent().getStringExtra(LOGIN_TYPE_EXTRA);

        switch (loginType) {
            case LOGIN_TYPE_PASSWORD:
                setTabSelection(0);
                tvPasswordLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
                tvVercodeLogin.setBackground(getResources().getDrawable(R.drawable.bg_null));
                tvVercodeLogin.setTextColor(getResources().getColor(R.color.white_alpha50));
                tvPasswordLogin.setTextColor(getResources().getColor(R.color.black));
                break;
            case LOGIN_TYPE_PHONE:
                setTabSelection(1);
                tvVercodeLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
                tvPasswordLogin.setBackground(getResources().getDrawable(R.drawable.bg_null));
                tvPasswordLogin.setTextColor(getResources().getColor(R.color.white_alpha50));
                tvVercodeLogin.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }

    /**
     * Index 0 shows password login and 1 shows code login; other values do nothing.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        switch (index) {
            case 0://密码登录
                showPasswordLoginFragment();
                break;
            case 1://验证码登录
                showMessageLoginFragment();
                break;
        }
    }


    // 每次启动时都重置同意协议状态

    @Override
    protected void onResume() {

        // onResume runs on every return to this screen, such as coming back from
        // LegalRemandActivity, so the flag is true again each time.
        isAgreeLeagel = true;

        // getIntent keeps the launch intent, so on every resume of the same instance the token is
        // cleared and the toast shown again.
        if (MISS_TOKEN_YES.equals(getIntent().getStringExtra(MISS_TOKEN_EXTRA))){
            UserModule.getInstance().setToken("");
            showToast(MSG_MISS_TOKEN);
        }

        super.onResume();
    }

    private void initViews() {
        tvPasswordLogin = findViewById(R.id.tv_password_login);
        tvVercodeLogin = findViewById(R.id.tv_vercode_login);
        tvUserProtocol = findViewById(R.id.tv_user_protocol);

        btnGoBack = findViewById(R.id.btn_go_back);
        btnGoBack.setTypeface(StarVictoryApp.typefaceIcon);
    }

    /**
     * Each tab label gets click, touch and focus handling from this activity. Clicks switch tabs,
     * while touch and focus only change boldness.
     */
    private void setupEvents() {
        tvVercodeLogin.setOnClickListener(this);
        tvPasswordLogin.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);

        tvPasswordLogin.setOnTouchListener(this);
        tvPasswordLogin.setOnFocusChangeListener(this);

        tvVercodeLogin.setOnTouchListener(this);
        tvVercodeLogin.setOnFocusChangeListener(this);

        tvUserProtocol.setOnTouchListener(this);
        tvUserProtocol.setOnFocusChangeListener(this);

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both tab ids fall through to changeTitleState, which tells them apart by id.
        switch (v.getId()) {
            case R.id.tv_password_login:// 密码登录 按钮
            case R.id.tv_vercode_login:// 验证码登录 按钮
                changeTitleState(v.getId());
                break;
            case R.id.tv_user_protocol://服务协议
                gotoLegalRemand();
                break;
            default:
                break;
        }
    }

    private void gotoLegalRemand() {
        startActivity(new Intent(this, LegalRemandActivity.class));
    }

    /**
     * @param tvResId 触发点击事件的view 的 Id
     */
    private void changeTitleState(int tvResId) {

        // The selected tab gets the selected background and black text, and the other gets a null
        // background and white_alpha50 text, matching initData's styling.
        if (R.id.tv_password_login == tvResId) {
            tvPasswordLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
            tvVercodeLogin.setBackground(getResources().getDrawable(R.drawable.bg_null));

            tvVercodeLogin.setTextColor(getResources().getColor(R.color.white_alpha50));
            tvPasswordLogin.setTextColor(getResources().getColor(R.color.black));
            // 密码登录
            showPasswordLoginFragment();

        } else if (tvResId == R.id.tv_vercode_login) {
            tvVercodeLogin.setBackground(getResources().getDrawable(R.drawable.bg_btn_rectangle_selected));
            tvPasswordLogin.setBackground(getResources().getDrawable(R.drawable.bg_null));
            tvPasswordLogin.setTextColor(getResources().getColor(R.color.white_alpha50));
            tvVercodeLogin.setTextColor(getResources().getColor(R.color.black));

            // 验证码登录
            showMessageLoginFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // The back icon button also routes here.
        super.onBackPressed();
        finish();
    }

    /**
     * replace removes whatever fragment is in rl_replaced and adds the new instance. commit
     * schedules the change rather than applying it at once.
     */
    public void showPasswordLoginFragment() {
        mFragmentManager = getSupportFragmentManager();
        pwLoginFragment = new PWLoginFragment();
        transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.rl_replaced, pwLoginFragment);
        transaction.commit();
    }

    /**
     * Same steps as showPasswordLoginFragment with PhoneLoginFragment. Tapping the
     * already-selected tab still rebuilds its fragment.
     */
    public void showMessageLoginFragment() {
        mFragmentManager = getSupportFragmentManager();
        phoneLoginFragment = new PhoneLoginFragment();
        transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.rl_replaced, phoneLoginFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 弹出消息
    public void showToast(final String msg) {
        // Posts to the UI thread so callers on other threads can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The label is bold while the finger is down and normal on lift. Returning false lets the
        // click listener still receive the tap.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:// 手指点击
                switch (v.getId()) {
                    case R.id.tv_password_login:
                        setTextViewBold(tvPasswordLogin);
                        break;
                    case R.id.tv_vercode_login:
                        setTextViewBold(tvVercodeLogin);
                        break;
                    case R.id.tv_user_protocol:
                        setTextViewBold(tvUserProtocol);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:// 手指抬起
                switch (v.getId()) {
                    case R.id.tv_password_login:
                        setTextViewNormal(tvPasswordLogin);
                        break;
                    case R.id.tv_vercode_login:
                        setTextViewNormal(tvVercodeLogin);
                        break;
                    case R.id.tv_user_protocol:
                        setTextViewNormal(tvUserProtocol);
                        break;
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gives the same bold style as a press, and losing focus restores normal weight.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.tv_password_login:
                    setTextViewBold(tvPasswordLogin);
                    break;
                case R.id.tv_vercode_login:
                    setTextViewBold(tvVercodeLogin);
                    break;
                case R.id.tv_user_protocol:
                    setTextViewBold(tvUserProtocol);
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.tv_password_login:
                    setTextViewNormal(tvPasswordLogin);
                    break;
                case R.id.tv_vercode_login:
                    setTextViewNormal(tvVercodeLogin);
                    break;
                case R.id.tv_user_protocol:
                    setTextViewNormal(tvUserProtocol);
                    break;
            }
        }
    }

    private void setTextViewBold(TextView textView) {
        // defaultFromStyle returns the system default typeface in that style, so any custom
        // typeface on the view is replaced, not just its weight.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void setTextViewNormal(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void setImageViewBackgroundColor(ImageView view) {
        // Paired with removeImageViewBackgroundColor, which sets the background back to
        // transparent.
        view.setBackgroundColor(0x5F000000);
    }

    private void removeImageViewBackgroundColor(ImageView view) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }


}
