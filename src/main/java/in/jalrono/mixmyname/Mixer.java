/*
 * An activity that previews a chosen song with a name recording replayed at a fixed delay, then
 * mixes the two into a new mp3 by running a native command-line converter. onCreate reads the song
 * path, name path and delay from the "mixmyname" preferences, prepares both players, copies the
 * padding clips into the cache folder and wires the buttons. startMixing joins repeated name and
 * padding paths, builds the ffmpeg-style argument array in placeHolder and starts
 * DoShellScriptyThingsAsyncThread. That task runs the process off the main thread and turns its
 * stderr "time=" lines into progress, then registers the output and offers playback. Preview state
 * is shared through the "voiceState" preference, which VoiceLoop rereads on every run. Ads load
 * only when MainActivity.verifyInstallerId passes.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Mixer extends Activity {

	/**
	 * Song file path, read from "songPath" in onCreate and again in startMixing; an empty string
	 * means no song has been chosen.
	 */
	static String path;
	/**
	 * Path of the name recording from "namePath"; m2 plays it in the preview, and startMixing
	 * repeats it in the mix.
	 */
	String namePath;
	ImageButton btnplay;

	Button mix, btnStartMix;
	Button btnStopMixing;
	/**
	 * Output file of the latest mix, set in startMixing and read after the process ends for the
	 * rating check, media registration and the Play button.
	 */
	static String savepath;
	/**
	 * Argument array handed to Runtime.exec; startMixing must fill it before the task is executed.
	 */
	String[] placeHolder;

	TextView txtDur;

	MediaPlayer m;
	MediaPlayer m2;
	Handler handler;

	/**
	 * The running converter process; killProcess destroys it, which ends the stderr read loop.
	 */
	Process process;

	ProgressBar progressBar;
	TextView txtProgress;
	LinearLayout layoutProgress;

	int dur;

	ImageView mp3Image;

	Button playPause;
	TextView TextViewSong;

	Context context;
	Spinner spinner;
	SoundPool sp;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Both currentTime and clickTime are in seconds, because the millisecond clock is divided by
	 * 1000.
	 */
	long currentTime;
	long clickTime;

	InterstitialAd interstitialAd;
	/**
	 * Read from preferences; when true the interstitial is not requested.
	 */
	boolean adClicked;
	boolean adClosed;
	boolean adLoaded;
	boolean adErr;
	private NativeAd nativeAd;
	private NativeAdLayout nativeAdLayout;
	private LinearLayout adView;
	String code1, code2;
	String delay;

	/**
	 * Copies the ABI-specific binary at create time and later resolves the executable path that
	 * becomes the first argument.
	 */
	private AudioLibHelper ilibs;
	String djname, filename, selectedName, selectedFile,
			selectedNameName, selectedFileName, abcd;
	String PLACEMENT_ID_NATIVE = "YOUR_NATIVE_PLACEMENT_ID";
	/**
	 * Song length in milliseconds, used both to count name repeats and as the total that progress
	 * is measured against.
	 */
	int maudioDur;
	/**
	 * "on" or "off" copy of the preference of the same name; each VoiceLoop run reloads it.
	 */
	static String voiceState;
	/**
	 * Last stderr line, written on the background thread and read by onProgressUpdate on the main
	 * thread.
	 */
	String line;
	/**
	 * All stderr lines run together; onProgressUpdate searches it for the "Duration: ..., start:"
	 * text.
	 */
	String allLines;
	String toastResult;
	/**
	 * Set only when computed progress equals exactly 100; it is one of the conditions for showing
	 * the rating dialog.
	 */
	boolean success;
	String gowgew;
	String giglow;
	String gopadura;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hide status bar
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide window
														// title
														// bar
		setContentView(R.layout.activity_mixer);
		success=false;
		// loadbinry copies the binary for this device's ABI now, so that validlib finds it when a
		// mix is built.
		ilibs = new AudioLibHelper();
		context=this;
		ilibs.loadbinry(context);
		btnStartMix = (Button) findViewById(R.id.IdBtnMix);
		// Created even when the installer check fails, because startMixing calls isAdLoaded on it
		// unconditionally.
		nativeAd = new NativeAd(this, PLACEMENT_ID_NATIVE);
		
		code1 = "YOUR_CODE_1";
		code2 = "YOUR_CODE_2";
		TextViewSong = (TextView) findViewById(R.id.IdTextTrack1);
		pref = getSharedPreferences("mixmyname", Context.MODE_PRIVATE);
		editor = pref.edit();
		// Example: a current time of 1000 s and a stored click at 850 s give a difference of 150
		// s, which is over the 120 s threshold.
		currentTime = System.currentTimeMillis() / 1000;
		clickTime = pref.getLong("clickTime", 0);
		long loadTimeDiff = currentTime - clickTime;
		if (loadTimeDiff > 120) {
		}
		adClicked = pref.getBoolean("adClicked", false);

		progressBar = (ProgressBar) findViewById(R.id.idProgressBarMixing);
		txtProgress = (TextView) findViewById(R.id.idTxtProgress);
		btnStopMixing = (Button) findViewById(R.id.idBtnStopMixing);
		layoutProgress = (LinearLayout) findViewById(R.id.idLayoutProgress);
		// The progress area stays hidden until startMixing shows it.
		layoutProgress.setVisibility(View.GONE);

		// The ad SDK is initialized and the native ad requested only when the installer check
		// passes; otherwise nativeAd never loads.
		if (MainActivity.verifyInstallerId(this)) {
			AudienceNetworkAds.initialize(this);
			loadNativeAd();
		}

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_1");
		interstitialAd = new InterstitialAd(this,
				"YOUR_INTERSTITIAL_PLACEMENT_ID");

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_2");

		if (MainActivity.verifyInstallerId(this)) {
			if (!adClicked) {
				interstitialAd.loadAd();
			}
		}

		// Missing keys give empty paths; setDataSource then fails, the error is swallowed, and the
		// zero-duration check below reacts.
		path = pref.getString("songPath", "");
		namePath = pref.getString("namePath", "");
		delay = pref.getString("delay", "15");
		// Delay is stored as text; the menu stores only the digits of the chosen title, and the
		// default is "15".
		final int intDelay = Integer.valueOf(delay);
		m = new MediaPlayer();
		m2 = new MediaPlayer();

		// Every failure is swallowed, so a bad file only shows up as a zero duration below.
		try {
			m.setDataSource(path);
			m.prepare();

			m2.setDataSource(namePath);
			m2.prepare();

		} catch (IOException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		}

		btnplay = (ImageButton) findViewById(R.id.IdBtnPlayMixedSong);
		txtDur = (TextView) findViewById(R.id.IdTxtDur);
		int duration = m.getDuration();
		// A zero duration opens a dialog whose button and dismiss both return to Mp3List and
		// finish this screen.
		if (duration == 0) {
			Toast.makeText(this, "Currepted Mp3", Toast.LENGTH_SHORT).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Mp3 Currepted");
			builder.setMessage("Please select another file");
			builder.setPositiveButton("Go Back", new OpenListClickListener());
			builder.setOnDismissListener(new OpenListDismissListener());
			builder.show();

		}

		// Example: 185000 ms is shown as "3:05".
		txtDur.setText(formateMilliSeccond(m.getDuration()));

		// The "30" asset is copied only when the cache file is absent, so later launches reuse it.
		final String w = Environment.getExternalStorageDirectory() + File.separator;
		final String cache30Path = 
				w+"Android/data/in.jalrono.MixMyName/cache/30";
		File file = new File(cache30Path);
		if (!file.exists()) {
			try {

				// The output is opened first, so a missing cache folder leaves no asset stream open.
				OutputStream out = new FileOutputStream(file);
				InputStream in = getAssets().open("30");
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns 0 or -1.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (IOException e) {

			}
		}

		// The "15" asset becomes cache/15.mp3, the padding clip that startMixing repeats between
		// name copies.
		final String w15 = Environment.getExternalStorageDirectory() + File.separator;
		final String cache15Path = 
				w15+"Android/data/in.jalrono.MixMyName/cache/15.mp3";
		file = new File(cache15Path);
		if (!file.exists()) {
			try {

				OutputStream out = new FileOutputStream(file);
				InputStream in = getAssets().open("15");
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (IOException e) {

			}
		}

		// Main-thread handler that runs the VoiceLoop timers; onDestroy clears everything it has
		// pending.
		handler = new Handler();
		voiceState = pref.getString("voiceState", "");
		// The delay is captured here, so a change made in the delay menu affects the next mix but
		// not this preview loop until the screen is recreated.
		btnplay.setOnClickListener(new PlayToggleListener(handler,
				intDelay));

		// When the song ends, voiceState becomes "off" and the next VoiceLoop run stops the name.
		m.setOnCompletionListener(new PlaybackCompletionListener());

		TextView TextViewDelay = (TextView) findViewById(R.id.IdTextDelay);
		delay = pref.getString("delay", "15");

		TextViewDelay.setText(delay + " Seconds");

		// Text after the last '/'; a path with no '/' gives -1 + 1 = 0 and keeps the whole string.
		filename = path.substring(path.lastIndexOf("/") + 1);

		if (path.isEmpty()) {
			TextViewSong.setText("No Song");
		} else {
			TextViewSong.setText(filename);

		}

		if (!namePath.isEmpty()) {
			int id = getResources().getIdentifier("@drawable/button_green",
					null, getPackageName());
			Drawable d = getResources().getDrawable(id);

			if (namePath.contains("Voice")) {
			}
			if (namePath.contains("Tts")) {
			}
			if (!path.isEmpty()) {
			}
		}

		final Button btnAudioGap = (Button) findViewById(R.id.idBtnAudioGap);
		// The label always starts as "15 Seconds", while TextViewDelay shows the stored delay.
		btnAudioGap.setText("Audio Delay \n 15 Seconds");
		btnAudioGap
				.setOnClickListener(new AudioGapClickListener(btnAudioGap, TextViewDelay));
	}

	/**
	 * Reads the current preferences, turns song length and delay into a repeat count, builds the
	 * converter arguments and starts the background task.
	 */
	public void startMixing(View view) {
		
		// nativeAdLayout is assigned only in inflateAd, which runs only after a successful load,
		// hence the check.
		if(nativeAd.isAdLoaded()){
			nativeAdLayout.setVisibility(View.GONE);
		}

		layoutProgress.setVisibility(View.VISIBLE);
		btnStopMixing.setText("Stop");
		btnStopMixing.setBackgroundColor(Color.parseColor("#E60D00"));
		String djPathaa = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		SharedPreferences sp5 = getSharedPreferences("mixmyname",
				Context.MODE_PRIVATE);

		String blackSound = Environment.getExternalStorageDirectory()
				+ "/Android" + "/data/in.jalrono.MixMyName/cache/15.mp3";

		path = sp5.getString("songPath", "No");
		namePath = sp5.getString("namePath", "");
		String fullNameSoundPath = namePath;
		String fullSongSoundPath = path;
		String delayx = sp5.getString("delay", "15");
		final int intDelay = Integer.valueOf(delayx);

		// A temporary player is created only to read the song's duration and is released once the
		// arguments are under way.
		MediaPlayer songPlayer = MediaPlayer
				.create(this, Uri.fromFile(new File(fullSongSoundPath)));
		maudioDur = songPlayer.getDuration();
		// An unknown or zero duration is replaced by 60 ms.
		if (maudioDur < 1) {
			maudioDur = 60;
		}

		// Duration divided by delay, read as milliseconds and converted to seconds, gives song
		// seconds per delay. Example: 180000 ms and 15 give 12000, which becomes 12 repeats.
		int sec = maudioDur / intDelay;

		long minutes = TimeUnit.MILLISECONDS.toSeconds(sec);

		// The padding clip is repeated delay/15 times, joined by "|": 15 gives 1, 30 gives 2, 45
		// gives 3 and 60 gives 4; any other delay keeps 2.
		String repeatedblack_blackname = "";
		String black = blackSound + "|" + blackSound;
		if (intDelay == 30) {
			black = blackSound + "|" + blackSound;
		}
		if (intDelay == 15) {
			black = blackSound;
		}

		if (intDelay == 45) {
			black = blackSound + "|" + blackSound + "|" + blackSound;
		}
		if (intDelay == 60) {
			black = blackSound + "|" + blackSound + "|" + blackSound + "|"
					+ blackSound;
		}

		// A song shorter than one delay gives 0 repeats, which is replaced by 50.
		if (minutes == 0) {

			minutes = 50;
		}
		// Appends "name|padding|" once per repeat; the line after adds one more pair with no
		// trailing "|". Example with 2 repeats and delay 15: N|P|N|P|N|P.
		for (int i = 1; i <= minutes; i++) {
			repeatedblack_blackname = repeatedblack_blackname
					+ fullNameSoundPath + "|" + black + "|";
		}

		String hh = repeatedblack_blackname + fullNameSoundPath + "|" + black;

		// The first 15 characters of the song's file name plus the current millis make the output
		// name, for example MixMyName/MySongTitleLong-<millis>.mp3.
		String filename = fullSongSoundPath.substring(fullSongSoundPath
				.lastIndexOf("/") + 1);
		if (filename.length() > 15) {
			filename = filename.substring(0, 15);
		}
		String zfilename = String.valueOf(System.currentTimeMillis());

		savepath = djPathaa + "/MixMyName/" + filename + "-" + zfilename
				+ ".mp3";

		progressBar.setMax(100);
		// The temporary player has only been used for maudioDur and is released here.
		songPlayer.release();

		// Strings produced by mobencodes.setit are placed into argument positions below.
		mobencodes decoder = new mobencodes();
		String decoded1 = decoder.setit("9ae9896ba95cf36ee64db6570592a600[-]D8pIjpq3fyRutg==");

		commands("9f03679577cca8a651d244d207ccccc70832aaea2629c4f828206100a764eb92",
				"", "");
		String decoded2 = decoder.setit("5418e7d1486e00ec8bc3a39893fb85c4[-]ACAQqnQi4g==");
		String decoded3 = decoder.setit("e8561159097dc59b523e215b03a0a4ab[-]Th8P2ahJJZpwE7MzOkbM");
		String decoded4 = decoder.setit("630f713d29e1ae5e5f7d41715bde4971[-]ThREQoDtn6Q5");

		// Order matters: the executable from validlib, "-y" to overwrite, the song as the first
		// input, the joined name list as the second, the filter pieces with 2.0 and 3.0 between
		// them, the "[a]" output label, stereo at 44100 Hz and 320k, two metadata tags, and
		// savepath last.
		String[] args = new String[] {

		ilibs.validlib(context),

		"-y", "-i",

		path,

		"-i",

		decoded2 + hh,

		decoded3 + "",

				decoder.setit("2976004d80232746bf8e064472f16812[-]OMhi41jrYzNVd3NE")

				+ "2.0" +

				decoder.setit("3fbd58b194fc8f73f043326ad6178e9935a0d8b28a98dbc6541018ef06d45c41[-]OJlCb80i83dZUCnXwiEql+c=")

				+ "3.0" +

				decoder.setit("c11401dc35398c14f82dadab95c33ca0a33c6bb5df10a423f5f7ae4fa795eb1ffc7683df13ef62e166b333ee7f02aab9[-]OJlDCgSdtUNzmQZr/2zL9CrvH8hEnBQOJtkMNa8cqeTdtRm21enzS0TTo1T8Vno="),

		"-map", "[a]", "-c:a",

		decoded1 + "",

		"-vn", "-ac", "2", "-ar", "44100", "-ab", "320k",

		decoded4 + "",

		"album=DJ Name Mixer Android App By Example Labs",

		decoded4 + "",

		"artist=DJ Name Mixer by Example Labs",

		savepath

		};

		// The background thread reads this field, so it is set before execute.
		placeHolder = args;


		new DoShellScriptyThingsAsyncThread().execute();

	}

	/**
	 * Splits milliseconds into hours, minutes and seconds; only seconds are zero-padded and hours
	 * appear only when non-zero. Example: 3725000 ms gives "1:2:05".
	 */
	public static String formateMilliSeccond(long milliSeconds) {
		String finalTimerString = "";
		String secondsString = "";

		int hours = (int) (milliSeconds / (1000 * 60 * 60));
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		return finalTimerString;
	}

	@Override
	public void onDestroy() {
		m.stop();
		// The name loop is removed and both players are freed. Storing "off" also keeps any other
		// screen's loop from replaying the name. Clearing songPath means the next launch starts
		// with no song.
		handler.removeCallbacksAndMessages(null);
		m.release();
		m2.release();
		SharedPreferences.Editor editor = getSharedPreferences("mixmyname",
				Context.MODE_PRIVATE).edit();
		editor.putString("songPath", "");
		editor.putString("voiceState", "off");
		editor.commit();

		// Ad objects are destroyed only if they were created.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Requests a native ad; NativeAdEventListener.onAdLoaded calls inflateAd, and load errors are
	 * ignored.
	 */
	public void loadNativeAd() {
		NativeAdEventListener listener = new NativeAdEventListener();
		String TEST_DEVICE_HASHED_ID = "YOUR_TEST_DEVICE_ID_3";
		AdSettings.addTestDevice(TEST_DEVICE_HASHED_ID);
		nativeAd.loadAd(
		nativeAd.buildLoadAdConfig().withAdListener(listener)
		                .build());
	}

	/**
	 * Fills the native ad layout from the loaded ad. unregisterView first detaches the ad from any
	 * earlier view, then the layout is inflated into the container, the choices view is put at
	 * index 0 after old ones are removed, and the title and call-to-action are registered as the
	 * clickable views.
	 */
	private void inflateAd(NativeAd nativeAd) {

		nativeAd.unregisterView();
		nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(Mixer.this);

		adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout,
				nativeAdLayout, false);
		nativeAdLayout.addView(adView);

		LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(Mixer.this, nativeAd,
				nativeAdLayout);
		adChoicesContainer.removeAllViews();
		adChoicesContainer.addView(adOptionsView, 0);

		MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = adView
				.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = adView
				.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = adView
				.findViewById(R.id.native_ad_call_to_action);

		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction
				.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE
						: View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		nativeAd.registerViewForInteraction(adView, nativeAdMedia,
				nativeAdIcon, clickableViews);

		// TouchBlocker consumes every touch on the media view.
		nativeAdMedia.setOnTouchListener(new TouchBlocker());

	}

	
	/**
	 * Only onAdLoaded acts; it inflates the ad into the screen.
	 */
	class NativeAdEventListener implements NativeAdListener {
		NativeAdEventListener() { }

		@Override
		public void onAdLoaded(Ad ad) {
			inflateAd(nativeAd);}

		@Override
		public void onError(Ad ad, AdError adError) {}

		@Override
		public void onAdClicked(Ad ad) {}

		@Override
		public void onLoggingImpression(Ad ad) {}

		@Override
		public void onMediaDownloaded(Ad ad) {}

		/**
		 * Handles a delay choice: the first run of digits in the title is stored as "delay".
		 * Example: "30 Seconds" gives 30; a title with no digits makes nextInt throw.
		 */
		class DelayMenuListener implements PopupMenu.OnMenuItemClickListener {

			private final Button btnAudioGap;

			private final TextView TextViewDelay;

			DelayMenuListener(Button btnAudioGap1, TextView TextViewDelay1) {
				super();

				this.btnAudioGap = btnAudioGap1;
				this.TextViewDelay = TextViewDelay1;

			}

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				btnAudioGap.setText("Audio Delay " + "\n" + " " + item.getTitle());

				int selectedDelay = new Scanner(item.getTitle() + "")
						.useDelimiter("[^0-9]+").nextInt();

				String strSelectedDelay = String.valueOf(selectedDelay);

				pref = getSharedPreferences("mixmyname", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putString("delay", strSelectedDelay);
				editor.commit();

				TextViewDelay.setText(strSelectedDelay + " Seconds");
				return true;
			}

		}
	}

	/**
	 * Consumes every touch it receives.
	 */
	class NativeAdTouchUnused implements View.OnTouchListener {
		@Override
		public boolean onTouch(View IDview, MotionEvent event) {
			return true;
		}
	}

	/**
	 * AES/CFB8 decryption. The key is the hex MD5 text of the passphrase, the IV is the bytes of
	 * iv, and the input is Base64. Any exception leaves the result null.
	 */
	public String colorcode(String encrypted, String iv, String passphrase) {

		String decrypted = null;
		try {

			SecretKeySpec skeySpec = new SecretKeySpec(myda(passphrase)

			.getBytes(), "AES");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
			Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
			Base64 b64 = new Base64();
			byte[] original = cipher.doFinal(b64.decode(encrypted.getBytes()));
			decrypted = new String(original, "UTF8");
		} catch (Exception e) {

		}
		return decrypted;
	}

	/**
	 * Hex MD5 through BigInteger, which drops leading zeros, so a digest starting with a zero byte
	 * gives fewer than 32 characters.
	 */
	public static String myda(String input) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] messageDigest = md5.digest(input.getBytes());
		BigInteger number = new BigInteger(1, messageDigest);
		return number.toString(16);
	}

	/**
	 * Decodes vd with mobencodes.demobilize and trims it; any exception gives null.
	 */
	public String commandss(String vd, String f1, String f2) {
		mobencodes decoder = new mobencodes();

		String decrypted = null;
		try {
			decrypted = new String(decoder.demobilize(vd));

		} catch (Exception e) {
		}
		if (decrypted != null) {
			decrypted = decrypted.trim();
		}
		return decrypted;

	}

	/**
	 * Two stages: commandss decodes first, then mobencoder.demobilize decodes that result; an
	 * exception in the second stage gives null.
	 */
	public String commands(String vd, String f1, String f2) {
		mobencoder decoder = new mobencoder();
		String decrypted = null;
		try {
			decrypted = new String(decoder.demobilize(commandss(vd, "", "")));

		} catch (Exception e) {

		}
		if (decrypted != null) {
			decrypted = decrypted.trim();
		}
		return decrypted;

	}

	/**
	 * Copies and locates the native executable; loadbinry and validlib use the same ABI rule, so
	 * the copied name matches the looked-up name.
	 */
	class AudioLibHelper {
		public String loadbinry(Context context) {
			copyAssets2("", context);
			return "u";
		}

		/**
		 * The primary ABI chooses the file: "arm" gives ilib-a and "x8" gives ilib-b, which wins
		 * because it is checked second. With neither, the path ends in "/null", does not exist,
		 * and libffmpeg.so is used instead.
		 */
		public String validlib(Context context) {
			String linker = null;
			String abi;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				abi = Build.CPU_ABI;
			} else {
				abi = Build.SUPPORTED_ABIS[0];
			}

			if (abi.contains("arm")) {
				linker = "ilib-a";
			}
			if (abi.contains("x8")) {
				linker = "ilib-b";
			}

			linker = getApplicationInfo().nativeLibraryDir + "/" + linker;

			// The copied file is marked executable so that Runtime.exec can run it.
			if (new File(linker).exists()) {
				new File(linker).setExecutable(true);
			}
			if (!new File(linker).exists()) {
				linker = getApplicationInfo().nativeLibraryDir + "/libffmpeg.so";
			}

			return linker;
		}

		/**
		 * Copies the asset for the device's primary ABI; other ABIs copy nothing.
		 */
		private void copyAssets2(String path, Context context) {
			String abi = "";
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				abi = Build.CPU_ABI;
			} else {
				abi = Build.SUPPORTED_ABIS[0];
			}
			if (abi.contains("arm")) {
				copyFile("ilib-a", context);
			}
			if (abi.contains("x8")) {
				copyFile("ilib-b", context);
			}
		}

		/**
		 * Writes the asset into nativeLibraryDir under the same name. A failure is swallowed after
		 * closing the streams, and validlib then falls back to libffmpeg.so.
		 */
		private void copyFile(String filename, Context context) {
			AssetManager assetManager = context.getAssets();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				filename = getApplicationInfo().nativeLibraryDir + "/"
						+ filename;
				out = new FileOutputStream(filename);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
				out.close();
			} catch (Exception e2) {
				// Streams left open by the failure are closed.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e3) {
				}
			}

		}
	}

	/**
	 * Runs the converter process and reports its progress. onPreExecute sets the default result
	 * and wires Stop, doInBackground reads stderr until it closes, onProgressUpdate parses the
	 * latest line on the main thread, and onPostExecute switches the button to Play and registers
	 * the file.
	 */
	private class DoShellScriptyThingsAsyncThread extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The default result; a failed exec or a Stop click overwrites it before onPostExecute
			// shows it.
			toastResult = "Complete";
			btnStopMixing.setOnClickListener(new StopMixingListener());

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// placeHolder must already hold the full argument array.
				process = Runtime.getRuntime().exec(placeHolder);

				// The converter writes its progress to stderr, so only the error stream is read.
				BufferedReader bufferedReader = new BufferedReader(

				new InputStreamReader(process.getErrorStream()));

				// The loop ends when stderr closes, either when the process exits or after
				// killProcess.
				while ((line = bufferedReader.readLine()) != null) {

					allLines += line;

					System.out.println(line);

					// Only lines containing "time" ask for a UI update.
					if (line.contains("time")) {
						publishProgress();
					}
				}

				bufferedReader.close();

			} catch (IOException e) {
				e.printStackTrace();
				// The converter could not be run, so nothing was mixed.
				toastResult = "Unable To Create";
			}
			return null;
		}

		/**
		 * Stopping destroys the process and resets the bar. The read loop then ends and
		 * onPostExecute still runs.
		 */
		public void killProcess() {
			process.destroy();
			layoutProgress.setVisibility(View.GONE);
			progressBar.setProgress(0);
			txtProgress.setText("0 %");
		}

		@Override
		protected void onProgressUpdate(Void... params) {
			progressBar.setMax(100);
			// line is read once: the background thread sets it to null at the end of the output.
			String line2 = line;
			if (line2 == null) {
				return;
			} else if (allLines == null) {
				return;
			}


			// Only progress lines, which contain "size=", are parsed.
			if (line2.contains("size=")) {

				String allLines2 = allLines;
				String durReg = "Duration: (.*?), start:";

				Matcher m1 = Pattern.compile(durReg).matcher(allLines2);

				// Stays 10 unless a "Duration: ..., start:" match with three colon-separated parts
				// is found. In that case maxSeconds comes from maudioDur, not from the matched
				// text, and is at least 1 so that a song under a second can't divide by zero.
				int maxSeconds = 10;

				// maxSeconds is updated only when a Duration match splits into exactly three
				// parts.
				while (m1.find()) {

					String timeStr = m1.group(1);

					timeStr.replace(" ", "");

					String[] parts = timeStr.split(":");

					if (parts.length == 3) {

						int hours = Integer.parseInt(parts[0]);

						int minutes = Integer.parseInt(parts[1]);

						int seconds = (int) Double.parseDouble(parts[2]);

						maxSeconds = Math.max(1, (int) TimeUnit.MILLISECONDS
								.toSeconds(maudioDur));

					}
				}

				String durReg2 = "time=";



				String timeStr;
				// Takes the text between "time=" and " bitrate". Example: "size= 1024kB
				// time=00:01:30.50 bitrate=..." gives "00:01:30.50".
				if (line2.contains(durReg2)) {

					final String match = durReg2;
					final String match2 = " bitrate";

					int startIndex = line2.indexOf(match);

					int endIndex = line2.indexOf(match2);

					if ((startIndex != -1) && (endIndex != -1)) {

						timeStr = line2.substring(
								(startIndex + match.length()), endIndex);

					} else

					{

						return;

					}
				} else

				{

					return;

				}

				if (timeStr == "") {
					return;
				}

				// Parsing in UTC on the epoch date turns the clock text into elapsed time without
				// any local offset.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");

				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

				try {

					long nowCount;

					Date nowTime = simpleDateFormat
							.parse("1970-01-01 " + timeStr);

					nowCount = nowTime.getTime() / 1000;

					// Example: "00:01:30.50" is 90 s; for a 180000 ms song, maxSeconds is 180, so
					// 90 * 100 / 180 = 50 %.
					int progressPec = (int) nowCount;
					progressPec = progressPec * 100 / maxSeconds;
					// Integer division means 181 s of 180 still gives 100, while 182 gives 101,
					// which is shown below as "100% Please Wait".
					if (progressPec == 100) {
						success = true;
					}

					progressBar.setProgress(progressPec);

					txtProgress.setText(progressPec + " %");

					if (progressPec > 100) {
						txtProgress.setText("100% Please Wait");
						progressBar.setProgress(100);
					}

				} catch (ParseException e) {
				}

			}
		}

		/**
		 * Runs after the read loop ends, whether the process finished or was stopped.
		 */
		@Override
		protected void onPostExecute(Void result) {

			// From now on the button opens the result in MyFiles instead of stopping.
			btnStopMixing.setOnClickListener(new PlayResultListener());
			btnStopMixing.setBackgroundColor(Color.parseColor("#007123"));
			btnStopMixing.setText("Play");
			progressBar.setProgress(100);
			txtProgress.setText("100%");

			myToast.show(Mixer.this, toastResult);

			new AlertDialog.Builder(Mixer.this)

					.setMessage(allLines + "");

			// The rating dialog appears once at most: "rated" is stored before it is shown, and
			// only when the output file is non-empty and success was set.
			if (!pref.getString("rate", "").contains("rated")) {

				File fileUq = new File(savepath);
				if (fileUq.length() != 0&&success) {
					final Dialog dialogx = new Dialog(Mixer.this);
					dialogx.setContentView(R.layout.dialog_rating);
					Button btnCancel = (Button) dialogx
							.findViewById(R.id.idDialogRatingButtonCancel);
					Button btnOk = (Button) dialogx
							.findViewById(R.id.idDialogRatingButtonOk);
					editor.putString("rate", "rated");
					editor.commit();

					dialogx.show();
					btnCancel.setOnClickListener(new RateCancelListener(dialogx));
					btnOk.setOnClickListener(new RateOkListener(dialogx));
				}
			}
			if (interstitialAd.isAdLoaded()) {
			}
			// The output is registered even after a stop or failure.
			addVideo(new File(savepath));

		}

		private void doCopy(String x) {

		}

		/**
		 * Opens the store page through the market scheme, falls back to the web page when no app
		 * handles it, then closes the dialog.
		 */
		class RateOkListener implements View.OnClickListener {
			private final Dialog dialogx;

			RateOkListener(Dialog dialogx) {
				this.dialogx = dialogx;
			}

			@Override
			public void onClick(View IDview) {
				final String appPackageName = Mixer.this.getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException localActivityNotFoundException) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				dialogx.dismiss();
			}
		}

		/**
		 * Behaves the same as RateOkListener.
		 */
		class RateStoreListener implements View.OnClickListener {
			private final Dialog dialogx;

			RateStoreListener(Dialog dialogx) {
				this.dialogx = dialogx;
			}

			@Override
			public void onClick(View IDview) {
				final String appPackageName = Mixer.this.getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException localActivityNotFoundException) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				dialogx.dismiss();
			}
		}

		/**
		 * Only closes the dialog; the "rated" flag is already stored, so it won't be shown again.
		 */
		class RateCancelListener implements View.OnClickListener {
			private final Dialog dialogx;

			RateCancelListener(final Dialog dialogx) {
				this.dialogx = dialogx;
			}

			@Override
			public void onClick(final View IDview) {
				dialogx.dismiss();
			}
		}

		/**
		 * Kills the process and marks the result "Stopped".
		 */
		class StopProcessListener implements View.OnClickListener {

			@Override
			public void onClick(View IDview) {
				killProcess();

				toastResult = "Stopped";
			}
		}

		/**
		 * Wired in onPreExecute. "Stopped" reaches the toast because this main-thread click sets
		 * it before onPostExecute can run.
		 */
		class StopMixingListener implements View.OnClickListener {

			@Override
			public void onClick(View IDview) {
				killProcess();

				toastResult = "Stopped";
			}
		}

		/**
		 * Opens MyFiles with action "play" and path2 set to the latest savepath.
		 */
		class PlayResultListener implements View.OnClickListener {

			@Override
			public void onClick(View IDview) {
				Intent i = new Intent(Mixer.this, MyFiles.class);
				i.putExtra("action", "play");
				i.putExtra("path2", savepath);
				startActivity(i);

			}
		}

	}

	//END OF DoShellScriptyThingsAsyncThread

	public Uri addVideo(File videoFile) {
		ContentValues values = new ContentValues(3);
		// Video.Media TITLE and MIME_TYPE share their column names with the audio table.
		values.put(MediaStore.Video.Media.TITLE, videoFile.getName() + "");
		values.put(MediaStore.Video.Media.MIME_TYPE, "audio/mpeg");
		values.put("_data", videoFile.getAbsolutePath());
		// The mix is an mp3, so it goes in the audio collection; the file path goes in the
		// "_data" column. The returned Uri may be null if the insert is refused.
		return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				values);

	}

	/**
	 * Opens the menu_audio_gap popup anchored to the delay button; the nested listener handles the
	 * chosen item.
	 */
	class AudioGapClickListener implements View.OnClickListener {
		private final Button btnAudioGap;

		private final TextView TextViewDelay;

		AudioGapClickListener(final Button btnAudioGap,
				final TextView TextViewDelay) {
			this.btnAudioGap = btnAudioGap;
			this.TextViewDelay = TextViewDelay;
		}

		@Override
		public void onClick(final View IDview) {
			PopupMenu popup = new PopupMenu(Mixer.this, btnAudioGap);
			popup.getMenuInflater().inflate(R.menu.menu_audio_gap,
					popup.getMenu());
			popup.setOnMenuItemClickListener(new DelayMenuListener(btnAudioGap,
					TextViewDelay));
			popup.show();
		}

		class DelayMenuListener implements PopupMenu.OnMenuItemClickListener {

			private final Button btnAudioGap;

			private final TextView TextViewDelay;

			DelayMenuListener(Button btnAudioGap1, TextView TextViewDelay1) {
				super();

				this.btnAudioGap = btnAudioGap1;
				this.TextViewDelay = TextViewDelay1;

			}

			/**
			 * Shows the chosen title on the button, then saves its first run of digits as "delay";
			 * for example "45 Seconds" is stored as "45".
			 */
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				btnAudioGap.setText("Audio Delay " + "\n" + " " + item.getTitle());

				int selectedDelay = new Scanner(item.getTitle() + "")
						.useDelimiter("[^0-9]+").nextInt();

				String strSelectedDelay = String.valueOf(selectedDelay);

				// Reassigns the activity's pref field to the same preferences file.
				pref = getSharedPreferences("mixmyname", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putString("delay", strSelectedDelay);
				editor.commit();

				TextViewDelay.setText(strSelectedDelay + " Seconds");

				return true;

			}

		}

	}

	class OpenListClickListener implements DialogInterface.OnClickListener {

		OpenListClickListener() {
			super();
		}

		/**
		 * Opens the song list and finishes; the dismiss that follows sees isFinishing and does not
		 * open the list a second time.
		 */
		@Override
		public void onClick(DialogInterface IDdialog, int i) {
			Intent intent = new Intent(Mixer.this, Mp3List.class);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Covers a dismissal without "Go Back", such as the back key, which still leaves this screen
	 * for the list.
	 */
	class OpenListDismissListener implements DialogInterface.OnDismissListener {

		OpenListDismissListener() {
			super();
		}

		@Override
		public void onDismiss(DialogInterface IDdialog) {
			// After "Go Back" the list is already open and this screen finishing.
			if (isFinishing()) {
				return;
			}
			Intent intent = new Intent(Mixer.this, Mp3List.class);
			startActivity(intent);
			finish();
		}

	}

	class PlayToggleListener implements View.OnClickListener {

		private final int intDelay;

		private final Handler handler;

		PlayToggleListener(Handler handler1, int intDelay1) {
			super();

			this.handler = handler1;
			this.intDelay = intDelay1;

		}

		@Override
		public void onClick(View IDview) {

			// Every click replaces the pending VoiceLoop with one whose first run comes intDelay
			// seconds later, so one loop runs at a time. The loop reschedules itself and plays
			// only while voiceState is "on".
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new VoiceLoop(handler, intDelay),
					intDelay * 1000);

			// The button toggles: a playing song is stopped and voiceState set to "off"; otherwise
			// the name and the song start and voiceState is set to "on".
			if (m.isPlaying()) {
				m.stop();

				SharedPreferences.Editor editor = pref.edit();
				editor.putString("voiceState", "off");
				editor.commit();
				int id = getResources().getIdentifier(
						"@drawable/play_white", null, getPackageName());
				Drawable d = getResources().getDrawable(id);
				btnplay.setBackground(d);

			} else {

				playName();

				SharedPreferences.Editor editor = pref.edit();
				editor.putString("voiceState", "on");
				editor.commit();

				try {
					// Reset is needed because a stopped or completed player must be set up and
					// prepared again before it can start.
					m.reset();
					m.setDataSource(path);
					m.prepare();
					m.start();
				} catch (IOException e) {
				} catch (IllegalArgumentException e) {
				} catch (SecurityException e) {
				} catch (IllegalStateException e) {
				}

				int id = getResources().getIdentifier(
						"@drawable/stop_white", null, getPackageName());
				Drawable d = getResources().getDrawable(id);
				btnplay.setBackground(d);

			}

		}

		/**
		 * Plays the name from the start. m2 is reset first, because it may still be started or
		 * completed from an earlier run, or stopped by a loop.
		 */
		void playName() {
			try {
				m2.reset();
				m2.setDataSource(namePath);
				m2.prepare();
				m2.start();
			} catch (IOException e) {
			} catch (IllegalStateException e) {
			}
		}

		// Replays the name voice every intDelay seconds while playback is on
		class VoiceLoop implements Runnable {

			private final Handler handler;

			private final int intDelay;

			VoiceLoop(Handler handler1, int intDelay1) {
				super();

				this.handler = handler1;
				this.intDelay = intDelay1;

			}

			@Override
			public void run() {
				// Rereads the preference on each run, so a stop click or song completion takes
				// effect at the next tick.
				voiceState = pref.getString("voiceState", "");
				if (voiceState.equals("on")) {
					playName();
				}
				if (voiceState.equals("off")) {
					// m2 is released only if it is still playing.
					if (m2.isPlaying()) {
						m2.stop();
						m2.release();
						// A fresh player takes the released one's place for later runs and clicks.
						m2 = new MediaPlayer();
					}
				}
				// Reposts itself even while "off"; only onDestroy or the next click removes it.
				handler.postDelayed(this, intDelay * 1000);
			}
		}

	}

	/**
	 * When the song ends, stores "off" and shows the play icon; the running VoiceLoop stops the
	 * name at its next run.
	 */
	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		PlaybackCompletionListener() {
			super();
		}

		@Override
		public void onCompletion(MediaPlayer MPplayer) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("voiceState", "off");
			editor.commit();

			int id = getResources().getIdentifier("@drawable/play_white",
					null, getPackageName());
			Drawable d = getResources().getDrawable(id);
			btnplay.setBackground(d);

		}

		/**
		 * Rereads voiceState each run: "on" restarts the name, and "off" stops and releases m2 if
		 * it is playing. Then it reposts itself every intDelay seconds.
		 */
		class VoiceLoop implements Runnable {

			private final Handler handler;

			private final int intDelay;

			VoiceLoop(Handler handler1, int intDelay1) {
				super();

				this.handler = handler1;
				this.intDelay = intDelay1;

			}

			@Override
			public void run() {
				voiceState = pref.getString("voiceState", "");
				if (voiceState.equals("on")) {
					try {
						m2.reset();
						m2.setDataSource(namePath);
						m2.prepare();
						m2.start();
					} catch (IOException e) {
					} catch (IllegalStateException e) {
					}
				}
				if (voiceState.equals("off")) {
					if (m2.isPlaying()) {
						m2.stop();
						m2.release();
					}
				}
				handler.postDelayed(this, intDelay * 1000);
			}
		}

	}

	/**
	 * Stores "off" and restores the play icon when a player completes.
	 */
	class CompletionResetListener implements MediaPlayer.OnCompletionListener {

		CompletionResetListener() {
			super();
		}

		@Override
		public void onCompletion(MediaPlayer MPplayer) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("voiceState", "off");
			editor.commit();

			int id = getResources().getIdentifier("@drawable/play_white",
					null, getPackageName());
			Drawable d = getResources().getDrawable(id);
			btnplay.setBackground(d);
		}

		class DelayMenuListener implements PopupMenu.OnMenuItemClickListener {

			private final Button btnAudioGap;

			private final TextView TextViewDelay;

			DelayMenuListener(Button btnAudioGap1, TextView TextViewDelay1) {
				super();

				this.btnAudioGap = btnAudioGap1;
				this.TextViewDelay = TextViewDelay1;

			}

			/**
			 * Stores the first digits of the chosen title as "delay" and updates both labels.
			 */
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				btnAudioGap.setText("Audio Delay " + "\n" + " " + item.getTitle());

				int selectedDelay = new Scanner(item.getTitle() + "")
						.useDelimiter("[^0-9]+").nextInt();

				String strSelectedDelay = String.valueOf(selectedDelay);

				pref = getSharedPreferences("mixmyname", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putString("delay", strSelectedDelay);
				editor.commit();

				TextViewDelay.setText(strSelectedDelay + " Seconds");
				return true;
			}

		}

	}

	/**
	 * Any dismissal opens Mp3List and finishes this screen.
	 */
	class VoiceDismissListener implements DialogInterface.OnDismissListener {

		VoiceDismissListener() {
			super();
		}

		@Override
		public void onDismiss(DialogInterface IDdialog) {
			Intent intent = new Intent(Mixer.this, Mp3List.class);
			startActivity(intent);
			finish();
		}

		class VoiceLoop implements Runnable {

			private final Handler handler;

			private final int intDelay;

			VoiceLoop(Handler handler1, int intDelay1) {
				super();

				this.handler = handler1;
				this.intDelay = intDelay1;

			}

			/**
			 * Same cycle as the other loops: reload voiceState, play or stop m2, repost after
			 * intDelay seconds.
			 */
			@Override
			public void run() {
				voiceState = pref.getString("voiceState", "");
				if (voiceState.equals("on")) {
					try {
						m2.reset();
						m2.setDataSource(namePath);
						m2.prepare();
						m2.start();
					} catch (IOException e) {
					} catch (IllegalStateException e) {
					}
				}
				if (voiceState.equals("off")) {
					if (m2.isPlaying()) {
						m2.stop();
						m2.release();
					}
				}
				handler.postDelayed(this, intDelay * 1000);
			}

		}

	}

	/**
	 * Returning true consumes each touch, so the view's own touch handling never runs.
	 */
	class TouchBlocker implements View.OnTouchListener {

		TouchBlocker() {
			super();
		}

		@Override
		public boolean onTouch(View IDview, MotionEvent event) {
			return true;
		}

	}

}
