/*
 * Numeric keypad page that edits either the phone number or the code, both held as static strings
 * in PhoneLoginFragment; NUM_TYPE chooses which one. The page joins
 * PhoneLoginFragment.observerList in onCreate and leaves it in onDestroy. While it is listed, the
 * two updateData callbacks refresh the display, and each ignores the number NUM_TYPE did not
 * select. Delete trims the selected string through PhoneLoginFragment's setters.
 */
package com.example.StarVictory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.fragment.PhoneLoginFragment;
import com.example.StarVictory.ui.AdapterKeybordRecyclerView;

/**
 * 数字键盘<br>
 * 为验证码登录输入手机号（NUM_TYPE 1）或验证码（NUM_TYPE 2）
 */
public class NumberKeyboardActivity extends AppCompatActivity implements PhoneLoginFragment.updateData, View.OnClickListener {

    /**
     * 1 输入手机号，2 输入验证码；打开本页前设置
     */
    public static int NUM_TYPE = 1;

    private TextView tvNumber;
    private TextView btnDelete;
    private TextView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_keyboard);

        tvNumber = findViewById(R.id.tv_number);
        btnDelete = findViewById(R.id.btn_delete);
        btnClose = findViewById(R.id.btn_close);
        RecyclerView rvKeyboard = findViewById(R.id.rv_keyboard);
        // A five-column grid of keys, with this activity handed to the adapter.
        rvKeyboard.setLayoutManager(new GridLayoutManager(this, 5));
        rvKeyboard.setAdapter(new AdapterKeybordRecyclerView(this));

        btnDelete.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // 输入的数字经 PhoneLoginFragment 的观察者列表显示出来
        PhoneLoginFragment.observerList.add(this);
        // The callbacks fire only on a change, so the current value is shown once when the page
        // opens.
        showNumber(NUM_TYPE == 1 ? PhoneLoginFragment.phoneNum : PhoneLoginFragment.vercodeNum);
    }

    private void showNumber(String num) {
        // An empty string means nothing has been typed yet, so a prompt is shown instead, for
        // example "请输入手机号" when NUM_TYPE is 1.
        if (num.equals("")) {
            tvNumber.setText(NUM_TYPE == 1 ? "请输入手机号" : "请输入验证码");
        } else {
            tvNumber.setText(num);
        }
    }

    @Override
    public void onPhoneNumChanged(String phoneNum) {
        if (NUM_TYPE == 1) {
            showNumber(phoneNum);
        }
    }

    @Override
    public void onVercodeNumChanged(String vercodeNum) {
        if (NUM_TYPE == 2) {
            showNumber(vercodeNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:// 删除最后一位
                // Drops the last character, e.g. "1380" becomes "138". The length check keeps
                // substring from failing on "". Only the string that matches NUM_TYPE is changed.
                if (NUM_TYPE == 1 && PhoneLoginFragment.phoneNum.length() > 0) {
                    PhoneLoginFragment.setPhoneNum(PhoneLoginFragment.phoneNum.substring(0, PhoneLoginFragment.phoneNum.length() - 1));
                }
                if (NUM_TYPE == 2 && PhoneLoginFragment.vercodeNum.length() > 0) {
                    PhoneLoginFragment.setVercodeNum(PhoneLoginFragment.vercodeNum.substring(0, PhoneLoginFragment.vercodeNum.length() - 1));
                }
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves the list before super.onDestroy so no further updates reach a finished page.
        PhoneLoginFragment.observerList.remove(this);
        super.onDestroy();
    }
}
