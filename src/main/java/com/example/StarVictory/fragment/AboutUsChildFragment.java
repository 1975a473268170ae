/*
 * Builds an about screen whose quit row, after a yes/no confirmation, logs the user out. Logging
 * out blanks the stored token and user name, opens the QR-code login activity in a fresh task and
 * notifies the HXSConnection singleton. onCreateView inflates the layout, then initView finds the
 * views and applies the app's shared typefaces, then setupEvents wires the quit row. That order
 * matters because setupEvents uses rvQuit and tvQuitText, which stay null until initView has run.
 * The quit label is black while the row is focused or pressed and white otherwise.
 */
package com.example.StarVictory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.ui.views.ZalneBexAlterDialog;
import com.ixvinia.operation.HXSConnection;

/**
 * 关于我们界面，含退出登录
 */

public class AboutUsChildFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rvQuit;
    private TextView tvVersionText, tvQuitText, tvQuitIcon, tvAboutUsMessage;

    public AboutUsChildFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        initView(view);
        setupEvents();
        return view;
    }

    private void initView(View view) {
        tvAboutUsMessage = view.findViewById(R.id.tv_about_us_message);
        tvAboutUsMessage.setTypeface(StarVictoryApp.typefaceBlack);
        tvQuitIcon = view.findViewById(R.id.tv_quit_icon);
        tvQuitIcon.setTypeface(StarVictoryApp.typefaceIcon);
        tvQuitText = view.findViewById(R.id.tv_quit_text);
        tvQuitText.setTypeface(StarVictoryApp.typefaceBlack);
        rvQuit = view.findViewById(R.id.rv_quit);
        tvVersionText = view.findViewById(R.id.tv_version_text);
        tvVersionText.setTypeface(StarVictoryApp.typefaceBlack);

    }


    /**
     * Wires click, focus and touch on the quit row; this must run after initView, or the listeners
     * would be set on null fields.
     */
    private void setupEvents() {
        rvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the negative button does nothing, so the account stays logged in; the
                // button labels come from the chained calls.
                new ZalneBexAlterDialog(getContext(), "您确定退出登录并清除账号信息？\n", new ZalneBexAlterDialog.OnAlterDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Blanking the token and user name removes the saved account before the
                        // login screen opens.
                        UserModule.getInstance().setToken("");
                        UserModule.getInstance().setUserName("");
                        Intent intent = new Intent(getActivity(), QRCodeLoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current task's
                        // activities, so Back from the login screen cannot return to the logged-in
                        // pages.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The connection singleton is told of the logout only after the login
                        // activity has been started.
                        HXSConnection.getInstance().onUserLogout();
                    }

                    @Override
                    public void onCalcleClick() {

                    }
                }).setNegativeButtonText("否").setPostiveButtonText("是");

            }
        });

        // Focus feedback for remote or keyboard navigation: the label is black while the row holds
        // focus and white when focus leaves.
        rvQuit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvQuitText.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

        // Gives the same feedback for touch, black on ACTION_DOWN and white on ACTION_UP.
        rvQuit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.black));
                }
                if (action == MotionEvent.ACTION_UP) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.white));
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });
    }

    /**
     * Required by the implemented interface; the quit row uses its own anonymous listener instead.
     */
    @Override
    public void onClick(View v) {


    }
}
