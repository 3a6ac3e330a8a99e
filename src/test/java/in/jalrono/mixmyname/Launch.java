package in.jalrono.mixmyname;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as the launcher does, lets the 3 s splash pass, prints the
 * texts of the screen and of the dialog on it, and writes screenshots under target/.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * Launches MainActivity with a launcher intent under native graphics, so views draw real
	 * pixels. It advances the main looper past the delay, prints the visible texts of the window
	 * and of any showing dialog, and saves each as a PNG. It asserts nothing; it shows what the
	 * screen holds.
	 */
	@Test
	public void start() throws Exception {
		Host.install();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Runs every callback due within the next three seconds, so the screen read afterwards is
		// the one shown after the delay.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== Screen ==");
		print(screen);
		shoot(screen, "target/launch-screen.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so it is printed and shot only while it
		// still shows.
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			System.out.println("== Dialog ==");
			print(dialogView);
			shoot(dialogView, "target/launch-dialog.png");
		}
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree prints
		// nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// The walk is depth-first, so texts come out in the order of the view tree.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static void shoot(View view, String path) throws Exception {
		// Uses the laid-out size; a view with a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The stream closes even if compress fails. The folder named in the path must already
		// exist, and the path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + path);
	}
}
