/*
 * Borderless, title-less dialog whose content view is inflated in the constructor, so
 * MessageDialogBuilder can look up its child views right after construction.
 */
package com.raltetix.mvagent.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.raltetix.mvagent1.R;

public final class BasicDialog extends Dialog {
	public final static int MODE_NORMAL  = 0;
	public final static int MODE_CAUTION = 1;

	public BasicDialog(Context context) {
		super(context, R.style.Theme_BorderlessDialog);
		initView();
	}
	
	private BasicDialog(Context context, byte b) {
		super(context);
		initView();
	}
	
	/** MessageDialog Viewer 초기화 */
	private void initView() {
		// The title feature has to be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
	}

}
