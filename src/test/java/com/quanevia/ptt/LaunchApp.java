package com.quanevia.ptt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Starts the app as a user does from the launcher (README "Start"), with Robolectric as the host:
 * prints what the screen shows and writes target/screenshot.png. Not part of the test run; run it
 * alone: mvn -B -ntp test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class LaunchApp {

	private static final int WIDTH = 320;
	private static final int HEIGHT = 480;

	private LaunchHost mHost;

	@After
	public void tearDown() {
		if (mHost != null) {
			mHost.release();
		}
	}

	@Test
	public void start() throws Exception {
		mHost = new LaunchHost(RuntimeEnvironment.getApplication());
		mHost.prepareDevice();

		Intent launch = mHost.launcherIntent();
		System.out.println("Launcher activity: " + launch.getComponent().flattenToShortString());
		mHost.start(launch);

		// Let the app run: services bind, timers tick, the engine answers; activities it starts come up.
		for (int i = 0; i < 30; i++) {
			LaunchHost.runFor(100);
			for (Activity started : mHost.startRequested()) {
				if (started instanceof TabActivity) {
					mHost.startCurrentTab((TabActivity) started);
				}
			}
		}

		Activity top = mHost.top();
		System.out.println();
		System.out.println(LaunchHost.describe(top));

		File png = new File("target/screenshot.png");
		writeScreenshot(top, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Draws the activity's window, then each showing dialog centred on it, into a PNG. */
	private static void writeScreenshot(Activity top, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		if (top != null) {
			View decor = top.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, WIDTH, HEIGHT);
			decor.draw(canvas);
		}
		for (Dialog d : LaunchHost.showingDialogs()) {
			canvas.drawColor(0x99000000);
			View decor = d.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH - 20, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(HEIGHT - 20, View.MeasureSpec.AT_MOST));
			int w = decor.getMeasuredWidth();
			int h = decor.getMeasuredHeight();
			decor.layout(0, 0, w, h);
			int save = canvas.save();
			canvas.translate((WIDTH - w) / 2f, (HEIGHT - h) / 2f);
			decor.draw(canvas);
			canvas.restoreToCount(save);
		}
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
