package com.raltetix.screenshot;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;

public class Screenshot {
	
	private static void saveBitmap(Bitmap bitmap) {
		
		String strSDFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		File storagePath = new File(strSDFileName);
		if(!storagePath.exists()) {
			storagePath.mkdirs();
		}
		
		File imageFile = new File(storagePath, "jarScreenshot.png");
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			bitmap.compress(CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
	}
	
	private static float rotationToDegrees(int rotation) {
		float degrees = 0f;
		switch(rotation) {
		case Surface.ROTATION_90:
			degrees = 270f;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 90f;
			break;
		}
		
		return degrees;
	}
	
	private static boolean isSupported() {
		return true;
	}
	
	public static void main(String[] ss) {
	}
}
