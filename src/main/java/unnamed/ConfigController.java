package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.nio.charset.StandardCharsets;

import com.raltetix.common.misc.AccessibilityHelper;

/**
 * 환경 설정에 관한 Controller
 */
public final class ConfigController implements AccessibilityNotifier {

	/** Context */
	protected Context mContext = null;

	/**
	 * 접근성 관련된 값
	 */
	private final int VALUE_ON = 1;
	private final int VALUE_OFF = 0;
	/** 외부 통신(data)에 연결 */
	protected DataWriter listener = null;

	public ConfigController(Context context) {
		this.mContext = context;
	}

	private static void create() {
	}

	private static void destroy() {

	}

	public final void setListener(DataWriter listener) {
		this.listener = listener;
	}

	public final void handleCommand(byte[] cmd) {

		// cmd[0] selects the action; action 0 also reads cmd[1], so it needs at least two bytes.
		// Other values are ignored.
		switch (cmd[0]) {
		case 0:
			requestAccess(cmd[1]);
			break;
		case 1:
			sendAccessStatus();
			break;
		}
	}

	private void sendAccessStatus() {
		if (AccessibilityHelper.isAccessibilityEnabled(mContext) && AccessibilityHelper.isServiceEnabled(mContext)) {
			// The reply is two bytes: 0 then 1 only when both accessibility checks pass, otherwise
			// 0 then 0.
			byte data[] = new byte[] { 0, (byte)VALUE_ON };
			write(data);
		} else {
			byte data[] = new byte[] { 0, (byte)VALUE_OFF };
			write(data);
		}
	}

	/** 접근성 권한 dialog open */
	private void requestAccess(byte value) {
		// Only VALUE_ON and VALUE_OFF act; any other byte is ignored.
		if (value == VALUE_ON) {
			// 접근성이 설정이 되어있지 않거나, 설정이 되어있으나 서비스가 설정되지 않았을 경우
			if (!AccessibilityHelper.isAccessibilityEnabled(mContext)
					|| AccessibilityHelper.isAccessibilityEnabled(mContext) && !AccessibilityHelper.isServiceEnabled(mContext)) {
				// The condition reduces to "not both enabled". The dialog method is looked up by
				// name with (Context, int); 1 is passed here and 0 below.
				ReflectionUtil refUtil = new ReflectionUtil();
				Object[] methodParam = new Object[]{mContext, 1};
				refUtil.invokeStatic("com.raltetix.mvagent.config.UIFunction", 
						"AccessDialogCaller", 
						methodParam, 
						Context.class, int.class);
			}
		} else if (value == VALUE_OFF) {
			// For off, the dialog is invoked without checking the current state.
			ReflectionUtil refUtil = new ReflectionUtil();
			Object[] methodParam = new Object[]{mContext, 0};
			refUtil.invokeStatic("com.raltetix.mvagent.config.UIFunction", 
					"AccessDialogCaller", 
					methodParam, 
					Context.class, int.class);
		}
	}

	/**
	 * Passes a notification that EventFilter let through on to the viewer, as 236/5:
	 * [2][package name, UTF-16LE][0 0][the notification's text, UTF-16LE].
	 */
	public final void onAccessibilityEvent(AccessibilityEvent event) {
		byte[] text = (event.getPackageName() + "\0" + TextUtils.join(" ", event.getText())).getBytes(StandardCharsets.UTF_16LE);
		byte[] data = new byte[1 + text.length];
		data[0] = 2;
		System.arraycopy(text, 0, data, 1, text.length);
		write(data);
	}

	private void write(byte[] value) {
		// listener must be set first; replies use protocol 236, type 5, the same type that routes
		// commands here.
		listener.writeBytes(236, 5, value, value.length);
	}
}
