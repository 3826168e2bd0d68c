package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.raltetix.mvagent.module.device.wake.WakeManager;
import com.raltetix.mvagent.module.notify.access.EventFilter;

import java.io.UnsupportedEncodingException;

/**
 * Creates the device modules and routes the sub-types of protocol 236 to them.
 */
public final class ModuleController {

	private Context mContext = null;

	/** 외부 통신(data)에 연결 */
	protected DataWriter listener = null;

	/** 명령어 통신에 연결 */
	protected ChannelDirectory callback = null;

	/** 요청된 명령어를 처리하는 module */
	protected WakeManager wakeModule = null;
	protected VolumeModule deviceModule = null;
	protected ConfigController configModule = null;
	protected DiskSizeReporter powerModule = null;	//disk 정보를 보고하는 module

	public ModuleController(Context context) {
		mContext = context;
	}

	/**
	 * A listener set before start reaches the volume and disk modules at creation; a listener set
	 * after start is not passed to the volume module.
	 */
	public final boolean start() {

		this.createWakeModule();					//wakelocker 생성 시작
		this.createDeviceModule();				//볼륨 관리 컨트롤러 시작
		this.createConfigModule();				//환경 설정 컨트롤러 생성
		this.createPowerModule();				//disk 정보 보고 module 시작

		return true;
	}

	/**
	 * The modules are released but their fields keep their references; only the listener and
	 * callback are dropped.
	 */
	public final void stop() {

		this.releaseWakeModule();
		this.releaseDeviceModule();
		this.releaseConfigModule();
		this.releasePowerModule();

		this.listener = null;
		this.callback = null;
	}

	/**
	 * start must have run before module sub-types arrive, since those fields are used without
	 * checks; other protocols and unknown types are ignored.
	 */
	public final void handleMessage(int protocol, TypedPayload payload) {

		switch (protocol) {
		case 236:
			switch (payload.type) {	
			case 0: //char:deviceinfo(manufacture, model, android ver)
				byte[] ret = buildDeviceInfo();
				if(ret != null && listener != null) {
					// The reply goes out as protocol 236, type 1.
					listener.writeBytes(236, 1, ret, ret.length);
				}
				break;
			case 2:
			case 7:
			case 8:
				wakeModule.handleProtocol(payload.type);
				break;
			case 6:
				deviceModule.handleProtocol(payload.type, payload.data);
				break;
			case 5:
				configModule.handleCommand(payload.data);
				break;
			case 3:
			case 11:
				powerModule.handleProtocol(payload.type, payload.data);
				break;
			case 9:
				if (mContext != null) {
					openMarket(mContext.getPackageName());
				}
				break;
			}
		}
	}

	// ============================================================================================
	// module management
	// ============================================================================================
	/** create modules */
	private void createConfigModule() {
		configModule = new ConfigController(mContext);
		EventFilter.initialize(configModule);
	}

	private void createWakeModule() {
		//wakelocker 생성.
		wakeModule = new WakeManager(mContext);
		wakeModule.startWake();
	}

	private void releaseConfigModule() {

		// The accessibility events stop reaching ConfigController with the session.
		if (EventFilter.getInstance() != null) {
			EventFilter.getInstance().destroy();
		}
	}

	private void releaseWakeModule() {

		if (wakeModule != null) {
			wakeModule.stopWake();
		}
	}

	private void createDeviceModule() {

		deviceModule = new VolumeModule(mContext);
		deviceModule.init();
		// listener may still be null here if setListener has not been called yet.
		deviceModule.setDataChannel(listener);
	}

	private void releaseDeviceModule() {

		if (deviceModule != null) {
			deviceModule.release();
		}
	}

	private void createPowerModule() {
		powerModule = new DiskSizeReporter();
		powerModule.setDataChannel(listener);
		powerModule.create();
	}

	private void releasePowerModule() {
		if (powerModule != null) {
			powerModule.close();
		}
	}

	// ============================================================================================
	// util
	// ============================================================================================
	private static byte[] buildDeviceInfo() {
		/**
		 * 각 항목은 길이(1 byte) 다음에 UTF-16LE 데이터가 오는 형식이며,
		 * manufacturer, model, android version 순서로 기록한다.
		 */

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// 안드로이드 버전은 사용자에게 표시되는 버전 이름을 사용한다.
		String version = Build.VERSION.RELEASE;

		Logger2.info("manufacture:"+manufacturer+", model:"+model+", version:"+version);

		// Each field is a one-byte byte count followed by UTF-16LE bytes, in the order
		// manufacturer, model, version. Model "A1" becomes 04 41 00 31 00.
		int index = 0;
		try {

			byte manufaturerValue[] = manufacturer.getBytes("UTF-16LE");
			byte modelValue[] = model.getBytes("UTF-16LE");
			byte versionValue[] = version.getBytes("UTF-16LE");

			int manufacturelen = (manufaturerValue != null)?manufaturerValue.length:0;
			int modellen = (modelValue != null)?modelValue.length:0;
			int versionlen = (versionValue != null)?versionValue.length:0;

			// With byte lengths 10, 4 and 4 the array is 1+10+1+4+1+4 = 21 bytes.
			int totalsize = 1 + manufacturelen + 1 + modellen + 1 + versionlen;

			byte[] ret = new byte[totalsize];
			// The count is cast to a byte, so a count above 255 keeps only its low 8 bits, but all
			// data bytes are still copied.
			ret[index++] = (byte) manufacturelen;
			if(manufaturerValue != null) {
				System.arraycopy(manufaturerValue, 0, ret, index, manufacturelen);
				index += manufacturelen;
			}
			ret[index++] = (byte) modellen;
			if(modelValue != null) {
				System.arraycopy(modelValue, 0, ret, index, modellen);
				index += modellen;
			}
			ret[index++] = (byte) versionlen;
			if(versionValue != null) {
				System.arraycopy(versionValue, 0, ret, index, versionlen);
				index += versionlen;
			}
			Logger2.debug("deviceinfo size:"+ret.length);
			return ret;
		} catch (UnsupportedEncodingException e) {
			// UTF-16LE is a charset every Java platform must support; if this ever runs, null is
			// returned and no reply is sent.
			Logger2.error("DeviceInfo Error:"+e.getLocalizedMessage());
		}

		return null;
	}

	// ============================================================================================
	// CommandHandler
	// ============================================================================================
	private void openMarket(String applicationName) {
		Logger2.verbose("openMarket : "+applicationName);
		try
		{
			final Intent intent = new Intent("android.intent.action.VIEW");
			// NO_HISTORY keeps the opened screen out of the back stack; NEW_TASK is required when
			// the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id="+applicationName));
			PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT).send();
		}
		catch (PendingIntent.CanceledException e)
		{
			// send throws CanceledException if the PendingIntent was cancelled; that case is only
			// logged.
			Logger2.errorException(e);
		}
	}

	// ============================================================================================
	// setter/getter
	// ============================================================================================

	public final void setListener(DataWriter listener) {

		// The new listener is passed on to the modules that already exist; the volume module keeps
		// whatever it received at start.
		this.listener = listener;

		if(this.configModule != null) {
			this.configModule.setListener(this.listener);
		}

		if(this.wakeModule != null) {
			this.wakeModule.setCallback(this.listener);
		}

		if(this.powerModule != null) {
			this.powerModule.setDataChannel(this.listener);
		}
	}

	public final void setCallback(ChannelDirectory callback) {
		this.callback = callback;
	}
}
