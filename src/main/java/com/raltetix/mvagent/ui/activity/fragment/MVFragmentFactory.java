/*
 * Creates one page delegate by reflection from the given class. Every fragment it builds shares
 * that page, with no request code and no target. If instantiation fails, the error is logged and
 * the page stays null.
 */
package com.raltetix.mvagent.ui.activity.fragment;

import android.content.Context;

import unnamed.Logger2;

public final class MVFragmentFactory {

	private int requestCode = -1;
	private int layoutId = -1;
	private int containerId = -1;
	private MVPageDelegate targetPage = null;
	private MVPageDelegate page = null;

	public MVFragmentFactory(Context context, Class fragmentClass, int layoutId, int navigationLayoutId) {
		this.requestCode = -1;
		this.targetPage = null;
		this.layoutId = layoutId;
		this.containerId = navigationLayoutId;

		try {
			// The class needs an accessible no-argument constructor and must extend
			// MVPageDelegate; otherwise page stays null.
			this.page = (MVPageDelegate)fragmentClass.newInstance();
			this.page.setContext(context);
		} catch (Exception e) {
			Logger2.errorException(e);
		}
	}

	public final MVFragment createFragment() {
		// Each call reuses the same page instance.
		return new MVFragment(this.requestCode, this.page, this.targetPage, this.layoutId, this.containerId);
	}

}
