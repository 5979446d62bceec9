/*
 * Drives the device tree screen through its list, search box and row menu. The helpers read node
 * names below the header views, tap a row by name, type a search word and press an item in the
 * newest popup. The tests cover folding groups in the online-only and all modes, and jumping to
 * the video, map and track tabs from a vehicle's menu. They also cover where offline vehicles
 * sort, search by name or device id, and select mode opened from the video tab.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.ListNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	// the rows under the search box
	private static List<String> rows(DeviceListActivity tree) {
		ListView list = (ListView) tree.findViewById(R.id.device_listview_device);
		List<String> ret = new ArrayList<String>();
		// Starting after the header views makes index 0 the first node.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			ret.add(((ListNode) list.getItemAtPosition(i)).getName());
		return ret;
	}

	private static void tap(DeviceListActivity tree, String row) {
		ListView list = (ListView) tree.findViewById(R.id.device_listview_device);
		// Adding the header count back turns a node index into a ListView position. A name not in
		// the list gives indexOf -1, which taps the position just before the first node.
		int pos = rows(tree).indexOf(row) + list.getHeaderViewsCount();
		list.performItemClick(list, pos, pos);
	}

	private static void search(DeviceListActivity tree, String word) {
		((EditText) tree.findViewById(R.id.device_edittext_search)).setText(word);
	}

	private static void menu(int item) {
		// The row menu is a PopupWindow, so its items are found through the latest one the shadow
		// application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void treeFoldsGroupsAndItsMenuSwitchesTabs() {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTabByTag("terminal");
		DeviceListActivity tree = (DeviceListActivity) main.getCurrentActivity();
		String center = tree.getString(R.string.devlist_monitor_center);
		// online vehicles first: TRK-202 is offline
		assertEquals(Arrays.asList(center, "City Buses", "Delivery Trucks", "Service"), rows(tree));
		// In the default mode only online vehicles show, so the opened group lists TRK-201 alone.
		tap(tree, "Delivery Trucks");
		assertEquals(Arrays.asList(center, "City Buses", "Delivery Trucks", "TRK-201", "Service"), rows(tree));
		// The all button brings in offline vehicles, so TRK-202 shows in the group too.
		tree.findViewById(R.id.device_list_btn_all).performClick();
		tap(tree, "Delivery Trucks");
		assertEquals(Arrays.asList(center, "City Buses", "Delivery Trucks", "TRK-201", "TRK-202", "Service"), rows(tree));
		tap(tree, "Delivery Trucks");
		tap(tree, "City Buses");
		assertEquals(Arrays.asList(center, "City Buses", "BUS-101", "BUS-102", "Delivery Trucks", "Service"), rows(tree));

		tap(tree, "BUS-102");
		// Each menu item switches the main tab host and shows the vehicle tapped just before:
		// video goes to tab 1, map to tab 0, track to tab 2.
		menu(R.id.devlist_menu_video);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals("BUS-102", ((TextView) main.getCurrentActivity().findViewById(R.id.preview_textview_title)).getText());

		tap(tree, "BUS-102");
		menu(R.id.devlist_menu_map);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("BUS-102", ((TextView) main.getCurrentActivity().findViewById(R.id.map_text_dev_name)).getText());

		tap(tree, "BUS-101");
		menu(R.id.devlist_menu_track);
		assertEquals(2, main.getTabHost().getCurrentTab());
		Activity track = main.getCurrentActivity();
		track.findViewById(R.id.track_iv_search).performClick();
		Activity trackSearch = AppHost.next(track);
		assertEquals("BUS-101", ((TextView) trackSearch.findViewById(R.id.track_dev_value)).getText());
	}

	// online vehicles first, then the offline ones, each by name
	@Test
	public void offlineVehiclesFollowByName() {
		GViewerApp app = (GViewerApp) AppHost.login("demo", "demo").getApplication();
		// Statuses are changed in place on the app after login and before the tree is launched.
		app.getVehicleStatus("P-501").setOnline(0);
		app.getVehicleStatus("DVR-601").setOnline(0);
		DeviceListActivity tree = AppHost.launch(DeviceListActivity.class, new Intent());
		tree.findViewById(R.id.device_list_btn_all).performClick();
		tap(tree, "Service");
		List<String> rows = rows(tree);
		assertEquals(Arrays.asList("CAR-301", "CAR-302", "DVR-601", "P-501"), rows.subList(rows.size() - 4, rows.size()));
	}

	@Test
	public void searchMatchesNameOrDeviceIdInTheShownMode() {
		AppHost.login("demo", "demo");
		DeviceListActivity tree = AppHost.launch(DeviceListActivity.class, new Intent());
		search(tree, "trk");
		// The lower-case word still finds TRK-201, and only online vehicles match in the default
		// mode. A matching row's name carries its device ids in parentheses plus a trailing space.
		assertEquals(Arrays.asList("TRK-201(20001,20002) "), rows(tree));
		tree.findViewById(R.id.device_list_btn_all).performClick();
		search(tree, "TRK");
		assertEquals(2, rows(tree).size());
		search(tree, "20003");
		assertEquals(Arrays.asList("TRK-202(20003) "), rows(tree));
	}

	@Test
	public void selectModeReturnsTheVehicleAndVideoAsksForAnOnlineOne() {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTab(1);
		Activity preview = main.getCurrentActivity();
		preview.findViewById(R.id.preview_iv_search).performClick();
		DeviceListActivity tree = AppHost.next(preview);
		tree.findViewById(R.id.device_list_btn_all).performClick();
		search(tree, "TRK-202");
		// Picking an offline vehicle gives a toast and keeps the tree open. An online one ends it
		// with RESULT_OK, returns its name as devIdno and stores it as the app's selected vehicle.
		tap(tree, "TRK-202(20003) ");
		assertEquals(tree.getString(R.string.devlist_select_online_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(tree.isFinishing());

		search(tree, "TRK-201");
		tap(tree, "TRK-201(20001,20002) ");
		assertTrue(tree.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
		assertEquals("TRK-201", shadowOf(tree).getResultIntent().getStringExtra("devIdno"));
		assertEquals("TRK-201", ((GViewerApp) tree.getApplication()).getSelectDevIdno());
	}
}
