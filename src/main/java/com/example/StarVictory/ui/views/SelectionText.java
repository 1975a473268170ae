/*
 * A selectable text option whose background drawable and text colour switch between highlighted
 * (white background, black text) and normal (translucent white background, white text). Focus and
 * touch both drive the switch: gaining focus or a press highlights it, losing focus or a release
 * restores it. Its touch listener returns false, so a listener registered through
 * setOnclickListnere still receives taps.
 */
package com.example.StarVictory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.example.StarVictory.R;

public class SelectionText extends RelativeLayout {

    private ImageView background;
    private TextView textView;
    private Context context;

    public SelectionText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.selection_text, this);
        background = findViewById(R.id.view_background);
        textView = findViewById(R.id.tv_text_title);

        // Focus changes, such as from key navigation, restyle the option with the same drawables
        // and colours the touch listener uses.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    background.setImageDrawable(getResources().getDrawable(R.drawable.bg_rectangle_dp2_white));
                    textView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    background.setImageDrawable(getResources().getDrawable(R.drawable.bg_rectangle_dp2_white_alpha20));
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Returning false leaves the event to the view's own handling, which is what delivers the
        // click.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    background.setImageDrawable(getResources().getDrawable(R.drawable.bg_rectangle_dp2_white));
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
                if (actionMasked == MotionEvent.ACTION_UP) {
                    background.setImageDrawable(getResources().getDrawable(R.drawable.bg_rectangle_dp2_white_alpha20));
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
                return false;
            }
        });

    }

    public void setOnclickListnere(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }

    /**
     * Whitespace at either end is dropped, for example " 10 " gives "10".
     */
    public String getTextString() {
        return textView.getText().toString().trim();
    }
    /**
     * A text colour set through this view is overwritten at the next focus or touch change.
     */
    public TextView getTextView(){
        return textView;
    }
    public void setTextView(String txt){
        textView.setText(txt);
    }

}
