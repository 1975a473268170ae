/*
 * A product payment card that shows a product picture, a payment QR code and a payment-type label,
 * all inflated from one layout. Callers pass in ready-made bitmaps; the QR code and label are
 * updated together, the product picture separately.
 */
package com.example.StarVictory.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;

public class ItemTopUp extends RelativeLayout {

    private ImageView ivProductPic;
    private ImageView ivTopUpQRCode;
    private TextView tvPayTypeText;
    private Context context;

    public ItemTopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_product_qr_code, this);
        ivProductPic = findViewById(R.id.iv_product_pic);
        ivTopUpQRCode = findViewById(R.id.iv_top_up_qr_code);
        tvPayTypeText = findViewById(R.id.tv_pay_type_text);
        // Only the label gets a custom typeface; the two image views just show whatever bitmaps
        // are set.
        tvPayTypeText.setTypeface(StarVictoryApp.typefaceBlack);
    }

    /**
     * Sets the QR image and its label in one call, so the label never describes a different code
     * than the one shown.
     */
    public void updateView(Bitmap bitmapQRCode, String payType) {
        ivTopUpQRCode.setImageBitmap(bitmapQRCode);
        tvPayTypeText.setText(payType);
    }

    public void setProductPicBitmap(Bitmap bitmap) {
        this.ivProductPic.setImageBitmap(bitmap);
    }
}
