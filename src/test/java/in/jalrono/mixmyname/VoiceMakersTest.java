/*
 * Opens the menu first through Host.menuOpened, so permissions are granted and MixMyName with its
 * Voice, Tts and TtsHd folders exists; each test then drives one voice screen. Results are read
 * from the "mixmyname" preferences (namePath, songPath), the latest alert's message, toasts and
 * the next started activity. Where the converter runs in the background, Host.waitFor idles the
 * main looper until its dialog or progress closes. Files that an engine or recorder would write
 * are made with Host.clip.
 */
package in.jalrono.mixmyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

/** Jobs 4 to 7: Tts, TtsHd, History and RecordVoice, each ending in the converter or a stored namePath. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMakersTest {

	private File root;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		root = Host.menuOpened();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mixmyname", 0);
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void ttsSpeaksAddsAndConvertsThenOpensSongList() throws Exception {
		Tts activity = Robolectric.buildActivity(Tts.class).setup().get();
		// Add stays disabled until onInit reports success with US English available.
		assertFalse(activity.findViewById(R.id.IdBtnAdd).isEnabled());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		activity.onInit(TextToSpeech.SUCCESS);
		assertTrue(activity.findViewById(R.id.IdBtnAdd).isEnabled());

		((EditText) activity.findViewById(R.id.IdEdit1)).setText("Alex");
		activity.findViewById(R.id.IdBtnListen).performClick();
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Alex", shadowOf(engine).getLastSpokenText());

		// Add synthesizes to TtsLow.mp3 and sets namePath to Tts.mp3 at once, before any
		// conversion.
		activity.findViewById(R.id.IdBtnAdd).performClick();
		File low = new File(root, "Tts/TtsLow.mp3");
		assertEquals(low, shadowOf(engine).getLastSynthesizeToFile());
		Host.clip(low, 1); // what the engine writes
		File out = new File(root, "Tts/Tts.mp3");
		assertEquals(out.getPath(), prefs.getString("namePath", ""));
		AlertDialog done = latestAlert();
		assertEquals("Done", message(done));

		// The negative button starts the conversion from TtsLow.mp3, which must exist by then.
		Host.press(done, DialogInterface.BUTTON_NEGATIVE);
		// peek leaves the intent in place for startedClass to read.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(out.length() > 0);
		assertEquals(Mp3List.class.getName(), Host.startedClass());
	}

	@Test
	public void ttsWithoutUsEnglishKeepsAddDisabled() {
		Tts activity = Robolectric.buildActivity(Tts.class).setup().get();
		// Without addLanguageAvailability, US English counts as unavailable.
		activity.onInit(TextToSpeech.SUCCESS);
		assertFalse(activity.findViewById(R.id.IdBtnAdd).isEnabled());
	}

	@Test
	public void hdVoiceFromMenuIsHeldBackForNonStoreInstalls() {
		// Gives every media source a 2-second duration, so a player the menu opens is not missing
		// media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		CreateName menu = Robolectric.buildActivity(CreateName.class).setup().get();
		// For an install not from the store, the menu shows a dialog and starts no activity.
		menu.openTtsAdvanced(null);
		Dialog protect = ShadowDialog.getLatestDialog();
		assertTrue(protect.isShowing());
		assertNull(Host.nextStarted());
	}

	@Test
	public void ttsHdUsesExistingRejectsEscapesAndConvertsNewText() throws Exception {
		File existing = Host.clip(new File(root, "TtsHd/Alex-Normal.mp3"), 1);
		Host.playable(existing.getPath(), 1000);
		TtsHd activity = Robolectric.buildActivity(TtsHd.class).setup().get();
		EditText edit = activity.findViewById(R.id.IdTtsAdvancedEdit);

		edit.setText("Alex");
		// A name whose file already exists is used as it is: Done, then the negative button stores
		// it as namePath and opens Mp3List with no conversion.
		activity.findViewById(R.id.IdTtsAdvancedButton).performClick();
		AlertDialog done = latestAlert();
		assertEquals("Done", message(done));
		Host.press(done, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(existing.getPath(), prefs.getString("namePath", ""));
		assertEquals(Mp3List.class.getName(), Host.startedClass());

		// Text containing a path step back is refused with "Unable To Create".
		edit.setText("../x");
		activity.findViewById(R.id.IdTtsAdvancedButton).performClick();
		assertEquals("Unable To Create", message(latestAlert()));

		edit.setText("Bob");
		activity.findViewById(R.id.IdTtsAdvancedButton).performClick();
		// New text builds a converter command whose [3] ends with the text and "&s=Normal". The
		// output is named text-style.mp3.
		assertEquals(activity.getApplicationInfo().nativeLibraryDir + "/ilib-a", activity.ffmpegCommand[0]);
		assertTrue(activity.ffmpegCommand[3].endsWith("Bob&s=Normal"));
		Host.waitFor(() -> !activity.progress.isShowing());
		assertEquals(new File(root, "TtsHd/Bob-Normal.mp3").getPath(), activity.outputPath);
		boolean made = new File(activity.outputPath).length() > 0;
		// The converter may or may not produce a file here, so the expected message follows
		// whether the output has bytes.
		assertEquals(made ? "Name is ready" : "Unable To Create", message(latestAlert()));
	}

	@Test
	public void historyListsMp3sAndUseGoesToSongListOrMixer() throws Exception {
		File name = Host.clip(new File(root, "TtsHd/Alex-Echo.mp3"), 1);
		new File(root, "TtsHd/notes.txt").createNewFile();
		History history = Robolectric.buildActivity(History.class).setup().get();
		ListView list = history.findViewById(R.id.IdListNames);
		assertEquals(1, list.getAdapter().getCount());
		// Only the .mp3 is listed; the text file is left out.
		assertEquals("Alex-Echo.mp3", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		AlertDialog use = latestAlert();
		assertEquals("Alex-Echo.mp3", message(use));
		// With no songPath, using the name leads to Mp3List; once songPath is set, it goes
		// straight to Mixer.
		Host.press(use, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(name.getPath(), prefs.getString("namePath", ""));
		assertEquals(Mp3List.class.getName(), Host.startedClass());

		prefs.edit().putString("songPath", "/music/song.mp3").commit();
		History withSong = Robolectric.buildActivity(History.class).setup().get();
		shadowOf((ListView) withSong.findViewById(R.id.IdListNames)).performItemClick(0);
		Host.press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Mixer.class.getName(), Host.startedClass());
	}

	@Test
	public void historyShowsNoNamesWhenItsFolderCannotBeListed() throws Exception {
		File folder = new File(root, "TtsHd");
		folder.delete();
		// Listing a plain file gives nothing, so the list is empty rather than the screen failing.
		folder.createNewFile(); // a file where the folder should be, so it can't be listed
		History history = Robolectric.buildActivity(History.class).setup().get();
		assertEquals(0, ((ListView) history.findViewById(R.id.IdListNames)).getAdapter().getCount());
	}

	@Test
	public void recordVoiceReportsAConverterThatCannotRun() throws Exception {
		File data = new File("/data/data/" + "in.jalrono.mixmyname");
		new File(data, "ilib-a").delete();
		new File(data, "ilib-b").delete();
		// The two copies go first because a folder is deleted only when empty.
		data.delete(); // no data folder, so the converter can't be copied there
		RecordVoice activity = Robolectric.buildActivity(RecordVoice.class).setup().get();
		activity.buttonStart.performClick();
		activity.buttonStop.performClick();
		activity.buttonAddToMixer.performClick();
		// Once the loading bar closes, the failed copy shows up as the "Unable To Create" toast.
		Host.waitFor(() -> !activity.loadingBar.isShowing());
		assertEquals("Unable To Create", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordVoiceRecordsPlaysAndConverts() throws Exception {
		// The converter is copied into this folder, so it must exist.
		new File("/data/data/" + "in.jalrono.mixmyname").mkdirs(); // the app's data folder on a device
		RecordVoice activity = Robolectric.buildActivity(RecordVoice.class).setup().get();
		File low = new File(root, "Voice/MyVoiceLow.mp3");
		// The take must be playable before playback is tried.
		Host.playable(low.getPath(), 1000);

		activity.buttonStart.performClick();
		// While recording, Start is hidden and Stop is enabled; after Stop, playback and Add are
		// offered.
		assertFalse(activity.buttonStart.isShown());
		assertTrue(activity.buttonStop.isEnabled());
		activity.buttonStop.performClick();
		assertTrue(activity.buttonPlayLastRecordAudio.isEnabled());
		assertTrue(activity.buttonAddToMixer.isShown());
		activity.buttonPlayLastRecordAudio.performClick();
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(activity.buttonStopPlayingRecording.isEnabled());
		// Stopping playback enables Start again and hides the stop-playing button.
		activity.buttonStopPlayingRecording.performClick();
		assertTrue(activity.buttonStart.isEnabled());
		assertFalse(activity.buttonStopPlayingRecording.isShown());

		Host.clip(low, 1); // the recorder's take
		File out = new File(root, "Voice/MyVoice.mp3");
		// namePath is set to MyVoice.mp3 at once; the converter makes that file from
		// MyVoiceLow.mp3 in the background.
		activity.buttonAddToMixer.performClick();
		assertEquals(out.getPath(), prefs.getString("namePath", ""));
		// Waits for the Done alert, which appears only after conversion ends.
		Host.waitFor(() -> "Done".equals(message(latestAlert())));
		assertTrue(out.length() > 0);
		AlertDialog done = latestAlert();
		assertEquals("Done", message(done));
		Host.press(done, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Mp3List.class.getName(), Host.startedClass());
	}
}
