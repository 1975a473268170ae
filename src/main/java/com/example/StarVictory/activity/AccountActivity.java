/*
 * Shows the logged-in user's name and phone number and opens the password change screen. Views and
 * click listeners are set up once in onCreate, while the two texts are filled again in every
 * onResume, so values stored after the page was built show when the user comes back.
 */
package com.example.StarVictory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;

/**
 * 账号页面：显示用户名和手机号，进入修改密码
 */
public class AccountActivity extends AppCompatActivity {

    private TextView tvUserName;
    private TextView tvPhone;
    private TextView tvChangePassword;
    private TextView btnGoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        tvUserName = findViewById(R.id.tv_user_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvChangePassword = findViewById(R.id.tv_change_password);
        btnGoBack = findViewById(R.id.btn_go_back);
        // StarVictoryApp.onCreate fills this shared typeface, and the Application's onCreate runs
        // before any activity is created.
        btnGoBack.setTypeface(StarVictoryApp.typefaceIcon);

        tvChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, ChangePasswordActivity.class));
            }
        });
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 手机号在个人信息返回之前为 null
        String phone = UserSelfInfo.getInstance().getPhone();
        // UserModule reads the name from SharedPreferences with "" as the default, so with no
        // stored name the label shows on its own.
        tvUserName.setText("用户名：" + UserModule.getInstance().getUserName());
        tvPhone.setText("手机号：" + (phone == null ? "" : phone));
    }
}
