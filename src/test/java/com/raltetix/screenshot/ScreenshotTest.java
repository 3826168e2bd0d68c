package com.raltetix.screenshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J40: run as its user runs it on a platform without a screen capture call, it says so and saves
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
	@Test
	public void saysWhenThereIsNoCapture() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Screenshot.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString(), out.toString().startsWith("no screen capture on this platform"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "jarScreenshot.png").exists());
	}
}
