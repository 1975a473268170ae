/*
 * Shows a payment QR code for topping up the account. onCreateView builds a payment page URL from
 * the phone, token and VIP level held by UserSelfInfo and UserModule, draws it with QRCodeUtil as
 * a 400 by 400 bitmap and puts that in the image view. The back button hands control to MeFragment
 * through its static instance, so that instance must be set while this fragment is on screen.
 */
package com.example.StarVictory.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;
import com.example.StarVictory.utils.QRCodeUtil;

public class TopUpChildFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvTextPayType;
    private boolean isPayDone = false;
    private ImageView ivChargeQrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_topup, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        tvTextPayType = view.findViewById(R.id.tv_text_pay_type);

        tvTextPayType.setTypeface(StarVictoryApp.typefaceBlack);

        ivChargeQrCode = view.findViewById(R.id.iv_charge_qr_code);
        view.findViewById(R.id.btn_go_back).setOnClickListener(this);

        // Each value is appended to the query as its getter returns it, so a null result shows up
        // as the text "null".
        String url = "https://pay.example:8002/#/pay?userName="+ UserSelfInfo.getInstance().getPhone()+"&t="+ UserModule.getInstance().getToken()+"&level="+ UserSelfInfo.getInstance().getVipLevel();
        try {
            // The two colors come from the white and keyboard_activity_background resources. If
            // this call throws, the catch block makes the same call once more, and an exception
            // there is not caught and leaves onCreateView.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(
                    url,
                    400,
                    400,
                    ContextCompat.getColor(getContext(), R.color.white),
                    getResources().getColor(R.color.keyboard_activity_background));
            ivChargeQrCode.setImageBitmap(bitmap);

        } catch (Exception e) {

            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(
                    url,
                    400,
                    400,
                    ContextCompat.getColor(getContext(), R.color.white),
                    getResources().getColor(R.color.keyboard_activity_background));
            ivChargeQrCode.setImageBitmap(bitmap);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                // The back action is handled by MeFragment through its static instance field.
                MeFragment.instance.removeTopUpFragment();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        StarVictoryLog.info("destory");

        super.onDestroyView();
    }


    /**
     * Required by CompoundButton.OnCheckedChangeListener; it does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

}
