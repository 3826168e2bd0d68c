/*
 * Native method declarations plus a one-time library loader.
 */
package com.raltetix.ktuinput;

public class NativeInput {
	private boolean libraryLoaded = false;
	
	public native boolean jscb(Object obj);
	
	public native int jd2n(byte[] data, int size);
	
	/**
	 * Returns 1 if already loaded, -1 for a null path, 0 on success, -2 on a link error, -3 on any
	 * other exception.
	 */
	private int loadLibrary(String filePath) {
		if (libraryLoaded) {
			return 1;
		}
		
		if (filePath == null) {
			return -1;
		}
		
		try {
			System.load(filePath);
			libraryLoaded = true;
			return 0;
		} catch (UnsatisfiedLinkError e) {
			return -2;
		} catch (Exception e) {
			e.printStackTrace();
			return -3;
		}
	}
}
