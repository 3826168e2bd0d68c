package com.raltetix.common.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers: protocol strings (UTF-16LE bytes, as the viewer's protocol carries text), file times, files and storage sizes, values of the
 * server's result maps, and the network state. Where callers use several names for one job, each
 * name calls the one implementation.
 */
public final class BundleUtil {

	/**
	 * Milliseconds between 1601-01-01 (the viewer's file time origin) and 1970-01-01.
	 */
	private static final long FILE_TIME_OFFSET = 11644473600000L;

	private static Context context = null;

	private static boolean enabled = false;

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	// protocol strings

	public static byte[] encodeString(String text) {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_16LE);
	}

	public static byte[] stringToBytes(String text) {
		return encodeString(text);
	}

	public static byte[] toBytes(String text) {
		return encodeString(text);
	}

	public static String decodeString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_16LE);
	}

	public static String bytesToString(byte[] data, int offset, int length) {
		return decodeString(data, offset, length);
	}

	public static String readString(byte[] data, int offset, int length) {
		return decodeString(data, offset, length);
	}

	/**
	 * Not a decoder: the name is returned as given, so a caller's lookup of it fails and takes its
	 * fallback.
	 */
	public static String decode(String name) {
		return name;
	}

	// times: the protocol counts 100 ns ticks since 1601-01-01

	public static long toFileTime(long millis) {
		return (millis + FILE_TIME_OFFSET) * 10000L;
	}

	public static long toProtocolTime(long millis) {
		return toFileTime(millis);
	}

	public static long toRemoteTime(long millis) {
		return toFileTime(millis);
	}

	public static long fromProtocolTime(long fileTime) {
		return fileTime / 10000L - FILE_TIME_OFFSET;
	}

	public static long fromRemoteTime(long fileTime) {
		return fromProtocolTime(fileTime);
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String toDateString(long millis) {
		return formatDate(millis);
	}

	// files

	public static File[] listFiles(String path, FileFilter filter) {
		return new File(path).listFiles(filter);
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean directoryExists(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static boolean canAccessFile(String path) {
		File file = new File(path);
		return file.exists() && file.canRead();
	}

	public static boolean canListDirectory(String path) {
		File file = new File(path);
		return file.isDirectory() && file.canRead() && file.list() != null;
	}

	public static boolean makeDirectories(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean makeDirs(String path) {
		return makeDirectories(path);
	}

	public static boolean createDirectory(String path) {
		return makeDirectories(path);
	}

	/**
	 * Deletes a file, or a directory with all it holds.
	 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		boolean result = true;
		if (children != null) {
			for (File child : children) {
				result &= deleteFile(child);
			}
		}
		return file.delete() && result;
	}

	public static boolean deletePath(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Adds the file, or the directory and everything under it, to the list and returns the bytes of
	 * the files added. An entry that can't be read clears readable[0].
	 */
	public static long collectFiles(List list, File file, boolean[] readable) {
		if (!file.canRead()) {
			readable[0] = false;
			return 0;
		}
		list.add(file);
		long size = file.isFile() ? file.length() : 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += collectFiles(list, child, readable);
			}
		}
		return size;
	}

	public static boolean setPermissions(String path, boolean readable, boolean writable) {
		File file = new File(path);
		return file.setReadable(readable) & file.setWritable(writable);
	}

	/**
	 * Makes the file if the created flag asks for it and sets whether it may be written.
	 */
	public static boolean setFileFlags(String path, boolean created, boolean writable) {
		File file = new File(path);
		try {
			if (created && !file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			return false;
		}
		return file.setWritable(writable);
	}

	/**
	 * The MIME type of the file (MediaScannerImpl sorts by its first five letters and scans with it).
	 */
	public static String normalizePath(String path) {
		return getMimeType(path);
	}

	public static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}

	/**
	 * The screen and input engine apps: a com.raltetix package holding rsperm, srn or input.
	 */
	public static boolean isEnginePackage(String name) {
		return name != null && name.contains("com.raltetix")
				&& (name.contains("rsperm") || name.contains("srn") || name.contains("input"));
	}

	// storage

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasExternalStorage() {
		return isExternalStorageMounted();
	}

	public static boolean isSdCardMounted() {
		return isExternalStorageMounted();
	}

	/**
	 * True when the main external storage is built in (not removable), so it stays while a card is
	 * taken out.
	 */
	public static boolean hasBuiltInMemory() {
		return !Environment.isExternalStorageRemovable();
	}

	public static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	private static long getFreeSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getExternalFreeSize() {
		return getFreeSize(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getExternalFreeSpace() {
		return getExternalFreeSize();
	}

	public static long getExternalStorageSpace() {
		return getExternalFreeSize();
	}

	public static long getInternalFreeSpace() {
		return getFreeSize(Environment.getDataDirectory().getPath());
	}

	public static long getInternalStorageSpace() {
		return getInternalFreeSpace();
	}

	/**
	 * Block transfers start at offset 0.
	 */
	public static long getStartOffset() {
		return 0;
	}

	// values of the server's result maps

	public static String getString(Map map, String key, String defaultValue) {
		Object value = map == null ? null : map.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public static int getInt(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBoolean(Map map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = String.valueOf(value).trim();
		return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("y") || text.equals("1");
	}

	public static String getString(int resId) {
		return context.getString(resId);
	}

	public static int dpToPx(Context ctx, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	// network

	/**
	 * 2 for Wi-Fi, 16 for LTE, 8 for other mobile networks, 0 for none.
	 */
	public static int getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? 16 : 8;
	}

	/**
	 * The name of a connection type's ways: bit 1 USB, 2 Wi-Fi, 8 mobile (3G or LTE by the network).
	 */
	public static String getConnectTypeName(int connectType) {
		if ((connectType & 1) == 1) {
			return "USB";
		}
		if ((connectType & 8) == 8) {
			return getNetworkType() == 16 ? "LTE" : "3G";
		}
		return "Wi-Fi";
	}

	private static WifiInfo getWifiInfo() {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	}

	public static String getSsid(Context ctx) {
		WifiInfo info = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	/**
	 * The Wi-Fi channel of the current connection, from its frequency; 0 when unknown.
	 */
	public static int getChannel() {
		WifiInfo info = getWifiInfo();
		int frequency = info == null ? 0 : info.getFrequency();
		if (frequency == 2484) {
			return 14;
		} else if (frequency >= 2412 && frequency < 2484) {
			return (frequency - 2407) / 5;
		} else if (frequency >= 5000) {
			return (frequency - 5000) / 5;
		}
		return 0;
	}

	public static String getMacAddress() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * The phone's own number, the reply address of its messages; "" when it can't be read.
	 */
	public static String getReplyAddress() {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
