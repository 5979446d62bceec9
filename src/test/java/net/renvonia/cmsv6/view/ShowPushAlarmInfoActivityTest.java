/*
 * Tests the pushed-alarm screen, which lists rows of the alarm_log table in the app database.
 * insert writes one record with a fixed time, a two-line status and p1 set to 1. open then
 * launches the screen with a device id and a list type as extras. List type 3 shows one vehicle's
 * records that are not ArmType 113, type 1 shows the spot checks and type 2 the supervision
 * records. Tapping a row opens a server page built from that record. The delete button, once
 * confirmed, removes only the shown list's records, and count checks this in the table.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowPushAlarmInfoActivityTest {
	private static SQLiteDatabase db() {
		return ((GViewerApp) RuntimeEnvironment.getApplication()).getDataBase();
	}

	private static void insert(String vehi, int armType, String armInfo, String desc, String guid) {
		ContentValues v = new ContentValues();
		v.put("VehiIDNO", vehi);
		v.put("ArmType", armType);
		v.put("ArmInfo", armInfo);
		v.put("ArmTypeStr", "type " + armType);
		v.put("ArmDesc", desc);
		v.put("ArmGuid", guid);
		v.put("ArmTime", "2024-05-06 07:08:09");
		// The CRLF in this status comes back in the spot-check URL as an encoded <br/> between the
		// two lines.
		v.put("ArmStatus", "line one\r\nline two");
		v.put("p1", 1);
		db().insert("alarm_log", null, v);
	}

	private static long count(String where, String... args) {
		// With a null where clause this counts every record in alarm_log.
		return DatabaseUtils.queryNumEntries(db(), "alarm_log", where, args);
	}

	private static ShowPushAlarmInfoActivity open(String devIdno, int listType) {
		// The screen reads the device id and the list type from these two extras. The spot-check
		// and supervision lists ignore the device id.
		Intent intent = new Intent().putExtra("pushDevIdno", devIdno).putExtra("pushListType", listType);
		ShowPushAlarmInfoActivity a = AppHost.launch(ShowPushAlarmInfoActivity.class, intent);
		AppHost.idle();
		return a;
	}

	private static ListView list(ShowPushAlarmInfoActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lyPushAlarmInfo_lvAlarmInfo)).getRefreshableView();
	}

	private static int rows(ShowPushAlarmInfoActivity a) {
		return ShowAlarmInfoActivityTest.rows(list(a));
	}

	private static String title(ShowPushAlarmInfoActivity a) {
		return ((TextView) a.findViewById(R.id.push_alarm_info_textview_title)).getText().toString();
	}

	/**
	 * Taps the delete icon, confirms with the dialog's positive button and idles until the list is
	 * reloaded, which must then be empty.
	 */
	private static void delete(ShowPushAlarmInfoActivity a) {
		a.findViewById(R.id.push_dev_alarm_iv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, rows(a));
	}

	@Test
	public void vehicleRecordsOpenTheirDetailPageFromTheServer() {
		MainActivity main = AppHost.login("demo", "demo");
		insert("BUS-101", 2, "0", "d", "g1");
		insert("BUS-101", 3, "0", "d", "g2");
		insert("BUS-102", 2, "0", "d", "g3");
		// BUS-101's ArmType 113 record is kept out of the vehicle list, so only g1 and g2 give
		// rows.
		insert("BUS-101", 113, "21", "d", "g4");
		ShowPushAlarmInfoActivity a = open("BUS-101", 3);
		assertEquals("BUS-101", title(a));
		ListView lv = list(a);
		assertEquals(2, rows(a));
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("type 2", ((TextView) row.findViewById(R.id.push_alarm_details_type)).getText().toString());

		// Position 1 is the first record after the list's header. The page URL carries that
		// record's vehicle, guid g1 and ArmType 2, followed by the session.
		shadowOf(lv).performItemClick(1);
		WebViewActivity web = AppHost.next(a);
		assertEquals(a.getString(R.string.push_alarm_title) + ":BUS-101",
				((TextView) web.findViewById(R.id.web_view_title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.web_view_webview)).getLastLoadedUrl();
		String server = ((GViewerApp) main.getApplication()).getServerAddress();
		assertTrue(url, url.startsWith(server + "808gps/mobile/alarmDetailMobile.html?VehiIDNO=BUS-101&ArmGuid=g1&"));
		assertTrue(url.contains("&armType=2&jsession="));
	}

	@Test
	public void spotCheckAndSupervisionListsShowTheirRecords() {
		// The description's text before the "|" becomes objID and its second ";" field becomes
		// serverId. For "OBJ7|x;SRV2;z" that gives OBJ7 and SRV2.
		insert("BUS-101", 113, "21", "OBJ7|x;SRV2;z", "g1");
		insert("BUS-102", 113, "21", "OBJ8|x;SRV3", "g2");
		insert("BUS-101", 113, "29", "d", "g3");
		insert("BUS-101", 2, "0", "d", "g4");
		// Only the two ArmInfo "21" records, g1 and g2, appear here. The device id passed has no
		// effect on this list.
		ShowPushAlarmInfoActivity check = open("any", 1);
		assertEquals(check.getString(R.string.push_alarm_chaguang), title(check));
		assertEquals(2, rows(check));
		shadowOf(list(check)).performItemClick(1);
		Intent web = shadowOf(check).getNextStartedActivity();
		assertEquals(check.getString(R.string.push_alarm_title) + ":" + check.getString(R.string.push_alarm_chaguang),
				web.getStringExtra("title"));
		String url = web.getStringExtra("url");
		assertTrue(url, url.contains("808gps/mobile/inspectMobile.html?ArmGuid=g1&p1=1&p2=0&p3=0&content=+line+one%3Cbr%2F%3Eline+two"
				+ "&objID=OBJ7&serverId=SRV2&ArmTime=2024-05-06 07:08:09&jsession="));

		// The supervision list shows the one ArmInfo "29" record, g3, whose page URL starts with
		// the vehicle and its time.
		ShowPushAlarmInfoActivity supervise = open("any", 2);
		assertEquals(supervise.getString(R.string.push_alarm_duban), title(supervise));
		assertEquals(1, rows(supervise));
		shadowOf(list(supervise)).performItemClick(1);
		assertTrue(shadowOf(supervise).getNextStartedActivity().getStringExtra("url")
				.contains("808gps/mobile/alarmSupervision.html?vehiIdno=BUS-101&ArmTime=2024-05-06 07:08:09&ArmGuid=g3&"));
	}

	@Test
	public void deleteClearsOnlyTheShownListsRecords() {
		// Six records: g1 and g2 have ArmType 113 with ArmInfo "21", g3 has ArmInfo "29", g4 is
		// BUS-101's only other-type record, and g5 and g6 belong to BUS-102.
		insert("BUS-101", 113, "21", "d", "g1");
		insert("BUS-102", 113, "21", "d", "g2");
		insert("BUS-101", 113, "29", "d", "g3");
		insert("BUS-101", 2, "21", "d", "g4");
		insert("BUS-102", 2, "0", "d", "g5");
		insert("BUS-102", 2, "21", "d", "g6");

		// the vehicle's list leaves its ArmType 113 records, which the other two lists show
		delete(open("BUS-101", 3));
		assertEquals(0, count("ArmGuid = ?", "g4"));
		assertEquals(5, count(null));

		// spot checks go by ArmType 113 and ArmInfo "21", not by the vehicle the list was opened with
		delete(open("BUS-101", 1));
		assertEquals(0, count("ArmType = 113 and ArmInfo = ?", "21"));
		assertEquals(3, count(null));

		// The supervision list removes g3, which leaves only BUS-102's g5 and g6.
		delete(open("BUS-101", 2));
		assertEquals(2, count("VehiIDNO = ?", "BUS-102"));
		assertEquals(2, count(null));
	}
}
