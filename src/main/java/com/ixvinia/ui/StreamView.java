package com.ixvinia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceView;

public class StreamView extends SurfaceView {
    private double aspectRatio;

    public StreamView(Context context) {
        super(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private KeyInputCallbacks inputCallbacks;

    public interface KeyInputCallbacks {
        boolean handleKeyDown(KeyEvent event);

        boolean handleKeyUp(KeyEvent event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (inputCallbacks != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (inputCallbacks.handleKeyDown(event)) {
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (inputCallbacks.handleKeyUp(event)) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No aspect ratio set yet, so take all the space available
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The measure spec mode is ignored; the view is fitted to the aspect ratio
        // within the given size.
        if (measuredWidth > measuredHeight * aspectRatio) {
            measuredWidth = (int)(measuredHeight * aspectRatio);
        } else {
            measuredHeight = (int)(measuredWidth / aspectRatio);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Zero means fill the available space. The value is only read in onMeasure, so it takes effect
     * at the next measure pass.
     */
    public void setDesiredAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setInputCallbacks(KeyInputCallbacks inputCallbacks) {
        this.inputCallbacks = inputCallbacks;
    }
}
