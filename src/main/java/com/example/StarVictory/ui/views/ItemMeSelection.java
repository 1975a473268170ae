/*
 * A "me" menu entry with an icon and a label that, on gaining focus or on a press, notifies an
 * optional listener and brightens itself. Losing focus is ignored by its focus listener, so
 * returning to the dimmed look relies on a call to onItemMissFocuse. The touch listener consumes
 * every gesture, so no click listener on this view would receive taps.
 */
package com.example.StarVictory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.ui.views.interfaces.IOnItemFocusChangeListener;

public class ItemMeSelection extends RelativeLayout {
    private IOnItemFocusChangeListener listener;
    private TextView tvMeIcon;
    private TextView tvMeText;
    private View viewUnderline;
    private Context context;

    public ItemMeSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_me_selection, this);
        tvMeIcon = findViewById(R.id.tv_me_icon);
        tvMeIcon.setTypeface(StarVictoryApp.typefaceIcon);
        tvMeText = findViewById(R.id.tv_me_text);
        tvMeText.setTypeface(StarVictoryApp.typefaceBlack);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onItemFocused();
                }
            }
        });
        // Only ACTION_DOWN is handled; returning true keeps the rest of the gesture from reaching
        // other handlers.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    onItemFocused();
                }
                return true;
            }
        });
    }

    public void setOnItemFocusedListener(IOnItemFocusChangeListener listener) {
        this.listener = listener;
    }


    public void setItemContent(String icon, String text) {
        tvMeText.setText(text);
        tvMeIcon.setText(icon);
    }

    /**
     * The null check lets this run before setOnItemFocusedListener; it then only restyles. Both
     * views go to full opacity and the icon takes the bar colour.
     */
    public void onItemFocused() {
        if (this.listener != null) {
            this.listener.onItemFocused();
        }
        tvMeIcon.setTextColor(getResources().getColor(R.color.bar));
        tvMeIcon.setAlpha(1);
        tvMeText.setAlpha(1);
    }

    /**
     * Only the icon's colour is reset; the label keeps its colour and differs only by the half
     * alpha, for example 1 back to 0.5.
     */
    public void onItemMissFocuse() {
        tvMeIcon.setTextColor(getResources().getColor(R.color.white));
        tvMeIcon.setAlpha(0.5f);
        tvMeText.setAlpha(0.5f);
    }
}
