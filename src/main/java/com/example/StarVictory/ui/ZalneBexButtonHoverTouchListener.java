/*
 * Shows the owner button's hover background while a finger is down and restores the normal
 * background when it lifts. It returns false so the touch still reaches the view's other handling.
 */
package com.example.StarVictory.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

class ZalneBexButtonHoverTouchListener implements View.OnTouchListener {
    final ZalneBexButton owner;

    ZalneBexButtonHoverTouchListener(ZalneBexButton button) {
        super();
        owner = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The masked action strips the pointer-index bits, so a first-finger down or up compares
        // equal to ACTION_DOWN or ACTION_UP.
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            owner.setBackground(owner.backgroundColorHover);
        }
        if (action == MotionEvent.ACTION_UP) {
            owner.setBackground(owner.backgroundColorNormal);
        }

        return false;
    }
}
