/*
 * Checks the map monitor tab, which drives a web page through javascript: URLs. A shadow WebView
 * records every URL loaded. openMonitor stores the vehicle count and refresh interval, logs in,
 * marks the page loaded through its JavaScript bridge and waits for the first selection. The tests
 * cover which vehicles are inserted and refreshed on each countdown, a vehicle chosen before the
 * page loads, wrapping prev and next, and the interval dialog. They also cover the screens opened
 * from search, the vehicle name and the setting button.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.MyJavascriptInterface;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorActivityTest.RecordingWebView.class)
public class MonitorActivityTest {
	/** Keeps every URL the page is given (ShadowWebView keeps only the last). */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Both reads and writes lock the list, because loads can arrive from the Timer thread the
		 * countdown runs on while the test reads.
		 */
		final List<String> mLoads = new ArrayList<String>();

		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Calling the parent keeps getLastLoadedUrl working.
			super.loadUrl(url);
			synchronized (mLoads) {
				mLoads.add(url);
			}
		}

		/**
		 * Copies the matches under the lock, so later loads do not change the returned list.
		 */
		List<String> loads(String prefix) {
			List<String> ret = new ArrayList<String>();
			synchronized (mLoads) {
				for (String url : mLoads)
					if (url.startsWith(prefix))
						ret.add(url);
			}
			return ret;
		}
	}

	private MainActivity mMain;
	private MonitorActivity mMonitor;
	private RecordingWebView mPage;
	private GViewerApp mApp;

	// logs in as demo with these settings and plays the page's part: it reports loaded
	private void openMonitor(int mapDevCount, int flashSeconds) {
		// Settings are written before login so the monitor finds them when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).edit()
				.putInt("map_dev_count", mapDevCount).putInt("flash_interval", flashSeconds).commit();
		mMain = AppHost.login("demo", "demo");
		mMonitor = (MonitorActivity) mMain.getLocalActivityManager().getCurrentActivity();
		mApp = (GViewerApp) mMonitor.getApplication();
		WebView web = (WebView) mMonitor.findViewById(R.id.webview);
		mPage = (RecordingWebView) Shadow.extract(web);
		((MyJavascriptInterface) mPage.getJavascriptInterface("android")).setLoadMapSuc();
		assertTrue(AppHost.waitFor(() -> !mPage.loads("javascript:selectVehicleEx(").isEmpty()));
	}

	@Test
	public void loadedPageGetsOnlineVehiclesFirstAndEachRoundRefreshes() {
		openMonitor(5, 2);
		List<String> inserted = mPage.loads("javascript:insertVehicle(");
		// With map_dev_count 5, exactly 5 vehicles are inserted, and each inserted one must be
		// online with valid GPS.
		assertEquals(5, inserted.size());
		VehicleInfo first = null;
		for (VehicleInfo v : mApp.getVehiList()) {
			// The first online vehicle with valid GPS in list order is the one selected and shown.
			if (v.isOnline() && v.isGpsValid() && first == null)
				first = v;
			boolean onMap = inserted.contains("javascript:insertVehicle('" + v.getVehiIDNO() + "')");
			assertTrue(v.getVehiName(), !onMap || v.isOnline() && v.isGpsValid());
		}
		assertEquals(first.getVehiName(), text(mMonitor, R.id.map_text_dev_name));
		assertEquals(first.getStatus().getGpsTime(), text(mMonitor, R.id.map_text_gps_time));
		assertEquals("javascript:selectVehicleEx('" + first.getVehiIDNO() + "');", mPage.getLastLoadedUrl());

		// the countdown reaches 0, posts the statuses and redraws the selected vehicle
		String oldTime = first.getStatus().getGpsTime();
		// Counts the earlier updates for the selected vehicle, so a new one can be told apart.
		int updates = mPage.loads("javascript:updateVehicle('" + first.getVehiIDNO()).size();
		final VehicleInfo sel = first;
		// the countdown runs on a real Timer: look while it still shows the restarted 2 seconds
		assertTrue(AppHost.waitFor(() -> mPage.loads("javascript:updateVehicle('" + sel.getVehiIDNO()).size() > updates
				&& "2 ".equals(text(mMonitor, R.id.map_text_timer)), 8000));
		assertNotEquals(oldTime, sel.getStatus().getGpsTime());
		assertEquals(sel.getStatus().getGpsTime(), text(mMonitor, R.id.map_text_gps_time));
		assertEquals(mMonitor.getString(R.string.map_flash), text(mMonitor, R.id.map_text_flash));
	}

	// a vehicle chosen before the page has loaded stays chosen when it loads
	@Test
	public void aVehicleChosenBeforeThePageLoadsStaysChosen() {
		mMain = AppHost.login("demo", "demo");
		mMonitor = (MonitorActivity) mMain.getLocalActivityManager().getCurrentActivity();
		((GViewerApp) mMonitor.getApplication()).setSelectDevIdno("TRK-201");
		Instrumentation inst = ShadowInstrumentation.getInstrumentation();
		inst.callActivityOnPause(mMain);
		inst.callActivityOnResume(mMain);
		mPage = (RecordingWebView) Shadow.extract(mMonitor.findViewById(R.id.webview));
		((MyJavascriptInterface) mPage.getJavascriptInterface("android")).setLoadMapSuc();
		// The BUS-101 insert shows the page has been filled; the last selection must still be
		// TRK-201.
		assertTrue(AppHost.waitFor(() -> !mPage.loads("javascript:insertVehicle('BUS-101')").isEmpty()));
		assertEquals("TRK-201", text(mMonitor, R.id.map_text_dev_name));
		List<String> selected = mPage.loads("javascript:selectVehicleEx(");
		assertEquals("javascript:selectVehicleEx('TRK-201');", selected.get(selected.size() - 1));
	}

	@Test
	public void prevNextWrapAndTheIntervalDialogSavesItsChoice() {
		openMonitor(1, 30);
		List<VehicleInfo> list = mApp.getVehiList();
		// Prev from the first vehicle wraps to the last in the app's list, and next wraps back to
		// the first.
		assertEquals(list.get(0).getVehiName(), text(mMonitor, R.id.map_text_dev_name));
		mMonitor.findViewById(R.id.map_btn_prev_device).performClick();
		assertEquals(list.get(list.size() - 1).getVehiName(), text(mMonitor, R.id.map_text_dev_name));
		mMonitor.findViewById(R.id.map_btn_next_device).performClick();
		assertEquals(list.get(0).getVehiName(), text(mMonitor, R.id.map_text_dev_name));

		mMonitor.findViewById(R.id.map_btn_flash_speed).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dlg).getItems();
		// There are six interval choices. The sixth, "5 minute", sets the countdown to 5 × 60 =
		// 300 seconds and stores 300 in flash_interval.
		assertEquals(6, items.length);
		assertEquals("5 " + mMonitor.getString(R.string.minute), items[5].toString());
		shadowOf(dlg).clickOnItem(5);
		assertEquals("300 ", text(mMonitor, R.id.map_text_timer));
		assertEquals(300, mMonitor.getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).getInt("flash_interval", 0));
	}

	@Test
	public void searchNameAndSettingOpenTheirScreens() {
		openMonitor(1, 30);
		// the search icon opens the tree in select mode; the vehicle picked there is selected
		mMonitor.findViewById(R.id.map_iv_search).performClick();
		DeviceListActivity tree = AppHost.next(mMonitor);
		assertTrue(tree.getIntent().getBooleanExtra("select", false));
		((EditText) tree.findViewById(R.id.device_edittext_search)).setText("TRK-201");
		ListView list = (ListView) tree.findViewById(R.id.device_listview_device);
		// One header precedes the rows (City Buses sits at 2 after the centre row at 1), so
		// position 1 is the single TRK-201 row.
		list.performItemClick(null, 1, 1);
		assertTrue(tree.isFinishing());
		Instrumentation inst = ShadowInstrumentation.getInstrumentation();
		// Pausing and resuming main brings the vehicle picked in the tree into the monitor.
		inst.callActivityOnPause(mMain);
		inst.callActivityOnResume(mMain);
		assertEquals("TRK-201", text(mMonitor, R.id.map_text_dev_name));
		VehicleInfo trk = null;
		for (VehicleInfo v : mApp.getVehiList())
			if (v.getVehiName().equals("TRK-201"))
				trk = v;

		mMonitor.findViewById(R.id.map_text_dev_name).performClick();
		Intent detail = shadowOf(mMonitor).getNextStartedActivity();
		assertEquals(VehiDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the name opens VehiDetailActivity for the vehicle's IDNO.
		assertEquals(trk.getVehiIDNO(), detail.getStringExtra("devIdno"));

		mMonitor.findViewById(R.id.map_btn_setting).performClick();
		Intent web = shadowOf(mMonitor).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(mMonitor.getString(R.string.device_setting) + " - TRK-201", web.getStringExtra("title"));
		// The setting page URL joins the server address, the vehicle's device ids and the session
		// value.
		assertEquals(mApp.getServerAddress() + "808gps/deviceSetting/mobile/18/setting.html?DevIDNO="
				+ trk.getDevIdnos() + "&jsession=1234567", web.getStringExtra("url"));
	}
}
