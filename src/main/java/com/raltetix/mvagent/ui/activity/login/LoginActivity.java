/*
 * Shows the login screen. On each resume it reads the device's accounts from AccountManager and
 * keeps only those of type "com.google". It then shows either a layout asking the user to add an
 * account, or a layout showing the one address found or a radio list of several. The button in the
 * first layout opens the system add-account screen. The button in the second starts
 * AccessCodeSetting and stores the chosen address under "extra_key_email" through putAttribute,
 * taking it from whichever of emailText or emailRadioGroup onResume created.
 */
package com.raltetix.mvagent.ui.activity.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.ui.activity.MVCommonActivity;
import com.raltetix.mvagent.ui.activity.setting.AccessCodeSetting;
import com.raltetix.mvagent1.R;

public class LoginActivity extends MVCommonActivity implements View.OnClickListener {

	/**
	 * Set only when exactly one Google account was found; it holds that account's name and
	 * getSelectedEmail reads it first.
	 */
	private TextView emailText = null;
	/**
	 * Set only when several Google accounts were found; its radio buttons are listed in account
	 * order.
	 */
	private RadioGroup emailRadioGroup = null;
	/**
	 * Points at the add-account button or the continue button, depending on which layout onResume
	 * showed last.
	 */
	private Button agreeButton = null;
	
	/**
	 * Root of the inflated email stub. Once non-null, later resumes skip building the email views,
	 * since a ViewStub can be inflated only once and is then gone from the view tree.
	 */
	private LinearLayout emailLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setSubtitleRes(R.string.common_state_login);
		
		registerAgent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		emailText = null;
		emailRadioGroup = null;
		agreeButton = null;
		emailLayout = null;
	}
	
	/**
	 * Rebuilds the account-dependent layout before super.onResume, so returning from the
	 * add-account screen re-reads the account list.
	 */
	protected void onResume() {
		//! 계정이 있을때와 없을때의 UI변경 처리
        AccountManager accountManager = AccountManager.get(this);
        Account accounts[] = accountManager.getAccounts();
        
        //!구글 계정(이메일)만 들어올 수 있도록 처리
        String[] items = null;
        // Matching names go into a full-length scratch array that is then trimmed. For three
        // accounts of which two are Google, tmpItems has length 3, cnt ends at 2 and items
        // receives those two names.
        if(accounts != null && accounts.length > 0) {
        	String[] tmpItems = new String[accounts.length];
	        int cnt = 0;
	        
	        for (int i=0; i<accounts.length; i++) {
	            String possibleEmail = accounts[i].type;
	            if (possibleEmail != null && possibleEmail.equals("com.google")) {
	            	tmpItems[cnt] = accounts[i].name;
	            	++cnt;
	            }
	        }
	        
	        // items stays null when no Google account exists, which selects the add-account layout
	        // below.
	        if(cnt != 0) {
	        	items = new String[cnt];
	        	System.arraycopy(tmpItems, 0, items, 0, cnt);
	        }
        }
        
        //가입된 GMail이 없을시
        if(items == null || items.length <= 0)
        {
        	((LinearLayout)findViewById(R.id.login_id)).setVisibility(View.GONE);
        	((LinearLayout)findViewById(R.id.login_id_not)).setVisibility(View.VISIBLE);
        	agreeButton = (Button)findViewById(R.id.button_agree_ex);
        	agreeButton.setOnClickListener(this);
        } else {
        	((LinearLayout)findViewById(R.id.login_id_not)).setVisibility(View.GONE);
        	((LinearLayout)findViewById(R.id.login_id)).setVisibility(View.VISIBLE);
        	String labelText = "";
        	int numItems = items.length;
        	
        	TextView textView = (TextView)findViewById(R.id.login_notify);
        	agreeButton = (Button)findViewById(R.id.button_agree);
        	
        	// A single account is shown as plain text; two or more become radio choices.
        	if(numItems == 1) {
        		//계정이 1개 일때
        		labelText = getString(R.string.login_notify);
        		
        		if(emailLayout == null) {
        			emailLayout = (LinearLayout)((ViewStub)findViewById(R.id.stub_view_email)).inflate();
        			emailLayout.setVisibility(View.VISIBLE);
        			
        			emailText = (TextView)findViewById(R.id.user_email);
        			emailText.setText(items[0]);
        		}
        	} else {
        		//계정이 여러개일때
        		labelText = String.format(getString(R.string.login_notify_select_id), numItems);
        		
        		if(emailLayout == null) {
        			emailLayout = (LinearLayout)((ViewStub)findViewById(R.id.stub_layout_email)).inflate();
        			emailLayout.setVisibility(View.VISIBLE);
        			
        			emailRadioGroup = (RadioGroup)findViewById(R.id.layout_user_email);
		        	
		    		// Paddings are given in dp and converted to pixels for the current screen
		    		// density.
		    		int verticalPadding = BundleUtil.dpToPx(this, 7);
		    		int horizontalPadding = BundleUtil.dpToPx(this, 28);
		    		
		        	for(int i=0; i<numItems; ++i) {
		        		RadioButton radioButton = new RadioButton(this);
		        		// Ids equal the list index, so the checked id maps back to items[i] and
		        		// the first button can be found and pre-checked as id 0.
		        		radioButton.setId(i);
		        		radioButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		        		radioButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		        		radioButton.setButtonDrawable(R.drawable.radio_normal);
		        		radioButton.setTextAppearance(this, R.style.C_Sky_Blue);
		        		radioButton.setText(items[i]);
		        		radioButton.setGravity(Gravity.CENTER_VERTICAL);
		        		emailRadioGroup.addView(radioButton);
		        	}
		        	
		        	((RadioButton)emailRadioGroup.findViewById(0)).setChecked(true);
        		}
        	}
        	textView.setText(labelText);
        	agreeButton.setOnClickListener(this);
        }
        
        super.onResume();
	}
	
	@Override
	public void onClick(View view) {

		// Add-account path: opens the system account settings; when the user comes back, onResume
		// runs again and rebuilds the layout from the new account list.
		if(view.getId() == R.id.button_agree_ex) //계정 추가하기
		{
			Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
			intent.setFlags(1073741824);
			intent.setFlags(268435456);
			startActivity(intent);
			
		} else if(view.getId() == R.id.button_agree) {
			//다음화면으로		
			Intent intent = new Intent(this, AccessCodeSetting.class);
			// Continue path: starts the access-code screen, then stores the selected address
			// through putAttribute.
			startActivity(intent);
			putAttribute("extra_key_email", getSelectedEmail());
		}
	}
	
	/**
	 * Prefers the single-address text when it is non-empty, otherwise uses the checked radio
	 * button's label, and returns null when neither view was created. The radio case relies on a
	 * button being checked, which onResume ensures by checking id 0.
	 */
	private String getSelectedEmail() {
		String email = null;
		
		if(emailText != null && !emailText.getText().toString().equals(""))
		{
			email = emailText.getText().toString();
		} else if(emailRadioGroup != null) {
			email = ((RadioButton)findViewById(emailRadioGroup.getCheckedRadioButtonId())).getText().toString();
		}

		return email;
	}
	
	/**
	 * Applies the same filtering as onResume. Returns null both for an empty account list and for
	 * a list with no "com.google" account; otherwise returns an array sized exactly to the
	 * matches.
	 */
	private String[] getGoogleAccounts() {
		
        AccountManager accountManager = AccountManager.get(this);
        Account accounts[] = accountManager.getAccounts();
        //구글 계정(이메일)만 들어올 수 있도록 처리
        
        if(accounts == null || accounts.length <= 0) {
        	return null;
        }
        
        String[] tmpItems = new String[accounts.length];
        int cnt = 0;
        
        for (int i=0; i<accounts.length; i++) {
            String possibleEmail = accounts[i].type;
            if (possibleEmail != null && possibleEmail.equals("com.google")) {
            	tmpItems[cnt] = accounts[i].name;
            	++cnt;
            }
        }
        
        if(cnt == 0)
		{
			return null;
        }
        
        String[] items = new String[cnt];
        System.arraycopy(tmpItems, 0, items, 0, cnt);
        
        return items;
		
	}
	
}
