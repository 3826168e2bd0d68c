/*
 * Fluent builder for BasicDialog message boxes with a title, an optional message and up to three
 * buttons: confirm, accept and reject. Setters only store text, listeners, mode and an optional
 * content layout; build creates the dialog, fills its views from that state and wires each shown
 * button through a small adapter that calls the stored DialogInterface listener with the dialog.
 * Built buttons are kept in builder fields so BackKeyListener can choose which one to click.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetix.mvagent1.R;

public final class MessageDialogBuilder {

	/**
	 * Package-visible so the click adapters and BackKeyListener can read button and listener at
	 * event time; a later set...Button call changes what an already built dialog's button does.
	 */
	Button confirmButton;
	DialogInterface.OnClickListener  confirmListener;
	
	private Button acceptButton;
	DialogInterface.OnClickListener  acceptListener;
	
	Button rejectButton;
	DialogInterface.OnClickListener  rejectListener;

	private String title;
	private String message;
	private String confirmText;
	private String acceptText;
	private String rejectText;

	private Context mContext;
	/**
	 * MODE_CAUTION switches the title bar, icon, button backgrounds and title colour to their
	 * caution variants in build.
	 */
	private int mode = BasicDialog.MODE_NORMAL;
	/**
	 * -1 means no custom content layout; build then keeps the layout's default contents.
	 */
	private int contentLayoutRes = -1;
	
	public MessageDialogBuilder(Context context) {
		mContext = context;
	}

	/** 다이얼로그 모드 설정 */
	public final MessageDialogBuilder setMode(int mode) {
		this.mode = mode;
		return this;
	}

	public final MessageDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/** 메시지 설정 */
	public final MessageDialogBuilder setMessage(int messageId) {
		message = (String) mContext.getText(messageId);
		return this;
	}

	/** 타이틀을 설정 */
	public final MessageDialogBuilder setTitle(int titleId) {
		title = (String) mContext.getText(titleId);
		return this;
	}

	/** 타이틀을 설정 */
	public final MessageDialogBuilder setTitle(String message) {
		this.title = message;
		return this;
	}
	
	private MessageDialogBuilder setContentLayout(int layoutId) {
		contentLayoutRes = layoutId;
		return this;
	}
	
	/** 확인버튼을 추가 */
	public final MessageDialogBuilder setConfirmButton(DialogInterface.OnClickListener listener) {
		// Without explicit text the confirm button is labelled with common_ok.
		this.confirmText  = (String) mContext.getText(R.string.common_ok);;
		this.confirmListener = listener;
		return this;
	}

	/** 확인버튼을 추가 */
	public final MessageDialogBuilder setConfirmButton(String positiveText, DialogInterface.OnClickListener listener) {
		this.confirmText    = positiveText;
		this.confirmListener = listener;
		return this;
	}
	
	/** 확인버튼을 추가 */
	public final MessageDialogBuilder setAcceptButton(int positiveTextId, DialogInterface.OnClickListener listener) {
		this.acceptText    = (String) mContext.getText(positiveTextId);
		this.acceptListener = listener;
		return this;
	}

	private MessageDialogBuilder setAcceptButton(String positiveText, DialogInterface.OnClickListener listener) {
		this.acceptText    = positiveText;
		this.acceptListener = listener;
		return this;
	}
	
	/** 취소버튼을 추가 */
	public final MessageDialogBuilder setRejectButton(DialogInterface.OnClickListener listener) {
		// Without explicit text the reject button is labelled with common_no.
		rejectText  = (String) mContext.getText(R.string.common_no);
		rejectListener = listener;
		return this;
	}

	/** 취소버튼을 추가 */
	public final MessageDialogBuilder setRejectButton(String nativeText, DialogInterface.OnClickListener listener) {
		rejectText     = nativeText;
		rejectListener = listener;
		return this;
	}

	private Button getConfirmButton(){
		return confirmButton;
	}
	
	private Button getAcceptButton(){
		return acceptButton;
	}
	
	private Button getRejectButton(){
		return rejectButton;
	}
	
	/** 대화상자 생성 */
	public final BasicDialog build() {
		View view = null;
		BasicDialog dialog = new BasicDialog(mContext);
		
		if(mode == BasicDialog.MODE_CAUTION){
			view = (LinearLayout)dialog.findViewById(R.id.layout_title);
			view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pop_caution_caption));
			ImageView image = (ImageView)dialog.findViewById(R.id.dialog_icon);			
			image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_alert_caution));
		}

		this.confirmButton = (Button) dialog.findViewById(R.id.confirm);
		// A null or empty label hides the button with GONE; otherwise it is shown and labelled,
		// and only wired to ConfirmClickListener when a listener is set.
		if(confirmText == null ||(confirmText != null && confirmText.equals(""))) {
			confirmButton.setVisibility(View.GONE);
		}else{
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(confirmText);
			if(mode == BasicDialog.MODE_CAUTION){
				confirmButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_button_confirm_caution));
			}
			if (confirmListener != null) {
				confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog));
			}
		}
		
		this.acceptButton = (Button) dialog.findViewById(R.id.accept);
		if(acceptText == null ||(acceptText != null && acceptText.equals(""))) {
			acceptButton.setVisibility(View.GONE);
		}else{
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText(acceptText);
			if(mode == BasicDialog.MODE_CAUTION){
				acceptButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_button_caution_left));
			}
			if (acceptListener != null) {
				acceptButton.setOnClickListener(new AcceptClickListener(this, dialog));
			}
		}

		this.rejectButton = (Button) dialog.findViewById(R.id.reject);
		// Whether the reject button is hidden decides Back handling: BackKeyListener then falls
		// back to the confirm button, then to a plain dismiss.
		if(rejectText == null ||(rejectText != null && rejectText.equals(""))) {
			rejectButton.setVisibility(View.GONE);
		}else{
			rejectButton.setVisibility(View.VISIBLE);
			rejectButton.setText(rejectText);
			if(mode == BasicDialog.MODE_CAUTION){
				rejectButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_button_caution_right));
			}
			if (rejectListener != null) {
				rejectButton.setOnClickListener(new RejectClickListener(this, dialog));
			}
		}
		
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		titleView.setText(title);
		if(mode == BasicDialog.MODE_CAUTION){
			titleView.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			titleView.setTextColor(mContext.getResources().getColor(R.color.dialog_alert_recommend));
		}
		
		// The scrolling message area is made visible only when a message is set and the layout has
		// a tvdesc view.
		if (message != null) {
			TextView descView = (TextView) dialog.findViewById(R.id.tvdesc);
			if(descView != null) {
				ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.tvdesc_scroll);
				scrollView.setVisibility(View.VISIBLE);
				descView.setText(message);
			}
		} 

		// A custom layout clears everything in the contents container and is inflated into
		// contents_layer.
		if (contentLayoutRes != -1) {
			LinearLayout content = (LinearLayout) dialog.findViewById(R.id.contents);
			content.removeAllViews();
			view = dialog.getLayoutInflater().inflate(contentLayoutRes, (ViewGroup) dialog.findViewById(R.id.contents_layer));
			view.setVisibility(View.VISIBLE);
		}

		// Back is routed through BackKeyListener so it acts like the reject or confirm button
		// instead of a bare cancel.
		dialog.setOnKeyListener(new BackKeyListener(this));
		
		return dialog;
	}

}
