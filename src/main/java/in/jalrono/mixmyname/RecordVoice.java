/*
 * Records microphone audio to MyVoiceLow.mp3 under MixMyName/Voice on external storage, lets the
 * user play it back, and converts it into a louder MyVoice.mp3 for mixing. onCreate has
 * AudioLibHelper copy a bundled converter binary matching the device's CPU ABI from assets into
 * the app's data directory. The start, stop, play and stop-play listeners switch which buttons are
 * shown and enabled as the recorder and player change state. addToMixer puts the converter's
 * argument list in placeHolder, runs it off the UI thread with DoShellScriptyThingsAsyncThread and
 * stores the output path under "namePath" in the "mixmyname" preferences; once the converter
 * finishes, a dialog's Continue button opens Mp3List.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Random;

public class RecordVoice extends Activity {
	String AudioSavePathInDevice = null, selectedName, selectedNameName,
			selectedFile, selectedFileName;
	Context context;
	MediaRecorder mediaRecorder;
	Random random;
	/**
	 * Alphabet for CreateRandomAudioFileName; each of its 16 letters is equally likely per
	 * position.
	 */
	String RandomAudioFileName = "ABCDEFGHIJKLMNOP";
	/**
	 * Matched against requestCode in onRequestPermissionsResult.
	 */
	public static final int RequestPermissionCode = 1;
	Button buttonStart, buttonStop, buttonPlayLastRecordAudio,
			buttonStopPlayingRecording, buttonAddToMixer;
	public ProgressDialog copyProgress;
	MediaPlayer mediaPlayer;
	ProgressDialog loadingBar;
	String line;
	String allLines;
	String[] placeHolder;
	String giglow, gopadura, gowgew;
	Process process;
	private AudioLibHelper ilibs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_voice);
		ilibs = new AudioLibHelper();
		context = this;
		ilibs.loadbinry(context);
		loadingBar = new ProgressDialog(this);
		if (!MainActivity.verifyInstallerId(this)) {
		}
		buttonStart = (Button) findViewById(R.id.button);
		buttonStop = (Button) findViewById(R.id.button2);
		buttonPlayLastRecordAudio = (Button) findViewById(R.id.button3);
		buttonStopPlayingRecording = (Button) findViewById(R.id.button4);
		buttonStop.setEnabled(false);
		buttonStop.setVisibility(View.GONE);
		buttonAddToMixer = (Button) findViewById(R.id.IdBtnAdd);
		buttonAddToMixer.setVisibility(View.GONE);
		buttonPlayLastRecordAudio.setEnabled(false);
		buttonStopPlayingRecording.setEnabled(false);
		buttonPlayLastRecordAudio.setVisibility(View.GONE);
		buttonStopPlayingRecording.setVisibility(View.GONE);
		random = new Random();
		buttonStart.setOnClickListener(new StartClickListener());
		buttonStop.setOnClickListener(new StopClickListener());
		buttonPlayLastRecordAudio.setOnClickListener(new PlayClickListener());
		buttonStopPlayingRecording.setOnClickListener(new StopPlayClickListener());
	}

	/**
	 * The setters run in the order MediaRecorder requires: source, then format, then encoder, then
	 * output file.
	 */
	public void MediaRecorderReady() {
		// The recorder it replaces is freed first.
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// The file receives MPEG-4/AAC data even though its name ends in .mp3.
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(AudioSavePathInDevice);
	}

	/**
	 * Appends one random letter from RandomAudioFileName per step, so 5 gives a five-letter string
	 * such as "KDAPF" and 0 gives an empty string.
	 */
	public String CreateRandomAudioFileName(int string) {
		StringBuilder stringBuilder = new StringBuilder(string);
		int i = 0;
		while (i < string) {
			stringBuilder.append(RandomAudioFileName.charAt(random
					.nextInt(RandomAudioFileName.length())));
			i++;
		}
		return stringBuilder.toString();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case RequestPermissionCode:
			if (grantResults.length > 0) {
				// Index 0 is read as the storage result and index 1 as the record result, so the
				// permission request must list them in that order.
				boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				if (StoragePermission && RecordPermission) {
					Toast.makeText(this, "Permission Granted",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							"Permission \t\t\tDenied", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	class StartClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The name is fixed, so each new recording overwrites the previous one.
			AudioSavePathInDevice = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/MixMyName/Voice/" + "MyVoiceLow.mp3";
			MediaRecorderReady();
			// If prepare or start fails, the exception is logged and the buttons stay as they are.
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// The buttons change only after prepare and start have both succeeded.
			buttonStart.setEnabled(false);
			buttonStart.setVisibility(View.GONE);
			buttonStop.setEnabled(true);
			buttonStop.setVisibility(View.VISIBLE);
			buttonPlayLastRecordAudio.setEnabled(false);
			Toast.makeText(RecordVoice.this, "Recording started",
					Toast.LENGTH_LONG).show();
		}

	}

	class StopClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// A stopped recorder cannot start again; StartClickListener builds a fresh one through
			// MediaRecorderReady before the next recording.
			mediaRecorder.stop();
			buttonStop.setEnabled(false);
			buttonStop.setVisibility(View.GONE);
			// Adding to the mixer is offered only once a finished recording exists.
			buttonAddToMixer.setVisibility(View.VISIBLE);
			buttonPlayLastRecordAudio.setEnabled(true);
			buttonPlayLastRecordAudio.setVisibility(View.VISIBLE);
			buttonStart.setEnabled(true);
			buttonStart.setVisibility(View.VISIBLE);
			buttonStopPlayingRecording.setEnabled(false);
			buttonStopPlayingRecording.setVisibility(View.GONE);
			Toast.makeText(RecordVoice.this, "Recording Completed",
					Toast.LENGTH_LONG).show();
		}

	}

	class PlayClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			buttonStop.setEnabled(false);
			buttonStop.setVisibility(View.GONE);
			buttonStart.setEnabled(false);
			buttonStopPlayingRecording.setEnabled(true);
			buttonStopPlayingRecording.setVisibility(View.VISIBLE);
			// A new player is created on each press, after the previous one is freed;
			// StopPlayClickListener stops and releases it.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(AudioSavePathInDevice);
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
			Toast.makeText(RecordVoice.this, "Recording Playing",
					Toast.LENGTH_LONG).show();
		}

	}

	class StopPlayClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			buttonStop.setEnabled(false);
			buttonStop.setVisibility(View.GONE);
			buttonStart.setEnabled(true);
			buttonStart.setVisibility(View.VISIBLE);
			buttonStopPlayingRecording.setEnabled(false);
			buttonStopPlayingRecording.setVisibility(View.GONE);
			buttonPlayLastRecordAudio.setEnabled(true);
			buttonPlayLastRecordAudio.setVisibility(View.VISIBLE);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				// A new recorder for the same path is configured after playback stops.
				MediaRecorderReady();
			}
		}

	}

	public void addToMixer(View v) {
		// re-encode the raw recording louder into MyVoice.mp3
		String[] ffmpegCommand2 = {
				ilibs.validlib(context),
				"-y",
				"-i",
				Environment.getExternalStorageDirectory() + File.separator
						+ "MixMyName/Voice/MyVoiceLow.mp3",
				"-af",
				"volume=2.6",
				"-acodec",
				"libmp3lame",
				"-ar",
				"48000",
				"-ab",
				"128k",
				Environment.getExternalStorageDirectory() + File.separator
						+ "MixMyName/Voice/MyVoice.mp3" };

		// doInBackground reads this field, so it must be set before execute.
		placeHolder = ffmpegCommand2;
		new DoShellScriptyThingsAsyncThread().execute();
		File file = new File(
				Environment.getExternalStorageDirectory() + File.separator
						+ "MixMyName/Voice");
		String nameOld = file.toString(), nameNew = file + "/"
				+ "MyVoiceLow.mp3";
		SharedPreferences pref = getSharedPreferences("mixmyname", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String selectedFileName = Environment.getExternalStorageDirectory()
				+ File.separator + "MixMyName/" + "Voice/MyVoice.mp3";
		File selectedFile = new File(selectedFileName);
		// The path is stored as soon as the conversion is launched, before MyVoice.mp3 has been
		// written.
		editor.putString("namePath", selectedFile.toString());
		editor.commit();
		overridePendingTransition(0, 0);
	}

	protected void onPause() {
		// The recorder may be recording, stopped or never started; only a recording one can stop.
		if (mediaRecorder != null) {
			// stop throws IllegalStateException unless the recorder is recording; it is ignored so
			// release still runs.
			try {
				mediaRecorder.stop();
			} catch (IllegalStateException e) {
			}
			mediaRecorder.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		finish();
		super.onPause();
	}

	private class DoShellScriptyThingsAsyncThread extends
			AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();

			// Shown on the UI thread before the background work and dismissed in onPostExecute.
			loadingBar.show();

		}

		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// With an array, each element is passed as one argument without shell parsing, so
				// element 0 is the program path from validlib and paths with spaces stay whole.
				process = Runtime.getRuntime().exec(placeHolder);
				InputStream stderr = process.getErrorStream();
				InputStreamReader isr = new InputStreamReader(stderr);
				BufferedReader br = new BufferedReader(isr);
				// Reading stderr until it closes both collects the converter's output and keeps
				// the process from stalling on a full pipe; the loop ends when the converter
				// closes the stream.
				while ((line = br.readLine()) != null) {
					allLines += line;
					System.out.println(line);
					// Lines containing "time" trigger publishProgress, but onProgressUpdate does
					// nothing with them.
					if (line.contains("time")) {
						publishProgress();
					}
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
				// The converter could not be run, so there is no output to report.
				process = null;
			}
			return null;
		}

		/**
		 * Runs on the UI thread once stderr closes. It reports "Success" whenever the converter
		 * started, whatever its exit status was.
		 */
		protected void onPostExecute(Void result) {
			loadingBar.dismiss();
			// process is null only when exec threw, which also happens when validlib returned "No
			// File Found" as the program name.
			if (process == null) {
				Toast.makeText(RecordVoice.this, "Unable To Create", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences pref = getSharedPreferences("mixmyname", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
				Toast.makeText(RecordVoice.this, "Success", Toast.LENGTH_SHORT)
						.show();
				AlertDialog.Builder adb = new AlertDialog.Builder(
						RecordVoice.this);
				adb.setMessage("Done");
				adb.setCancelable(true);
				adb.setNegativeButton("Continue",
						new ContinueClickListener(editor));
				adb.show();
		}

		private void doCopy(String soucrcePath) {

		}

		class ContinueClickListener implements DialogInterface.OnClickListener {
			private Editor editor;

			ContinueClickListener(Editor editor) {
				this.editor = editor;
			}

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String selectedFileName = Environment
						.getExternalStorageDirectory() + File.separator
						+ "MixMyName/" + "Voice/MyVoice.mp3";
				File selectedFile = new File(selectedFileName);
				editor.putString("namePath", selectedFile.toString());
				editor.commit();
				startActivity(new Intent(
						RecordVoice.this, Mp3List.class));
				Toast.makeText(RecordVoice.this, "Success",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class AudioLibHelper{
		
		public AudioLibHelper(){
		}
		
		/**
		 * Copies the ABI-matching binary; the returned "u" is not used by onCreate.
		 */
		public String loadbinry(Context c){
			copyAssets2("" , c);
			return "u";
		}
		
		/**
		 * Maps the primary ABI to a binary name: "arm64-v8a" contains "arm" and gives ilib-a,
		 * "x86_64" contains "x8" and gives ilib-b. It returns that file's path under the app's
		 * data directory after marking it executable, or "No File Found" if the file is absent.
		 */
		public String validlib(Context c){
		String abi = null, lib = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			abi = Build.CPU_ABI;
		} else {
			// SUPPORTED_ABIS exists only from Lollipop on, and its first entry is the device's
			// preferred ABI; older devices use CPU_ABI.
			abi =Build.SUPPORTED_ABIS[0];
		}
		if (abi.contains( "arm")){
			lib = "ilib-a";
		}
		// An ABI containing neither string leaves lib null, so the path ends in "null" and the
		// existence check fails.
		if (abi.contains("x8")){
			lib = "ilib-b";
		}
		String ffmpegPath = "/data/data/" + c.getPackageName() + "/" + lib;
		File f = new File(ffmpegPath);
		if (f.exists()) {
			f.setExecutable(true);
		}
		if (!f.exists()){
			return "No File Found";
		}
		return ffmpegPath;
		}
		
		/**
		 * selectedS is not read; the choice of file follows the same ABI test as validlib.
		 */
		private void copyAssets2(String selectedS,Context c) {
		String abi = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			abi = Build.CPU_ABI;
		} else {
			abi =Build.SUPPORTED_ABIS[0];
		}
		if (abi.contains( "arm")){
			copyFile2("ilib-a",c);
		}
		if (abi.contains("x8")){
			copyFile2("ilib-b",c);
		}
		}
		
		/**
		 * Overwrites the target with the asset in 1024-byte chunks; any exception is swallowed, so
		 * a failed copy shows up only when validlib finds no file.
		 */
		private void copyFile2(String filename,Context c) {
			AssetManager assetManager = c.getAssets();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				// This is the same path validlib checks and returns.
				File outFile = new File("/data/data/" + c.getPackageName() + "/"+filename);
				out = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				out.flush();
				out.close();
				out = null;

			} catch (Exception e) {
			}
		}
	}
}
