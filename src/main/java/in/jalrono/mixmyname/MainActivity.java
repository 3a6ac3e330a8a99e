/*
 * Launch screen. It resets songPath and adClicked in the mixmyname preferences, and loads a native
 * ad only when the installer check passes. It shows a loading splash for three seconds, and shows
 * the policy dialog when a needed permission is missing. The start button and myFiles open their
 * screens directly below Android M; on M and later they first require the permissions from
 * checkPermission. nativeAd is shared by loadNativeAd, the listener, inflateAd and onDestroy.
 * splashScreen is set in onCreate and later hidden by SplashRunnable.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.facebook.ads.NativeBannerAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity {


	private NativeAd nativeAd;
	ImageButton btn;
	private NativeBannerAd nativeBannerAd;
	private NativeAdLayout nativeAdLayout;
	private LinearLayout adView;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Button btnStart;
	RelativeLayout rel;

	boolean loaded, adErr, adClose;

	String PLACEMENT_ID_NATIVE = "YOUR_NATIVE_PLACEMENT_ID";
	
	@Override
	protected void onCreate(Bundle arg0) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
		super.onCreate(arg0);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		pref = getSharedPreferences("mixmyname", MODE_PRIVATE);
		editor = pref.edit(); 
		// Clearing songPath here means History sends the user to Mp3List until a song is picked
		// again.
		editor.putString("songPath", "");
		editor.putBoolean("adClicked", false);
		editor.commit();

		// When the check fails, no ad is loaded and nativeAd stays null, which onDestroy allows
		// for.
		if (verifyInstallerId(this)) {
			AudienceNetworkAds.initialize(this);
			loadNativeAd();
		}


		btnStart = (Button) findViewById(R.id.IdBtn1);

		// splashScreen has to be assigned before the runnable is posted, because SplashRunnable
		// reads this field when it runs.
		splashScreen = findViewById(R.id.idSplash);
		AVLoadingIndicatorView av = (AVLoadingIndicatorView) splashScreen.findViewById(R.id.indicator);
		av.show();
		// After 3000 ms, the splash view is set to GONE on the main thread.
		new Handler().postDelayed(new SplashRunnable(), 3000);

		// showing policy
		SharedPreferences prefs = getSharedPreferences("mixmyname", MODE_PRIVATE);
		prefs.edit();

		final Dialog myDailog = new Dialog(this);

		myDailog.setContentView(R.layout.dialog_policy);
		myDailog.setTitle("Permissions:");
		// Touches outside the dialog do not close it; the back key is handled by
		// PolicyKeyListener.
		myDailog.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) myDailog.findViewById(R.id.idTextPolicy);
		// Lets long policy text scroll inside the TextView.
		tv.setMovementMethod(new ScrollingMovementMethod());

		final Button b1 = (Button) myDailog.findViewById(R.id.dialogButtonOK);
		b1.setEnabled(true);

		Button b2 = (Button) myDailog.findViewById(R.id.dialogButtonCancel);
		b2.setOnClickListener(new PolicyCancelListener(myDailog));
		b1.setOnClickListener(new PolicyOkListener(myDailog));
		myDailog.setOnKeyListener(new PolicyKeyListener(myDailog));
		prefs.getString("Policy", "no");
		// The dialog shows only while write storage, read storage or record audio permission is
		// missing.
		if (!checkPermission()) {
			myDailog.show();
		}

		// start button
		btnStart.setOnClickListener(new StartClickListener());

	}

	View splashScreen;

	class SplashRunnable implements Runnable {
		@Override
		public void run() {
			splashScreen.setVisibility(View.GONE);
		}
	}

	/**
	 * Returning true consumes every touch, so views beneath a view using this listener receive
	 * none.
	 */
	class TouchBlocker implements View.OnTouchListener {
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			return true;
		}
	}

	public void openPolicyUrl(View v) {
		Uri uri = Uri.parse("https://apps-maker.example/p/mixmyname-android-app-privacy-policy.html?m=1");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Static so that CreateName can call it without an instance. Play Store installs record
	 * com.android.vending as the installer.
	 */
	public static boolean verifyInstallerId(Context p1) {
		// A list with valid installers package name
		List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

		// The package name of the app that has installed the app
		final String installer = p1.getPackageManager().getInstallerPackageName(p1.getPackageName());

		// true if app has been downloaded from Play Store
		return installer != null && validInstallers.contains(installer);
	}

	/**
	 * Declining closes the dialog and finishes the activity, so the user leaves the launch screen.
	 */
	class PolicyCancelListener implements View.OnClickListener {
		private final Dialog myDailog;
		PolicyCancelListener(Dialog d) {
			myDailog = d;
		}
		@Override
		public void onClick(View object) {
			myDailog.dismiss();
			MainActivity.this.finish();
		}
	}

	/**
	 * Asks for permissions on M and later only if they are missing, and dismisses the dialog
	 * either way. The start button checks the permissions again before moving on.
	 */
	class PolicyOkListener implements View.OnClickListener {
		private final Dialog myDailog;
		PolicyOkListener(Dialog d) {
			myDailog = d;
		}
		@Override
		public void onClick(View object) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!checkPermission()) {
					requestPermission();
				}
			}
			myDailog.dismiss();
		}
	}

	/**
	 * Returns true for every key, so the dialog consumes all key events. Back finishes the
	 * activity instead of just closing the dialog.
	 */
	class PolicyKeyListener implements DialogInterface.OnKeyListener {
		private final Dialog myDailog;
		PolicyKeyListener(Dialog d) {
			myDailog = d;
		}
		@Override
		public boolean onKey(DialogInterface p1, int p2, KeyEvent p3) {
			if (p2 == KeyEvent.KEYCODE_BACK) {
				MainActivity.this.finish();
				myDailog.dismiss();
			}

			return true;
		}
	}

	class StartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View p1) {
			
			
			
			// Below M, permissions are granted at install time, so there is nothing to check at
			// runtime.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!checkPermission()) {
					Toast.makeText(MainActivity.this, "Please Allow Permissions", Toast.LENGTH_SHORT).show();
					requestPermission();
				} else {
					Intent i = new Intent(MainActivity.this, CreateName.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(MainActivity.this, CreateName.class);
				startActivity(i);
			}
			
		}
	}

	/**
	 * True only when write storage, read storage and record audio are all granted. These are the
	 * same three permissions requestPermission asks for.
	 */
	public boolean checkPermission() {
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
		int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);

		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
	}
	
	public void requestPermission() {
		// Request code 1 is the value passed back to any result callback for this request.
		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
	}

	//method to open the MyFiles screen
	public void myFiles(View view) {
		// Uses the same permission gate as the start button, and passes action "main" to MyFiles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!checkPermission()) {
				Toast.makeText(this, "Please Allow Permissions", Toast.LENGTH_SHORT).show();
				requestPermission();
			} else {
				Intent i = new Intent(this, MyFiles.class);
				i.putExtra("action", "main");
				startActivity(i);
				
			}
		} else {
			Intent i = new Intent(this, MyFiles.class);
			i.putExtra("action", "main");
			startActivity(i);
		}
	}



	//Facebook native ad code
	public void loadNativeAd() {
		// Replaces the nativeAd field. The listener compares incoming ads with this field, so only
		// the latest load is inflated.
		nativeAd = new NativeAd(this, PLACEMENT_ID_NATIVE);
		NativeAdEventListener e = new NativeAdEventListener();
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
		nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(e).build());

	}

	class NativeAdEventListener implements NativeAdListener {
		@Override
		public void onError(Ad ad, AdError adError) {
			// The library's message is shown with "Error" directly in front of it, with no
			// separator.
			String errorMsg = "Error" + adError.getErrorMessage();
			Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// Ignores a callback for any ad other than the current field, for example one from an
			// earlier load.
			if (nativeAd == null || nativeAd != ad) {
				return;
			}
			inflateAd(nativeAd);
		}

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}

		@Override
		public void onMediaDownloaded(Ad ad) {

		}
	}

	private void inflateAd(NativeAd nativeAd) {
		// Clears any earlier view registration before the ad is bound to new views below.
		nativeAd.unregisterView();

		// Add the Ad view into the ad container.
		nativeAdLayout = findViewById(R.id.native_ad_container_main);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the Ad view.
		adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
		// The view is inflated with attachToRoot false and then added by hand. Each call adds
		// another child to the container.
		nativeAdLayout.addView(adView);

		// Add the AdOptionsView
		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);   
		// Emptied first so the container holds exactly one options view.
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
		// INVISIBLE hides the button but keeps its space in the layout.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		// Only the title is registered as clickable, so taps elsewhere in the ad do nothing.
		clickableViews.add(nativeAdTitle);

		// Register the title to listen for clicks.
		nativeAd.registerViewForInteraction(
			adView,
			nativeAdMedia,
			nativeAdIcon,
			clickableViews);
	}
	@Override
	protected void onDestroy() {
		// nativeAd is null when no ad was loaded because the installer check failed.
		if (nativeAd != null) {
			nativeAd.destroy();
		}

		super.onDestroy();
	}
}
