/*
 * A RelativeLayout used as a button that shows either a text label or a logo image. Its setters
 * change the label's text, size and typeface, the logo image, and the corner radius and fill of
 * the background image's GradientDrawable. Each setter acts on tvBtnText, ivBtnLogo or
 * ivBtnBackground, so those views must be assigned before any setter is called.
 * ZalneBexButtonHoverTouchListener swaps between the two background drawables held here, and
 * initInterface stores a click callback.
 */
package com.example.StarVictory.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ZalneBexButton extends RelativeLayout {
    /**
     * These fields are package-visible so the hover touch listener can apply them.
     */
    Drawable backgroundColorHover;
    Drawable backgroundColorNormal;
    private ZalneBexButton instance;
    private Context context;
    private TextView tvBtnText;
    private ImageView ivBtnLogo;
    private ImageView ivBtnBackground;
    private IZalneBexButton listener;
    public ZalneBexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initInterface(IZalneBexButton listener) {
        this.listener = listener;
    }

    /**
     * Showing the text hides the logo. setIvBtnLogoVisiable does the reverse, so only one of the
     * two is visible at a time.
     */
    public void setTvBtnTextVisiable() {
        tvBtnText.setVisibility(VISIBLE);
        ivBtnLogo.setVisibility(GONE);
    }

    public void setTvBtnTextSize(int textSize) {
        // textSize is a dimension resource id. It resolves to pixels and is applied as pixels, so
        // no further scaling happens.
        tvBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(textSize));
    }

    /**
     * The background must be a GradientDrawable, or the cast throws. dimenId is a dimension
     * resource id for the corner radius.
     */
    public void setButtonBackgroundAngle(int dimenId) {
        ((GradientDrawable)ivBtnBackground
                .getBackground())
                .setCornerRadius(getResources().getDimension(dimenId));
    }

    private void setButtonBackgroundColor(int colorId) {
        ((GradientDrawable)ivBtnBackground
                .getBackground())
                .setColor(getResources().getColor(colorId));
    }

    public void setIvBtnLogoVisiable() {
        tvBtnText.setVisibility(GONE);
        ivBtnLogo.setVisibility(VISIBLE);
    }

    public void setTvBtnTextMessage(String message) {
        tvBtnText.setText(message);
    }

    public void setIvBtnLogoImage(int imageId) {
        ivBtnLogo.setImageDrawable(getResources().getDrawable(imageId));
    }

    public void setTvBtnTextTypeface(Typeface typeface) {
        tvBtnText.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setButtonClickable(boolean clickable) {
    }


    public interface IZalneBexButton {
        void onButtonClick();
    }
}
