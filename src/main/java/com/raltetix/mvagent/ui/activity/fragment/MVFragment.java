/*
 * Fragment shell that hosts an MVPageDelegate page. onCreateView inflates layoutId and hands the
 * page the activity, the containerId subview, the arguments and the navigator, then calls the
 * page's onCreate. Pause, resume and task callbacks reach the page only while it is set. In
 * onDestroyView, a request code other than -1 with a target page sends the page's result to the
 * target's onActivityResult before the page is destroyed. onDestroy then drops page, navigator and
 * target.
 */
package com.raltetix.mvagent.ui.activity.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CodedException;
import unnamed.Logger2;

public class MVFragment extends Fragment {

	/**
	 * -1 means no result is passed to targetPage when the view is destroyed.
	 */
	private int requestCode = -1;
	private int layoutId = -1;
	private int containerId = -1;
	private MVPageDelegate targetPage = null;
	private MVPageDelegate page = null;
	private FragmentNavigator navigator = null;

	private MVFragment() {
		super();
		requestCode = -1;
		targetPage = null;
	}

	MVFragment(int requestCode, MVPageDelegate page, MVPageDelegate targetPage, int layoutId, int containerId) {
		this.requestCode = requestCode;
		this.page = page;
		this.targetPage = targetPage;
		this.layoutId = layoutId;
		this.containerId = containerId;
	}

	private int getLayoutId() {
		return layoutId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers as current before inflating, so navigator task callbacks reach this fragment's
		// page.
		syncNavigator(this);
		View rootView = inflater.inflate(this.layoutId, container, false);
		Logger2.warn("view(" + rootView.hashCode() + ")");

		this.page.setContext(this.getActivity());
		// The page's root is the containerId subview, so the page's findViewById searches only
		// inside it.
		this.page.setRootView(rootView.findViewById(containerId));
		this.page.setArguments(this.getArguments());
		this.page.setNavigator(navigator);
		this.page.onCreate(savedInstanceState);

		return rootView;
	}

	private void syncNavigator(Fragment fragment) {
		if (navigator != null && navigator instanceof ActivityFragmentNavigator) {
			((ActivityFragmentNavigator) navigator).setCurrentFragment(fragment);
		}
	}

	public final void setNavigator(FragmentNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (this.requestCode != -1) {
			if (this.targetPage != null) {
				// If the page never stored a result in fragment mode, this passes code -1 and a
				// null intent.
				this.targetPage.onActivityResult(this.requestCode, page.getResultCode(), page.getResultIntent());
			}
		}

		if (this.page != null) {
			// Runs after result delivery, because the page's onDestroy clears its context,
			// arguments and root view.
			page.onDestroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Nulling page makes later pause, resume and task forwards no-ops through their null
		// checks.
		this.page = null;
		this.navigator = null;
		this.targetPage = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (page != null) {
			this.page.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-registering on resume makes a fragment returning from the back stack current again.
		syncNavigator(this);

		if (this.page != null) {
			this.page.onResume();
		}
	}

	public final void onTaskStart(int taskId) throws InterruptedException, CodedException {
		if (page != null) {
			page.onTaskStart(taskId);
		}
	}

	public final void onTaskEnd(int taskId) {
		if (page != null) {
			page.onTaskEnd(taskId);
		}
	}

	public final void onTaskError(int taskId, Exception e) {
		if (page != null) {
			page.onTaskError(taskId, e);
		}
	}

	public final MVPageDelegate getPage() {
		return page;
	}

}
