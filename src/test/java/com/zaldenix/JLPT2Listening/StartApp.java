/*
 * Serves target/server-data through the replacement server and sets up storage and the databases.
 * It then lets IniActivity run for five seconds of looper time and builds whichever activity it
 * started. Measuring and laying out that activity's decor view at 480×800 allows it to be drawn
 * into a bitmap; NATIVE graphics mode is what gives the Canvas real pixels to write as PNG.
 */
package com.zaldenix.JLPT2Listening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaldenix.JLPT2Listening.activity.IniActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.ReplacementServer;

/**
 * The start example (README): the host's part for one run of the app. The replacement server
 * serves target/server-data; storage is mounted; IniActivity runs through the splash until Main
 * shows; Main's screen is saved as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ReplacementServer server = TestSupport.serve(new File("target/server-data"));
		TestSupport.host();
		Robolectric.buildActivity(IniActivity.class).setup();
		TestSupport.idle(5000);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The class comes from the started intent rather than being named here, and the intent is
		// passed along so its extras reach the activity.
		Activity activity = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class), main).setup().get();
		TestSupport.idle(100);
		View screen = activity.getWindow().getDecorView();
		// With no real window, nothing lays out the decor view, so it is measured and laid out at
		// exactly the bitmap's size before drawing.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Main's screen: " + new File("target/main.png").getAbsolutePath());
		TestSupport.stop(server);
	}
}
