package com.raltetix.srn;

public class NativeBridge {
	private boolean loaded = false;
	
	public native boolean jscb(Object out);
	public native int jd2n(byte[] data, int option);
	
	/**
	 * Loads the native library once.
	 * @return 1 if already loaded, 0 on success, -1 for a null path,
	 *         -2 if the library cannot be linked, -3 on any other error.
	 */
	public final int loadLibrary(String _path) {
		if(loaded) 	return 1;
		if(_path == null) return -1;
		
		try {
			System.load(_path);
			loaded = true;
			return 0;
		} catch (UnsatisfiedLinkError ule) {
		} catch (Exception ex) {
			ex.printStackTrace();
			return -3;
		}
		return 		-2;
	}
}
