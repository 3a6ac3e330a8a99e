/*
 * Runs the song list, Mixer, MyFiles and PlayerIntent screens against a fake media store. The
 * store is registered under MediaStore.AUTHORITY, and the songs are real MP3 tones made by ffmpeg,
 * with ShadowMediaPlayer told each file's duration. setUp opens the menu first so the MixMyName
 * folders exist, and clears the provider's static rows and inserts. Screens pass songPath,
 * namePath, delay and voiceState to each other through the "mixmyname" preferences. Tests act by
 * clicks and direct method calls, then check preferences, started intents, toasts, dialogs and
 * player states. The mix test waits on the background converter with Host.waitFor.
 */
package in.jalrono.mixmyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 3 and 8 to 11: the song list, the Mixer's preview and mix, My Files and PlayerIntent. */
@RunWith(RobolectricTestRunner.class)
public class SongsAndMixingTest {

	/** The device's media store: answers the song list and single-row look-ups by id. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so a test can fill rows before Robolectric creates the provider. Each row follows
		 * the order of COLUMNS, and setUp clears the list because statics outlive a test.
		 */
		static final List<Object[]> rows = new ArrayList<>();
		/**
		 * Each insert is kept as "uri mimeType", so a test can check which table and type a
		 * finished mix was added to.
		 */
		static final List<String> inserted = new ArrayList<>();
		static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.TITLE};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			for (Object[] row : rows) {
				// A last segment of all digits means a look-up by id, which matches only the row
				// whose first column equals it. Any other URI returns every row. For example,
				// .../media/7 yields row 7 alone. Projection, selection, arguments and sort order
				// are not applied.
				if (!uri.getLastPathSegment().matches("\\d+") || row[0].toString().equals(uri.getLastPathSegment())) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(uri + " " + values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
			// Records the values and hands back no row URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private File root;
	private File music;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		root = Host.menuOpened();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mixmyname", 0);
		MediaStoreProvider.rows.clear();
		MediaStoreProvider.inserted.clear();
		// Registers under the media store's authority, so the app's MediaStore queries reach this
		// class.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		music = new File(Environment.getExternalStorageDirectory(), "Music");
	}

	/** A real song file that MediaPlayer can open, by path and as a file URI. */
	private File song(String name, int seconds) throws Exception {
		return song(new File(music, name), seconds);
	}

	/**
	 * Makes the file playable both by path and by file URI, since screens open songs either way.
	 * The duration is in milliseconds: 2 seconds gives 2000.
	 */
	private File song(File song, int seconds) throws Exception {
		File file = Host.clip(song, seconds);
		Host.playable(file.getPath(), seconds * 1000);
		Host.playable(Uri.fromFile(file), seconds * 1000);
		return file;
	}

	@Test
	public void songListShowsExistingMp3sAndEveryChoiceOpensMixer() throws Exception {
		File song = song("song.mp3", 1);
		File wav = new File(music, "other.wav");
		wav.createNewFile();
		// Only this row points at an existing .mp3. gone.mp3 has no file and other.wav is not an
		// MP3, so the list shows one row. Its "215000" ms is 215 s, which displays as 3:35.
		MediaStoreProvider.rows.add(new Object[] {1, song.getPath(), "Album", "Singer", "215000", "My Song"});
		MediaStoreProvider.rows.add(new Object[] {2, new File(music, "gone.mp3").getPath(), "A", "B", "1000", "Gone"});
		MediaStoreProvider.rows.add(new Object[] {3, wav.getPath(), "A", "B", "1000", "Wave"});

		Mp3List list = Robolectric.buildActivity(Mp3List.class).setup().get();
		ListView view = list.getListView();
		ListAdapter adapter = view.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, view);
		assertEquals("My Song", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Singer", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals("3:35", ((TextView) row.findViewById(R.id.duration)).getText().toString());

		// Tapping the row stores its path as songPath and opens Mixer.
		shadowOf(view).performItemClick(0);
		assertEquals(song.getPath(), prefs.getString("songPath", ""));
		assertEquals(Mixer.class.getName(), Host.startedClass());

		Uri picked = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
		// Each picker is called by reflection with a null view. Its result carries the content URI
		// for id 1, which the provider resolves to the song's path.
		for (String button : new String[] {"selectFromSdCard", "selectAudioIntent"}) {
			// songPath is cleared first, so the assertion proves that this round set it.
			prefs.edit().putString("songPath", "").commit();
			Mp3List chooser = Robolectric.buildActivity(Mp3List.class).setup().get();
			Mp3List.class.getMethod(button, View.class).invoke(chooser, (View) null);
			Intent request = shadowOf(chooser).getNextStartedActivityForResult().intent;
			shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
			assertEquals(song.getPath(), prefs.getString("songPath", ""));
			assertEquals(Mixer.class.getName(), Host.startedClass());
		}

		// A picked item that the provider holds no file path for: the Mixer opens with no song.
		Mp3List chooser = Robolectric.buildActivity(Mp3List.class).setup().get();
		chooser.selectFromSdCard(null);
		Intent request = shadowOf(chooser).getNextStartedActivityForResult().intent;
		// Id 99 matches no row, so no path is found. songPath stays empty, yet Mixer still opens.
		Uri pathless = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 99);
		shadowOf(chooser).receiveResult(request, Activity.RESULT_OK, new Intent().setData(pathless));
		assertEquals("", prefs.getString("songPath", null));
		assertEquals(Mixer.class.getName(), Host.startedClass());
	}

	private Mixer mixer(String songPath, String namePath) {
		// Mixer reads both paths at start, so they are written first. commit writes synchronously
		// before the build.
		prefs.edit().putString("songPath", songPath).putString("namePath", namePath).commit();
		return Robolectric.buildActivity(Mixer.class).setup().get();
	}

	@Test
	public void mixerPreviewShowsSongSetsDelayAndTogglesPlayback() throws Exception {
		File song = song("song.mp3", 2);
		File name = song("name.mp3", 1);
		Mixer activity = mixer(song.getPath(), name.getPath());
		assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.IdTextTrack1)).getText().toString());
		// The 2-second song shows as 0:02.
		assertEquals("0:02", ((TextView) activity.findViewById(R.id.IdTxtDur)).getText().toString());

		activity.findViewById(R.id.idBtnAudioGap).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is invoked directly with the third item, which the assertions show to be
		// the 45-second delay.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
		assertEquals("45", prefs.getString("delay", ""));
		assertEquals("45 Seconds", ((TextView) activity.findViewById(R.id.IdTextDelay)).getText().toString());

		View play = activity.findViewById(R.id.IdBtnPlayMixedSong);
		// The first click starts playback and sets voiceState "on"; the second stops it and sets
		// "off".
		play.performClick();
		assertTrue(activity.m.isPlaying());
		assertEquals("on", prefs.getString("voiceState", ""));
		play.performClick();
		assertFalse(activity.m.isPlaying());
		assertEquals("off", prefs.getString("voiceState", ""));
	}

	@Test
	public void nameRepeatsOncePerDelayPlaysAgainAfterStopAndEndsWithScreen() throws Exception {
		File song = Host.clip(new File(music, "song.mp3"), 1);
		// The song is made to last 120 s, so it keeps playing through both 15-second waits.
		Host.playable(song.getPath(), 120000);
		File name = Host.clip(new File(music, "name.mp3"), 1);
		DataSource nameSource = DataSource.toDataSource(name.getPath());
		int[] nameLoads = {0};
		// Every source reports 20 s; only loads of the name file are counted.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			nameLoads[0] += source.equals(nameSource) ? 1 : 0;
			return new ShadowMediaPlayer.MediaInfo(20000, 0); // a name longer than the delay
		});
		prefs.edit().putString("songPath", song.getPath()).putString("namePath", name.getPath())
				.putString("delay", "15").commit();
		ActivityController<Mixer> controller = Robolectric.buildActivity(Mixer.class).setup();
		Mixer activity = controller.get();
		// Sets how the shadow treats calls the name player gets in a state that does not allow
		// them, so they are handled the way a device would handle them.
		shadowOf(activity.m2).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		View play = activity.findViewById(R.id.IdBtnPlayMixedSong);
		play.performClick();
		play.performClick();
		// Three clicks leave playback on (on, off, on). The count is read afterwards, so only
		// later loads of the name are counted.
		play.performClick();
		int loads = nameLoads[0];
		// With the delay at "15", 15 s of looper time loads the name exactly once more, even
		// though the name lasts 20 s.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals(loads + 1, nameLoads[0]);

		play.performClick(); // stopped while the name still plays
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		play.performClick();
		assertTrue(activity.m2.isPlaying());

		// Destroying the screen must free both players and remove the handler's pending messages.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.m).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.m2).getState());
		assertFalse(activity.handler.hasMessages(0)); // nothing left posted
	}

	@Test
	public void unreadableSongIsReportedAndGoBackOpensSongList() throws Exception {
		File broken = new File(music, "broken.mp3");
		broken.getParentFile().mkdirs();
		broken.createNewFile();
		// An empty file plus an IOException registered for its path makes opening it fail. That
		// brings up the alert whose positive button leads back to Mp3List.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
		mixer(broken.getPath(), "");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Mp3 Currepted", shadowOf(dialog).getTitle().toString());
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Mp3List.class.getName(), Host.startedClass());
	}

	@Test
	public void mixRunsConverterOnSongAndNameListThenPlayOpensMyFiles() throws Exception {
		File song = song("song.mp3", 2);
		File name = song("name.mp3", 1);
		// Mixer writes a 15-second silence file into the app's cache on external storage as it
		// starts; it must not be empty.
		String silence = Environment.getExternalStorageDirectory() + "/Android/data/in.jalrono.MixMyName/cache/15.mp3";
		int[] copies = {1, 2, 3, 4};
		// Each delay is filled with 15-second silences: 15 needs 1, 30 needs 2, 45 needs 3 and 60
		// needs 4.
		int[] delays = {15, 30, 45, 60};
		for (int d = 0; d < delays.length; d++) {
			prefs.edit().putString("delay", String.valueOf(delays[d])).commit();
			Mixer activity = mixer(song.getPath(), name.getPath());
			assertTrue(new File(silence).length() > 0);
			activity.startMixing(null);
			assertEquals(View.VISIBLE, activity.layoutProgress.getVisibility());
			assertEquals("Stop", activity.btnStopMixing.getText().toString());
			// placeHolder is the converter command. [0] is the converter copy in nativeLibraryDir,
			// [3] is the song and [5] is the joined list.
			String[] command = activity.placeHolder;
			assertEquals(activity.getApplicationInfo().nativeLibraryDir + "/ilib-a", command[0]);
			assertEquals(song.getPath(), command[3]);
			String list = command[5];
			// Takes the text between the first and second occurrence of the name path, dropping
			// one separator character on each side. It then splits on '|': for a delay of 30 it
			// yields two pieces.
			String between = list.substring(list.indexOf(name.getPath()) + name.getPath().length() + 1,
					list.indexOf(name.getPath(), list.indexOf(name.getPath()) + 1) - 1);
			assertEquals(copies[d], between.split("\\|").length);
			// As a set, the pieces collapse to the one silence path, so every piece is that file.
			assertEquals(new HashSet<>(Arrays.asList(silence)), new HashSet<>(Arrays.asList(between.split("\\|"))));

			// The button reading Play marks the end of conversion; waitFor keeps idling the main
			// looper while the converter runs.
			Host.waitFor(() -> "Play".contentEquals(activity.btnStopMixing.getText()));
			View toast = ShadowToast.getLatestToast().getView();
			assertEquals("Complete", ((TextView) toast.findViewById(R.id.IdToastTxt)).getText().toString());
			// inserted is cleared only in setUp, so entry d belongs to this round.
			assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + " audio/mpeg",
					MediaStoreProvider.inserted.get(d));
			// After a mix, the same button opens MyFiles with action "play" and path2 set to
			// Mixer.savepath.
			activity.btnStopMixing.performClick();
			Intent open = Host.nextStarted();
			assertEquals(MyFiles.class.getName(), open.getComponent().getClassName());
			assertEquals("play", open.getStringExtra("action"));
			assertEquals(Mixer.savepath, open.getStringExtra("path2"));
		}

		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		String libraries = info.nativeLibraryDir;
		// A folder that does not exist stops the converter from being copied, so mixing ends with
		// the "Unable To Create" toast.
		info.nativeLibraryDir = new File(root, "missing").getPath(); // no converter can be put there
		Mixer noConverter = mixer(song.getPath(), name.getPath());
		noConverter.startMixing(null);
		Host.waitFor(() -> "Play".contentEquals(noConverter.btnStopMixing.getText()));
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Unable To Create", ((TextView) toast.findViewById(R.id.IdToastTxt)).getText().toString());
		// Puts back the library folder in the shared ApplicationInfo.
		info.nativeLibraryDir = libraries;
	}

	@Test
	public void myFilesListsMixesPlaysTogglesAndShares() throws Exception {
		File mix = song(new File(root, "mix.mp3"), 1);
		new File(root, "cover.jpeg").createNewFile();
		// The folder holds an MP3, a JPEG, a text file and the Voice, Tts and TtsHd folders, yet
		// only the MP3 and the JPEG are listed.
		new File(root, "notes.txt").createNewFile();
		ActivityController<MyFiles> controller = Robolectric.buildActivity(MyFiles.class,
				new Intent().putExtra("action", "main")).setup();
		MyFiles activity = controller.get();
		ListView list = activity.findViewById(R.id.IdListMyFiles);
		HashSet<Object> shown = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(list.getAdapter().getItem(i));
		}
		assertEquals(new HashSet<>(Arrays.asList("mix.mp3", "cover.jpeg")), shown);

		// The listing order is not fixed, so the test finds which row holds the mix.
		int mixRow = "mix.mp3".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		// A tap on the image hides the play/pause and share controls.
		shadowOf(list).performItemClick(1 - mixRow); // the image can't play
		assertEquals(View.GONE, activity.playPause.getVisibility());
		assertEquals(View.GONE, activity.share.getVisibility());

		shadowOf(list).performItemClick(mixRow);
		assertTrue(activity.player.isPlaying());
		assertEquals("mix.mp3", activity.playingSongName.getText().toString());
		// playPause is called with a null view; each call flips between paused and playing.
		activity.playPause(null);
		assertFalse(activity.player.isPlaying());
		activity.playPause(null);
		assertTrue(activity.player.isPlaying());

		activity.share.performClick();
		Intent chooser = Host.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps a send intent in a chooser; its stream is the mix's file URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(mix), send.getParcelableExtra(Intent.EXTRA_STREAM));

		controller.destroy(); // however the screen ends, its polling stops and the player is freed
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.player).getState());
		assertFalse(activity.handler.hasMessages(0)); // nothing left posted
	}

	@Test
	public void openedAudioPlaysAndMixGoesToMenu() throws Exception {
		File song = song("shared.mp3", 2);
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7);
		MediaStoreProvider.rows.add(new Object[] {7, song.getPath(), "A", "B", "2000", "Shared"});
		// Id 7 resolves through the provider to shared.mp3, and its content URI is made playable.
		Host.playable(uri, 2000);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*");
		PlayerIntent activity = Robolectric.buildActivity(PlayerIntent.class, view).setup().get();
		assertTrue(activity.mp.isPlaying());
		assertEquals("shared.mp3", activity.txt.getText().toString());
		// The progress bar's maximum is the duration in milliseconds.
		assertEquals(2000, activity.pbar.getMax());
		activity.btn.performClick();
		assertFalse(activity.mp.isPlaying());

		// Mix stores the path resolved from the URI as songPath and opens CreateName.
		activity.btnMix.performClick();
		assertEquals(song.getPath(), prefs.getString("songPath", ""));
		assertEquals(CreateName.class.getName(), Host.startedClass());

		// Id 8 has no row but has media info, so playback works from the URI alone. Id 9 has
		// neither, so nothing plays.
		Uri pathless = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 8);
		Host.playable(pathless, 2000);
		view.setData(pathless);
		assertTrue(Robolectric.buildActivity(PlayerIntent.class, view).setup().get().mp.isPlaying());
		view.setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 9)); // can't be played
		assertFalse(Robolectric.buildActivity(PlayerIntent.class, view).setup().get().mp.isPlaying());
	}

	@Test
	public void mobencoderEncryptsAccentedTextAndDecryptsTwice() throws Exception {
		mobencoder encoder = new mobencoder();
		String accented = "Zo\u00eb";
		// Text goes through mobilizer, then bytesToHex, then demobilize and back to the original.
		// trim drops characters up to space at either end before comparing.
		assertEquals(accented, new String(encoder.demobilize(mobencoder.bytesToHex(encoder.mobilizer(accented)))).trim());
		String inner = mobencoder.bytesToHex(encoder.mobilizer("Alex"));
		// mobilizer is applied to the hex of an earlier result; admobs on the hex of that returns
		// the first text, so it undoes both layers.
		assertEquals("Alex", new String(encoder.admobs(mobencoder.bytesToHex(encoder.mobilizer(inner)))).trim());
	}

	@Test
	public void formateMilliSeccondShowsHoursOnlyWhenNonZero() {
		// 65000 ms is 65 s, or 1:05. 3725000 ms is 1 h 2 min 5 s, or "1:2:05", with minutes
		// unpadded when hours show. Mp3List gives 754 s as 12:34.
		assertEquals("1:05", Mixer.formateMilliSeccond(65000));
		assertEquals("1:2:05", Mixer.formateMilliSeccond(3725000));
		assertEquals("12:34", Mp3List.formateMilliSeccond(754000));
	}
}
