/*
 * Plays and shares the audio files saved in the MixMyName folder on external storage. onCreate
 * creates that folder if it is missing, lists its ".mp3" and ".jpeg" files, and starts a 500 ms
 * loop that keeps the progress bar in step with the single MediaPlayer. When the starting intent's
 * "action" contains "play", the file named by "path2" plays at once. Tapping a row plays that file
 * through the same player and points the share button at it. Leaving through Back or onDestroy
 * stops the loop, and onDestroy releases the player.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class MyFiles extends Activity
{
	/**
	 * One player serves every song; each new song calls reset first so setDataSource is allowed
	 * again.
	 */
	MediaPlayer player = new MediaPlayer();
	ProgressBar pbar1;
	ImageView icon;
	TextView playingSongName;
	Button playPause;
	Handler handler;
	Button share;
	//==========================================================OnCreateStart==============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Created before anything is posted to it.
		handler = new Handler();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myfiles);
		
		share = (Button) findViewById(R.id.IdBtnShare);
		pbar1 = (ProgressBar) findViewById(R.id.IdProgressBar);
		pbar1.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		playPause = (Button) findViewById(R.id.IdBtnPlayPause);
		playingSongName = (TextView) findViewById(R.id.IdPlayingSongTitle);
		final Intent intent = getIntent();
		// Callers must supply "action", because it is tested with contains below.
		String action = intent.getStringExtra("action");
		String path = intent.getStringExtra("path2");     //--current path---

		// ==================================getListofFiles=================================================================
		StringBuilder sb = new StringBuilder(); 
		// Builds "<external storage>/MixMyName/"; mkdir creates only this last folder level.
		sb.append(Environment.getExternalStorageDirectory())
		.append(File.separator)
		.append("MixMyName/");
		String filesPath = sb.toString();
		File path1 = new File(filesPath);
		if (!path1.exists()) 
		{ 
			path1.mkdir(); 
		}

		// Starts a polling loop that reposts itself every 500 ms. onBackPressed and onDestroy
		// remove it.
		handler.postDelayed(new ProgressUpdater(), 500); //Calling for progress update 



		//============================================PlayFromLastClick=======================================================================		
		if(String.valueOf(player.getDuration()).equals("0"))
		{
			share.setVisibility(View.GONE);
			playPause.setVisibility(View.GONE);
			
		}
		
		// Any action text containing "play" matches, for example "playnow".
		if (action.contains("play")) 
		{
			player.reset();
			try 
			{
				player.setDataSource(path);
				// prepare is synchronous, so the duration read below is known.
				player.prepare();
				player.start();
				playPause.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
				// Keeps the text after the last "/", so "/sdcard/MixMyName/a.mp3" shows "a.mp3".
				String lastplaying = path.substring(path.lastIndexOf("/") + 1);
				playingSongName.setText(lastplaying);
				pbar1.setMax(player.getDuration()); // Set Maximum of progress
				share.setOnClickListener(new ShareClickListener(path));

				// Resolves the drawable id by name at run time; the icon shows the action a tap
				// will take, so pause while playing.
				int play = getResources().getIdentifier("@drawable/pause", null, getPackageName());
				Drawable myImage = getResources().getDrawable(play);
				playPause.setBackground(myImage);

			}
			catch (IOException | IllegalStateException | SecurityException | IllegalArgumentException e)
			{

			}


		}
		//=====================================State Updater============================================================================================================
		player.setOnCompletionListener(new CompletionListener());

		//=====================================Fetching Files From Folder=========================================================================================================
		File[] filelist = path1.listFiles(new Mp3Filter());
		// listFiles gives null when the folder cannot be read; an empty array keeps the adapter
		// and click listener working.
		if (filelist == null)
		{
			filelist = new File[0];
		}
		String[] filenames = new String[filelist.length];
		String[] filepath = new String[filelist.length];

		// Names are copied in filelist order, so a list position is also an index into filelist.
		for (int i = 0; i < filenames.length; i++) 
		{
			filenames[i] = filelist[i].getName();
			filepath[i] = filelist[i].getAbsolutePath();
		}
		// ================================================ LIST FILES==========================================================================================
		ListView lv = (ListView) findViewById(R.id.IdListMyFiles);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filenames));
		//===================================Click Listener ============================================================================================================
		lv.setOnItemClickListener(new FileClickListener(filelist));
		//================================================================================================================================================================
	}


	//========================================================FileClickListener Class======================================================================================
	 class FileClickListener implements AdapterView.OnItemClickListener
	{
		private final File[] filelist;

		FileClickListener(File[] filelist) 
		{

			this.filelist = filelist;
		}
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int which, long id) 
		{

			// which is the row position of the tapped name.
			File cur_song1 = filelist[which];
			String path2 = cur_song1.getPath();

			String name1=cur_song1.getName();
			playingSongName.setText(name1);
			share.setVisibility(View.VISIBLE);
			playPause.setVisibility(View.VISIBLE);
			int play = getResources().getIdentifier("@drawable/pause", null, getPackageName());
			Drawable myImage = getResources().getDrawable(play);
			playPause.setBackground(myImage);


			// reset stops whatever is playing before the new file is loaded.
			player.reset();
			try 
			{
				player.setDataSource(path2);
				player.prepare();
				player.start();
			}
			catch (IOException | IllegalStateException | SecurityException | IllegalArgumentException e) 
			{
				// Nothing plays, so the controls shown above are hidden again.
				share.setVisibility(View.GONE);
				playPause.setVisibility(View.GONE);
			}


			// Set after the try, so share targets the last tapped file even when it failed to
			// play.
			share.setOnClickListener(new ShareFileClickListener(path2));

		}
		//========================================================ShareFileClickListener Class===================================================================================================================
		class ShareFileClickListener implements View.OnClickListener
		{
			ShareFileClickListener(String path2)
			{
				this.path = path2;

			}
			private final String path;
			@Override
			public void onClick(View view2) 
			{
				Uri uri = Uri.fromFile(new File(path));
				Intent share1 = new Intent(Intent.ACTION_SEND);
				share1.setType("audio/*");
				share1.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share1, "Share Sound File"));
			}
		}
	}

//========================================================ShareClickListener Class=================================================================================================================================
	class ShareClickListener implements View.OnClickListener
	{
		ShareClickListener(String path2)
		{
			this.path = path2;
		}
		private final String path;

		@Override
		public void onClick(View view) 
		{
			Uri uri = Uri.fromFile(new File(path));
			Intent share1 = new Intent(Intent.ACTION_SEND);
			share1.setType("audio/*");
			share1.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(share1, "Share Sound File"));
		}
	}
//===============================================================PlayPause=================================================================================

	public void playPause(View view)
	{


		// Toggles the player and swaps the icon to the action now available. After playback
		// completes, start plays the song from the beginning.
		if (player.isPlaying()) 
		{
			player.pause();
			int play = getResources().getIdentifier("@drawable/play", null, getPackageName());
			Drawable myImage = getResources().getDrawable(play);
			playPause.setBackground(myImage);
		} 
		else 
		{
			player.start();
			int pause = getResources().getIdentifier("@drawable/pause", null, getPackageName());
			Drawable myImage = getResources().getDrawable(pause);
			playPause.setBackground(myImage);
		}

	}

//========================================================OnBackPress==================================================================================
	@Override
	public void onBackPressed() 
	{
		// Stops the polling loop before the screen closes.
		handler.removeCallbacksAndMessages(null);
		super.onBackPressed();
		// Stops playback on Back; onDestroy releases the player afterwards.
		player.stop();
		finish();

	}

	@Override
	protected void onDestroy()
	{
		// However the screen ends, the polling loop stops and the player is freed.
		handler.removeCallbacksAndMessages(null);
		player.release();
		super.onDestroy();
	}
//========================================================Runnable for ProgressBar==============================================================================================
	 class ProgressUpdater implements Runnable
	 {
		@Override
	public void run() 
	{
			// Reposts first so the loop keeps running. It reads duration and position every 500
			// ms, and resetting the maximum each tick follows song changes.
			handler.postDelayed(this, 500); // Calls this code every 0.5 sec
			pbar1.setMax(player.getDuration()); // Set Maximum of progress
			pbar1.setProgress(player.getCurrentPosition()); // Update current progress
			
	}

}
//========================================================Completion Listener==================================	
	class CompletionListener implements MediaPlayer.OnCompletionListener
	{
		/**
		 * At the end of a song, the icon goes back to play so the next tap restarts it.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			int pause = getResources().getIdentifier("@drawable/play", null, getPackageName());
			Drawable myImage = getResources().getDrawable(pause);
			playPause.setBackground(myImage);

		}
	}
	//===========================Filter Class============================================================
class Mp3Filter implements FileFilter
{
	@Override
	public boolean accept(File pathname) 
	{
		// The suffix match is case-sensitive, so "take.MP3" is not listed.
		return (pathname.getPath().endsWith(".mp3")||pathname.getPath().endsWith(".jpeg"));
	}
}


}
