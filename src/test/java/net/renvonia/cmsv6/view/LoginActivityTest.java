/*
 * Drives LoginActivity and the SplashActivity it starts. The test types the fields and presses the
 * login row. Empty fields stop with a toast; otherwise the splash logs in, then either finishes
 * with a result that login turns into a main screen or shows a failure dialog. The tests cover
 * both server shapes, failed logins, a host given without a port, and launch extras that are
 * stored encrypted and reused on the next start.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.renvonia.cmsv6.AppHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorvilin.cms.R;

import java.util.List;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final GViewerApp mApp = (GViewerApp) RuntimeEnvironment.getApplication();
	private LoginActivity mLogin;

	/**
	 * Sets all three fields, presses the row that starts the login, and runs pending work so
	 * toasts and started activities can be read.
	 */
	private static void type(LoginActivity login, String account, String pwd, String server) {
		((EditText) login.findViewById(R.id.login_editview_account)).setText(account);
		((EditText) login.findViewById(R.id.login_edittext_pwd)).setText(pwd);
		((EditText) login.findViewById(R.id.login_edittext_server)).setText(server);
		login.findViewById(R.id.lyLogin_lySave).performClick();
		AppHost.idle();
	}

	private void tryLogin(LoginActivity login, String account, String pwd, String server, int toast) {
		type(login, account, pwd, server);
		assertEquals(login.getString(toast), ShadowToast.getTextOfLatestToast());
		// No activity was started, so the screen stayed put.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsGiveTheirToastAndStay() {
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		tryLogin(login, "", "demo", "host", R.string.login_account_empty);
		tryLogin(login, "demo", "", "host", R.string.login_pwd_empty);
		tryLogin(login, "demo", "demo", "", R.string.login_server_empty);
	}

	// types the values into a login screen that does not log in by itself, waits for SplashActivity
	private SplashActivity splash(String account, String pwd, String server) {
		// auto_login false keeps login from starting by itself, so the splash read next is the one
		// the typed values start.
		mLogin = AppHost.launch(LoginActivity.class, new Intent().putExtra("auto_login", false));
		type(mLogin, account, pwd, server);
		SplashActivity splash = AppHost.next(mLogin);
		// The newest dialog is noted first, so the wait ends on a different dialog (compared by
		// reference) or when the splash finishes. The wait's result is not checked here; callers
		// assert the outcome.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.waitFor(() -> splash.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
		return splash;
	}

	private MainActivity typedLogin(String account, String pwd) {
		SplashActivity splash = splash(account, pwd, AppHost.serverText());
		assertTrue(splash.isFinishing());
		// The splash's result is delivered to login, which then starts the main screen.
		AppHost.deliverResult(mLogin, splash);
		return AppHost.next(mLogin);
	}

	@Test
	public void goodCredentialsLoadBothServerShapesIntoMain() {
		MainActivity main = typedLogin("demo", "demo");
		// In the 808 shape there are 4 teams and 8 vehicles but 9 device ids, because TRK-201 has
		// two devices and 20002 maps back to it. Statuses are keyed by vehicle name.
		assertTrue(mApp.is808Server());
		assertEquals(7, main.getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MonitorActivity);
		assertEquals(4, mApp.getMapVehiTeam().size());
		assertEquals(2, mApp.getMapVehiTeam().get(2).getVehiCount().intValue());
		assertEquals(3, mApp.getMapVehiTeam().get(1).getLstChildTeam().size());
		assertEquals(8, mApp.getVehiList().size());
		assertEquals(9, mApp.getDevIdnos().length);
		assertEquals("TRK-201", mApp.findVehicleWithDevIdno("20002").getVehiName());
		assertEquals(452, mApp.getVehicleStatus("BUS-101").getSpeed().intValue());
		assertEquals(0, mApp.getVehicleStatus("TRK-202").getOnline().intValue());

		// the CMSV6 shape lists one entry per device, named after its user account
		main = typedLogin("cms", "cms1");
		assertFalse(mApp.is808Server());
		assertEquals(7, main.getTabWidget().getTabCount());
		assertEquals(4, mApp.getMapVehiTeam().size());
		// Here the second device of TRK-201 is its own entry, TRK-201-2, so 9 entries match the 9
		// device ids. Statuses are keyed by the device id string.
		assertEquals(9, mApp.getVehiList().size());
		assertEquals(9, mApp.getDevIdnos().length);
		VehicleInfo second = mApp.findVehicleWithVehiIdno("20002");
		assertEquals("TRK-201-2", second.getVehiName());
		assertEquals(3, second.getCompanyId().intValue());
		assertEquals(452, mApp.getVehicleStatus("10001").getSpeed().intValue());
	}

	private void assertLoginFails(String account, String pwd, int message) {
		SplashActivity splash = splash(account, pwd, AppHost.serverText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.splash_login_failed), shadowOf(dialog).getTitle().toString());
		assertEquals(splash.getString(message), shadowOf(dialog).getMessage().toString());
		// The positive button closes the dialog and ends the splash with RESULT_CANCELED.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
	}

	@Test
	public void wrongPasswordOrUnknownAccountShowTheirMessage() {
		assertLoginFails("demo", "nope", R.string.splash_login_pwd_error);
		assertLoginFails("nobody", "demo", R.string.splash_login_user_error);
	}

	// a host without port: the web port is asked at LOGIN_SVR_PORT, then the login goes to that port
	@Test
	public void serverWithoutPortAsksTheWebPortThenLogsIn() {
		int port = AppHost.server().getPort();
		SplashActivity splash = splash("demo", "demo", "fleet.example");
		assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
		List<String> asked = AppHost.server().requests();
		// lastIndexOf finds the last port lookup on LOGIN_SVR_PORT. The loop then scans back to
		// the newest request that starts with the login URL on the looked-up port, and that login
		// must come after the lookup.
		int lookup = asked.lastIndexOf("http://fleet.example:" + GViewerApp.LOGIN_SVR_PORT + "/3/22");
		String login = "http://fleet.example:" + port + "/LoginAction_loginMobile.action?";
		int i = asked.size() - 1;
		while (i >= 0 && !asked.get(i).startsWith(login))
			i--;
		assertTrue(lookup >= 0 && i > lookup);
		// The server address is stored with the port from the lookup.
		assertEquals("http://fleet.example:" + port + "/", mApp.getServerAddress());
		assertEquals(8, mApp.getVehiList().size());
	}

	// the launch extras are saved 3DES-encrypted and log in; a later start fills the fields and logs in again
	@Test
	public void launchExtrasAreSavedEncryptedAndLogInByThemselves() {
		Intent extras = new Intent(Intent.ACTION_MAIN).putExtra("userName", "cms").putExtra("pwd", "cms1")
				.putExtra("ip", AppHost.serverText()).putExtra("imei", "20001");
		LoginActivity login = AppHost.launch(LoginActivity.class, extras);
		SharedPreferences prefs = login.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);
		String[][] saved = { { "account_3des", "cms" }, { "password_3des", "cms1" }, { "server_3des", AppHost.serverText() } };
		for (String[] s : saved) {
			// Reading with the plain value as the default fails both when the key is missing and
			// when the value is stored unencrypted. Decrypting must give the plain value back.
			assertNotEquals(s[1], prefs.getString(s[0], s[1]));
			assertEquals(s[1], GViewerApp.decryptThreeDESECB(prefs.getString(s[0], "")));
		}
		assertEquals("cms", text(login, R.id.login_editview_account));
		Activity splash = AppHost.next(login);
		assertTrue(splash instanceof SplashActivity);
		assertTrue(AppHost.waitFor(() -> splash.isFinishing()));
		AppHost.deliverResult(login, splash);
		MainActivity main = AppHost.next(login);
		// with a device IMEI the main screen opens on the video tab
		assertEquals("video", main.getTabHost().getCurrentTabTag());

		// A fresh start without extras fills the fields from the stored values and starts the
		// splash screen by itself.
		LoginActivity again = AppHost.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("cms", text(again, R.id.login_editview_account));
		assertEquals("cms1", text(again, R.id.login_edittext_pwd));
		assertEquals(AppHost.serverText(), text(again, R.id.login_edittext_server));
		assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
