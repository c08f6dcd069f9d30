package com.valnonia.visualalarms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches VisualAlarm as a phone would and writes its screen to target/visualalarm.png.
 * Run with mvn -q test -Dtest=RunApp; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp
{
	@Test
	public void start() throws Exception
	{
		// NATIVE graphics mode makes the canvas draw real pixels into the bitmap.
		VisualAlarm activity = Robolectric.buildActivity(VisualAlarm.class).setup().get();
		// Runs pending main-looper work so the decor view is laid out; at zero width or height
		// createBitmap throws.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist.
		FileOutputStream out = new FileOutputStream("target/visualalarm.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
