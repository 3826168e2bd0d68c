/*
 * Shows the PCs registered to the current user and lets the user register the connected PC, toggle
 * the use-PC setting and open a PC's details. Each server call runs as an activity task.
 * progressValue is set to one of the PROCESS_ codes before startTask(0, false), onTaskStart
 * performs the request, and onTaskEnd updates the UI for the same code. The list query refills the
 * adapter and records the server's use-PC flag, which onTaskEnd copies to the check box and to
 * shared preferences. Connection state arrives from AgentManager, either directly or through
 * uiHandler, and decides whether the button layout is shown.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.MessageHandler;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.ui.activity.fragment.MVFragmentFactory;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent.ui.activity.setting.PcInfoDetail;
import com.raltetix.mvagent1.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PcListFragment extends MVPageDelegate implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageHandler {

	/**
	 * Request code for the detail activity; onActivityResult reacts only to results that carry it.
	 */
	private final int REQ_PC_INFO = 10;

	/**
	 * Codes written to progressValue and switched on by onTaskStart and onTaskEnd.
	 */
	private final int PROCESS_QUERY_PC_LIST = 300;
	private final int PROCESS_USE_PC = 301;
	private final int PROCESS_REG_PC = 302;

	/**
	 * Mode values sent by toggleUsePc: "1" when turning the setting on, "0" when turning it off.
	 */
	private final String MODE_ON = "1";
	private final String MODE_OFF = "0";

	private CheckBox usePcCheckBox = null;
	private ListView pcListView = null;
	private PcListAdapter pcAdapter = null;

	/**
	 * Taken from the connected account's pcInfo in setConnectInfo; requestRegisterPc reads its
	 * key, name, label and OS.
	 */
	public PcInfo currentPc;
	/**
	 * Item chosen in onItemClick. openPcInfo and onActivityResult work on it, and onDestroy drops
	 * it.
	 */
	private PcInfo selectedPc = null;

	private Button registerButton = null;

	/**
	 * Adapter index of selectedPc, used to remove that row when the detail screen returns
	 * resultCode 2.
	 */
	private int selectedPosition = 0;
	/**
	 * The server's use-PC flag from the last queryPcList, applied to the check box when that
	 * query's task ends.
	 */
	private boolean useSecurity = false;

	/**
	 * Account of the current connection. Its registeredPc flag decides whether the button layout
	 * is shown.
	 */
	private AccountInfo connectInfo = null;

	/**
	 * The handler is created in the constructor, so it posts to the Looper of the constructing
	 * thread. UiMessageCallback forwards each of its messages to handleUiMessage.
	 */
	private Handler uiHandler;

	public PcListFragment() {
		super();
		this.currentPc = null;
		this.uiHandler = new Handler(new UiMessageCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger2.verbose("onCreate");

		usePcCheckBox = (CheckBox) findViewById(R.id.usePC);
		pcListView = (ListView) findViewById(R.id.pcView);
		registerButton = ((Button) findViewById(R.id.id_button_reg_pc));
		registerButton.setOnClickListener(this);

		// The check box starts from the locally saved flag until the list query ends and replaces
		// it with the server's value.
		SharedPreferences preferences = getMVActivity().getSharedPreferences(
				"raltetix_mvagent_setting", Context.MODE_PRIVATE);
		usePcCheckBox.setChecked(preferences.getBoolean("reg_key_setting_use_add_pc", false));

		pcAdapter = new PcListAdapter(this, getMVActivity());
		pcListView.setAdapter(pcAdapter);
		pcListView.setOnItemClickListener(this);

		findViewById(R.id.id_layout_reg_pc).setOnClickListener(this);

		// Loads the PC list as soon as the screen is created.
		getMVActivity().progressValue = PROCESS_QUERY_PC_LIST;
		getMVActivity().startTask(0, false);

		isRootScreen();
		setTitleRes(R.string.common_sub_title);
	}

	@Override
	public void onPause() {
		Logger2.verbose("onPause");
		super.onPause();

		// Outside fragment mode, the agent callback is set in onResume and cleared here, so agent
		// events arrive only between those two calls.
		if (!isFragmentMode()) {
			AgentManager.getInstance().setUiEventCallback(null);
		}
	}

	@Override
	public void onResume() {
		Logger2.verbose("onResume");
		super.onResume();
		if (isFragmentMode() == false) {
			AgentManager.getInstance().setUiEventCallback(this);
		}

		// The connection's account is taken only when the agent state is 1165, and that account
		// can make the button layout visible.
		if (AgentManager.getInstance().getState() == 1165) {
			connectInfo = AgentManager.getInstance()
					.getDeviceInfo().getAccountInfo();

			if (connectInfo != null) {
				setConnectInfo(connectInfo);
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger2.verbose("onDestroy");

		selectedPc = null;
		super.onDestroy();
	}

	@Override
	public void onClick(final View view) {
		// Registration runs PROCESS_REG_PC, which also reloads the list in the same task.
		if (view.getId() == R.id.id_button_reg_pc) {
			getMVActivity().progressValue = PROCESS_REG_PC;
			getMVActivity().startTask(0, false);
		} else if (view.getId() == R.id.id_layout_reg_pc) {
			// Toggling the setting is allowed only when at least one PC is listed; otherwise a
			// toast is shown.
			if (pcAdapter.getCount() > 0) {
				getMVActivity().progressValue = PROCESS_USE_PC;
				getMVActivity().startTask(0, false);
			} else {
				ToastUtil.showResourceToast(getMVActivity(), R.string.toast_reg_pc_disable, 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PcListAdapter pcListAdapter = (PcListAdapter) parent.getAdapter();
		selectedPosition = position;
		selectedPc = (PcInfo) pcListAdapter.getItem(position);
		Logger2.debug("info pcName(" + selectedPc.pcName + ")");
		openPcInfo();
	}

	@Override
	public void onTaskStart(final int process) throws CodedException {

		Logger2.verbose("runProcess : " + process);
		switch (process) {
			// These branches run inside the task and may throw CodedException; the UI is changed
			// later, in onTaskEnd.
			case PROCESS_QUERY_PC_LIST:
				queryPcList();
				break;
			case PROCESS_USE_PC:
				toggleUsePc();
				break;
			case PROCESS_REG_PC:
				// Querying right after registering lets onTaskEnd show the list with the new PC.
				requestRegisterPc();
				queryPcList();
				break;
			default:
				break;
		}
	}

	private void requestRegisterPc() throws CodedException {
		String userId = DeviceInfo.getCurrentUser().getUserId();
		String userKey = DeviceInfo.getCurrentUser().getUserKey();
		String pcKey = currentPc.pcKey;
		String pcModel = currentPc.pcName;
		String label = currentPc.pcLabel;

		// An empty label falls back to the PC model name, so the server receives the model name as
		// the label.
		if (false == isNotEmpty(label)) {
			label = pcModel;
		}

		String pcOs = currentPc.pcOs;

		final String[] params = new String[] { userId, userKey, pcKey,
				pcModel, label, pcOs };

		// Request type 6 sends user id, user key, PC key, model, label and OS. A status that did
		// not finish becomes a CodedException with the server's code and message.
		final StatusInfo info = WebServerApi.getInstance()
				.createSimpleRequest(6, params);
		if (!info.isFinished()) {
			throw new CodedException(info.getErrorCode(), info.getMessage());
		}
	}

	private boolean hasPcs() {
		return (pcAdapter != null && pcAdapter.getCount() > 0);
	}

	/**
	 * Shows the empty-list notice and hides the list when there are no items, or the reverse. It
	 * enables the check box only when items exist, then re-checks whether the connected PC is
	 * listed.
	 */
	private void refreshPcList() {
		boolean hasItems = false;
		if (pcAdapter != null) {
			hasItems = pcAdapter.getCount() > 0;
		}

		if (false == hasItems) {
			((TextView) findViewById(R.id.pc_list_noti))
					.setVisibility(View.VISIBLE);
			if (pcListView != null) {
				pcListView.setVisibility(View.GONE);
			}
		} else {
			((TextView) findViewById(R.id.pc_list_noti))
					.setVisibility(View.GONE);
			if (pcListView != null) {
				pcListView.setVisibility(View.VISIBLE);
			}

		}

		usePcCheckBox.setEnabled(hasItems);

		Logger2.debug("usePcCheckBox : " + usePcCheckBox.isChecked()
				+ ", enabled : " + hasItems);

		// Runs after every refresh, so the button layout follows the current list contents.
		syncConnectInfo();
	}

	/**
	 * Marks whether the connected PC is in the list and updates the buttons.
	 */
	private void syncConnectInfo() {
		// In any other agent state, the button layout is hidden.
		if (AgentManager.getInstance().getState() == 1165) {
			if (pcAdapter != null) {
				final int count = pcAdapter.getCount();
				if (count <= 0) {
					if (connectInfo != null) {
						connectInfo.registeredPc = false;
					}
				} else {

					if (connectInfo != null) {
						boolean registeredPc = false;
						// Matches by pcKey. With listed keys A and B and a connected key B,
						// registeredPc becomes true and the button layout is hidden.
						for (int i = 0; i < count; i++) {
							PcInfo info = (PcInfo) pcAdapter.getItem(i);
							if (info.pcKey
									.equals(connectInfo.pcInfo.pcKey)) {
								registeredPc = true;
								break;
							}
						}
						connectInfo.registeredPc = registeredPc;
					}
				}

			}
			updateButtons(connectInfo);
		} else {
			updateButtons(null);
		}
	}

	/**
	 * The button layout is visible only for a non-null account whose PC is not registered; a null
	 * account hides it. Each call also redraws the list.
	 */
	private void updateButtons(AccountInfo info) {
		if (info != null) {
			if (!info.registeredPc) {
				findViewById(R.id.id_layout_button).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.id_layout_button).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.id_layout_button).setVisibility(View.GONE);
		}

		if (pcAdapter != null) {
			pcAdapter.notifyDataSetChanged();
		}
	}

	private boolean isListOverflowing(ListView pcListView) {
		Rect rect = new Rect();
		pcListView.getGlobalVisibleRect(rect);

		final int listViewTotalHeight = rect.top + rect.height();

		final int lcdHeight = getMVActivity().getWindowManager()
				.getDefaultDisplay().getHeight();

		int buttonViewHeight = findViewById(R.id.id_layout_button).getHeight();

		Logger2.debug("listViewTotalHeight(" + listViewTotalHeight
				+ "), lcdHeight - buttonViewHeight : "
				+ (lcdHeight - buttonViewHeight) + ", buttonViewHeight("
				+ buttonViewHeight + ")");

		return listViewTotalHeight >= (lcdHeight - buttonViewHeight);
	}

	@Override
	public void onTaskEnd(final int process) {

		Logger2.debug("runProcessCompleted : " + process);
		switch (process) {
			// Code 1 marks the connected PC as registered and starts a fresh list query.
			case 1:
				if (connectInfo != null) {
					connectInfo.registeredPc = true;
				}
				updateButtons(connectInfo);
				getMVActivity().progressValue = PROCESS_QUERY_PC_LIST;
				getMVActivity().startTask(0, false);
				break;
			case PROCESS_QUERY_PC_LIST:
				// Applies the flag read by queryPcList and stores it locally, so the next onCreate
				// starts from it.
				usePcCheckBox.setChecked(useSecurity);
				saveUsePcSetting(useSecurity);
				if (pcAdapter != null) {
					pcAdapter.notifyDataSetChanged();
				}
				refreshPcList();
				break;
			case PROCESS_USE_PC:
				// toggleUsePc has already saved the new value, so here only the box is flipped to
				// match.
				usePcCheckBox.setChecked(!usePcCheckBox.isChecked());
				break;
			// Marks the connected PC as registered before refreshPcList; syncConnectInfo then
			// recomputes the flag from the new list.
			case PROCESS_REG_PC:
				if (connectInfo != null) {
					connectInfo.registeredPc = true;
				}
				updateButtons(connectInfo);

				refreshPcList();

				ToastUtil.showResourceToast(getMVActivity(), R.string.toast_message_reg_pc, 1);
				setActionBarVisible(false);
				break;

			default:
				break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Redraws the button layout when the window regains focus while the agent state is
			// 1165.
			if (AgentManager.getInstance().getState() == 1165) {
				updateButtons(connectInfo);
			}
		}
	}

	private void saveUsePcSetting(boolean useSecurity) {
		SharedPreferences preferences = getMVActivity().getSharedPreferences(
				"raltetix_mvagent_setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("reg_key_setting_use_add_pc", useSecurity);
		// commit() writes the preference synchronously before returning.
		editor.commit();
	}

	@Override
	public void onTaskError(final int process, final Exception e) {
		if (false == getMVActivity().showExceptionToast(e)) {
			ToastUtil.showResourceToast(getMVActivity(), R.string.exception_message, 1);
			getMVActivity().registerAgent();
			getMVActivity().finish();
		}

	}

	private void toggleUsePc() throws CodedException {
		// Sends the opposite of the current check state as "1" or "0" with request type 5. The
		// preference is saved only after the request finishes, and onTaskEnd flips the box.
		boolean useSecurity = !usePcCheckBox.isChecked();
		String userId = DeviceInfo.getCurrentUser().getUserId();
		String userKey = DeviceInfo.getCurrentUser().getUserKey();
		String mode = useSecurity ? MODE_ON : MODE_OFF;
		final String[] params = { userId, userKey, mode };

		final StatusInfo info = WebServerApi.getInstance()
				.createSimpleRequest(5, params);
		if (!info.isFinished()) {
			throw new CodedException(info.getErrorCode(), info.getMessage());
		}

		saveUsePcSetting(useSecurity);
	}

	/**
	 * Request type 9 returns the use-PC flag and the PC list in its extras. The adapter is cleared
	 * and refilled with the returned items, and the new rows are drawn once onTaskEnd notifies the
	 * adapter.
	 */
	private void queryPcList() throws CodedException {
		Logger2.verbose("queryPCListProcess");
		String userId = DeviceInfo.getCurrentUser().getUserId();
		String userKey = DeviceInfo.getCurrentUser().getUserKey();
		final String[] params = { userId, userKey };
		final StatusInfo info = WebServerApi.getInstance()
				.createSimpleRequest(9, params);
		if (!info.isFinished()) {
			throw new CodedException(info.getErrorCode(), info.getMessage());
		}

		final HashMap<String, Object> exMap = info.getExtras();
		useSecurity = BundleUtil.getBoolean(exMap,
				"response_key_use_pc_security");
		pcAdapter.clear();
		final ArrayList<PcInfo> pcInfoList = (ArrayList<PcInfo>) exMap
				.get("response_key_pc_list");
		for (int i = 0; i < pcInfoList.size(); i++) {
			pcAdapter.addPc(pcInfoList.get(i));
		}
	}

	private void openPcInfo() {
		Logger2.debug("queryPCInfoProcess pcName(" + selectedPc.pcName + ")");
		// When the selected PC is the one currently connected, its IP and MAC are copied from the
		// live account info before being passed on.
		if (AgentManager.getInstance().getState() == 1165) {
			final PcInfo pcInfo = AgentManager.getInstance().getDeviceInfo()
					.getAccountInfo().pcInfo;
			if (pcInfo != null
					&& selectedPc.pcKey.equals(pcInfo.pcKey)) {

				selectedPc.pcIp = pcInfo.pcIp;
				selectedPc.pcMac = pcInfo.pcMac;
			}
		}

		// Outside fragment mode, the details open as an activity whose result comes back in
		// onActivityResult. In fragment mode, the same keys go into a Bundle for a
		// PcDetailFragment.
		if (false == isFragmentMode()) {
			Intent intent = new Intent(getMVActivity(), PcInfoDetail.class);
			intent.putExtra("extra_key_setting_pc_info_detail_key", selectedPc.pcKey);
			intent.putExtra("extra_key_setting_pc_info_detail_pclabel", selectedPc.pcLabel);
			intent.putExtra("extra_key_setting_pc_info_detail_name", selectedPc.pcName);
			intent.putExtra("extra_key_setting_pc_info_detail_os", selectedPc.pcOs);
			intent.putExtra("extra_key_setting_pc_info_detail_ip", selectedPc.pcIp);
			intent.putExtra("extra_key_setting_pc_info_detail_mac", selectedPc.pcMac);
			intent.putExtra("extra_key_setting_pc_info_detail_reg_date",
					selectedPc.regDate);
			intent.putExtra("extra_key_setting_pc_info_detail_connect_date",
					selectedPc.connectDate);
			intent.putExtra("extra_key_setting_pc_info_position", selectedPosition);
			getMVActivity().startActivityForResult(intent, REQ_PC_INFO);
		} else {
			Bundle args = new Bundle();
			args.putString("extra_key_setting_pc_info_detail_key", selectedPc.pcKey);
			args.putString("extra_key_setting_pc_info_detail_pclabel",
					selectedPc.pcLabel);
			args.putString("extra_key_setting_pc_info_detail_name", selectedPc.pcName);
			args.putString("extra_key_setting_pc_info_detail_os", selectedPc.pcOs);
			args.putString("extra_key_setting_pc_info_detail_ip", selectedPc.pcIp);
			args.putString("extra_key_setting_pc_info_detail_mac", selectedPc.pcMac);
			args.putString("extra_key_setting_pc_info_detail_reg_date",
					selectedPc.regDate);
			args.putString("extra_key_setting_pc_info_detail_connect_date",
					selectedPc.connectDate);
			args.putInt("extra_key_setting_pc_info_position",
					selectedPosition);
			showPcInfoFragment(args);
		}
	}

	private void showPcInfoFragment(Bundle args) {
		// Builds the detail fragment from its class, layout and root id, attaches the arguments
		// and hands it to the navigator.
		MVFragmentFactory factory = new MVFragmentFactory(context, PcDetailFragment.class, R.layout.setting_pc_info_detail, R.id.root_pc_ifo_detail);
		Fragment fragment = factory.createFragment();
		fragment.setArguments(args);

		getNavigator().showFragment(fragment, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data2) {
		super.onActivityResult(requestCode, resultCode, data2);
		Logger2.debug("onActivityResult requestCode(" + requestCode
				+ "), resultCode(" + resultCode + "), data : " + data2);

		if (requestCode == REQ_PC_INFO) {
			// Result 1 carries a new label, which is written into selectedPc. The adapter holds
			// the same object, so the row shows the new label after the redraw below.
			if (resultCode == 1) {
				if (data2 != null && data2.getExtras() != null) {

					String changedPcName = data2.getExtras().getString(
							"extra_key_setting_pc_info_detail_pclabel");
					Logger2.info("onActivityResult changedPcName : "
							+ changedPcName);
					selectedPc.pcLabel = changedPcName;
				}
			} else if (resultCode == 2) {
				// Result 2 removes the row at selectedPosition. If that PC was the connected one,
				// registeredPc is cleared and the action bar is shown again.
				pcAdapter.remove(selectedPosition);

				if (connectInfo != null && connectInfo.pcInfo != null) {

					if (selectedPc != null
							&& connectInfo.pcInfo.pcKey
									.equals(selectedPc.pcKey)) {
						connectInfo.registeredPc = false;
						setActionBarVisible(true);
					}
				}
			}

			if (pcAdapter != null) {
				pcAdapter.notifyDataSetChanged();
			}

			refreshPcList();
		}

	}

	@Override
	public boolean onViewClick(final View view) {
		boolean result = false;

		int id = view.getId();

		// Only the help button is handled, and its result comes from isRootScreen.
		if (id == R.id.help_button) {
			Logger2.debug("onTitleItemClickEvent help");
			result = isRootScreen();
		}

		return result;
	}

	private boolean isRootScreen() {
		return toggleRegPcVisibility() == View.VISIBLE;
	}

	/**
	 * A null account keeps the previous currentPc but still hides the button layout.
	 */
	private void setConnectInfo(AccountInfo connectInfo) {
		Logger2.info("connectInfo : " + connectInfo);
		this.connectInfo = connectInfo;
		if (connectInfo != null) {
			this.currentPc = connectInfo.pcInfo;
		}
		updateButtons(connectInfo);
	}

	private void handleAgentMessage(Message msg) {
		switch (msg.arg1)
		{
			case 1167:
				setConnectInfo(null);
				break;
		}
	}

	/**
	 * Static entry point that UiMessageCallback uses to reach the private handler.
	 */
	static void dispatchUiMessage(PcListFragment fragment, Message msg) {
		fragment.handleUiMessage(msg);
	}

	private void handleUiMessage(Message msg) {
		int msgVal = msg.arg1;

		Logger2.debug("onUIMessaegHandler message.what(" + msg.what
				+ "), message.arg1(" + msg.arg1 + ")");

		// what 1103 carries the new AccountInfo in obj. what 1102 with arg1 1167 clears the
		// connection, but only in fragment mode.
		switch (msg.what) {
			case 1103:
				setConnectInfo((AccountInfo) msg.obj);
				break;
			case 1102:
			{
				if (this.isFragmentMode())
				{
					switch (msgVal)
					{
						case 1167:
							setConnectInfo(null);
							break;
					}
				}
			} break;
		}
	}

	@Override
	public void handleMessage2(Message msg) {
		// In fragment mode, the message is handled at once on the calling thread. Otherwise it is
		// posted through uiHandler and handled later on that handler's thread.
		if (isFragmentMode()) {
			handleUiMessage(msg);
		} else {
			uiHandler.sendMessage(msg);
		}
	}
}
