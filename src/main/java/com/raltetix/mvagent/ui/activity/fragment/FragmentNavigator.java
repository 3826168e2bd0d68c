/*
 * Contract for swapping fragments in one container, reading the current fragment and handling back
 * presses.
 */
package com.raltetix.mvagent.ui.activity.fragment;

import android.app.Fragment;

public interface FragmentNavigator {

	public void clearBackStack();

	public Fragment getCurrentFragment ();

	public void showFragment(Fragment fragment, boolean isHistory);
	
	public void onBackPressed();
	
}
