/*
 * A focusable menu-bar item that shows an icon glyph and a label, highlights itself when it gains
 * focus or is pressed, and reverts when it loses focus or is released. By default, highlighting
 * also reports to the listener and records this item's id through MainPageActivity.setItemIndex.
 * After setClickableItem, highlighting is only visual, the listener is called from a completed
 * click instead, and released items are dimmed. In default mode the listener is called without a
 * null check, so setOnItemSelectedListener must run before the item can gain focus or be touched.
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
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.ui.views.interfaces.IOnItemFocusChangeListener;

public class ItemBackgroundText extends RelativeLayout {
    private TextView tvIcon;
    private TextView tvIconText;
    IOnItemFocusChangeListener listener;

    /**
     * Code points in the Unicode private-use range; they only draw as icons in a text view whose
     * typeface is an icon font, like the typefaceIcon set on tvIcon.
     */
    public static final String UNICODE_HOME_ICON = "\ue605";
    public static final String UNICODE_ME_ICON = "\ue66e";
    public static final String UNICODE_SETTING_ICON = "\ue722";
    public static final String UNICODE_LINE_ICON = "\ue735";

    /**
     * Passed to MainPageActivity.setItemIndex on each default-mode highlight; it stays 0 until
     * setOnItemSelectedListener supplies a value.
     */
    int id = 0;

    private Context context;
    /**
     * When false, focus reports to the listener; when true, only a click does, and onItemMissed
     * dims the item.
     */
    private boolean clickable = false;

    public ItemBackgroundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.text_item_selection, this);
        tvIcon = findViewById(R.id.tv_icon);
        tvIcon.setTypeface(StarVictoryApp.typefaceIcon);
        tvIconText = findViewById(R.id.tv_icon_text);
        tvIconText.setTypeface(StarVictoryApp.typefaceBlack);
        // Lets key or D-pad focus land on the item, which drives the focus listener below.
        this.setFocusable(true);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onItemFocused();
                } else {
                    onItemMissed();
                }
            }
        });
        // Returning true consumes the whole gesture, so no click is dispatched in default mode; a
        // press acts like gaining focus and a release like losing it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    onItemFocused();
                }
                if (actionMasked == MotionEvent.ACTION_UP) {
                    onItemMissed();
                }
                return true;
            }
        });
    }

    /**
     * 点击view时直接回调listener
     */
    public void setClickableItem() {
        clickable = true;
        // Replaces the constructor's touch listener; returning false lets the view's own handling
        // run, so the OnClickListener below fires on release.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    onItemFocused();
                }
                if (actionMasked == MotionEvent.ACTION_UP) {
                    onItemMissed();
                }
                return false;
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemFocused skips the listener in clickable mode, so each tap reports once,
                // from here.
                listener.onItemFocused();
            }
        });
    }

    public void setTextWhite() {
        int color = context.getResources().getColor(R.color.white);
        this.tvIcon.setTextColor(color);
        this.tvIconText.setTextColor(color);
    }

    public void setOnItemSelectedListener(IOnItemFocusChangeListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    public void setTvIcon(String tvIconText) {
        this.tvIcon.setText(tvIconText);
    }

    public void setTvIconText(String tvIconText) {
        this.tvIconText.setText(tvIconText);
    }

    /**
     * Swaps to black text on the bar colour; in default mode the listener is notified before the
     * activity's item index is updated.
     */
    private void onItemFocused() {
        int textBlack = context.getResources().getColor(R.color.black);
        int barColor = context.getResources().getColor(R.color.bar);
        this.tvIcon.setTextColor(textBlack);
        this.tvIconText.setTextColor(textBlack);
        if (!clickable) {
            listener.onItemFocused();
            MainPageActivity.setItemIndex(id);
        }
        this.setBackgroundColor(barColor);
    }

    private void onItemMissed() {
        // Resource 0 clears the background, undoing the bar colour from onItemFocused.
        this.setBackgroundResource(0);
        this.tvIconText.setTextColor(context.getResources().getColor(R.color.white));
        this.tvIcon.setTextColor(context.getResources().getColor(R.color.white));
        // Clickable items are then dimmed by cleanItemSelected.
        if (clickable) {
            cleanItemSelected();
        }
    }

    /**
     * Public so callers can also dim an item that isn't being pressed.
     */
    public void cleanItemSelected() {
        int white50 = context.getResources().getColor(R.color.white_50);
        this.tvIcon.setTextColor(white50);
        this.tvIconText.setTextColor(white50);
    }
}
