/*
 * Entry screen for making a name: onCreate goes full screen, starts the Audience Network ad
 * library and loads an interstitial only when MainActivity.verifyInstallerId passes, then creates
 * the MixMyName folder tree on external storage. The button handlers open the other screens and
 * show the interstitial afterwards if one has finished loading. The inter field is shared by
 * onCreate, the handlers and onDestroy. The mp field holds the example clip player between taps
 * until onDestroy frees it.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateName extends Activity 
 {
 InterstitialAd inter;
 MediaPlayer mp;

	@Override
	public void onCreate(Bundle arg0) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;;
		getWindow().setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN);
		super.onCreate(arg0);
		
		// requestWindowFeature has to come before setContentView, because the platform rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_name);
		
		AudienceNetworkAds.initialize(this);
		
		// The ad object is built even when no load is requested, so the handlers and onDestroy
		// never see null. Without a load, isAdLoaded is false and the ad is simply not shown.
		inter = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID"); 

        InterstitialAdListener listener = new InterstitialListener();  
        
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        if(MainActivity.verifyInstallerId(this)){
        inter.loadAd(
        inter.buildLoadAdConfig()
        .withCacheFlags(CacheFlag.ALL)
        .withAdListener(listener)
        .build());
        }

			
		// The parent MixMyName folder is made first. The Voice, Tts and TtsHd subfolders below go
		// inside it, and History lists the .mp3 files in TtsHd.
		String	path4 = Environment.getExternalStorageDirectory() + File.separator +"MixMyName/";
		File f4 = new File(path4);
		if(!f4.exists())
		{
			f4.mkdirs();
		}
			
			  
		String path = Environment.getExternalStorageDirectory() + File.separator +"MixMyName/Voice";
		File f = new File(path);
		if(!f.exists())
		{
			f.mkdirs();
		}
		
		String path2 = Environment.getExternalStorageDirectory() + File.separator +"MixMyName/Tts";
		File f2 = new File(path2);
		if(!f2.exists())
		{
			f2.mkdirs();
		}
		
		String path3 = Environment.getExternalStorageDirectory() + File.separator +"MixMyName/TtsHd";
		File f3 = new File(path3);
		if(!f3.exists())
		{
			f3.mkdirs();
		}
		
		String path5 = Environment.getExternalStorageDirectory() + File.separator +"Android/data/in.jalrono.MixMyName/cache";
		File f5 = new File(path5);
		if(!f5.exists())
		{
			f5.mkdirs();
		}
			
				  
				 
	}
			  	//starting tts activity
		public void openTts(View view)
		{
			// The new screen is started before the ad is shown, so the ad appears on top of the
			// screen being opened.
			startActivity(new Intent(this,Tts.class));
			
			if(inter.isAdLoaded())
			{
			inter.show();
			}
		}
				
		/**
		 * Uses this class's own installer check. If it fails, the example clip plays and the
		 * dialog_play_protect dialog appears instead of opening TtsHd.
		 */
		public void openTtsAdvanced(View view){
			
			if(verifyInstallerId(this) == false)
			{
			// One example player at a time: the one from an earlier tap is freed first.
			if(mp != null)
			{
			mp.release();
			}
			// MediaPlayer.create returns a player that is already prepared, which is why start can
			// follow directly.
			mp=MediaPlayer.create(CreateName.this, R.raw.tts_hd_example);
			mp.start();
		Dialog myDailog = new Dialog(this,R.style.FullHeightDialog);
		myDailog.setContentView(R.layout.dialog_play_protect);
		
		myDailog.setTitle("title");
		myDailog.show();
			}
			else
			{
		    Intent tt=new Intent(this,TtsHd.class);
			tt.putExtra("action", "addsong");
			startActivity(tt);
			
			if(inter.isAdLoaded())
			{
			inter.show();
			}
			}
		}
		@Override
		protected void onDestroy()
		{
			// Frees the ad along with the activity. A running example clip is also released, so it
			// stops when the screen closes.
			inter.destroy();
			if(mp != null)
			{
			mp.release();
			}
			super.onDestroy();
		}

		/**
		 * No recording screen is opened; the user gets only a notice dialog.
		 */
		public void openRecord(View view)
		{
			AlertDialog.Builder dialog= new AlertDialog.Builder(this);
			dialog.setTitle("Messege");
			dialog.setMessage("This service is not available at this moment");
			dialog.show();
		}
		
		public void openHistory(View view){
			Intent i=new Intent(this,History.class);
			i.putExtra("action", "addsong");
			startActivity(i);
		}
	
	  
		  /**
		   * Same test as MainActivity.verifyInstallerId. The installer name is null when none is
		   * recorded, and then the result is false. Otherwise it is true only when the name is one
		   * of the two listed.
		   */
		  boolean verifyInstallerId(Context context) {
			    List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

			    final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

			    return installer != null && validInstallers.contains(installer);
			    
			}
			
			
			
		//Fb ad	
		class InterstitialListener implements InterstitialAdListener
 {
			/**
			 * Every callback is empty, so load results are seen only through inter.isAdLoaded when
			 * a button is tapped.
			 */
			@Override
			public void onInterstitialDisplayed(Ad p1) 
			{
			}

			@Override
			public void onInterstitialDismissed(Ad p1) 
			{
				
			}
			@Override
			public void onError(Ad p1, AdError p2) 
			{
			}
			 @Override
			public void onAdLoaded(Ad ad)
   {
				
				
   }
	  @Override
				public void onAdClicked(Ad ad)
   {
				
  }
	  @Override
			public void onLoggingImpression(Ad ad)
   {
				
  }
			}
		}
