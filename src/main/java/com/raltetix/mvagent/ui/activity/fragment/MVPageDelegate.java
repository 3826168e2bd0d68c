package com.raltetix.mvagent.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent1.R;

import unnamed.CodedException;
import unnamed.Logger2;

/**
 * Fragment 로 구성된 view(Fragment) 의 Delegate
 * 각 Fragment 별로 Delegator를 상속하여 사용한다.
 * 
 * Fragment로 사용되는 Page는 해당 Delegate를 상속해야 한다.
 * 
 * 
 * 사용방법.
 * 1. 문자열 설정용 함수
 * setTitleRes(...), setTitles(...)
 * 
 * 2. 데이터 전달하기.
 * setArguments(...)
 */
public  abstract class MVPageDelegate {

	/**
	 * Page가 떠있는 Activity 인스턴스
	 */
	public Context context = null;

	/**
	 * rootView
	 */
	protected View rootView = null;

	/**
	 * Fragment별로 전달된 arguments
	 */
	protected Bundle arguments = null;

	/**
	 * 프래그먼트로 구동되는 확인한다.
	 */
	private boolean fragmentMode = false;

	/**
	 * 프래그 먼트의 결과값으로 리턴할 결과값
	 */
	private Intent resultIntent = null;

	/**
	 * 프래그 먼트의 결과값으로 리턴할 코드
	 */
	private int resultCode = -1;

	/**
	 * Fragment Navigator
	 * Fragment를 서로 오갈때 사용하는 클래스
	 */
	private FragmentNavigator navigator = null;

	/**
	 * 이전 depth
	 * 화면에 title 표시용
	 */
	private String depthTitle = null;

	/**
	 * 현재 depth
	 * 화면에 title 표시용
	 */
	private String currentTitle = null;

	//////////////////////////////////////////////////
	// 사용자 정의 함수
	//////////////////////////////////////////////////
	public final void setContext(Context context) {
		// The context is expected to be an MVAbstractActivity, because several methods below cast
		// it without checking.
		this.context = context;
	}

	/**
	 * One listener per page. It is attached to the depth title so that tapping the title acts as
	 * back.
	 */
	private View.OnClickListener backClickListener = new BackPressListener(this);

	public final void setRootView(View rootView) {
		this.rootView = rootView;
	}


	protected final void setTitleRes(int resId) {
		// Sets only the current title. Passing null as the depth title hides the depth title view.
		setTitles(null, MVPageDelegate.this.context.getResources().getString(resId));
	}

	private void setTitleText(String title) {
		setTitles(null, title);
	}

	private void setTitleResources(int resId1, int resId2) {
		setTitles(MVPageDelegate.this.context.getResources().getString(resId1), MVPageDelegate.this.context.getResources().getString(resId2));
	}

	/**
	 * The first argument is the depth (previous) title and the second is the current title. A null
	 * or empty value hides its view. Only a visible depth title gets the back listener.
	 */
	protected final void setTitles(String currentTitle, String defaultTitle) {
		this.depthTitle = currentTitle;
		this.currentTitle = defaultTitle;

		Logger2.verbose("title depth : " + currentTitle + ", current : " + defaultTitle);

		if (setTextOrHide(R.id.details_title_depth, this.depthTitle)) {
			findViewById(R.id.details_title_depth).setOnClickListener(backClickListener);
		}
		setTextOrHide(R.id.details_title_current, this.currentTitle);
	}

	private void refreshTitles() {
		if (setTextOrHide(R.id.details_title_depth, this.depthTitle)) {
			findViewById(R.id.details_title_depth).setOnClickListener(backClickListener);
		}
		setTextOrHide(R.id.details_title_current, this.currentTitle);
	}

	/**
	 * Returns true only when the text was set. A null or empty title hides the view and returns
	 * false. A non-TextView with text is left untouched and also returns false.
	 */
	private boolean setTextOrHide(int resId, String title) {

		boolean result = false;
		if (title != null && !title.equals("")) {
			View titleView = findViewById(resId);
			if (titleView != null && titleView instanceof TextView) {
				titleView.setVisibility(View.VISIBLE);
				((TextView) titleView).setText(title);
				result = true;
			}
		} else {
			View titleView = findViewById(resId);
			if (titleView != null) {
				titleView.setVisibility(View.GONE);
			}
		}
		return result;
	}

	private void hideView(int resId) {
		View titleView = findViewById(resId);
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setTextOrHide, this also sets null or empty text and makes the view visible.
	 */
	private boolean setTextIfView(int resId, String title) {
		View titleView = findViewById(resId);
		boolean result = false;

		if (titleView != null && titleView instanceof TextView) {
			titleView.setVisibility(View.VISIBLE);
			((TextView) titleView).setText(title);
			result = true;
		}

		return result;
	}

	//////////////////////////////////////////////////
	// 오버라이딩 함수
	//////////////////////////////////////////////////
	/**
	 * MVFragment.onCreateView 호출시 호출된다.
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Fragment mode is set when the layout contains details_title. It decides where setResult
		// stores the result, and requires rootView to be set already.
		if (findViewById(R.id.details_title) != null) {
			fragmentMode = true;
		} else {
			fragmentMode = false;
		}
		Logger2.debug("isFrag : " + fragmentMode);
	}

	public final void setNavigator(FragmentNavigator navigator) {
		this.navigator = navigator;
	}

	/**
	 * MVFragment.onDestroyView 호출시 호출된다.
	 */
	public void onDestroy() {
		// After this, findViewById, getResources and getString throw. The cleared Bundle is the
		// same object as the fragment's arguments, so those are emptied too.
		this.context = null;
		if (arguments != null) {
			arguments.clear();
			arguments = null;
		}
		rootView = null;
	}

	/**
	 * MVFragment.onResume 호출시 호출된다.
	 */
	public void onResume() {

	}

	/**
	 * MVFragment.onPause 호출시 호출된다.
	 */
	public void onPause() {
	}

	/**
	 * MVFragment.onTaskStart 호출시 호출된다.
	 * 
	 * @param taskId the task id
	 * @throws InterruptedException 
	 * @throws CodedException 
	 */
	public void onTaskStart(int taskId) throws InterruptedException, CodedException {
	}

	/**
	 * MVFragment.onTaskEnd 호출시 호출된다.
	 * 
	 * @param taskId the task id
	 */
	public void onTaskEnd(int taskId) {
	}

	/**
	 * MVFragment.onTaskError 호출시 호출된다.
	 * 
	 * @param taskId the task id
	 * @param error the error
	 */
	public void onTaskError(int taskId, Exception error) {
	}

	/**
	 * @param view the view
	 * @return true, if successful
	 */
	public boolean onViewClick(View view) {
		return false;
	}

	/**
	 * 대상 Page의 MVFragment.onDestroyView 호출시 결과 전달을 위해 호출된다.
	 * 
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * @param hasFocus the has focus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	//////////////////////////////////////////////////
	// 부모 fragmentActivity의 함수
	//////////////////////////////////////////////////

	/**
	 * @param arguments the new arguments
	 */
	public final void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	private void updateFragmentMode() {
		if (findViewById(R.id.details_title) != null) {
			fragmentMode = true;
		} else {
			fragmentMode = false;
		}
		Logger2.debug("isFrag : " + fragmentMode);
	}

	public final MVAbstractActivity getMVActivity() {
		return (MVAbstractActivity) context;
	}

	/**
	 * arguments가 있으면 arguments를 담은 Intent, 없으면 Activity의 Intent를 리턴한다.
	 * 
	 * @return the intent
	 */
	public final Intent getIntent() {
		// With arguments, this returns a new Intent whose extras are copied from them. Without
		// arguments, it returns the activity's own Intent.
		return (arguments != null)
				? new Intent().putExtras(arguments)
						: ((MVAbstractActivity) context).getIntent();
	}

	/**
	 * 프래그먼트 모드에서는 결과를 보관하고, 아니면 Activity에 설정한다.
	 * 
	 * @param resultCode the result code
	 * @param data the data
	 */
	public final void setResult(int resultCode, Intent data) {
		// In fragment mode the result is held until MVFragment.onDestroyView hands it to the
		// target page. If none is set, the code is -1 and the intent is null.
		if (fragmentMode) {
			this.resultCode = resultCode;
			this.resultIntent = data;
		} else {
			((MVAbstractActivity) context).setResult(resultCode, data);
		}
	}

	public final Resources getResources() {
		return ((MVAbstractActivity) context).getResources();
	}

	public final Context getApplicationContext() {
		return context.getApplicationContext();
	}

	/**
	 * Throws if called before setRootView or after onDestroy.
	 */
	public final View findViewById(int resId) {
		return rootView.findViewById(resId);
	}

	public final String getString(int resId) {
		return context.getString(resId);
	}

	public final Window getWindow() {
		return ((MVAbstractActivity) context).getWindow();
	}

	protected final boolean isFragmentMode() {
		return fragmentMode;
	}

	/**
	 * Returns false for null or "". Whitespace such as " " counts as not empty.
	 */
	protected static boolean isNotEmpty (String str) {
		if (str == null || (str != null && str.equals(""))) {
			return false;
		}
		return true;
	}

	public final Intent getResultIntent() {
		return resultIntent;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final FragmentNavigator getNavigator() {
		return navigator;
	}

	public final void setActionBarVisible(boolean visible) {
		MVAbstractActivity activity = (MVAbstractActivity) context;
		if (activity != null) {
			if (activity instanceof MVAbstractActivity) {
				((MVAbstractActivity)activity).setMenuItemVisible(3, visible);
			}
		}
	}

	/**
	 * Pops the fragment back stack rather than finishing the activity. Does nothing when there is
	 * no Activity context.
	 */
	public final void finish() {
		if (context != null && context instanceof Activity) {
			((Activity) context).getFragmentManager().popBackStack();
		}
	}

	/**
	 * REG COMMON
	 */
	public final int toggleRegPcVisibility() {
		// Returns the new visibility: VISIBLE when the view was just shown, GONE when it was
		// hidden or the view is missing.
		View pcName = findViewById(R.id.id_type_reg_pc);
		if (pcName != null) {

			if (pcName.getVisibility() == View.VISIBLE) {
				pcName.setVisibility(View.GONE);
			} else {
				pcName.setVisibility(View.VISIBLE);

				return View.VISIBLE;
			}
		}

		return View.GONE;
	}
}
