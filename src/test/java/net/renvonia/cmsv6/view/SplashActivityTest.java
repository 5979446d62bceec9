/*
 * Tests the splash screen that follows login for the "update" account, to which the server offers
 * version 9.0.0. offer starts LoginActivity with the credentials as extras and follows it to
 * SplashActivity. It waits for the update dialog and keeps the login screen in mLogin, so tests
 * can later deliver the splash result back to it. The tests accept the update, hand the device
 * listener an unreadable vehicle list, or skip the update and go on to the main screen.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dorvilin.cms.R;

import java.io.File;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private LoginActivity mLogin;

	// logs in as the account offered version 9.0.0 and returns the splash screen showing the offer
	private SplashActivity offer() {
		Intent extras = new Intent(Intent.ACTION_MAIN).putExtra("userName", "update").putExtra("pwd", "update1")
				.putExtra("ip", AppHost.serverText()).putExtra("imei", "");
		mLogin = AppHost.launch(LoginActivity.class, extras);
		SplashActivity splash = AppHost.next(mLogin);
		// The dialog appears only after the update check answers, so the test polls for it rather
		// than reading it at once.
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
		// The message is the new-version label and the version, a CRLF, then the date label and
		// the date.
		assertEquals(splash.getString(R.string.update_new_ver) + "9.0.0\r\n" + splash.getString(R.string.update_date) + "2025-01-15",
				shadowOf(dialog).getMessage().toString());
		return splash;
	}

	@Test
	public void updateDownloadsThePackageWithProgressAndOpensTheInstaller() {
		SplashActivity splash = offer();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The splash screen finishes once the download completes and the installer has been
		// started.
		assertTrue(AppHost.waitFor(() -> splash.isFinishing()));
		// The bar's maximum equals the package size, 65536 bytes, which is also the length of the
		// written file below.
		assertEquals(65536, splash.mDownProgressBar.getMax());
		assertTrue(splash.mDownProgressBar.getProgress() > 0);
		File apk = new File(Environment.getExternalStorageDirectory(), "fleetview-9.0.0.apk");
		assertEquals(65536, apk.length());
		Intent installer = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// the login screen closes so that the installer can replace the app
		AppHost.deliverResult(mLogin, splash);
		assertTrue(mLogin.isFinishing());
	}

	// a vehicle of a group the list lacks: the load fails instead of opening main without vehicles
	@Test
	public void anUnreadableVehicleListFailsTheLoad() throws Exception {
		SplashActivity splash = offer();
		// The one group has id 2 while the vehicle's pid is 7. The response goes straight to the
		// listener, with no server round trip.
		splash.new DeviceResponseListener().onSuccess(new JSONObject("{\"result\":0,"
				+ "\"infos\":[{\"id\":2,\"name\":\"City Buses\",\"parentId\":1}],\"vehicles\":[{\"nm\":\"BUS-9\",\"pid\":7,\"dl\":[]}]}"));
		assertFalse(splash.isFinishing());
		// A failed load leaves the splash screen open with RESULT_CANCELED, so the login screen is
		// not told to open the main screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
		assertEquals(splash.getString(R.string.splash_loading_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void nextGoesOnToTheVehicleListAndMain() {
		SplashActivity splash = offer();
		// The negative button skips the update and goes on to load the vehicle list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.waitFor(() -> splash.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		// The account's full vehicle list, 8 vehicles, is stored in the application before the
		// splash screen reports RESULT_OK.
		assertEquals(8, ((GViewerApp) RuntimeEnvironment.getApplication()).getVehiList().size());
		AppHost.deliverResult(mLogin, splash);
		assertTrue(AppHost.next(mLogin) instanceof MainActivity);
	}
}
