/*
 * Swaps fragments into the activity's R.id.details container through one FragmentManager. It also
 * forwards task start, end and error callbacks to whichever MVFragment is recorded as current.
 * showFragment gives each MVFragment this navigator, and that fragment records itself as current
 * in onCreateView and onResume. destroy nulls every reference, so calls that touch the fragment
 * manager must come before it.
 */
package com.raltetix.mvagent.ui.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.Logger2;

public final class ActivityFragmentNavigator implements FragmentNavigator {

	private Activity activity = null;

	private Fragment currentFragment = null;
	private FragmentManager fragmentManager = null;

	/**
	 * Fragment Navigator를 생성함.
	 * 
	 * @param destroyableActivity
	 */
	public ActivityFragmentNavigator(Activity destroyableActivity) {
		super();
		this.activity = destroyableActivity;
		this.fragmentManager = this.activity.getFragmentManager();
	}

	public final void destroy () {
		this.activity = null;
		this.currentFragment = null;
		this.fragmentManager = null;
	}

	@Override
	public final void showFragment(Fragment fragment, boolean isHistory) {
		// With isHistory false, the back stack is emptied first, so the new fragment starts a
		// fresh history.
		if (!isHistory) {
			clearBackStack();
		}

		if (fragment instanceof MVFragment) {
			MVFragment taskableFragment = (MVFragment)fragment;
			// The navigator is set before commit, so the fragment's onCreateView can register
			// itself as current.
			taskableFragment.setNavigator(this);
		}

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // 트랜젝션 생성 

		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); 
		fragmentTransaction.replace(R.id.details, fragment);        // 트랜젝션에 교환수행 등록
		// Every shown fragment gets a back stack entry, including the first one after a clear.
		fragmentTransaction.addToBackStack(null);    // 트랜젝션 백스택 등록

		fragmentTransaction.commit();                       // 트랜젝션 커밋.
	}

	@Override
	public final Fragment getCurrentFragment() {
		return this.currentFragment;
	}

	@Override
	public final void clearBackStack() {
		Logger2.verbose("clearFlagment(" + fragmentManager.getBackStackEntryCount() + ")");
		
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued, not run
		// at once.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	public final void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * Does nothing when there is no current fragment or it is not an MVFragment.
	 */
	public final void onTaskStart(int taskId) throws InterruptedException, CodedException {
		if (currentFragment != null) {
			if (currentFragment instanceof MVFragment) {
				((MVFragment)currentFragment).onTaskStart(taskId);
			}
		}
	}

	public final void onTaskEnd(int taskId) {
		if (currentFragment != null) {
			if (currentFragment instanceof MVFragment) {
				((MVFragment)currentFragment).onTaskEnd(taskId);
			}
		}
	}

	public final void onTaskError(int taskId, Exception e) {
		if (currentFragment != null) {
			if (currentFragment instanceof MVFragment) {
				((MVFragment)currentFragment).onTaskError(taskId, e);
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// With 0 or 1 entries the stack is cleared; with 3 entries nothing is popped here.
		if (fragmentManager.getBackStackEntryCount() <= 1) {
			clearBackStack();
		}
	}
}
