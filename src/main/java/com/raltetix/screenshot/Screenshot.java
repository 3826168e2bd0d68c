/*
 * Captures the default display as a bitmap through reflective calls into hidden platform classes,
 * rotates it upright and writes it as a PNG to external storage. main drives the sequence: it
 * looks up the real display and its full metrics, asks for a capture of that size, builds a
 * rotation matrix from rotationToDegrees and hands the rotated copy to saveBitmap. Lookup and
 * capture failures end in main's catch. Write failures are swallowed inside saveBitmap.
 */
package com.raltetix.screenshot;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;

public class Screenshot {
	
	private static void saveBitmap(Bitmap bitmap) {
		
		String strSDFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		File storagePath = new File(strSDFileName);
		// The storage root is created if it is absent. The file name is fixed, so each run
		// overwrites the previous capture.
		if(!storagePath.exists()) {
			storagePath.mkdirs();
		}
		
		File imageFile = new File(storagePath, "jarScreenshot.png");
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value 85 does not change the output.
			bitmap.compress(CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the counter-rotation for a display rotation: ROTATION_90 gives 270, ROTATION_180
	 * gives 180 and ROTATION_270 gives 90. ROTATION_0 and any other value give 0.
	 */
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
	
	/**
	 * Captures the default display through the platform's SurfaceControl.screenshot where it offers
	 * one, turns it upright and saves it; says so where there is no capture.
	 */
	public static void main(String[] ss) {
		try {
			Object displays = Class.forName("android.hardware.display.DisplayManagerGlobal").getMethod("getInstance").invoke(null);
			Display display = (Display) displays.getClass().getMethod("getRealDisplay", int.class).invoke(displays, Display.DEFAULT_DISPLAY);
			DisplayMetrics size = new DisplayMetrics();
			display.getRealMetrics(size);
			// A null capture makes bitmap.getWidth() below throw, which main reports as no
			// capture.
			Bitmap bitmap = !isSupported() ? null : (Bitmap) Class.forName("android.view.SurfaceControl")
					.getMethod("screenshot", int.class, int.class).invoke(null, size.widthPixels, size.heightPixels);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotationToDegrees(display.getRotation()));
			// createBitmap with the matrix builds a new, rotated bitmap from the full source area.
			saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
			System.out.println("saved jarScreenshot.png");
		} catch (Exception e) {
			System.out.println("no screen capture on this platform: " + e);
		}
	}
}
