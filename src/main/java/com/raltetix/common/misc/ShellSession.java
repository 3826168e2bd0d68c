package com.raltetix.common.misc;

import java.io.File;

public final class ShellSession {

	private static ShellSession instance = null;

	public static synchronized ShellSession getInstance() {
		if (instance == null) {
			instance = new ShellSession();
		}
		return instance;
	}

	/**
	 * True when the device holds a su binary in one of the system's command folders.
	 */
	public boolean isRooted() {
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/system/sbin/", "/vendor/bin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}
}
