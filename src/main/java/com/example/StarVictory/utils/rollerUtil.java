/*
 * Shows a full-screen popup holding a cyclic wheel picker filled from a list. The chosen index is
 * reported through OnWheelViewClick when submit is tapped. Up and down buttons scroll the wheel,
 * and cancel or a tap above the option container closes the popup without a callback. The context
 * must be an Activity, because the popup is anchored on the first child of its content view.
 */
package com.example.StarVictory.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.ui.ArrayWheelAdapter;
import com.example.StarVictory.ui.WheelView;

import java.util.ArrayList;

public class rollerUtil {


	public static void alertBottomWheelOption(final Context context,
			final ArrayList<?> list, final OnWheelViewClick click) {
		final PopupWindow popupWindow = new PopupWindow();
		final View view = LayoutInflater.from(context).inflate(
				R.layout.layout_bottom_wheel_option, null);
		final TextView submitView = view
				.findViewById(R.id.btnSubmit);
		submitView.setTypeface(StarVictoryApp.typefaceBlack);
		final WheelView wv_option = view
				.findViewById(R.id.wv_option);
		wv_option.setAdapter(new ArrayWheelAdapter<>(list));
		wv_option.setCyclic(true);
		wv_option.setTextSize(16);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Dismisses first, then passes the submit view and the wheel's current item, an
				// index into list.
				popupWindow.dismiss();
				click.onClick(v, wv_option.getCurrentItem());
			}
		});

		view.findViewById(R.id.btn_time_selector_up).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View arg0) {
						wv_option.opreaScroll(1);
					}
				});

		view.findViewById(R.id.btn_time_selector_down).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						wv_option.opreaScroll(2);
					}
				});

		final TextView cancelView = view
				.findViewById(R.id.btnCancel);
		cancelView.setTypeface(StarVictoryApp.typefaceIcon);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				popupWindow.dismiss();
			}
		});

		// Every touch on the root view is consumed. Only a release whose y is above the top of
		// ll_container dismisses the popup.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				final int height = v.findViewById(R.id.ll_container)
						.getTop();
				final int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set, together with focusable and outside-touchable, so the
		// popup window can close on outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Casts context to Activity; any other Context throws ClassCastException here, before the
		// popup is shown.
		final ViewGroup v = ((Activity) context)
				.findViewById(android.R.id.content);
		popupWindow.showAtLocation(v.getChildAt(0), Gravity.CENTER, 0, 0);

	}

	/**
	 * position is the wheel's current item index at the moment submit was tapped.
	 */
	public interface OnWheelViewClick {
		public void onClick(View unusedView, int position);
	}

	public interface TimerPickerCallBack {
		public void onTimeSelect(String time);


	}

}
