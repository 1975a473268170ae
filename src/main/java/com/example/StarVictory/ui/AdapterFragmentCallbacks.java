/*
 * Host-activity contract that supplies the fragment layout id and receives its list view.
 */
package com.example.StarVictory.ui;

import android.widget.AbsListView;

public interface AdapterFragmentCallbacks {
	
	int getAdapterFragmentLayoutId();
	void receiveAbsListView(AbsListView absListView);
}
