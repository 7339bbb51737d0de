/*
 * Starts the app as a device launcher would and captures the screen it comes to rest on. The
 * launcher intent comes from the package manager, and each screen started after it is built in
 * turn until one goes a full second without starting another. That last screen is laid out at
 * 480×800, drawn into a bitmap, saved as a PNG, and its class name and visible texts are printed.
 */
package cn.nordezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part under Robolectric. It runs the backend stand-in, launches the
 * manifest's launcher activity, opens each screen that one starts, then prints the texts of the
 * screen shown and writes it to target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity shown = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Open started screens until one settles (no new start within a second).
		while (true) {
			// The one-second window is wall-clock time; waitFor returns as soon as a start appears
			// or the window has passed.
			long end = System.currentTimeMillis() + 1000;
			// The lambda needs an effectively final copy because shown is reassigned.
			Activity current = shown;
			AppHost.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
			// peek leaves the intent in the queue, so next() below still finds it.
			if (shadowOf(current).peekNextStartedActivity() == null) {
				break;
			}
			shown = AppHost.next(current);
		}
		View root = shown.getWindow().getDecorView();
		// Measuring exactly at the bitmap's size and laying out at the origin makes the drawing
		// fill the whole picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + shown.getClass().getName() + " (target/screen.png)\n" + AppHost.texts(root));
	}
}
