/*
 * A fragment that asks its host activity, which must implement AdapterFragmentCallbacks, for the
 * layout to inflate, and once the activity is created hands the view with id fragmentView back to
 * that activity.
 */
package com.example.StarVictory.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.StarVictory.R;

public class AdapterFragment extends Fragment {

	private AdapterFragmentCallbacks callbacks;
	private Activity ThisActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//强制转化为接口
		callbacks = (AdapterFragmentCallbacks)activity;
		ThisActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(callbacks.getAdapterFragmentLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The exception is always caught at once, so the catch block runs the normal setup: the
		// super call, then passing fragmentView to the callbacks.
		try {
			RuntimeException e = new RuntimeException("game.start here");
			e.fillInStackTrace();
			throw e;
		}catch (RuntimeException e){
			super.onActivityCreated(savedInstanceState);
			callbacks.receiveAbsListView(getView().findViewById(R.id.fragmentView));
			return;
		}
	}
}
