/*
 * Touch listener that ignores every event and returns false, leaving the view's normal touch
 * handling in effect.
 */
package com.example.StarVictory.ui;

import android.view.MotionEvent;
import android.view.View;

class ZalneBexButtonNoOpTouchListener implements View.OnTouchListener {
    final ZalneBexButton owner;

    ZalneBexButtonNoOpTouchListener(ZalneBexButton button) {
        super();
        owner = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
