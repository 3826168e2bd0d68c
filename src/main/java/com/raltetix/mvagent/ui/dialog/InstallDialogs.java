/*
 * Static coordinator for the engine install flow. showInstallDialog creates a fresh
 * EngineInstaller, checks whether a web install is needed and, if so, shows a confirm/cancel
 * dialog whose listeners start or abort the install. The click, thread and progress classes here
 * read engineInstaller, progressDialog and cautionDialog from these fields when they run, so
 * replacing a field changes what an open dialog acts on.
 */
package com.raltetix.mvagent.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

import com.raltetix.common.misc.AccessibilityHelper;
import com.raltetix.mvagent.engine.install.EngineInstaller;
import com.raltetix.mvagent.engine.install.EngineStatusChecker;
import com.raltetix.mvagent.engine.install.InstallResult;
import com.raltetix.mvagent1.R;

import unnamed.DeviceInfo;

/** 엔진 설치를 위해 필요한 대화상자 처리함수 */
public final class InstallDialogs {

	private static InstallResult installResult = null;
	private static BasicDialog installDialog = null;
	private static EngineStatusChecker statusChecker = null;
	static BasicDialog cautionDialog = null;
	static ProgressDialog progressDialog = null;
	static EngineInstaller engineInstaller = null;
	
	/** 설치 가능한 엔진이 있으면 엔진 설치 확인 대화상자를 표시한다 */
	public static synchronized void showInstallDialog(Context context, 
			DialogResultListener dialogResultListener, boolean manuallyDismiss) {
		
		// 엔진설치자 설정
		if(engineInstaller != null){
			engineInstaller.close();
			engineInstaller = null;
		}
		
		engineInstaller = new EngineInstaller(context);
		engineInstaller.setMarketName(DeviceInfo.getCurrentUser().getDeviceName());
		engineInstaller.setListener(new InstallProgressListener(context));
		
		// The status checker is created once and kept across calls.
		if(statusChecker == null)
			statusChecker = new EngineStatusChecker(context);
		
		// 설치다이얼로그가 보이지 않을때만 표시해 준다
		if(installDialog == null || !installDialog.isShowing()) {
			// 플랫폼을 판단해서 공급가능한 엔진이 있는지 검사한다.
			installResult = statusChecker.checkInstallState();
			engineInstaller.setContext(context);
			// No dialog is shown when wifiEngineUsable is set or needWebInstall is not; the
			// listener then gets RESULT_UNAVAILABLE with reason -1.
			if(installResult.wifiEngineUsable || !installResult.needWebInstall) {
				if(dialogResultListener != null) {
					dialogResultListener.onResult(DialogResultListener.RESULT_UNAVAILABLE, -1);
				}
				return;
			}
			
			MessageDialogBuilder messageBuilder = new MessageDialogBuilder(context);
			messageBuilder.setMode(BasicDialog.MODE_NORMAL);
			messageBuilder.setConfirmButton(context.getString(R.string.install), 
					new InstallClickListener(manuallyDismiss,context, dialogResultListener));

			messageBuilder.setRejectButton(context.getString(R.string.common_cancel), 
					new CancelClickListener(dialogResultListener)); 
			
			messageBuilder.setTitle(context.getString(R.string.common_caution));
			
			boolean allowNonMarketApps = AccessibilityHelper.getSecureBoolean(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
			String message = context.getString(R.string.package_install_confirm_message);
			
			// When the INSTALL_NON_MARKET_APPS setting is off, an extra message line is appended
			// after a newline.
			if(!allowNonMarketApps) {
				message = new StringBuilder(message).append("\n").append(context.getString(R.string.package_install_confirm_message_unknown)).toString();
			}
			
			messageBuilder.setMessage(message);
			installDialog = messageBuilder.build();
			installDialog.show();
		}
	}
	
	/** 주의 메시지 대화상자를 핸들러를 통해 표시한다 */
	public static void showCautionMessage(Context context, String msg, Handler handler) {
		// The dialog is built on the handler's thread, not the caller's.
		handler.post(new CautionMessageTask(context, msg));
	}
	
	/** 현재 표시되는 대화창을 닫는다 */
	public static synchronized void destroy() {
        if(engineInstaller != null) {
        	engineInstaller.notifyCancel();
            engineInstaller.close();
        }
        
        if(installDialog != null) {
            long l = SystemClock.uptimeMillis();
            // A synthetic Back down/up pair goes through BackKeyListener, which clicks the visible
            // reject (Cancel) button, so CancelClickListener dismisses the dialog and reports
            // RESULT_CANCEL. This runs even if the dialog is not showing.
            installDialog.dispatchKeyEvent(new KeyEvent(l, l, 0, 4, 0));
            installDialog.dispatchKeyEvent(new KeyEvent(l, l, 1, 4, 0));
            installDialog = null;
        }
        
        if(cautionDialog != null && cautionDialog.isShowing()) {
            cautionDialog.dismiss();
            cautionDialog = null;
        }
	}
	
	/** 엔진설치 대화창을 닫는다 */
	private static void dismiss() {
		if(engineInstaller != null) {
			engineInstaller.notifyCancel();
		}
		if(installDialog != null) {
			if(installDialog.isShowing()) {
				installDialog.dismiss();
			}
			installDialog = null;
		}
        
        if(cautionDialog != null && cautionDialog.isShowing()) {
            cautionDialog.dismiss();
            cautionDialog = null;
        }
	}
}
