/*
 * Turns typed text into an MP3 in a chosen voice style and plays it. onCreate copies a
 * CPU-specific encoder binary out of the assets, fills the spinner with style names and wires the
 * button. A click builds an output path from the text and style. It replays a file already at that
 * path, or builds a command whose input is a decoded prefix plus the URL-encoded text and style,
 * and hands it to DoShellScriptyThingsAsyncThread. That task runs the binary, reads its error
 * stream, then reports success by file size, plays the result and can store its path in shared
 * preferences for the next screen. A native ad loads only when MainActivity.verifyInstallerId
 * passes.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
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
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TtsHd extends Activity{

	EditText inputEdit;
	Spinner spinner;
	Button button;
	String selectedFile;
	String selectedNameName;
	String selectedFileName;
	/**
	 * Set on every click before the task starts and read later by onPostExecute and both Use
	 * listeners, so they always see the path of the most recent click.
	 */
	String outputPath;
	String selectedName;
	ProgressDialog progress;
	public ProgressDialog copyProgress;
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate; the empty default makes a successful result open Mp3List instead of
	 * Mixer.
	 */
	String songPath;
	/**
	 * Holds the result of the first setit call; each click passes it through setit again to get
	 * the prefix of the command's input.
	 */
	String adLink;
	MediaPlayer player;
	/**
	 * Filled by the click listener and read by the background task, so it must be assigned before
	 * execute is called.
	 */
	String[] ffmpegCommand;
	String giglow;
	String gopadura;
	String gowgew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// The title feature is requested before setContentView, which the platform requires;
		// calling it after would throw.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tts_advance);

        // Audience Network must be initialised before loadNativeAd builds and loads an ad.
        AudienceNetworkAds.initialize(this);
        if (MainActivity.verifyInstallerId(this)){
        	loadNativeAd();
    	}

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // audioLib has to exist before any click, because the command's first element comes from
        // validlib; loadbinry copies the binary for this CPU into the native library directory.
        audioLib = new AudioLibHelper();
        context = this;
        audioLib.loadbinry(context);

		progress=new ProgressDialog(this);
		mobencodes decoder = new mobencodes();

		// The decoded value is kept as is; the click listener decodes it a second time with the
		// same decoder instance.
		adLink=decoder.setit("9a840b559323e883417d1f694b5d975b18e113d2320ba073b7291417a4e6f3d53aff83600b38bb1f5b8c7568919074cbb1f22c05e6b05bb999feba0bfffc5fd39a6e867c1a6d995de1a162948bed0089e1dde255e91d60a5fc59fe7cdb3a79d563effb3b41b8c8155530275feab208c5a2d63a5f35ae0ed3d3b2f1f1a2e41791c236c7484333597414f4ef61fc26e61eb2b7bb1fcae1a243a59fe1776489b9b5[-]VkbpACvvXQ4+Wn0c9W2xFNEvwADbcNFdveSgRuJIGWbD0hb4lHbmzYcyo+pBDOIFlDwTaPu1+6PHwHGQZSWvf9Y43hUf3gkuLJDg7xCJatudrhm5y315R7de37aP9GCi/O2OWTqpstjTVDCc2OsL0HprRRC3YCsce6CWkWV+49oSmLUiIkEbZJ6qpFreoC26LrOz+5FYdQ==");
		player = new MediaPlayer();
		pref = getSharedPreferences("mixmyname", MODE_PRIVATE);
		editor = pref.edit();
		songPath = pref.getString("songPath","");

		// Every output path built by the click listener lies under this folder.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/TtsHd/");
		if (!folder.exists()) {
			folder.mkdir();
		}

		File packageFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/TtsHd");

		spinner = (Spinner) findViewById(R.id.IdTtsAdvancedSpinner);
		button = (Button) findViewById(R.id.IdTtsAdvancedButton);
		inputEdit = (EditText) findViewById(R.id.IdTtsAdvancedEdit);
		// Opens the soft keyboard on the text box so typing can start at once.
		InputMethodManager mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(inputEdit, 0);
		String inputText = inputEdit.getText().toString();

		// Each entry is sent verbatim as the s= value of the request and also becomes part of the
		// output file name, so renaming an entry changes both the request and which existing file
		// is found.
		String[] personName = new String[] {"Normal","Echo","Lily","LilyEcho","LilyRobot","Luna","LunaEcho","LunaRobot","Male","MaleEcho","Chimpuk","ChimpukEcho","RobotFemale","RobotMale","Metal","DualEcho","SingleEcho","Slow","SingleLow","SingleSlowEcho"};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, personName);

		spinner.setAdapter(dataAdapter);

		spinner.setOnItemSelectedListener(new SpinnerSelectionListener());
		// The decoder is handed to the listener so the click decodes adLink with the same
		// instance.
		button.setOnClickListener(new GenerateClickListener(decoder));
	}

	/**
	 * True whenever the system reports an active network, without checking that it actually
	 * reaches the internet.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Canonical paths resolve "..", "." and symlinks; the trailing separator stops a sibling such
	 * as ".../TtsHdX/a" from passing the prefix test. Text "../a" yields
	 * ".../TtsHd/../a-Normal.mp3", which resolves outside and returns false. An IOException also
	 * returns false.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

 /**
  * Decodes with mobencodes.demobilize and trims the resulting string; if decoding throws, outStr
  * stays null, trim throws, and the second catch returns that null.
  */
 public String commandss(String inStr, String ALGO,String Key) {
  mobencodes decoder = new mobencodes();
  String outStr = null;
  try{
   outStr = new String(decoder.demobilize(inStr));
  }catch(Exception e){
  }
  try{
   return outStr.trim();
  }catch(Exception e){ return outStr; }

 }

 /**
  * Chains two decoders: the output of commandss goes into mobencoder.demobilize. An exception in
  * either step leaves null, which the final catch returns untrimmed.
  */
 public String commands(String inStr, String ALGO,String Key) {
  mobencoder decoder = new mobencoder();
  String outStr = null;
  try{
   outStr = new String(decoder.demobilize(commandss(inStr, "","")));
  }catch(Exception e){
  }
  try{
   return outStr.trim();
  }catch(Exception e){ return outStr; }

 }

 // ALGO is used as the IV, the MD5 hex of Key as the AES key.
 public String   cmcmd(String inStr, String ALGO,String Key){

  String outStr=null;
  SecretKeySpec skeySpec;
  IvParameterSpec ivSpec;
  try {

   // The key has as many bytes as myda's hex string has characters, so 32 characters give an
   // AES-256 key; any length other than 16, 24 or 32 makes init throw and the method returns null.
   skeySpec = new SecretKeySpec(myda(Key).getBytes(), "AES");
   // AES needs a 16-byte IV, so ALGO must encode to exactly 16 bytes, or init throws and the
   // result is null.
   ivSpec = new IvParameterSpec(ALGO.getBytes());
   // CFB8 is a stream mode, so with no padding the plaintext has the same length as the
   // Base64-decoded input.
   Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
   cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivSpec);
   final byte[] decrypted = cipher.doFinal( new Base64().decode(inStr.getBytes())  );

   // Any failure above, including a bad Base64 string, skips this line and leaves outStr null.
   outStr = new String(decrypted,"UTF8");
  }catch(Exception e){}

  return outStr;
 }


 /**
  * toString(16) drops leading zeros, so the result has 32 characters only when the digest's first
  * hex digit is non-zero; a digest beginning 0x0a gives 31.
  */
 public String myda (String message) throws NoSuchAlgorithmException {
  MessageDigest md = MessageDigest.getInstance("MD5");
  return new BigInteger(1, md.digest(message.getBytes())).toString(16);
 }
	/**
	 * Only logs the choice; the click listener reads the spinner's current item itself.
	 */
	class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

			String s = spinner.getSelectedItem().toString();

			Log.e("Selected item : ", s);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
	/**
	 * line is written by the background thread and read by onProgressUpdate on the UI thread, so a
	 * reader may see a later line than the one that triggered the update.
	 */
	Process process;
	String line;

	class GenerateClickListener implements View.OnClickListener {

	private final mobencodes decoder;

	GenerateClickListener(mobencodes decoder) {

		 this.decoder = decoder;
	}

	@Override
	public void onClick(View v) {
			String enginePath=null;
			String s = spinner.getSelectedItem().toString();
			Log.e("Selected item : ", s);
			String inputText= inputEdit.getText().toString();
			String speaker= spinner.getSelectedItem().toString();

			String encodedText=null;

			// Text "hello" with style "Echo" gives ".../MixMyName/TtsHd/hello-Echo.mp3"; a slash
			// or ".." in the text changes the directory, which the next check catches.
			outputPath = Environment.getExternalStorageDirectory() + File.separator + "MixMyName/TtsHd/" + inputText+"-"+ speaker + ".mp3";
			//If file exists
			File mp3File = new File(outputPath);
			File ttsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "MixMyName/TtsHd/");
			if (!isInsideFolder(ttsFolder, mp3File)) {
				AlertDialog.Builder alert = new AlertDialog.Builder(TtsHd.this);
				alert.setTitle("Error");
				alert.setMessage("Unable To Create");
				alert.setCancelable(true);
				alert.show();
				return;
			}
			// An existing file is reused without any network access or new process.
			if(mp3File.exists()){

				AlertDialog.Builder alert = new AlertDialog.Builder(TtsHd.this);
				alert.setMessage("Done");
				alert.setCancelable(true);

				// Use stores this path and opens Mp3List, unlike the post-task Use, which can open
				// Mixer.
				alert.setNegativeButton("Use", new UseNameDialogListener());
				alert.show(); // show the dialog
				try {
					// reset returns the shared player to its idle state so setDataSource is legal
					// even after earlier playback; any failure to play is swallowed.
					player.reset();
					player.setDataSource(mp3File.toString());
					player.prepare();
					player.start();
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (SecurityException e) {
				} catch (IOException e) {
				}

			} else {

				//If network is not available
				if (!isNetworkConnected()) {
					final Dialog nointernet = new Dialog(TtsHd.this, R.style.FullHeightDialog);
					nointernet.setContentView(R.layout.dialog_no_connection);
					nointernet.show();
				} else {
					// The one-argument encode uses the platform default charset and turns spaces
					// into "+", so "hello world" becomes "hello+world".
					encodedText = URLEncoder.encode(inputText);
					enginePath = decoder.setit(adLink);

					// In array form, each element is passed as one argument with no shell, so the
					// text needs no quoting. -y overwrites, -i names the input, the volume filter
					// scales by 2.6, and libmp3lame encodes at 48000 Hz and 128k into outputPath,
					// which comes last.
					ffmpegCommand =new String[]{
							audioLib.validlib(context),"-y","-i",enginePath + encodedText + "&s=" + speaker,"-af","volume=2.6","-acodec","libmp3lame","-ar","48000","-ab","128k",outputPath	};

					// An AsyncTask instance can execute only once, so each click creates a new
					// one.
					new DoShellScriptyThingsAsyncThread().execute();
				}

			}
		}

		class UseNameDialogListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialoginface, int i) {
				// commit writes synchronously, so the path is stored before the next screen
				// starts.
				editor.putString("namePath",outputPath); editor.commit();
				Intent intent = new Intent(getApplicationContext(),Mp3List.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Accumulates stderr lines joined with no separator; onProgressUpdate searches it for the
	 * input duration.
	 */
	String allLines;

	private class DoShellScriptyThingsAsyncThread extends AsyncTask<Void, Void, Void> {

		private void doCopy(String path) {}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progress.setMessage("Making Voice");

			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// Not cancelable, so the user cannot dismiss the spinner while the process is still
			// writing the file.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... thingsThatDontCare) {

			try {

				// Runs the binary directly with the argument array; an exception here, such as a
				// missing binary, goes to the IOException catch below.
				process = Runtime.getRuntime().exec(ffmpegCommand);

				// The tool writes its status to the error stream; reading it to the end also keeps
				// the process from blocking on a full pipe. Standard output is never read.
				InputStream is = process.getErrorStream();

				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				// Collect the ffmpeg output to follow its progress
				while ((line=br.readLine()) != null) {
					// The loop ends when readLine returns null, which happens when the process
					// closes its error stream; the task does not wait for the process's exit code.
					allLines=allLines+line;
					System.out.println(line);

					// Any line with "time" triggers an update; onProgressUpdate filters further.
					if (line.contains("time")) {
						publishProgress();
					}
				}
				br.close();

			} catch (IOException e) {
				// The task still finishes normally, so onPostExecute then finds no file or an
				// empty one and shows the error dialog.
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(Void...things) {
			// Estimates the percentage done from the Duration and time= lines in the output.
			// line is read once: the background thread sets it to null at the end of the output.
			String videoLine=line;
			if (videoLine!=null && allLines!=null){
				// Only status lines carrying "size=" are parsed; header lines are skipped.
				if (videoLine.contains("size=")) {
					// The lazy group captures the text between "Duration: " and ", start:", such
					// as "00:00:03.52".
					String patternString = "Duration: (.*?), start:";
					// Ten seconds is used when no duration has been seen yet, which keeps the
					// division below away from zero.
					int durationInt=10;
					java.util.regex.Pattern pattern = Pattern.compile(patternString);
					java.util.regex.Matcher matcher = pattern.matcher(allLines);
					// With several matches, the last one wins.
					while (matcher.find()) {
						String duration = matcher.group(1);
						duration.replace(" ", "");
						// "00:00:03.52" splits into "00", "00", "03.52", giving 0*3600 + 0*60 + 3
						// = 3 seconds.
						String parts [] = duration.split(":");
						if (parts.length==3) {
							int hours =Integer.parseInt(parts[0]);
							int minutes =Integer.parseInt(parts[1]);
							int seconds =(int)Double.parseDouble(parts[2]);
							durationInt=hours*60*60+minutes*60+seconds;
						}
					}

					//time=00:01:32.16 bitrate=2956.3kbits/s
					if (videoLine.contains("time=")) {
						String time ="";
						int indexTime = videoLine.indexOf("time=");

						int indexBitRate = videoLine.indexOf(" bitrate");

						if (indexTime != -1 && indexBitRate != -1) {
							// Takes the text between "time=" and " bitrate"; in the sample above,
							// that is "00:01:32.16".
							time = videoLine.substring(indexTime + 5, indexBitRate);
							if (time != "") {
								// Parsing the time as UTC on the epoch day makes getTime return
								// the elapsed milliseconds, 92160 for 00:01:32.16.
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
								df.setTimeZone(TimeZone.getTimeZone("UTC"));

								try {
									Date dateTime = df.parse("1970-01-01 " + time);
									// The cast applies before the division, so this is 92160 /
									// 1000 = 92 seconds.
									int progressNumber=(int)dateTime.getTime()/1000;
									// Clips shorter than a second have a duration of 0
									if (durationInt != 0) {
										// With a duration of 184 seconds, this gives 92 * 100 /
										// 184 = 50.
										int percent=(progressNumber*100)/durationInt;
									}
								} catch (ParseException e) {
								}
							}
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			// The spinner is dismissed before the result dialog so the two never overlap.
			progress.dismiss();
			AlertDialog.Builder alert = new AlertDialog.Builder(TtsHd.this);
			// File.length is 0 for a missing file as well as an empty one, so both lead to the
			// error dialog.
			if (new File(outputPath).length() > 0) {
				alert.setMessage("Name is ready");
				alert.setTitle("Succes");
				alert.setCancelable(true);
				alert.setNegativeButton("Use", new UseResultDialogListener());
			} else {
				alert.setTitle("Error");
				alert.setMessage("Unable To Create");
				alert.setCancelable(true);
				alert.setNegativeButton("Go Back", new GoBackDialogListener()	);
			}
			alert.show(); // show the dialog
			// The screen's one player plays the result, so no new player is left behind.
			player.reset();
			try {
				// On the error path, this usually fails, and the exception is swallowed with
				// nothing played.
				player.setDataSource(context, Uri.parse(outputPath));
				player.prepare();
				player.start();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			}

		}
		class UseResultDialogListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialoginface, int i) {
				// songPath is the value read in onCreate, so a song chosen after this screen
				// opened does not change the target.
				editor.putString("namePath",outputPath); editor.commit();
				if ("".equals(songPath)) {
					Intent intent = new Intent(TtsHd.this,Mp3List.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(TtsHd.this,Mixer.class);
					startActivity(intent);
				}
			}
		}

		/**
		 * The button only closes the dialog, leaving the user on this screen.
		 */
		class GoBackDialogListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick(DialogInterface dialoginface, int i) {               }
		}
	}

    /**
     * PLACMENT_ID_NATIVE is initialised when the object is built, before onCreate, so it is set
     * here; InflateAdListener shows the ad once it loads.
     */
    public void loadNativeAd(){
        nativeAd = new NativeAd(this, PLACMENT_ID_NATIVE);
        NativeAdListener a1 = new InflateAdListener();
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(a1)
                        .build());
    }
    String PLACMENT_ID_NATIVE = "YOUR_PLACEMENT_ID";
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;

	private void inflateAd(NativeAd nativeAd) {

        // Clears any earlier registration before the ad is bound to the new views.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        // Each call adds another view to the container.
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Removing old children first keeps repeated inflations from stacking several AdChoices
        // icons.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Stays INVISIBLE rather than GONE, so the layout keeps its space.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is registered as clickable.
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view with its media, icon and CTA button for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    private AudioLibHelper audioLib;
	class AudioLibHelper
	{

		/**
		 * Copies the asset for this CPU and returns a fixed string that onCreate ignores.
		 */
		public String loadbinry(Context contexts)
		{

			copyAssets2("",contexts);
			return "u";
		}

		// Path of the ffmpeg binary for this CPU, falling back to libffmpeg.so
		public String validlib(Context contexts)
		{
			String library= null;
			String cpuarc ;

			// Before Lollipop, only CPU_ABI exists; later, SUPPORTED_ABIS[0] is the device's
			// preferred ABI.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cpuarc =  Build.CPU_ABI;
			} else {
				cpuarc = Build.SUPPORTED_ABIS[0];
			}

			// "armeabi-v7a" and "arm64-v8a" contain "arm", and "x86" and "x86_64" contain "x8".
			// Any other ABI leaves library null and the path ending in "/null", which fails the
			// exists check and falls back below.
			if (cpuarc.contains("arm"))
			{
				library= "ilib-a";
			}
			if (cpuarc.contains("x8"))
			{
				library= "ilib-b";
			}

			library= getApplicationInfo().nativeLibraryDir + "/" + library;
			// Marks the copied file executable so exec can start it.
			if (new File(library).exists())
			{	new File(library).setExecutable(true);

			}
			if (!new File(library).exists())
			{
				// Used when the ABI-specific file is absent, for example after a failed copy.
				library=getApplicationInfo().nativeLibraryDir + "/libffmpeg.so";
			}
			return library;
		}

		// Copies the binary matching the CPU from the assets into the native library directory
		private void copyAssets2(String path,Context contexts)
		{
			String cpuarc ;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cpuarc =  Build.CPU_ABI;
			} else {
				cpuarc = Build.SUPPORTED_ABIS[0];
			}
			// Chooses the same asset name as validlib, so the copied file is the one validlib
			// later looks for.
			if (cpuarc.contains("arm"))
			{
				copyFile("ilib-a",contexts);
			}
			if (cpuarc.contains("x8"))
			{
				copyFile("ilib-b",contexts);
			}

		}
		private void copyFile(String filename,Context contexts) {
			AssetManager assetManager = contexts.getAssets();

			InputStream in = null;
			OutputStream out = null;
			String newFileName=null;
			try {
				in = assetManager.open(filename);
				// The copy overwrites any file of the same name in the app's native library
				// directory.
				newFileName =  getApplicationInfo().nativeLibraryDir + "/" + filename;
				out = new FileOutputStream(newFileName);

				// Streams in 1024-byte chunks and writes only the bytes actually read.
				byte[] buffer = new byte[1024];
				int read;
				while((read = in.read(buffer)) != -1){
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;

				out.flush();
				out.close();
				out = null;

			}  catch (Exception e) {
				// Streams left open by the failure are closed.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e2) {
				}
			}

		}
	}

	// Shows the native ad and hides it again after six seconds; not used.
	class FirstAdListener implements NativeAdListener {

		@Override
		public void onAdLoaded(Ad ad) {   Toast.makeText(TtsHd.this, "Showing Ad..", Toast.LENGTH_SHORT).show();

			// Media download is requested before the ad is checked against the current one.
			nativeAd.downloadMedia();
			if (nativeAd == null || nativeAd != ad) {
				// Ignore an ad that is not the current one
				return; }
			// Inflate Native Ad into Container
			inflateAd(nativeAd);

			// The Handler is bound to the calling thread's looper, so HideAdTask runs there after
			// 6000 ms.
			new Handler().postDelayed(new HideAdTask(), 6000);   }

		@Override
		public void onError(Ad ad, AdError adError) {	              }
		@Override
		public void onAdClicked(Ad ad) {	   }
		@Override
		public void onLoggingImpression(Ad ad) {       }

		@Override
		public void onMediaDownloaded(Ad ad) {}

		class HideAdTask implements Runnable {

			@Override
			public void run() {
				// Destroys the ad and then hides its container.
				nativeAd.destroy();
				nativeAdLayout.setVisibility(View.GONE);   } } }

	// Shows the native ad once it is loaded.
	class InflateAdListener implements NativeAdListener {

		@Override
		public void onAdLoaded(Ad ad) {   Toast.makeText(TtsHd.this, "Showing Ad..", Toast.LENGTH_SHORT).show();

			// Same flow as FirstAdListener, but no hide task is scheduled, so the ad stays
			// visible.
			nativeAd.downloadMedia();
			if (nativeAd == null || nativeAd != ad) {
				// Ignore an ad that is not the current one
				return; }
			// Inflate Native Ad into Container
			inflateAd(nativeAd);

			new Handler();   }

		@Override
		public void onError(Ad ad, AdError adError) {	              }
		@Override
		public void onAdClicked(Ad ad) {	   }
		@Override
		public void onLoggingImpression(Ad ad) {       }

		@Override
		public void onMediaDownloaded(Ad ad) {}
	}

}
