/*
 * Shows the agent's connection state and a three-tab screen (info, settings, usage) while the
 * phone waits for or holds a PC connection. Background work goes through the base activity: a RUN_
 * code is stored in progressValue before startTask, and doTask, onProgressComplete and onTaskError
 * switch on that same code. Agent events reach handleMessage2 only between onResume and onPause,
 * are reposted to messageHandler, and its callback updates the status display before passing the
 * message to the page shown in the details pane. When the layout has a visible details pane,
 * setting rows open fragments there through ActivityFragmentNavigator; otherwise each row starts
 * its own activity. Click listeners are bound either at the end of onCreate or, if guide overlays
 * were shown, only once onGuidesRemoved runs.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.WifiHelper;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.ConnectInfo;
import com.raltetix.mvagent.ConnectionInfo;
import com.raltetix.mvagent.DeviceSettings;
import com.raltetix.mvagent.MVService;
import com.raltetix.mvagent.MessageHandler;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent.ui.activity.fragment.ActivityFragmentNavigator;
import com.raltetix.mvagent.ui.activity.fragment.MVFragment;
import com.raltetix.mvagent.ui.activity.fragment.MVFragmentFactory;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent.ui.activity.info.DetailInfoActivity;
import com.raltetix.mvagent.ui.activity.intro.IntroActivity;
import com.raltetix.mvagent.ui.activity.setting.AccessCodeSetting;
import com.raltetix.mvagent.ui.activity.setting.ConnectTypeSetting;
import com.raltetix.mvagent.ui.activity.setting.NickSetting;
import com.raltetix.mvagent.ui.activity.setting.PcControlSetting;
import com.raltetix.mvagent.ui.activity.setting.ResetDevice;
import com.raltetix.mvagent.ui.activity.splash.SplashActivity;
import com.raltetix.mvagent.ui.dialog.MVFeatureActivity;
import com.raltetix.mvagent1.R;

import unnamed.AccessCodeFragment;
import unnamed.ChangeMobileNameFragment;
import unnamed.CodedException;
import unnamed.ConnectTypeFragment;
import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.MenuItem;
import unnamed.WebServerApi;
import unnamed.PcListFragment;
import unnamed.Rc45Client;
import unnamed.ResetFragment;
import unnamed.StatusInfo;

/**
 * Serves as the click listener for the tabs and setting rows, and as the MessageHandler that
 * onResume registers with AgentManager.
 */
public class ConnectWait extends MVAbstractActivity implements OnClickListener, MessageHandler {
	/**
	 * Task codes put into progressValue before startTask; the same values select the branch in
	 * doTask, onProgressComplete and onTaskError.
	 */
	public static final int RUN_REGISTER_PC 	= 1;
	public static final int RUN_START_SERVICE 	= 2;
	public static final int RUN_STANDBY 		= 3;
	public static final int RUN_DISCONNECT 		= 4;
	public static final int RUN_RESTART_NET		= 5;
	
	/**
	 * Ids of the side-menu items added in onCreate and matched in onItemSelected. setPcRegEnabled
	 * shows or hides MENU_DISCONNECT at run time, and updateConnectState does the same for
	 * MENU_RES_DISCONNECT.
	 */
	public static final int MENU_TUTORIAL 		= 0;
	public static final int MENU_ACCESS_CODE 	= 1;
	public static final int MENU_PC_REG 		= 2;
	public static final int MENU_DISCONNECT 	= 3;
	public static final int MENU_RES_DISCONNECT	= 4;
	
	/**
	 * Request code used when the help screen is started for a result.
	 */
	public static final int REQUEST_HELP = 100;
	
	private TextView connectStateText = null;
	ImageView statusAnimation = null;
	private ImageView connectStateIcon = null;
	
	private LinearLayout infoLayout = null;
	private LinearLayout settingLayout = null;
	private LinearLayout usageLayout = null;
	
	private Button defaultInfoButton = null;
	private Button settingButton = null;
	private Button usageButton = null;
	
	private TextView changePwdText = null;
	private TextView pcConnectTypeText = null;
	private TextView mobileNameText = null;
	private TextView addPcText = null;
	private TextView resetSettingText = null;
	
	/**
	 * PC details taken from the account in applyConnectInfo. runRegisterRequest reads its fields,
	 * and updateConnectState shows the name "PC" when it is still null.
	 */
	private PcInfo connectConfig = null;
	/**
	 * Account of the current connection, set in onCreate, onResume or applyConnectInfo and read by
	 * the RUN_DISCONNECT and RUN_REGISTER_PC steps.
	 */
	private AccountInfo connectInfo = null;
	
	ScrollView helpScrollView = null;
	
	/**
	 * Holds the help videos; tapping any usage item opens its dialog.
	 */
	private VideoHelper videoHelper = null;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted to it (the status animation and
	 * the delayed fragment check after a configuration change) run on that thread.
	 */
	private Handler uiHandler = null;
	/**
	 * Built around callback; handleMessage2 sends agent messages here so they are handled on the
	 * main thread whichever thread delivers them.
	 */
	private Handler messageHandler = null;
	
	/**
	 * true when the layout has a details pane in which the setting pages are shown as fragments.
	 */
	private boolean hasDetailsView = false;
	/**
	 * The details pane; stays null when the layout has none, so only code guarded by
	 * hasDetailsView may touch it.
	 */
	private FrameLayout detailsLayout = null;
	/**
	 * Set only when the details pane exists, which is why nearly every fragment call first checks
	 * it for null.
	 */
	ActivityFragmentNavigator fragmentHolder = null;
	
	/**
	 * Updates this activity's status before the current page sees the message. Returning false
	 * lets the Handler also run its own handleMessage afterwards.
	 */
	private Callback callback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			handleStatusMessage(msg);
			forwardMessageToPage(msg);
			return false;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both handlers must exist before any agent message or posted runnable can arrive.
		uiHandler = new Handler();
		
		messageHandler = new Handler(callback);
		// The overridden setContentView places this layout inside a base layout and adds the tab
		// menu, so the views looked up below come from all three.
		setContentView(R.layout.connectwait);
		setSubtitleResWithButtons(R.string.common_state_connect_default_info);
		
		// The pane counts only if it exists and is visible. Layouts without it leave
		// fragmentHolder null, and setting rows then open full activities.
		View details = findViewById(R.id.details);
		if(details != null && details.getVisibility() == View.VISIBLE) {
			detailsLayout = (FrameLayout)details;
			hasDetailsView = true;
			fragmentHolder = new ActivityFragmentNavigator(this);
		}
		
		addMenuItem(new MenuItem(MENU_TUTORIAL, getResources().getString(R.string.title_tutorial), true));
		addMenuItem(new MenuItem(MENU_ACCESS_CODE, getResources().getString(R.string.menu_text_detail_info), true));
		addMenuItem(new MenuItem(MENU_PC_REG, getResources().getString(R.string.common_state_access_code_change), !hasDetailsView));
		addMenuItem(new MenuItem(MENU_DISCONNECT, getResources().getString(R.string.common_button_pc_reg), false));
		addMenuItem(new MenuItem(MENU_RES_DISCONNECT, getResources().getString(R.string.common_button_disconnect), false));
		
		// Counts the guides shown. It stays 0 when no tooltip is due, and that lets the listeners
		// be bound at the end of onCreate; otherwise onGuidesRemoved binds them.
		int tooltipIdx = 0;
		if(shouldShowTooltip()) {
			
			showGuide(tooltipIdx++, View.inflate(this, R.layout.layout_guide_connect_wait_bg, null), null, 128);
			showGuide(tooltipIdx++, createMenuGuideView(this), findViewById(R.id.menu_button), 12);
			showGuide(tooltipIdx++, createInfoGuideView(this), findViewById(R.id.defaultInfoButton), 17);
			showGuide(tooltipIdx++, createSettingGuideView(this), findViewById(R.id.settingButton), 17);
			showGuide(tooltipIdx++, createUsageGuideView(this), findViewById(R.id.usageButton), 17);
			showGuide(tooltipIdx++, createIconGuideView(this,R.drawable.guide_btn_menu), findViewById(R.id.menu_button), 64);
			showGuide(tooltipIdx++, createIconGuideView(this,R.drawable.guide_icon_info), findViewById(R.id.defaultInfoButton), 64);
			showGuide(tooltipIdx++, createIconGuideView(this,R.drawable.guide_icon_setting), findViewById(R.id.settingButton), 64);
			showGuide(tooltipIdx++, createIconGuideView(this,R.drawable.guide_icon_guide), findViewById(R.id.usageButton), 64);
			showGuide(tooltipIdx++, createGuideCloseButton(this), null, 256);
		}
		
		statusAnimation = (ImageView)findViewById(R.id.status_animation);
		connectStateText = (TextView) findViewById(R.id.connectState);
		connectStateIcon = (ImageView)findViewById(R.id.id_connect_state);
		
		// All three tab bodies start hidden; the info tab is made visible further down.
		infoLayout = (LinearLayout)findViewById(R.id.infolayout);
		infoLayout.setVisibility(View.GONE);
		settingLayout = (LinearLayout)findViewById(R.id.settinglayout);
		settingLayout.setVisibility(View.GONE);
		usageLayout = (LinearLayout)findViewById(R.id.usagelayout);
		usageLayout.setVisibility(View.GONE);
		
		defaultInfoButton = (Button)findViewById(R.id.defaultInfoButton);
		settingButton = (Button)findViewById(R.id.settingButton);
		usageButton = (Button)findViewById(R.id.usageButton);
		
		helpScrollView = (ScrollView)findViewById(R.id.id_help_scroll_view);
		// Needs usageLayout, which is set just above. videoHelper is assigned only after this
		// call, but the item listeners read that field only when an item is tapped.
		buildUsageItems();
		
		videoHelper = new VideoHelper(this);
		// Loads the helper before the three videos are added to it.
		videoHelper.load();
		VideoInfo mobizenVideoInfo = new VideoInfo();
		mobizenVideoInfo.title = getString(R.string.mobizen_what);
		mobizenVideoInfo.description = getString(R.string.mobizen_desc);
		mobizenVideoInfo.url = "http://www.youtube.com/watch?v=uSqEBODUTPY&feature=youtu.be";
		mobizenVideoInfo.thumbnailRes = R.drawable.thumb_guidemov03;
		videoHelper.addVideo(mobizenVideoInfo, false);
		VideoInfo usageUsbVideoInfo = new VideoInfo();
		usageUsbVideoInfo.title = getString(R.string.video_help_usage);
		usageUsbVideoInfo.description = getString(R.string.video_help_usage_usb_message);
		usageUsbVideoInfo.url = "http://www.youtube.com/watch?v=bNtHTXXQlBY&feature=relmfu";
		usageUsbVideoInfo.thumbnailRes = R.drawable.thumb_guidemov01;
		videoHelper.addVideo(usageUsbVideoInfo, true);
		VideoInfo usageWifiVideoInfo = new VideoInfo();
		usageWifiVideoInfo.title = getString(R.string.video_help_usage);
		usageWifiVideoInfo.description = getString(R.string.video_help_usage_wifi_message);
		usageWifiVideoInfo.url = "http://www.youtube.com/watch?v=0srpqQQCV4Y&feature=relmfu";
		usageWifiVideoInfo.thumbnailRes = R.drawable.thumb_guidemov02;
		videoHelper.addVideo(usageWifiVideoInfo, true);
		
		changePwdText = (TextView)findViewById(R.id.changePwd);
		pcConnectTypeText = (TextView)findViewById(R.id.pcConnectType);
		mobileNameText = (TextView)findViewById(R.id.mobileName);
		addPcText = (TextView)findViewById(R.id.addPC);
		resetSettingText = (TextView)findViewById(R.id.reset_setting);
		
		// The account's verified flag and the agent state choose the startup work. Each branch
		// that starts a task first sets progressValue to the matching RUN_ code.
		if(DeviceInfo.getCurrentUser().isVerified()) {
			int status = AgentManager.getInstance().getState();
			Logger2.debug("status : " + status);
			// The service is started only if MVService is not already running.
			if(status == 1160 && !MVService.running) {
				// With verbose turned off, doTask runs prepareDebugSession for RUN_START_SERVICE
				// and RUN_RESTART_NET whenever Rc45Client.debugEnabled is set.
				Rc45Client.verboseEnabled = false;
				progressValue = RUN_START_SERVICE;
				startTask(0, false);
			}
			else if(status == 1162) {
				Rc45Client.verboseEnabled = false;
				progressValue = RUN_RESTART_NET;
				startTask(0, false);
			}
			else if(status == 1165) {
				// In state 1165 there is no task. The account is applied directly, and only when
				// both the settings and the account are present.
				DeviceSettings settings = AgentManager.getInstance().getDeviceInfo();
				if(settings != null) {
					connectInfo = settings.getAccountInfo();
					
					if(connectInfo != null) {
						applyConnectInfo(connectInfo);
					}
				}
			}
		} else {
			// Unverified path: without stored account info the splash screen opens and onCreate
			// returns early, skipping tab setup and listener binding. Otherwise RUN_DISCONNECT
			// saves the credential, and onProgressComplete then applies the account.
			connectInfo = AgentManager.getInstance().getDeviceInfo().getAccountInfo();
			if(connectInfo == null) {
				startActivity(new Intent(this, SplashActivity.class));
				return;
			}
			progressValue = RUN_DISCONNECT;
			startTask(0, false);
		}
		
		selectTab(defaultInfoButton);
		hideMenuButton();
		infoLayout.setVisibility(View.VISIBLE);
		settingLayout.setVisibility(View.GONE);
		usageLayout.setVisibility(View.GONE);
		
		selectTab(defaultInfoButton);
		setSubtitleResWithButtons(R.string.common_state_connect_default_info);
		
		registerAgent();
		
		// Zero guides means none will be dismissed later, so the listeners are bound now.
		if(tooltipIdx == 0) {
			bindClickListeners();
		}
		
		toggleViewVisibility(R.id.id_setting_help_type);
		toggleViewVisibility(R.id.id_setting_help_reg_pc);
		toggleViewVisibility(R.id.id_setting_help_reset);
		
		// In details mode the connection-type row starts marked as selected. The pane itself is
		// filled later, by the settings tab or the delayed configuration check.
		if(hasDetailsView) {
			selectLayout(R.id.id_layout_type);
		}
	}
	
	/**
	 * Passes the message on only when the pane's current fragment is an MVFragment whose page
	 * implements MessageHandler; otherwise the message is dropped.
	 */
	void forwardMessageToPage(Message message) {
		if(fragmentHolder != null) {
			Fragment currentFragment = fragmentHolder.getCurrentFragment();
			if(currentFragment != null && currentFragment instanceof MVFragment) {
				MVPageDelegate page = ((MVFragment)currentFragment).getPage();
				if(page != null && page instanceof MessageHandler) {
					((MessageHandler)page).handleMessage2(message);
				}
			}
		}
	}
	
	/**
	 * videoHelper and fragmentHolder are destroyed before being dropped; the other references are
	 * only cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(videoHelper != null) {
			videoHelper.destroy();
			videoHelper = null;
		}
		
		if(fragmentHolder != null) {
			fragmentHolder.destroy();
			fragmentHolder = null;
		}
		
		connectStateText = null;
		statusAnimation = null;
		connectStateIcon = null;
		
		infoLayout = null;
		settingLayout = null;
		usageLayout = null;
		
		defaultInfoButton = null;
		settingButton = null;
		usageButton = null;
		
		changePwdText = null;
		pcConnectTypeText = null;
		mobileNameText = null;
		addPcText = null;
		resetSettingText = null;
		
		connectConfig = null;
		connectInfo = null;
		
		helpScrollView = null;
		
		uiHandler = null;
		messageHandler = null;
	}
	
	/**
	 * Binds the listeners that onCreate held back while the guides were on screen.
	 */
	@Override
	public final void onGuidesRemoved() {
		bindClickListeners();
	}
	
	/**
	 * Same steps as the default-info branch of onClick: show the info body, hide the other two,
	 * select the info tab and set its subtitle.
	 */
	private void resetToDefaultTab() {
		hideMenuButton();
		infoLayout.setVisibility(View.VISIBLE);
		settingLayout.setVisibility(View.GONE);
		usageLayout.setVisibility(View.GONE);
		
		selectTab(defaultInfoButton);
		setSubtitleResWithButtons(R.string.common_state_connect_default_info);
	}
	
	/**
	 * Every tab and all five setting rows go to onClick, which tells them apart by view id.
	 */
	private void bindClickListeners() {
		defaultInfoButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		usageButton.setOnClickListener(this);
		
		findViewById(R.id.id_layout_change_pwd).setOnClickListener(this);
		findViewById(R.id.id_layout_type).setOnClickListener(this);
		findViewById(R.id.id_layout_reg_pc).setOnClickListener(this);
		findViewById(R.id.id_layout_reset).setOnClickListener(this);
		findViewById(R.id.id_layout_mobileName).setOnClickListener(this);
		
	}
	
	/**
	 * 사용법 아이템을 생성한다.
	 */
	private void buildUsageItems() {
		// Inflates eight usage items. The string names are built from a 1-based index, so idx 0
		// reads usage_titlle_no1 and usage_content_no1. All eight pairs must exist, because
		// setText with an id of 0 throws Resources.NotFoundException.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String pakageName = getPackageName();
		for(int idx = 0 ; idx < 8 ; idx ++) {
			// Inflated with the parent for layout params but not attached, then added by hand.
			LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.usage_item_layout, usageLayout, false);
			usageLayout.addView(itemLayout);
			int titleId = getResources().getIdentifier("usage_titlle_no"+(idx+1), "string", pakageName);
			int contentId = getResources().getIdentifier("usage_content_no"+(idx+1), "string", pakageName);
			TextView titleTextView = (TextView)itemLayout.findViewById(R.id.usage_title);
			TextView contentTextView = (TextView)itemLayout.findViewById(R.id.usage_content);
			titleTextView.setText(titleId);
			contentTextView.setText(contentId);
			
			// Every usage item opens the same video dialog.
			itemLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							videoHelper.showDialog();
						}
					});
			// Sets the selected state while the finger is down to give a pressed look. Returning
			// false leaves the event unconsumed, so the click listener still fires.
			itemLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setSelected(true);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						v.setSelected(false);
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The state is read on every focus change but applied only when focus is gained.
		int status = AgentManager.getInstance().getState();
		if(hasFocus) {
			updateConnectState(status);
			if(isGuideShowing()) {
				invalidateGuides();
			}
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Each call loads the base layout, then inflates the requested layout and after it the tab
		// menu into main_layout. That order puts the tab menu after the content.
		super.setContentView(R.layout.layout_connectwait_base);
		
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(layoutResID, (ViewGroup)findViewById(R.id.main_layout));
		inflater.inflate(R.layout.connectwait_tab_memu, (ViewGroup)findViewById(R.id.main_layout));
	}
	
	final void updateConnectState(int status) {
		Logger2.debug("changeConnectState("+status+")");
		Logger2.debug("MVUser.getInstance().getConnectType()("+DeviceInfo.getCurrentUser().getConnectType()+")");
		// States 1160, 1161, 1162, 1166 and 1167 share the ready branch. 1165 takes the branch
		// that shows the connect-type icon and the online animation, and any other value changes
		// nothing.
		switch (status) {
		case 1160:
		case 1161:
		case 1162:
		case 1166:
		case 1167:
		{
			postConnectRunnable(false);
			setMenuItemVisible(MENU_RES_DISCONNECT, false);
			setPcRegEnabled(true);
			connectStateText.setText(getString(R.string.agent_status_ready));
			connectStateText.setTextColor(getResources().getColor(R.color.blue));
			connectStateIcon.setVisibility(View.GONE);
			break;
		}
		case 1165:
		{
			// Bit 1 of the connected type selects the USB icon; otherwise the network type chooses
			// the icon. Example: type 3 has bit 1 set and gives the USB icon. Type 2 does not, so
			// network type 2 gives Wi-Fi, 8 gives 3G, 16 gives LTE, and any other value also gives
			// 3G.
			int connectType = ConnectionInfo.getInstance().getConnectedType();
			Logger2.debug("connectType : " + connectType);
			
			int currentConnectType = 0;
			if((connectType & 1) == 1) {
				currentConnectType = R.drawable.icon_home_connect_usb;
			} else {
				int subConnectType = BundleUtil.getNetworkType();
				if(subConnectType == 2) {
					currentConnectType = R.drawable.icon_home_connect_wifi;
				} else if(subConnectType == 8) {
					currentConnectType = R.drawable.icon_home_connect_3g;
				} else if(subConnectType == 16) {
					currentConnectType = R.drawable.icon_home_connect_lte;
				} else {
					currentConnectType = R.drawable.icon_home_connect_3g;
				}
			}
			Logger2.debug("currentConnectType : " + currentConnectType);
			connectStateIcon.setImageDrawable(getResources().getDrawable(currentConnectType));
			connectStateIcon.setVisibility(View.VISIBLE);
			
			postConnectRunnable(true);
			
			// The status text is notification_status formatted with the PC name, or "PC" if no
			// config is held yet, and the name of the connect way.
			String pcName;
			if(connectConfig != null) {
				pcName = connectConfig.pcName;
			} else {
				pcName = "PC";
			}
			String connectWays = BundleUtil.getConnectTypeName(ConnectionInfo.getInstance().getConnectedType());
			pcName = String.format(getResources().getString(R.string.notification_status), pcName, connectWays);
			connectStateText.setText(pcName);
			connectStateText.setTextColor(getResources().getColor(R.color.blue));
			setMenuItemVisible(MENU_RES_DISCONNECT, true);
		}
		break;
		default:{
			break;
		}
		}
	}
	
	private void setConnectIcon(int status) {
		if(status != 0) {
			Drawable icon = getResources().getDrawable(status);
			connectStateIcon.setImageDrawable(icon);
			connectStateIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same icon mapping as the 1165 branch of updateConnectState, written as a static lookup.
	 */
	private static int getConnectIconRes(int connectType) {
		Logger2.debug("connectType : " + connectType);
		
		int currentConnectType = 0;
		if((connectType & 1) == 1) {
			currentConnectType = R.drawable.icon_home_connect_usb;
		} else {
			int subConnectType = BundleUtil.getNetworkType();
			if(subConnectType == 2) {
				currentConnectType = R.drawable.icon_home_connect_wifi;
			} else if(subConnectType == 8) {
				currentConnectType = R.drawable.icon_home_connect_3g;
			} else if(subConnectType == 16) {
				currentConnectType = R.drawable.icon_home_connect_lte;
			} else {
				currentConnectType = R.drawable.icon_home_connect_3g;
			}
		}
		return currentConnectType;
	}
	
	/**
	 * The flag is inverted: enabled=true hides MENU_DISCONNECT. For example, applyConnectInfo with
	 * registeredPc true hides that item, and false shows it.
	 */
	private void setPcRegEnabled(boolean enabled) {
		setMenuItemVisible(MENU_DISCONNECT, !enabled);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the callback so agent events are not delivered to a paused activity.
		AgentManager.getInstance().setUiEventCallback((MessageHandler) null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume. In state 1165 the account is read afresh so a change
		// made on another screen is applied.
		AgentManager.getInstance().setUiEventCallback(this);
		if(AgentManager.getInstance().getState() == 1165) {
			DeviceSettings settings = AgentManager.getInstance().getDeviceInfo();
			connectInfo = settings.getAccountInfo();
			if(connectInfo != null) {
				applyConnectInfo(connectInfo);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Waits 100 ms after the change, then, in details mode with the connection-type row
		// selected, lets showConnectTypeIfDetails refill the pane only if it is empty.
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(hasDetailsView && getSelectedLayoutId() == R.id.id_layout_type) {
					showConnectTypeIfDetails(defaultInfoButton.isSelected());
				}
			}
		}, 100L);
	}
	
	/**
	 * The change is posted rather than run directly, so it runs on uiHandler's thread after the
	 * current message.
	 */
	private void postConnectRunnable(boolean connected) {
		if(connected) {
			uiHandler.post(setOnlineRunnable);
		} else {
			uiHandler.post(setOfflineRunnable);
		}
	}
	
	private Runnable setOnlineRunnable = new Runnable() {
		@Override
		public void run() {
			connectStateIcon.setVisibility(View.VISIBLE);
			// The drawable must be an animation list, because getDrawable is cast to
			// AnimationDrawable; any other resource would throw ClassCastException. The offline
			// runnable below has the same need.
			statusAnimation.setImageResource(R.drawable.icon_status_online);
			
			((AnimationDrawable)statusAnimation.getDrawable()).start();
			statusAnimation.invalidate();
		}
	};
	
	private Runnable setOfflineRunnable = new Runnable() {
		@Override
		public void run() {
			connectStateIcon.setVisibility(View.GONE);
			statusAnimation.setImageResource(R.drawable.icon_status_offline);
			
			((AnimationDrawable)statusAnimation.getDrawable()).start();
			statusAnimation.invalidate();
		}
	};
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Tab buttons swap which body is visible and set the subtitle. Setting rows either open a
		// fragment in the details pane or start a separate activity.
		if (id == R.id.defaultInfoButton) {
			hideMenuButton();
			infoLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
			usageLayout.setVisibility(View.GONE);
			
			selectTab(defaultInfoButton);
			setSubtitleResWithButtons(R.string.common_state_connect_default_info);
		} else if (id == R.id.settingButton) {
			hideMenuButton();
			infoLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			usageLayout.setVisibility(View.GONE);
			
			selectTab(settingButton);
			setSubtitleResWithButtons(R.string.common_state_connect_default_setting);
			
			// Opening the settings tab fills the pane with the connection-type fragment only when
			// the pane has no child yet.
			if(hasDetailsView) {
				showConnectTypeIfDetails(true);
			}
		} else if (id == R.id.usageButton) {
			hideMenuButton();
			infoLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.GONE);
			usageLayout.setVisibility(View.VISIBLE);
			
			selectTab(usageButton);
			setSubtitleResWithButtons(R.string.common_state_connect_default_usage);
		} else if (id == R.id.id_layout_type) {
			if(hasDetailsView) {
				// A tap on the row that is already selected does nothing, so the same fragment is
				// not shown twice.
				if(getSelectedLayoutId() != id) {
					showConnectTypeFragment(id);
				}
			} else {
				startActivity(new Intent(this, ConnectTypeSetting.class));
			}
		} else if (id == R.id.id_layout_change_pwd) {
			if(hasDetailsView) {
				if(getSelectedLayoutId() != id) {
					showAccessCodeFragment(id);
				}
			} else {
				Intent intent = new Intent(this, AccessCodeSetting.class);
				// Same extras as the MENU_PC_REG menu item: the current path title and the
				// access-code-change flag.
				intent.putExtra("extra_key_depth_title_path", getResources().getString(R.string.common_state_connect_default_setting));
				intent.putExtra("extra_key_access_code_change", true);
				startActivity(intent);
			}
		} else if (id == R.id.id_layout_mobileName) {
			if(hasDetailsView) {
				if(getSelectedLayoutId() != id) {
					showNickFragment(id);
				}
			} else {
				startActivity(new Intent(this, NickSetting.class));
			}
		} else if (id == R.id.id_layout_reg_pc) {
			if(hasDetailsView) {
				if(getSelectedLayoutId() != id) {
					showPcControlFragment(id);
				}
			} else {							
				startActivity(new Intent(this, PcControlSetting.class));
			}
		} else if (id == R.id.id_layout_reset) {
			if(hasDetailsView) {
				if(getSelectedLayoutId() != id) {
					showResetFragment(id);
				}
			} else {
				Intent intent = new Intent(this, ResetDevice.class);
				// The reset screen receives the current user's email, as the reset fragment does
				// through its arguments.
				intent.putExtra("extra_key_email", DeviceInfo.getCurrentUser().getEmail());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * The row is marked selected even when fragmentHolder is null. The nick and connect-type
	 * helpers below follow the same pattern.
	 */
	private void showPcControlFragment(final int id) {
		MVFragmentFactory factory = null;
		MVFragment fragment = null;
		if(getSelectedLayoutId() != id) {
			if(fragmentHolder != null) {
				factory = new MVFragmentFactory(this, PcListFragment.class, R.layout.setting_pccontrol, R.id.root_layout_reg_pc);
				fragment = factory.createFragment();
				fragmentHolder.showFragment(fragment, false);
			}
			selectLayout(id);
		}
	}
	
	private void showNickFragment(final int id) {
		MVFragmentFactory factory = null;
		MVFragment fragment = null;
		if(getSelectedLayoutId() != id) {
			if(fragmentHolder != null) {
				factory = new MVFragmentFactory(this, ChangeMobileNameFragment.class, R.layout.setting_nick, R.id.root_nick);
				fragment = factory.createFragment();
				fragmentHolder.showFragment(fragment, false);
			}
			selectLayout(id);
		}
	}
	
	/**
	 * Unlike the other helpers, the row is marked selected only when a navigator exists. The
	 * access-code-change flag reaches the fragment through its arguments.
	 */
	private void showAccessCodeFragment(final int id) {
		if(getSelectedLayoutId() != id && fragmentHolder != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("extra_key_access_code_change", true);
			MVFragmentFactory factory = new MVFragmentFactory(this, AccessCodeFragment.class, R.layout.setting_accesscode_fragment, R.id.root_accesscode);
			Fragment fragment = factory.createFragment();
			fragment.setArguments(bundle);
			fragmentHolder.showFragment(fragment, false);
			selectLayout(id);
		}
	}
	
	private void showConnectTypeFragment(final int id) {
		MVFragmentFactory factory = null;
		MVFragment fragment = null;
		if(getSelectedLayoutId() != id) {
			if(fragmentHolder != null) {
				factory = new MVFragmentFactory(this, ConnectTypeFragment.class, R.layout.setting_connecttype, R.id.root_connect_type);
				fragment = factory.createFragment();
				fragmentHolder.showFragment(fragment, false);
			}
			selectLayout(id);
		}
	}
	
	/**
	 * The fragment and its email argument are built before the navigator check, and the row is
	 * marked selected in either case.
	 */
	private void showResetFragment(int id) {
		if(getSelectedLayoutId() != id) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_key_email", DeviceInfo.getCurrentUser().getEmail());
			MVFragmentFactory factory = new MVFragmentFactory(this, ResetFragment.class, R.layout.reset_device_fragment, R.id.root_reset_device);
			Fragment fragment = factory.createFragment();
			fragment.setArguments(bundle);
			if(fragmentHolder != null) {
				fragmentHolder.showFragment(fragment, false);
			}
			selectLayout(id);
		}
	}
	
	/**
	 * Clears the selected state and resets the text color of all three tabs, then selects only the
	 * given button; its text color stays the normal one set here.
	 */
	private void selectTab(Button selectedButton) {
		defaultInfoButton.setSelected(false);
		defaultInfoButton.setTextColor(getResources().getColor(R.color.info_normal));
		settingButton.setSelected(false);
		settingButton.setTextColor(getResources().getColor(R.color.info_normal));
		usageButton.setSelected(false);
		usageButton.setTextColor(getResources().getColor(R.color.info_normal));
		selectedButton.setSelected(true);
	}
	
	/**
	 * Only state 1162 does any work. It logs the user in with the local Wi-Fi address and the
	 * session port, or port "0" when there is no session info. Every other state returns at once.
	 */
	private void checkStandbyStatus() throws CodedException {
		int status  = AgentManager.getInstance().getState();
		int port = 0;
		String ip = "";
		Logger2.debug("THREAD_TYPE_STANDBY : status("+status+")");
		switch(status) {
		case 1162: {
			ConnectInfo sessionInfo = AgentManager.getInstance().getSessionInfo();
			if(sessionInfo != null) {
				port = sessionInfo.port;
			}
			
			WifiHelper helper = new WifiHelper(getApplicationContext());
			ip = helper.getLocalIpAddress();
			DeviceInfo.getCurrentUser().login(getApplicationContext(), ip, String.valueOf(port));
			break;
		}
		default: {
			break;
		}
		}
	}
	
	/**
	 * The navigator is told before the work starts, so the current page can react to the same
	 * code. A CodedException thrown here leaves the task unfinished, and onTaskError receives the
	 * same code.
	 */
	@Override
	public final void doTask(int process) throws InterruptedException, CodedException {
		Logger2.debug("runProcess("+process+")");
		
		if(fragmentHolder != null) {
			fragmentHolder.onTaskStart(process);
		}
		
		switch(process) {
		case RUN_REGISTER_PC: {
			runRegisterRequest();
			break;
		}
		case RUN_START_SERVICE: {
			// prepareDebugSession runs only when debug is on and verbose is off; onCreate turns
			// verbose off before starting this task.
			if(Rc45Client.debugEnabled && !Rc45Client.verboseEnabled) {
				DeviceInfo.getCurrentUser().prepareDebugSession();
			}
			
			startMobizenService();
			break;		
		}
		case RUN_STANDBY: {
			checkStandbyStatus();
			break;
		}
		case RUN_DISCONNECT: {
			// Saves the credential under the account's email; nothing is saved when no account is
			// held.
			if(connectInfo != null) {
				DeviceInfo.getCurrentUser().saveCredential(getApplicationContext(), connectInfo.email);
			}
			break;
		}
		case RUN_RESTART_NET: {
			
			// Order: readiness check, optional debug preparation, agent check with the widened
			// network ways, then the same standby login as RUN_STANDBY.
			isAgentReady();
			
			if(Rc45Client.debugEnabled && !Rc45Client.verboseEnabled) {
				DeviceInfo.getCurrentUser().prepareDebugSession();
			}
			
			int net = getNetWays(DeviceInfo.getCurrentUser().getConnectType());
			Logger2.verbose("net : " + net);
			checkAgentState(net);
			
			checkStandbyStatus();
			
			break;
		}
		default: {
			break;
		}
		}
	}
	
	private static int getNetWays(int net) {
		// Wi-Fi (2) or mobile (8) ways always include Wi-Fi.
		if((net & 2) == 2
				|| (net & 8) == 8) {
			// Example: 8 becomes 10 and 9 becomes 11, while 1 stays 1 and 2 stays 2.
			net |= 2;
		}
		return net;
	}
	
	private void runRegisterRequest() throws CodedException {
		String userId = DeviceInfo.getCurrentUser().getUserId();
		String email = DeviceInfo.getCurrentUser().getEmail();
		// connectConfig must already be set by applyConnectInfo; the fields are read without a
		// null check.
		String pcKey = connectConfig.pcKey;
		String pcName = connectConfig.pcName;
		// An empty label falls back to the PC name. The six values are sent in this fixed order.
		String pcLabel = hasText(connectConfig.pcLabel)?connectConfig.pcLabel:connectConfig.pcName;
		String pcOs = connectConfig.pcOs;
		String[] params = {userId, email, pcKey, pcName, pcLabel, pcOs};
		
		WebServerApi serverApi = WebServerApi.getInstance();
		StatusInfo status = serverApi.createSimpleRequest(6, params);
		
		// An unfinished status becomes a CodedException that carries the server's error code and
		// message, so onTaskError handles it as a RUN_REGISTER_PC failure.
		if(!status.isFinished()) {
			throw new CodedException(status.getErrorCode(), status.getMessage());
		}
	}
	
	@Override
	public final void onProgressComplete(int process) {
		// The navigator hears the task end before this activity reacts to it.
		if(fragmentHolder != null) {
			fragmentHolder.onTaskEnd(process);
		}
		switch(process) {
		case RUN_REGISTER_PC: {
			if(connectInfo != null) {
				// Marks the account as registered; setPcRegEnabled(true) then hides the
				// registration menu item.
				connectInfo.registeredPc = true;
			}
			
			setPcRegEnabled(true);
			ToastUtil.showResourceToast(this, R.string.toast_message_reg_pc, Toast.LENGTH_LONG);
			break;
		}
		case RUN_DISCONNECT: {
			// connectInfo must be non-null here, since applyConnectInfo reads its fields; the
			// onCreate path that starts this task has already checked it.
			applyConnectInfo(connectInfo);
			break;
		}
		case 401: {
			if(hasDetailsView) {
				setPcRegEnabled(false);
			}
			break;
		}
		default: {
			break;
		}
		}
	}
	
	@Override
	public final void onTaskError(int process, Exception e) {
		// The navigator sees the error first. Registration failures only show a toast, while
		// start-service, standby and disconnect failures show a toast and close the activity.
		// RUN_RESTART_NET errors reach the default branch and leave the activity open.
		if(fragmentHolder != null) {
			fragmentHolder.onTaskError(process, e);
		}
		switch(process) {
			case RUN_REGISTER_PC: {
				ToastUtil.showResourceToast(this, R.string.toast_message_reg_pc_fail, Toast.LENGTH_LONG);
				break;
			}
			case RUN_START_SERVICE:
			case RUN_STANDBY: {
				// A message specific to the exception is preferred; the generic message is used
				// only when the base class shows none.
				if(!super.showExceptionToast(e)) {
					ToastUtil.showResourceToast(this, R.string.exception_message, Toast.LENGTH_LONG);
				}
				finish();
				break;
			}
			case RUN_DISCONNECT: {
				if(!super.showExceptionToast(e)) {
					ToastUtil.showResourceToast(this, R.string.exception_message, Toast.LENGTH_LONG);
				}
				finish();
				break;
			}
			default: {
				break;
			}
		}
	}
	
	/**
	 * Keeps the account and its PC info together, so connectConfig always comes from the account
	 * last applied.
	 */
	void applyConnectInfo(AccountInfo connectInfo) {
		Logger2.debug("connectEvent");
		this.connectInfo = connectInfo;
		connectConfig = connectInfo.pcInfo;
		
		Logger2.verbose("connectInfo : " + connectInfo.toString());
		
		setPcRegEnabled(connectInfo.registeredPc);
	}
	
	private void onStandbyStart() {
		setAgentFlag(false);
	}
	
	// Message Handler
	void handleStatusMessage(Message message) {
		
		// arg1 carries the agent state. 1161 shows the progress dialog and 1162 starts the standby
		// task, and both still refresh the display. 1167 returns early, so here it never reaches
		// updateConnectState; that state is applied only on a focus change.
		switch(message.arg1) {
		case 1161: {
			sendDialogMessage(0, true);
			break;
		}
		case 1162: {
			progressValue = RUN_STANDBY;
			startTask(0, false);
			break;
		}
		case 1167: {
			return;
		}
		default: {
			break;
		}
		}
		
		updateConnectState(message.arg1);
	}
	
	@Override
	public final void handleMessage2(Message message) {
		Logger2.verbose("onUIMessage");
		// Handing the message to messageHandler moves its handling onto the main thread.
		messageHandler.sendMessage(message);
	}
	
	private void startMobizenService() {
		// Shows the progress dialog before the service is asked to start.
		sendDialogMessage(0, true);
		Intent service = new Intent(this, MVService.class);
		// The user's connect type is widened as in getNetWays; a connect type of 8 is sent as
		// netways 10.
		int netWays = getNetWays(DeviceInfo.getCurrentUser().getConnectType());
		Logger2.debug("startMVService netways("+netWays+")");
		service.putExtra("commode", "server");
		service.putExtra("netways", netWays);
		startService(service);
		Logger2.debug("startMVService()");
	}
	
	/**
	 * The title of whichever tab body is visible, checked in the order info, setting, usage; it
	 * becomes the path title for the screens opened from the menu.
	 */
	private String getCurrentTabTitle() {
		String text = "";
		if(infoLayout.getVisibility() == View.VISIBLE) {
			text = getResources().getString(R.string.common_state_connect_default_info);
		} else if(settingLayout.getVisibility() == View.VISIBLE) {
			text = getResources().getString(R.string.common_state_connect_default_setting);
		} else if(usageLayout.getVisibility() == View.VISIBLE) {
			text = getResources().getString(R.string.common_state_connect_default_usage);
		}
		return text;
	}
	
	@Override
	public final void onItemSelected(MenuItem info) {
		// The base class handles the selection first; then the item id picks the action.
		super.onItemSelected(info);
		Logger2.debug("onReceive info.id("+info.id+"), info.name("+info.title+")");
		
		switch(info.id) {
		case MENU_TUTORIAL: {
			Intent intent = new Intent(this, IntroActivity.class);
			intent.putExtra("extra_key_depth_title_path", getCurrentTabTitle());
			intent.putExtra("extra_key_tutorial_bugtton_type", false);
			startActivity(intent);
			break;
		}
		case MENU_ACCESS_CODE: {
			Intent intent = new Intent(this, DetailInfoActivity.class);
			intent.putExtra("extra_key_depth_title_path", getCurrentTabTitle());
			startActivity(intent);
			break;
		}
		case MENU_PC_REG: {
			Intent intent = new Intent(this, AccessCodeSetting.class);
			intent.putExtra("extra_key_depth_title_path", getCurrentTabTitle());
			intent.putExtra("extra_key_access_code_change", true);
			startActivity(intent);
			break;
		}
		case MENU_DISCONNECT: {
			// This menu item starts the PC registration task.
			progressValue = RUN_REGISTER_PC;
			startTask(0, false);
			break;
		}
		case MENU_RES_DISCONNECT: {
			setAgentFlag(false);
			break;
		}
		default: {
			break;
		}
		}
	}
	
	@Override
	public final boolean onViewTouched(View v) {
		// Only the menu and help buttons are handled; other views report false, meaning not
		// processed.
		boolean processed = false;
		if (v.getId() == R.id.menu_button) {
			Logger2.debug("onTitleItemClickEvent menu");
			processed = isMenuSelected();
		}else if (v.getId() == R.id.help_button) {
			Logger2.debug("onTitleItemClickEvent help");
			processed = openHelpActivity();
		}
		return processed;
	}
	
	/**
	 * Always reports the touch as processed once the help screen is started.
	 */
	private boolean openHelpActivity() {
		Intent intent = new Intent(this, MVFeatureActivity.class);
		startActivityForResult(intent, REQUEST_HELP);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Logger2.verbose("onActivityResult("+resultCode+")");
		
		switch (resultCode) {
		case REQUEST_HELP: {
			Button v = (Button)findViewById(R.id.help_button);
			if (v != null) {
				v.setSelected(false);
			}
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean checkSettingHelpVisible() {
		boolean visible = toggleViewVisibility(R.id.id_setting_help_type) == View.VISIBLE;
		visible = toggleViewVisibility(R.id.id_setting_help_reg_pc) == View.VISIBLE;
		visible = toggleViewVisibility(R.id.id_setting_help_reset) == View.VISIBLE;
		
		return visible;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While guides are showing, the menu key does not open the menu. The key event still goes
		// to super in both cases.
		if(keyCode == KeyEvent.KEYCODE_MENU && !isGuideShowing()) {
			clickMenuButton();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void showConnectTypeIfDetails(boolean selected) {
		// Only callers that checked hasDetailsView may pass true, because detailsLayout is null
		// without the pane. An existing child means a fragment is already shown, so nothing is
		// added.
		if(selected) {
			if(detailsLayout.getChildCount() > 0) {
				return;
			}
			if(fragmentHolder != null) {
				MVFragmentFactory factory = new MVFragmentFactory(ConnectWait.this, ConnectTypeFragment.class, R.layout.setting_connecttype, R.id.root_connect_type);
				MVFragment connectTypeFragment = factory.createFragment();
				fragmentHolder.showFragment(connectTypeFragment, false);
			}
		}
	}
	
	private int getSelectedLayoutId() {
		// The five rows are checked in a fixed order and the first selected one wins; the result
		// is -1 when none is selected or none is found.
		int selectedId = -1;
		if(isLayoutSelected(R.id.id_layout_mobileName)) {
			selectedId = R.id.id_layout_mobileName;
		} else if(isLayoutSelected(R.id.id_layout_type)) {
			selectedId = R.id.id_layout_type;
		} else if(isLayoutSelected(R.id.id_layout_change_pwd)) {
			selectedId = R.id.id_layout_change_pwd;
		} else if(isLayoutSelected(R.id.id_layout_reg_pc)) {
			selectedId = R.id.id_layout_reg_pc;
		} else if(isLayoutSelected(R.id.id_layout_reset)) {
			selectedId = R.id.id_layout_reset;
		}
		
		return selectedId;
	}
	
	private boolean isLayoutSelected(int viewId) {
		// A row missing from the current layout counts as not selected.
		View layout = findViewById(viewId);
		boolean selected = false;
		if(layout != null) {
			selected = layout.isSelected();
		}
		return selected;
	}
	
	/**
	 * Deselects the other four rows, then selects the given one, so at most one of the five stays
	 * selected.
	 */
	private void selectLayout(int viewId) {
		if(viewId != R.id.id_layout_mobileName) {
			setLayoutSelected(R.id.id_layout_mobileName, false);
		}
		if(viewId != R.id.id_layout_type) {
			setLayoutSelected(R.id.id_layout_type, false);
		}
		if(viewId != R.id.id_layout_change_pwd) {
			setLayoutSelected(R.id.id_layout_change_pwd, false);
		}
		if(viewId != R.id.id_layout_reg_pc) {
			setLayoutSelected(R.id.id_layout_reg_pc, false);
		}
		if(viewId != R.id.id_layout_reset) {
			setLayoutSelected(R.id.id_layout_reset, false);
		}
		
		setLayoutSelected(viewId, true);
	}
	
	private void setLayoutSelected(int viewId, boolean selected) {
		// Ids missing from the current layout are skipped silently.
		View view = findViewById(viewId);
		if(view != null) {
			view.setSelected(selected);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The navigator handles back first, then the activity's own back handling runs. The agent
		// flag is set to true afterwards unless the state is 1165.
		if(fragmentHolder != null) {
			fragmentHolder.onBackPressed();
		}
		super.onBackPressed();
		if(AgentManager.getInstance().getState() != 1165) {
			setAgentFlag(true);
		}
	}
}
