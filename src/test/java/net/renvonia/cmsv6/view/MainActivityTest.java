/*
 * Checks how the main screen ends a session. logouts counts logout requests in the local server's
 * log, and each test compares the count before and after an action. destroy calls onDestroy
 * through the instrumentation. The tests cover the exit question on back, the downloaded logo, the
 * logout sent on destroy, and logout from the settings tab, which must send exactly one request
 * even when the main screen is destroyed afterwards.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.dorvilin.cms.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final GViewerApp mApp = (GViewerApp) RuntimeEnvironment.getApplication();

	private static long logouts() {
		return AppHost.server().requests().stream().filter(r -> r.contains("/LoginAction_logout.action?")).count();
	}

	// as ActivityThread does for a finished activity
	private static void destroy(MainActivity main) {
		ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(main);
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity main = AppHost.login("demo", "demo");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_tip), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the main screen open; a second back press with the positive
		// button finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoIsDownloadedForTheLoginScreen() throws Exception {
		AppHost.login("demo", "demo");
		File logo = new File(mApp.getLogoFile());
		assertTrue(AppHost.waitFor(() -> logo.isFile()));
		// The saved logo must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/fleetserver/logo.png")), Files.readAllBytes(logo.toPath()));
	}

	@Test
	public void destroySendsLogout() {
		MainActivity main = AppHost.login("demo", "demo");
		long before = logouts();
		destroy(main);
		// The logout is not counted at once, so the test waits for the count to rise by one.
		assertTrue(AppHost.waitFor(() -> logouts() == before + 1));
	}

	// logout from Settings: one logout request, back to a login screen that does not log in by itself
	@Test
	public void logoutFromSettingsReturnsToLoginWithoutAutoLogin() {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTabByTag("setting");
		SettingActivity settings = (SettingActivity) main.getLocalActivityManager().getActivity("setting");
		long before = logouts();
		settings.findViewById(R.id.lyLogin_lyLogout).performClick();
		assertTrue(AppHost.waitFor(() -> logouts() == before + 1));
		assertTrue(main.isFinishing());
		// The vehicle list is cleared, and the login screen that opens does not start a splash by
		// itself.
		assertTrue(mApp.getVehiList().isEmpty());
		LoginActivity login = AppHost.next(settings);
		assertNull(shadowOf(login).getNextStartedActivity());
		destroy(main);
		// A condition that never holds turns waitFor into a 500 pause, giving any second logout
		// time to appear before the count is checked.
		AppHost.waitFor(() -> false, 500);
		assertEquals(before + 1, logouts());
	}
}
