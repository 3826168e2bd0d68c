/*
 * Routes a click to the back press of the activity hosting the given page, as the title depth view
 * uses it.
 */
package com.raltetix.mvagent.ui.activity.fragment;

import android.view.View;

final class BackPressListener implements View.OnClickListener {

	final MVPageDelegate page;
	
	BackPressListener(MVPageDelegate page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View view) {
		page.getMVActivity().onBackPressed();
	}
}
