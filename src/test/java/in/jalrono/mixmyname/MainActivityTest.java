/*
 * Builds a fresh MainActivity in each test after Host.install. Each test checks an outcome through
 * state: splash visibility, the shared preferences, whether the policy dialog shows, whether the
 * activity finishes, and the intents and toasts it leaves. Only the menu test grants permissions;
 * the others run with none, which is the case where the policy dialog comes up.
 */
package in.jalrono.mixmyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Jobs 1 and 2: the start with its splash and policy dialog, and the Start button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.install();
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume, so a dialog raised at start
		// is already showing when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void withoutPermissionsPolicyShowsAndCancelClosesApp() {
		MainActivity activity = start();
		View splash = activity.findViewById(R.id.idSplash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The splash hides only once three seconds of looper time pass. By then the start has
		// written songPath as an empty string, not left it unset.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals("", activity.getSharedPreferences("mixmyname", 0).getString("songPath", null));

		Dialog policy = ShadowDialog.getLatestDialog();
		assertTrue(policy.isShowing());
		policy.findViewById(R.id.dialogButtonCancel).performClick();
		assertFalse(policy.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void policyBackClosesAndOkAsksAndLinkOpensBrowser() {
		MainActivity activity = start();
		Dialog policy = ShadowDialog.getLatestDialog();
		// Called directly with a null view. The browser intent is then read from the application's
		// record of started activities.
		activity.openPolicyUrl(null);
		Intent browser = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://"));

		policy.findViewById(R.id.dialogButtonOK).performClick();
		// OK leads to a permission request and leaves the activity open.
		assertNotNull(shadowOf(activity).getLastRequestedPermission());
		assertFalse(activity.isFinishing());

		// A second launch raises its own dialog, which becomes the latest. A back key on that
		// dialog finishes this activity.
		MainActivity second = start();
		Dialog policy2 = ShadowDialog.getLatestDialog();
		policy2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}

	@Test
	public void startWithPermissionsOpensMenuThatMakesFolders() {
		Host.grantPermissions();
		MainActivity activity = start();
		// With permissions granted, no dialog may have been made at all, hence the null check
		// before isShowing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		activity.findViewById(R.id.IdBtn1).performClick();
		Intent next = Host.nextStarted();
		assertEquals(CreateName.class.getName(), next.getComponent().getClassName());

		// Building CreateName with the intent it was started by is what makes the folders; the
		// empty name checks MixMyName itself.
		Robolectric.buildActivity(CreateName.class, next).setup();
		File root = new File(Environment.getExternalStorageDirectory(), "MixMyName");
		for (String folder : new String[] {"", "Voice", "Tts", "TtsHd"}) {
			assertTrue(folder, new File(root, folder).isDirectory());
		}
	}

	@Test
	public void startWithoutPermissionsAsksAgain() {
		MainActivity activity = start();
		activity.findViewById(R.id.IdBtn1).performClick();
		assertEquals("Please Allow Permissions", ShadowToast.getTextOfLatestToast());
		// Robolectric records the permission request as a started activity with this action. The
		// null that follows shows that no menu was opened after it.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted().getAction());
		assertEquals(null, Host.nextStarted());
	}
}
