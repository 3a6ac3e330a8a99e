/*
 * Lists the .mp3 files in MixMyName/TtsHd on external storage. Tapping one plays it through a
 * single shared MediaPlayer and opens a dialog. The dialog's Use button saves that file's path as
 * namePath in the mixmyname preferences, then opens Mp3List or Mixer depending on songPath. The
 * file array built in onCreate is handed to the click listener, so a list position maps straight
 * to its file. mp lives from onCreate to onDestroy.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class History extends Activity {

	ListView list;
	String from;
	String songPath;
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle arg0) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);

		setContentView(R.layout.activity_history);
		list = (ListView) findViewById(R.id.IdListNames);

		// One player serves the whole screen, and each tap resets it rather than creating a new
		// one.
		mp = new MediaPlayer();
		SharedPreferences prefs = getSharedPreferences("mixmyname", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Read once at creation, so a change made elsewhere while this screen is open is not seen.
		// The default "" means no song has been chosen. MainActivity also sets it to "" each time
		// it is created.
		songPath = prefs.getString("songPath", "");

		String path = Environment.getExternalStorageDirectory() + File.separator + "MixMyName/TtsHd/";
		File f = new File(path);
		if (!f.exists()) {
			// mkdir creates only the last folder. If MixMyName itself is missing, this fails, and
			// listFiles then returns null, which is handled below.
			f.mkdir();
		}

		// listFiles gives no defined order. files, paths and path2 share the same indexes, and the
		// click handler relies on that. It returns null when the folder can't be listed, and an
		// empty array then shows an empty list.
		File[] files = f.listFiles(new Mp3Filter());
		if (files == null) {
			files = new File[0];
		}
		String[] paths = new String[files.length];
		String[] path2 = new String[files.length];

		for (int i = 0; i < paths.length; i++) {
			paths[i] = files[i].getName();
			path2[i] = files[i].getAbsolutePath();
		}
		// The list shows bare file names. The position the user taps is the index into files.
		ArrayAdapter<String> adap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths);
		list.setAdapter(adap);

		// The same files array goes to the listener, so position p3 in onItemClick picks the
		// tapped file.
		list.setOnItemClickListener(new SongClickListener(files, editor, mp));
	}

	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}

	class SongClickListener implements AdapterView.OnItemClickListener {
		private final File[] files;
		private final SharedPreferences.Editor editor;
		private final MediaPlayer mp;

		SongClickListener(final File[] files, final SharedPreferences.Editor editor, final MediaPlayer mp) {
			this.files = files;
			this.editor = editor;
			this.mp = mp;
		}

		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4)
		{
			File selectedFile = files[p3];
			final String path = selectedFile.getPath();
			final String name = selectedFile.getName();

			AlertDialog.Builder alert = new AlertDialog.Builder(History.this);
			alert.setMessage(name);
			alert.setCancelable(true);
			// The Use action sits on the negative button. Dismissing the dialog without it leaves
			// namePath unchanged.
			alert.setNegativeButton("Use", new UseClickListener(editor, path));
			alert.show();

			try {
				// reset returns the player to its idle state, so setDataSource is accepted even
				// while an earlier clip is still playing.
				mp.reset();
				mp.setDataSource(path);
				mp.prepare();
				// If any of the caught failures happens, nothing plays, but the dialog stays open
				// and Use still works.
				mp.start();
			} catch (IllegalStateException
				 |IOException
				 |IllegalArgumentException
				 |SecurityException el)
			{

			}
		}

		class UseClickListener implements DialogInterface.OnClickListener {
			private final String path;
			private final SharedPreferences.Editor editor;

			UseClickListener(SharedPreferences.Editor editor, String path) {
				this.editor = editor;
				this.path = path;
			}

			@Override
			public void onClick(DialogInterface p1, int p2) {
				// commit writes synchronously, so namePath is stored before the next screen starts
				// and reads it.
				editor.putString("namePath", path);
				editor.commit();

				// With no song chosen yet, the user goes to Mp3List to pick one. Otherwise they go
				// straight to Mixer.
				if("".equals(songPath)) {
					Intent i = new Intent(History.this, Mp3List.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(History.this, Mixer.class);
					startActivity(intent);
				}
			}
		}
	}

	class Mp3Filter implements FileFilter {
		@Override
		public boolean accept (File file) {
			// The match is case-sensitive on the whole path, so a.mp3 is listed but a.MP3 is not.
			return file.getPath().endsWith(".mp3");
		}
	}
}
