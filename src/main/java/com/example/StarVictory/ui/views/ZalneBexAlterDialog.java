/*
 * A full-screen confirmation dialog showing a message with yes, no and back buttons, built from a
 * custom layout. Constructing it shows it at once; the yes and back buttons call onConfirmClick,
 * the no button calls onCalcleClick, and each then dismisses the dialog. The button-text setters
 * return the instance for chaining and change the already visible buttons. The yes and no buttons
 * turn black while focused or pressed and white otherwise.
 */
package com.example.StarVictory.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;

/**
 * 消息框
 */

public class ZalneBexAlterDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private TextView btnGoBack;
    private TextView tvMessage;
    private TextView btnYes;
    private TextView btnNo;
    private Context context;

    public interface OnAlterDialogClickListener {
        void onConfirmClick();

        void onCalcleClick();
    }

    /**
     * The listener is used without a null check inside the click handlers, so a null one fails on
     * the first button press.
     */
    public ZalneBexAlterDialog(Context context, String message, final OnAlterDialogClickListener listener) {
        builder = new AlertDialog.Builder(context);
        // Inflated without a parent because it becomes the window's content view below, not part
        // of the builder's layout.
        View view = LayoutInflater.from(context).inflate(R.layout.alter_dialog, null);
        btnGoBack = view.findViewById(R.id.btn_go_back);
        btnGoBack.setTypeface(StarVictoryApp.typefaceIcon);
        tvMessage = view.findViewById(R.id.tv_message);
        btnYes = view.findViewById(R.id.btn_yes);
        btnNo = view.findViewById(R.id.btn_no);

        btnNo.setTypeface(Typeface.DEFAULT_BOLD);
        btnYes.setTypeface(Typeface.DEFAULT_BOLD);
        // Safe to run before context is assigned: the listeners it installs read context only when
        // events arrive, after the constructor ends.
        setButtonTextColor();
        this.context = context;
        // The dialog window only exists after show(), so the flags, size and content view are
        // applied to the live window afterwards.
        dialog = builder.show();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the standard alert layout with the custom view, so builder settings such as a
        // title are not displayed.
        dialog.getWindow().setContentView(view);

        tvMessage.setText(message);

        // Going back counts as confirming, not cancelling.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismissal, so it sees the dialog still showing.
                listener.onConfirmClick();
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirmClick();
                dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCalcleClick();
                dismiss();
            }
        });

    }

    /**
     * Chainable, e.g. new ZalneBexAlterDialog(ctx, msg,
     * l).setPostiveButtonText("OK").setNegativeButtonText("Cancel").
     */
    public ZalneBexAlterDialog setPostiveButtonText(String text) {
        btnYes.setText(text);
        return this;
    }

    public ZalneBexAlterDialog setNegativeButtonText(String text) {
        btnNo.setText(text);
        return this;
    }

    /**
     * Touch listeners return false so the click listeners set in the constructor still fire on
     * release.
     */
    private void setButtonTextColor() {
        btnNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnNo.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    btnNo.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        btnYes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnYes.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    btnYes.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });

        btnYes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    btnYes.setTextColor(context.getResources().getColor(R.color.black));
                }
                if (actionMasked == MotionEvent.ACTION_UP) {
                    btnYes.setTextColor(context.getResources().getColor(R.color.white));
                }
                return false;
            }
        });
        btnNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = MotionEventCompat.getActionMasked(event);
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    btnNo.setTextColor(context.getResources().getColor(R.color.black));
                }
                if (actionMasked == MotionEvent.ACTION_UP) {
                    btnNo.setTextColor(context.getResources().getColor(R.color.white));
                }
                return false;
            }
        });
    }

    /**
     * Each button calls this after its callback; callers can also close the dialog without any
     * callback firing.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
