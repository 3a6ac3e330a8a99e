package in.jalrono.mixmyname;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, as a device's installer and user would do it: a writable native
 * library folder for the converter copy, granted permissions, and clips made with ffmpeg.
 */
final class Host {
	private Host() {
	}

	static Application install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = app.getApplicationInfo();
		if (info.nativeLibraryDir == null) {
			info.nativeLibraryDir = Files.createTempDirectory("nativeLib").toString();
		}
		return app;
	}

	static void grantPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
	}

	/** Permissions granted and the menu opened once, as a user would: MixMyName/ and its folders exist. */
	static File menuOpened() throws Exception {
		install();
		grantPermissions();
		Robolectric.buildActivity(CreateName.class).setup();
		return new File(Environment.getExternalStorageDirectory(), "MixMyName");
	}

	/** An MP3 tone of the given seconds, made with ffmpeg. */
	static File clip(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=" + seconds, "-ac", "1", "-b:a", "32k", file.getPath())
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("ffmpeg failed for " + file);
		}
		return file;
	}

	/** Lets MediaPlayer play the file, as the device's decoder would. */
	static void playable(String path, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** The same for a file or content URI. */
	static void playable(Uri uri, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** Runs the main looper until the condition holds, while background work (the converter) goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	static Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String startedClass() {
		return nextStarted().getComponent().getClassName();
	}

	/** Taps the dialog's button; the dialog hands the tap on through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}
}
