package com.raltetix.common.misc;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's storage roots: the main external storage first, then each other volume mounted
 * under the storage directory (/storage).
 */
public final class SDCardSearcher {

	public static volatile boolean isSearching = false;

	public static boolean hasStorageList = false;

	public static boolean hasMultipleStorages = false;

	public static String externalStoragePath = null;

	public static synchronized String[] getStoragePaths() {
		isSearching = true;
		ArrayList<String> paths = new ArrayList<String>();
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (BundleUtil.isExternalStorageMounted()) {
			paths.add(externalStoragePath);
		}
		File[] volumes = (Build.VERSION.SDK_INT >= 30 ? Environment.getStorageDirectory() : new File("/storage")).listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				String path = volume.getAbsolutePath();
				if (volume.isDirectory() && volume.canRead() && !paths.contains(path)
						&& !externalStoragePath.startsWith(path) && !volume.getName().equals("self")) {
					paths.add(path);
				}
			}
		}
		hasStorageList = paths.size() > 0;
		hasMultipleStorages = paths.size() > 1;
		isSearching = false;
		return paths.toArray(new String[paths.size()]);
	}
}
