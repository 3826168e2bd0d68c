/*
 * Shows a dialog-style screen that asks the user to turn on the device accessibility setting and
 * this app's accessibility service, or to turn it off, depending on an extra in the launching
 * intent. onCreate reads that extra and wires the two buttons, but the title and message are
 * chosen in onResume from the current accessibility state. Accept opens the system accessibility
 * settings; when the user comes back, onResume runs again and re-checks the state, so the screen
 * closes itself once nothing is left to ask. Reject simply finishes.
 */
package com.raltetix.mvagent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetix.common.misc.AccessibilityHelper;
import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent1.R;

public class MVAccessDialog extends MVAbstractActivity implements View.OnClickListener{
    private TextView titleView = null;
    private TextView descriptionView = null;
    private Button acceptButton = null;
    private Button rejectButton = null;
    
    
    /**
     * True asks the user to enable accessibility; false (the default, also used when the intent
     * has no extras) asks the user to turn the already enabled service off.
     */
    private boolean accessibilityFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog);

        // The flag is read once here, so an intent later delivered to onNewIntent does not change
        // which question is shown.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
        	accessibilityFlag = bundle.getBoolean("is_accessibility_flag",false);
        }
        
        ScrollView scrollView = (ScrollView) findViewById(R.id.tvdesc_scroll);
        scrollView.setVisibility(View.VISIBLE);

        this.titleView = (TextView) findViewById(R.id.title);
        this.descriptionView = (TextView) findViewById(R.id.tvdesc);

        this.rejectButton = (Button) findViewById(R.id.reject);
        this.rejectButton.setVisibility(View.VISIBLE);
        this.rejectButton.setText(R.string.common_cancel);
        this.rejectButton.setOnClickListener(this);

        this.acceptButton = (Button) findViewById(R.id.accept);
        this.acceptButton.setVisibility(View.VISIBLE);
        this.acceptButton.setText(R.string.accesssetting_btn);
        this.acceptButton.setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
    	// Texts are set here rather than in onCreate because this runs again on return from the
    	// settings screen, which lets the screen re-check the state each time it comes to the
    	// front.
    	if(accessibilityFlag){
    		if(!AccessibilityHelper.isAccessibilityEnabled(this)){
    			String content = getResources().getString(R.string.accesssetting_content);
    			setDialogTexts(
    					getResources().getString(R.string.accesssetting_title),  // title
    					content,// dialog content
    					getResources().getString(R.string.accesssetting_btn) ); // accept button title
    		}else if(!AccessibilityHelper.isServiceEnabled(this)){
    			// Accessibility as a whole is on but this app's service is not, so a message
    			// naming the service is shown instead of the general one.
    			String content = getResources().getString(R.string.accesssetting_content_mvagent);
    			setDialogTexts(
    					getResources().getString(R.string.accesssetting_title),  // title
    					content,// dialog content
    					getResources().getString(R.string.accesssetting_btn) ); // accept button title
    		}else{
    			// Both checks already pass, so there is nothing to ask and the screen closes
    			// without showing its question.
    			finish();
    		}
    	}else{
    		// The turn-off question only makes sense while both the global setting and the service
    		// are enabled; in any other state the screen just closes.
    		if(AccessibilityHelper.isAccessibilityEnabled(this) && AccessibilityHelper.isServiceEnabled(this) ){
	    		String content = getResources().getString(R.string.accesssetting_cancel_content);
	    		setDialogTexts(
	    				getResources().getString(R.string.accesssetting_cancel_title),  // title
	    				content,// dialog content
	    				getResources().getString(R.string.accesssetting_btn) ); // accept button title
    		}else{
    			finish();
    		}
    	}

        // Called on every branch, including after finish(), as the framework requires
        // super.onResume.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    	if(v.getId() == R.id.reject){
    		finish();
    	}else if(v.getId() == R.id.accept){
    		// Opens the system accessibility settings by action string; this screen stays open so
    		// that onResume can re-check the state when the user returns.
    		Intent accessibleintent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    		accessibleintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		accessibleintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		MVAccessDialog.this.startActivity(accessibleintent);
    	}
    }
    
    /**
     * set the dialog's title, content and accept button title.
     * @param title
     * @param content
     * @param acceptTitle
     */
    private void setDialogTexts(String title, String content, String acceptTitle){
        // set dialog title
        if(titleView != null){
            titleView.setText(title);
        }

        // set dialog description
        if(descriptionView != null){
            // The string resource is parsed as HTML, so it may carry simple markup such as bold
            // text or line breaks.
            descriptionView.setText(Html.fromHtml(content));
        }

        // set the accept button title
        if(acceptButton != null){
            acceptButton.setText(acceptTitle);
        }
    }
}
