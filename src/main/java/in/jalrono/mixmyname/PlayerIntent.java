/*
 * Plays the audio file named by the launching intent's data URI in a full-width, content-height
 * window showing the file name, a play/pause button and a seek bar. onCreate builds and starts the
 * player, then posts a ProgressUpdater that every second copies the playback position into the
 * seek bar and sets the button icon to match the play state. Releasing the seek bar's thumb seeks
 * the player, and reaching the end rewinds to zero. The mix button stores the resolved file path
 * under "songPath" in the "mixmyname" preferences and opens CreateName. The stop flag, set in
 * onPause and onDestroy, ends the updater's chain.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.File;

public class PlayerIntent extends Activity {
	MediaPlayer mp;
	Button btn, btnMix;
	SeekBar pbar;
	TextView txt;
	boolean stop;
	SharedPreferences pref;
	Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_intent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// An idle player exists from the start, so every later call has a player even when create
		// below gives null.
		mp = new MediaPlayer();
		pref = getSharedPreferences("mixmyname", MODE_PRIVATE);
		editor = pref.edit();
		txt = (TextView) findViewById(R.id.mainTextView1);
		pbar = (SeekBar) findViewById(R.id.mainProgressBar);
		btn = (Button) findViewById(R.id.mainButton);
		btnMix = (Button) findViewById(R.id.idPlayerIntentMix);
		Intent intent = getIntent();
		// The same URI is resolved to a file path for the title and the mix step, and is also
		// handed to the player directly.
		Uri data = Uri.parse(intent.getDataString());
		String path = Mp3List.getAudioPath(this, data);
		String name = new File(path).getName();
		// create gives null for audio that can't be played, and the idle player then stays.
		MediaPlayer created = MediaPlayer.create(PlayerIntent.this, data);
		if (created != null) {
			mp.release();
			mp = created;
		}
		// The duration in milliseconds becomes the bar's maximum, so progress and seekTo share one
		// unit: a 180000 ms track with position 90000 puts the thumb halfway.
		int duration = mp.getDuration();
		pbar.setProgressDrawable(getDrawable(R.drawable.progress_drawable));
		pbar.setMax(duration);
		mp.start();
		txt.setText(name);

		// the same handler drives the first post and every re-post of the updater
		Handler handler = new Handler();
		handler.postDelayed(new ProgressUpdater(handler), 1000);

		btn.setOnClickListener(new PlayPauseClickListener());
		btnMix.setOnClickListener(new MixClickListener(path));
		mp.setOnCompletionListener(new CompletionListener());
		pbar.setOnSeekBarChangeListener(new SeekListener());
	}

	class SeekListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking waits until the drag ends, so the player is not moved on every intermediate
			// progress change.
			mp.seekTo(seekBar.getProgress());
		}

	}

	class CompletionListener implements OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer player) {
			// The player is left paused at the start, so the next play press replays from the
			// beginning.
			mp.seekTo(0);
			btn.setBackgroundResource(R.drawable.play_white);
		}

	}

	class MixClickListener implements OnClickListener {
		String filePath;

		MixClickListener(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onClick(View view) {
			Intent sdcard = new Intent(
					PlayerIntent.this,
					CreateName.class);
			// commit writes synchronously, so the path is stored before CreateName starts.
			editor.putString("songPath", filePath);
			editor.commit();
			startActivity(sdcard);
		}

	}

	class PlayPauseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The icon is not changed here; the updater sets it on its next tick, up to a second
			// later.
			if (mp.isPlaying()) {

				mp.pause();

			} else {
				mp.start();
			}
		}

	}

	class ProgressUpdater implements Runnable {
		private Handler handler;

		ProgressUpdater(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// A tick that comes after the screen has stopped leaves the released player alone.
			if (stop)
				return;
			if (mp.isPlaying()) {
				btn.setBackgroundResource(R.drawable.pause_white);
			} else {
				btn.setBackgroundResource(R.drawable.play_white);
			}
			int mCurrentPosition = mp.getCurrentPosition(); // In millisecond

			pbar.setProgress(mCurrentPosition);
			// Re-posts itself every second; the check above ends the chain once stop is true.
			handler.postDelayed(this, 1000);
		}
	}

	protected void onPause() {
			// finish makes leaving this screen close it for good, so playback never resumes from
			// onResume.
			mp.stop();
			finish();
			stop = true;
		super.onPause();
	}

	protected void onDestroy() {
		// The updater's pending post is not removed from the handler, so this flag is what keeps
		// it from touching the released player.
		stop = true;
		mp.release();
		super.onDestroy();

	}
}
