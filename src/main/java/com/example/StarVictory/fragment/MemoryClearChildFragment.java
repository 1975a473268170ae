/*
 * A confirmation page shown in the account page's container. Back and cancel remove it through
 * MeFragment.instance. Confirm clears the stored user data and restarts at the QR code login
 * screen as a fresh task with the old task cleared.
 */
package com.example.StarVictory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.UserModule;

public class MemoryClearChildFragment extends Fragment implements View.OnClickListener {
    private ImageView btnGoBack;
    private Button btnConfirm;
    private Button btnCancel;
    private LinearLayout llCatchOnclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_child_memoryclear, container, false);
        initView(view);
        setupEvents();

        return view;
    }

    private void initView(View v) {
        btnGoBack = v.findViewById(R.id.btn_go_back);
        btnConfirm = v.findViewById(R.id.btn_confirm);
        btnCancel = v.findViewById(R.id.btn_cancel);
        llCatchOnclick = v.findViewById(R.id.ll_catch_onclick);
    }

    private void setupEvents() {
        btnGoBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Setting a listener makes the layout clickable, so taps on it stop here rather than
        // reaching views beneath. onClick has no case for it, so they do nothing.
        llCatchOnclick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_go_back:
                // Relies on this page being shown inside a live MeFragment, whose static instance
                // is null once that fragment's view is destroyed.
                MeFragment.instance.removeMemoryClearChildFragment();
                break;
            case R.id.btn_confirm:
                cleanMemory();
                break;
            case R.id.btn_cancel:
                MeFragment.instance.removeMemoryClearChildFragment();
                break;

        }
    }

    private void cleanMemory() {
        // User data is cleared before the login screen starts, so that screen opens without the
        // old session.
        UserModule.clearUserMemory();
        Intent intent = new Intent(getActivity(), QRCodeLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
