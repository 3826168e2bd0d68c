/*
 * Installs an engine package either by opening its store page or by downloading the APK into the
 * cache directory and launching the system package installer, then blocks until a package
 * broadcast reports the install. install checks the market name, registers the package
 * added/changed receiver and dispatches by type, and both paths end in waitForInstall. That method
 * waits on the thread object passed to setInstallThread, which is the same object the receiver
 * notifies, so setInstallThread must come before install. During a download the web API calls back
 * onReadProgress, which reports progress to the listener and appends the bytes to the temp file,
 * while close or interrupt release the wait and unregister the receiver.
 */
package com.raltetix.mvagent.engine.install;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.io.RandomAccessFile;

import unnamed.Logger2;
import unnamed.WebServerApi;

public final class EngineInstaller implements unnamed.ProgressListener {
	protected Context mContext;

	/**
	 * Name of the temp APK inside the app cache directory; each direct install deletes and
	 * recreates it.
	 */
	private final String TEMP_FILE_NAME = "mobizenTemp.apk";

	private Thread installThread;
	protected MVEngineInstallReceiver installReceiver;
	/**
	 * Lets unregisterReceiver run once per registration, so close and interrupt can both be called
	 * without unregistering twice.
	 */
	private boolean receiverRegistered;

	public static final int RESULT_OK = 0;
	public static final int RESULT_RUNNING = 1;
	public static final int RESULT_ERROR = -1;

	public static final int TYPE_MARKET = 0;
	public static final int TYPE_DIRECT = 1;
	public static final int TYPE_WEB = 2;

	public static final int RESULT_NOT_FOUND = 4;
	public static final int RESULT_NO_STORAGE = 5;
	public static final int RESULT_UNKNOWN = 6;
	public static final int RESULT_DOWNLOAD_FAILED = 7;
	public static final int RESULT_NO_MARKET_NAME = 8;
	public static final int RESULT_INVALID_TYPE = 9;
	public static final int RESULT_EXCEPTION = 10;
	/**
	 * Value returned by waitForInstall when its wait is interrupted, as happens through close or
	 * interrupt.
	 */
	public static final int TYPE_NONE = 2;

	private String marketName = null;

	private RandomAccessFile tempFileStream = null;
	/**
	 * Cap applied in onReadProgress to the reported offset, and the total reported when the real
	 * total is zero or negative.
	 */
	private final int DEFAULT_SIZE = 9524;

	private ProgressListener listener = null;

	public EngineInstaller(Context context) {
		mContext = null;
		installThread = null;
		installReceiver = null;
		receiverRegistered = false;
		marketName = null;
		tempFileStream = null;

		mContext = context;
		// The receiver is created once here and reused for every install on this object.
		installReceiver = new MVEngineInstallReceiver();
	}

	public final void setContext(Context context) {
		mContext = context;
	}

	public final void setListener(ProgressListener progressListener) {
		listener = progressListener;
	}

	/**
	 * The thread object doubles as the monitor: waitForInstall waits on it and the receiver
	 * notifies it, so both must share this same object.
	 */
	public final void setInstallThread(Thread thread) {
		installThread = thread;
		installReceiver.setInstallLock(installThread);
	}

	public final void setMarketName(String name) {
		marketName = name;
	}

	public final void close() {
		// Cancels the listener, wakes a waiting install by interrupting the thread, then drops the
		// receiver; unlike interrupt it does not wait for the thread to end.
		notifyCancel();
		if (installThread != null) {
			synchronized (installThread) {
				installThread.interrupt();
			}
		}

		unregisterReceiver();

	}

	/**
	 * 이엔진이 설치되었다고 알려주시는 Thread를 interrupt합니다.
	 */
	public final synchronized void interrupt() {
		if (installThread != null) {
			synchronized (installThread) {
				installThread.interrupt();
			}
		}

		unregisterReceiver();

		// Polls every 100 ms until the install thread has ended; an interrupt of the calling
		// thread is printed and the loop keeps waiting.
		while (installThread != null && installThread.isAlive()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 이엔진이 설치가 성공되었는지 알수는 BroadCastReceiver 등록합니다.
	 */
	private void registerReceiver() {
		// Set before registering so the next unregisterReceiver call pairs with this registration.
		receiverRegistered = true;
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: URI, so the filter needs this scheme to match them
		// at all.
		intentFilter.addDataScheme("package");
		mContext.registerReceiver(installReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (receiverRegistered) {
			receiverRegistered = false;
			mContext.unregisterReceiver(installReceiver);
		}
	}

	/**
	 * 외부에서 설치를 호출 할 수 있다. <br/>
	 * TYPE_MARKET : 마켓에서부터 설치한다. <br/>
	 * TYPE_DIRECT : 직접 받아서 설치한다.
	 * 
	 * @param type
	 * @return 설치 진행사항
	 */
	public final int install(int type) {
		int result;
		Logger2.verbose("type : " + type + ", mMarketName : " + marketName);
		// A null or empty market name returns before any receiver is registered.
		if (marketName == null || marketName.equals("")) {
			return RESULT_NO_MARKET_NAME;
		}

		// Registered before dispatch; for an invalid type it stays registered until close or
		// interrupt.
		registerReceiver();
		if (type == TYPE_MARKET) {
			result = installFromMarket(marketName);
		} else if (type == TYPE_DIRECT) {
			result = downloadAndInstall(marketName);
		} else {
			result = RESULT_INVALID_TYPE;
		}
		return result;
	}

	private int installFromMarket(String marketName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NO_HISTORY keeps the store page off the back stack, and NEW_TASK is needed to start an
		// activity from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + marketName));
		mContext.startActivity(intent);
		return waitForInstall();
	}

	private int downloadAndInstall(String pkgName) {
		int ret = RESULT_OK;
		try {
			// The package name is the only request argument; the API streams the file back through
			// onReadProgress on this object.
			String[] apks = {pkgName};
			File downloadDir = mContext.getCacheDir();
			if (downloadDir != null) {
				String path = downloadDir.getAbsolutePath() + "/" + TEMP_FILE_NAME;
				// Opened before the request so onReadProgress has a stream to write into.
				openTempFile(path);
				WebServerApi mobizenServerApi = WebServerApi.getInstance();
				if (mobizenServerApi.createRequest(11, apks, this).isSuccess()) {
					ret = launchInstaller(path);
					// 설치 화면을 정상적으로 띄웠으면 설치 완료를 기다린다.
					if (ret == 0) {
						// The listener gets onCancel once the installer screen is shown, before
						// the blocking wait starts.
						if (listener != null)
							listener.onCancel();

						ret = waitForInstall();
						// The temp file is closed and deleted after the wait, whether it ended by
						// notify or by interrupt.
						closeTempFile();
						deleteFile(path);
					} else {
						closeTempFile();
						deleteFile(path);
					}
				} else {
					ret = RESULT_DOWNLOAD_FAILED;
				}
			} else {
				ret = RESULT_NO_STORAGE;
			}
		} catch (Exception e) {
			Logger2.debugException(e);
			ret = RESULT_EXCEPTION;
		}
		return ret;
	}

	private int launchInstaller(String path) {
		int ret = RESULT_OK;
		try {
			File file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type makes the system package installer take the file URI.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			} else {
				ret = RESULT_NOT_FOUND;
			}
		} catch (Exception e) {
			Logger2.errorException(e);
			ret = RESULT_EXCEPTION;
		}

		return ret;
	}

	private boolean openTempFile(String path) {
		boolean ret = true;
		try {
			// A file left by an earlier run is removed so the new download starts empty.
			deleteFile(path);
			tempFileStream = new RandomAccessFile(path, "rw");
			// 설치 프로그램이 읽을 수 있도록 읽기 권한만 공개한다.
			new File(path).setReadable(true, false);
			// Writes start at offset 0, and onReadProgress appends in order from here.
			tempFileStream.seek(0);
		} catch (Exception e) {
			Logger2.debugException(e);
			ret = false;
		}
		return ret;
	}

	private static void deleteFile(String filename) {
		File file = new File(filename);
		if (file.exists())
			file.delete();
	}

	private boolean closeTempFile() {
		boolean ret = true;
		try {
			if (tempFileStream != null) {
				tempFileStream.close();
				tempFileStream = null;
			}
		} catch (Exception e) {
			Logger2.debugException(e);
			ret = false;
		}
		return ret;
	}

	public final void notifyCancel() {
		if (listener != null)
			listener.onCancel();
	}

	public final void notifyComplete() {
		// Sends onCancel first and then onComplete, so a set listener sees both, in that order.
		Logger2.debug("MVRProgress");
		notifyCancel();

		if (listener != null)
			listener.onComplete();
	}

	@Override
	public final void onReadProgress(int fileTotal, int total, int readByte, byte[] value) {
		Logger2.verbose("total(" + fileTotal + "), offset(" + total + "), byteCount(" + readByte + ")");
		// Example: offset 20000 with total 0 reports "9524" of "9524"; offset 500 with total 30000
		// reports "500" of "30000".
		int mTotal = total;
		int mTotalSize = fileTotal;
		if (mTotal > DEFAULT_SIZE)
			mTotal = DEFAULT_SIZE;

		if (mTotalSize <= 0)
			mTotalSize = DEFAULT_SIZE;

		try {
			if (listener != null)
				listener.onProgress(String.valueOf(mTotal), String.valueOf(mTotalSize));
			if (tempFileStream != null) {
				// Only readByte bytes of the buffer are written, so a partly filled buffer is
				// handled; a write error is printed and the download continues.
				tempFileStream.write(value, 0, readByte);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int waitForInstall() {
		int result = TYPE_NONE;

		synchronized (installThread) {
			try {
				// Blocks until the receiver notifies this object, giving RESULT_OK, or until the
				// thread is interrupted, giving TYPE_NONE.
				installThread.wait();
				result = RESULT_OK;
			} catch (InterruptedException e) {
				return TYPE_NONE;
			}
		}
		return result;
	}

}
