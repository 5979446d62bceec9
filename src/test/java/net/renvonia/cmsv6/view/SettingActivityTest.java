/*
 * Checks the settings screen: each control writes its preference, and reopening the screen shows
 * the saved values. Picking the map type already in use changes nothing, and the version and the
 * privacy statement come from the package and from string resources. Rows open single-choice
 * dialogs answered by position, toggles are clicked directly, and the stored values are then read
 * straight from the app's preference file.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private static boolean checked(SettingActivity a, int id) {
		return ((ToggleButton) a.findViewById(id)).isChecked();
	}

	// taps a row and picks an entry of the single-choice dialog it opens
	private static void pick(SettingActivity a, int row, int item) {
		a.findViewById(row).performClick();
		// clickOnItem picks an entry by position in the latest alert dialog, and idling lets the
		// click's handling and any toast finish.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.idle();
	}

	@Test
	public void eachSettingIsSavedShownAndKeptOnReopen() {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTabByTag("setting");
		SettingActivity setting = (SettingActivity) main.getLocalActivityManager().getActivity("setting");
		assertEquals("demo", text(setting, R.id.setting_account_value));
		// Both toggles start on after a fresh login, and Google is the default map.
		assertTrue(checked(setting, R.id.setting_geoadress_check) && checked(setting, R.id.setting_gpsfix_check));
		assertEquals(setting.getString(R.string.map_google), text(setting, R.id.setting_map_value));

		setting.findViewById(R.id.setting_geoadress_check).performClick();
		setting.findViewById(R.id.setting_gpsfix_check).performClick();
		setting.findViewById(R.id.setting_mapserver_check).performClick();
		// Toggling the map server row shows the map change tip.
		assertEquals(setting.getString(R.string.map_change_tip), ShadowToast.getTextOfLatestToast());
		pick(setting, R.id.setting_layout_speed, 1);
		pick(setting, R.id.setting_layout_maptype, 1);
		pick(setting, R.id.setting_layout_devcount, 3);
		pick(setting, R.id.setting_layout_videomode, 1);
		assertEquals(setting.getString(R.string.video_mode_change_tip), ShadowToast.getTextOfLatestToast());
		pick(setting, R.id.setting_layout_videoview, 3);

		SharedPreferences prefs = setting.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);
		// Each default passed to the getter is the opposite of the expected value, so an assertion
		// passes only if the setting was written.
		assertFalse(prefs.getBoolean("geo_address", true));
		assertFalse(prefs.getBoolean("gps_fix", true));
		assertTrue(prefs.getBoolean("map_server", false));
		assertEquals(1, prefs.getInt("speed_unit", 0));
		// Stored values are not the dialog positions: map type position 1 stores 2, device count
		// position 3 stores 16, video mode 1 stores 2 and video view 3 stores 9.
		assertEquals(2, prefs.getInt("map_type", 1));
		assertEquals(16, prefs.getInt("map_dev_count", 1));
		assertEquals(2, prefs.getInt("video_mode", 1));
		assertEquals(9, prefs.getInt("video_view_num", 4));

		// A new SettingActivity must load all of this from the preferences.
		SettingActivity again = AppHost.launch(SettingActivity.class, new Intent(main, SettingActivity.class));
		assertFalse(checked(again, R.id.setting_geoadress_check) || checked(again, R.id.setting_gpsfix_check));
		assertTrue(checked(again, R.id.setting_mapserver_check));
		assertEquals(setting.getString(R.string.speed_unit_mile), text(again, R.id.setting_speed_value));
		assertEquals(setting.getString(R.string.map_baidu), text(again, R.id.setting_map_value));
		assertEquals("16", text(again, R.id.setting_dev_value));
		assertEquals(setting.getString(R.string.video_mode_smooth), text(again, R.id.setting_videomode_value));
		assertEquals("9", text(again, R.id.setting_videoview_value));
	}

	@Test
	public void pickingTheCurrentMapTypeWritesNothing() {
		SettingActivity setting = AppHost.launch(SettingActivity.class, new Intent());
		// Position 0 is the map type already in use, so no map_type key is written, no toast
		// appears and the dialog closes.
		pick(setting, R.id.setting_layout_maptype, 0);
		assertFalse(setting.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).contains("map_type"));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void versionComesFromThePackageAndPrivacyListsItsParts() throws Exception {
		SettingActivity setting = AppHost.launch(SettingActivity.class, new Intent());
		String version = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
		// The test package's version name is 1.0, and the screen shows it unchanged.
		assertEquals("1.0", version);
		assertEquals(version, text(setting, R.id.setting_version_ver));

		setting.findViewById(R.id.setting_layout_privacy_statement).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dlg.getListView();
		// The privacy list has 8 entries; entry 5 is three disclaimer strings joined into one.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(setting.getString(R.string.privacy_user_rights), list.getAdapter().getItem(0));
		assertEquals(setting.getString(R.string.privacy_disclaimer_content1) + setting.getString(R.string.privacy_disclaimer_content2)
				+ setting.getString(R.string.privacy_disclaimer_content3), list.getAdapter().getItem(5));
	}
}
