/*
 * Shows the legal agreement PDF from the app's assets and records in UserModule whether the user
 * accepted it. The agree button stores true and closes the screen, while leaving through back
 * stores false.
 */
package com.example.StarVictory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.example.StarVictory.R;
import com.example.StarVictory.modules.UserModule;
import com.joanzapata.pdfview.PDFView;

public class LegalRemandActivity extends AppCompatActivity implements View.OnClickListener {

    private PDFView pdfViewLegal;

    private ImageButton btnAgreeProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_remand);

        initView();
        setupEvents();
    }

    private void setupEvents() {
        btnAgreeProtocol.setOnClickListener(this);
    }

    private void initView() {
        pdfViewLegal = findViewById(R.id.pdf_view_legal);
        btnAgreeProtocol = findViewById(R.id.btn_agree_protocol);
        // Loads the bundled asset with vertical swiping and no minimap.
        pdfViewLegal.fromAsset("ZalneBexLegalInformation.pdf")
                .defaultPage(1)
                .showMinimap(false)
                .swipeVertical(true)
                .enableSwipe(true)
                .load();
    }

    public void loadIsAgree() {
        UserModule.getInstance().setIsAgree(true);
    }

    @Override
    public void onBackPressed() {
        // A back press counts as not agreeing, so the flag is set to false before closing.
        UserModule.getInstance().setIsAgree(false);
        super.onBackPressed();
    }

    // 同意用户协议并返回
    private void backRegistered() {
        btnAgreeProtocol.setImageResource(R.drawable.ic_agree_user_protocol);
        loadIsAgree();
        // Calls the superclass back handling directly, skipping this class's onBackPressed, which
        // would overwrite the true just stored with false.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the agree button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_agree_protocol:
                backRegistered();
                break;
        }
    }
}
