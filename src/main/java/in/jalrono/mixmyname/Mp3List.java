/*
 * Lists the device's music as a tappable song list and hands the chosen file to Mixer. onCreate
 * queries the MediaStore for music rows and keeps only existing ".mp3" files. Each kept row
 * becomes a map that LazyAdapter displays and SongClickListener reads back by position. Every
 * route out (a list tap, the two system pickers via onActivityResult, and openMixer) writes the
 * file path under "songPath" in the "mixmyname" preferences before starting Mixer. A list tap
 * first shows an interstitial ad if one has loaded, and then InterstitialListener starts Mixer
 * once the ad is dismissed.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Mp3List extends ListActivity
{
	Button play;
	Button btnSearch;
	String path;
	static String path2;
	EditText edSearch;
	public ArrayList<HashMap<String,String>> songsList= new ArrayList<HashMap<String,String>>();
	String TAG = null;
	/**
	 * Request codes let onActivityResult tell the file-chooser result from the media-picker
	 * result.
	 */
	int REQUEST_CODE_SD_CARD = 1;
	int REQUEST_CODE_AUDIO_INTENT = 2;
	/**
	 * Keys of each per-song map handed to LazyAdapter; KEY_ID, KEY_TITLE, KEY_ARTIST and
	 * KEY_DURATION are filled in onCreate.
	 */
	static final String KEY_SONG = "song";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_ID = "id";
	static final String KEY_THUMB_URL = "thumb_url";
	InterstitialAd interstitialAd;
	boolean adLoaded,adErr,adClosed;
	Handler handler;
	/**
	 * Kept as a field so onDestroy can dismiss the dialog when the screen closes before the timed
	 * dismissal runs.
	 */
	ProgressDialog progress;
	
	// -------------------------------------ONCREATE-------------------------------------


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// The fullscreen flag and the no-title feature are set before setContentView, which
		// Android requires for requestWindowFeature.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mp3list);
		AudienceNetworkAds.initialize(this);
		// The ad object always exists, but it is only loaded when the installer check passes;
		// otherwise isAdLoaded in the click listener is false and taps go straight to Mixer.
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		//Call for showing interstitial ad
		if(MainActivity.verifyInstallerId(this))
		{
			InterstitialListener interstitialAdListener = new InterstitialListener();
			interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
					.withAdListener(interstitialAdListener)
					.build());
		}

		progress = new ProgressDialog(this);
		progress.setTitle("Please wait");
		progress.setMessage("Getting Mp3 Files");
		progress.setCanceledOnTouchOutside(false);
		// The dialog is not tied to the query below; it closes after a fixed 4000 ms through
		// DismissRunnable, or in onDestroy.
		progress.show();
		
		handler = new Handler(); 
		Runnable delayrunnable = new DismissRunnable(progress);
	    // onDestroy removes this pending callback, so it cannot dismiss the dialog after the
	    // screen is gone.
	    handler.postDelayed(delayrunnable, 4000);
		//===========================================
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
		final ContentResolver musicResolver = this.getContentResolver();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		//Only select music, not ringtones or notifications
		String selectionClause = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		// The sort clause "title ASC" makes the list alphabetical by track title.
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
		// A null projection returns every column; the loop reads DATA, ALBUM, ARTIST, DURATION and
		// TITLE by name.
		Cursor musicCursor = musicResolver.query(musicUri, null, selectionClause, null, sortOrder);
		// A null cursor or zero rows leaves songsListData empty, and an empty adapter is still
		// set.
		if(musicCursor!=null && musicCursor.getCount() >0)
		{
			while (musicCursor.moveToNext()) 
			{
				String path = musicCursor.getString(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				String album = musicCursor.getString(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String artist = musicCursor
						.getString(musicCursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String duration = musicCursor
						.getString(musicCursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String title = musicCursor.getString(musicCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				File temp = new File(path);
				// The suffix test is case-sensitive, so "song.MP3" is skipped. Files the
				// MediaStore still lists but that were deleted from disk are also dropped.
				if (path.endsWith(".mp3")&&temp.exists())
				{
					String fname = path.substring(path.lastIndexOf("/") + 1);

					HashMap<String, String> song = new HashMap<String, String>();
					// Appending "" turns a null value into the text "null", so a row with no
					// artist shows "null".
					song.put(KEY_ID, path + "");
					song.put(KEY_TITLE, title + "");
					song.put(KEY_ARTIST, artist + "");
					if(duration!=null)
					{
						// DURATION is in milliseconds; for example "245000" becomes "4:05" through
						// formateMilliSeccond.
						song.put(KEY_DURATION,formateMilliSeccond(Integer.parseInt(duration)));
					}
					else
					{
						song.put(KEY_DURATION,"Cant get duration");	
					}
					// The click listener reads this key, not KEY_ID, to get the path to store.
					song.put("songPath",path);
					// Adding each song to SongList
					songsListData.add(song);

				}
			}
		}
		if (musicCursor != null)
		{
			musicCursor.close();
		}
		// Adding menuItems to ListView
		ListAdapter adapter = new LazyAdapter(this, songsListData);
		setListAdapter(adapter);
		//======================================================================================
		SharedPreferences prefs2=getApplicationContext().getSharedPreferences("mixmyname",MODE_PRIVATE);
		SharedPreferences.Editor editor2=prefs2.edit();
		// Scrolls to the row stored under "playsongid", or the top when none is stored; an index
		// past the end is left to ListView.
		int position_playsong=prefs2.getInt("playsongid",0);
		ListView lv=getListView();
		lv.setSelection(position_playsong);
		//======================================================================================
		lv.setOnItemClickListener(new SongClickListener(songsListData));
//========================================================OnCreateEnded==================================================================
	}
//========================================================SongClickListener============================================================================
 class SongClickListener implements AdapterView.OnItemClickListener
	{
	 ArrayList<HashMap<String, String>> songs;
		SongClickListener(ArrayList<HashMap<String, String>> songs1) 
		{
			songs = songs1;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,	long index)
		{
			// Stored in the path field as well as in preferences.
			path = songs.get(position).get("songPath");
			SharedPreferences prefs=getSharedPreferences("mixmyname",MODE_PRIVATE);
			SharedPreferences.Editor editor=prefs.edit();
			editor.putString("songPath", path);
			// commit writes synchronously, so the preference is on disk before the next screen
			// starts.
			editor.commit();


			final ProgressDialog progress = new ProgressDialog(Mp3List.this);
			progress.setTitle("Wait...");
			progress.setMessage("Adding mp3");


			// Show the ad if it is ready, otherwise go straight to the mixer
			if (interstitialAd.isAdLoaded()) 
			{
				// Navigation is deferred: InterstitialListener.onInterstitialDismissed starts
				// Mixer and finishes this screen.
				interstitialAd.show();
			} 
			else
			{
				Intent i = new Intent(getApplicationContext(), Mixer.class);
				startActivity(i);
				// Finishing removes the list from the back stack, so Back from Mixer does not
				// return here.
				finish();
			}
		}
	}

//========================================================InterstitialListener============================================================================
 
	class InterstitialListener implements InterstitialAdListener
	{
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			// Interstitial ad displayed callback
		}

		@Override
		public void onInterstitialDismissed(Ad ad)
		{
			// Interstitial dismissed callback

			Intent mainpage5=new Intent(getApplicationContext(),Mixer.class);

			startActivity(mainpage5);
			finish();
		}

		/**
		 * An ad error changes nothing here; later taps find no loaded ad and open Mixer directly.
		 */
		@Override
		public void onError(Ad ad, AdError adError) 
		{
			// Ad error callback
		}

		@Override
		public void onAdLoaded(Ad ad) 
		{
			// Interstitial ad is loaded and ready to be displayed
		}

		@Override
		public void onAdClicked(Ad ad) {
			// Ad clicked callback
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			// Ad impression logged callback
		}


	}
//========================================================DismissRunnable============================================================================
 class DismissRunnable implements Runnable
	{

		@Override
		public void run()
		{
			
			dialog.dismiss();

		}

	//=========================================DismissRunnableConstructor===========================================================================	
		 DismissRunnable(ProgressDialog dialog)
			{
				this.dialog=dialog;
		}
	//========================================================AdLoadListener============================================================================

		 private final ProgressDialog dialog;
		
			/**
			 * Unlike InterstitialListener, this listener also opens Mixer on an ad error and shows
			 * toasts, and it does not finish the list screen.
			 */
			class AdLoadListener implements InterstitialAdListener
			{
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// Interstitial ad displayed callback
				}

				@Override
				public void onInterstitialDismissed(Ad ad)
				{
					// Interstitial dismissed callback

					Intent mainpage5=new Intent(getApplicationContext(),Mixer.class);

					startActivity(mainpage5);
				}

				@Override
				public void onError(Ad ad, AdError adError)
				{
					// Ad error callback
					Intent mainpage5=new Intent(getApplicationContext(),Mixer.class);

					startActivity(mainpage5);
					Toast.makeText(Mp3List.this, adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAdLoaded(Ad ad) 
				{
					// Interstitial ad is loaded and ready to be displayed
					Toast.makeText(Mp3List.this, "Loaded", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
				}

			}

	}
	
	//========================================================1st SDCard=======================================================================
	public void selectFromSdCard(View view)
	{
		Intent fromSDCard = new Intent();
		fromSDCard.setType("audio/*");
		fromSDCard.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(fromSDCard, "Select Audio "),REQUEST_CODE_SD_CARD);

	}

	/**
	 * Both request codes run the same steps: resolve the returned URI to a file path, store it as
	 * "songPath", then start Mixer. Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == REQUEST_CODE_SD_CARD)
		{
			if (resultCode == RESULT_OK)
			{
				Uri audioUri = data.getData();
				String filePath = getAudioPath(this, audioUri); 
				Intent mIntent=new Intent(getApplicationContext(),Mixer.class);
				SharedPreferences prefs=getSharedPreferences("mixmyname",MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString("songPath", filePath);
				editor.commit();
				// Sets this screen's result for any caller that started it for a result; the list
				// stays open beneath Mixer, unlike after a list tap.
				setResult(100, mIntent);
				startActivity(mIntent);
				// Passing 0, 0 starts Mixer without a transition animation.
				overridePendingTransition(0, 0);

			}
		}
		
		if (requestCode == REQUEST_CODE_AUDIO_INTENT)
		{
			if (resultCode == RESULT_OK)
			{
				Uri audioUri = data.getData();
				String filePath = getAudioPath(this, audioUri); 
				Intent mIntent=new Intent(getApplicationContext(),Mixer.class);
				SharedPreferences prefs=getSharedPreferences("mixmyname",MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putString("songPath", filePath);
				editor.commit();
				setResult(100, mIntent);
				startActivity(mIntent);
				overridePendingTransition(0, 0);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}


//========================================================2nd AudioIntent=====================================================================================
	public void selectAudioIntent(View view)
	{
		// ACTION_PICK on the audio collection returns the content URI of the chosen MediaStore
		// row.
		Intent in =new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(in,REQUEST_CODE_AUDIO_INTENT);
	}

	//========================================================getAudioPath==========================================================================================
	static String getAudioPath(Context context, Uri uri) 
	{
		String[] data = {MediaStore.Audio.Media.DATA};
		CursorLoader loader = new CursorLoader(context, uri, data, null, null, null);
		Cursor cursor = loader.loadInBackground();
		// A provider with no cursor, no DATA column or no row gives "". Mixer then reports the
		// song as unreadable and sends the user back to this list; PlayerIntent's mix starts
		// with no song chosen.
		if (cursor == null)
		{
			return "";
		}
		int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		// getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is false
		// for zero rows; both cases fall through to null and then "".
		String result = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return result == null ? "" : result;
	}
	//=========================================================openMixer===================================================================================
	public void openMixer(String songPath)
	{

		// The path travels both as the "songIndex" extra and as the "songPath" preference.
		Intent i = new Intent(getApplicationContext(), Mixer.class);
		// Pass the selected song path to the mixer
		i.putExtra("songIndex",songPath);
		SharedPreferences prefs=getSharedPreferences("mixmyname",MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("songPath",songPath);
		editor.commit();
		setResult(100,i);
		startActivity(i);
		overridePendingTransition(0, 0);

	}
	//=========================================================formateMilliSec=============================================================================
	public static String formateMilliSeccond(long milliSeconds)
	{
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)(milliSeconds / (1000*60*60));
		// The remainder after whole hours is divided into minutes, so minutes stay in 0 to 59.
		int minutes = (int)(milliSeconds % (1000*60*60)) / (1000*60);
		int seconds = (int)((milliSeconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0)
		{
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10)
		{
			secondsString = "0" + seconds;
		}
		else
		{
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

//=====================================================onDestroy=====================================================================================================
	@Override
	protected void onDestroy() 
	{
		// A screen that closes within the four seconds takes its dialog with it.
		handler.removeCallbacksAndMessages(null);
		progress.dismiss();
		super.onDestroy();
	}
//=================================================onResume==========================================================================================================
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	//=========================================================Verifier================================================================
	
	boolean verifyInstallerId(Context context) 
    {
        // A list with valid installers package name
        List<String> validInstallersList = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallersList.contains(installer);
    }
}
