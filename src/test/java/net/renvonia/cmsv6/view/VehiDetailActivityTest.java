/*
 * Tests the vehicle detail screen: which panel shows for each device type, and how the address is
 * filled in from a reverse geocoder. The @Before method sets map_type to 2 in the shared
 * preferences before each test. Tests open the screen either from the monitor tab's name label or
 * directly with a devIdno extra. They then poll for the address text, which arrives after the
 * geocoder request.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.MyJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehiDetailActivityTest {
	private static boolean shown(Activity activity, int id) {
		// True only for VISIBLE. Both INVISIBLE and GONE count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static VehiDetailActivity detail(String vehiIdno) {
		return AppHost.launch(VehiDetailActivity.class, new Intent().putExtra("devIdno", vehiIdno));
	}

	// the Baidu map type: its geocoder is the plain-http one
	@Before
	public void baiduMap() {
		// commit writes the preference synchronously, so it is set before any activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).edit()
				.putInt("map_type", 2).commit();
	}

	@Test
	public void monitorNameOpensTheVehiclePanelWithItsAddress() {
		MainActivity main = AppHost.login("demo", "demo");
		Activity monitor = main.getCurrentActivity();
		// the page reports loaded: the first vehicle is selected
		WebView web = (WebView) monitor.findViewById(R.id.webview);
		((MyJavascriptInterface) shadowOf(web).getJavascriptInterface("android")).setLoadMapSuc();
		assertTrue(AppHost.waitFor(() -> text(monitor, R.id.map_text_dev_name).equals("BUS-101")));
		// Two steps on from BUS-101 reach TRK-201, whose name label opens the detail screen.
		monitor.findViewById(R.id.map_btn_next_device).performClick();
		monitor.findViewById(R.id.map_btn_next_device).performClick();
		monitor.findViewById(R.id.map_text_dev_name).performClick();
		VehiDetailActivity d = AppHost.next(monitor);
		assertEquals("TRK-201", text(d, R.id.vehi_detail_textview_title));
		assertTrue(shown(d, R.id.vehi_detail_layout_vehi));
		// The id field lists every device id of the vehicle, separated by commas.
		assertEquals("20001,20002", text(d, R.id.vehi_detail_idno_value));
		// Mileage is shown with three decimals and km.
		assertEquals("30455.000 km", text(d, R.id.vehi_detail_licheng_value));
		// The speed value is followed by the heading's direction string in parentheses.
		assertEquals("98.5 km/h (" + d.getString(R.string.gps_southEast) + ")", text(d, R.id.vehi_detail_speed_value));
		assertEquals("12.05", text(d, R.id.vehi_detail_oil_value));
		assertEquals("Cargo:-0.5,Cabin:21.5", text(d, R.id.vehi_detail_temp_value));
		assertEquals("Carla Diaz(555-1201)", text(d, R.id.vehi_detail_driver_value));
		assertTrue(text(d, R.id.vehi_detail_alarm_value).contains(d.getString(R.string.overSpeed)));
		assertTrue(text(d, R.id.vehi_detail_status_value).contains(d.getString(R.string.accOpen)));
		assertTrue(AppHost.waitFor(() -> text(d, R.id.vehi_detail_address_value).endsWith(" of East Market")));
	}

	@Test
	public void theAddressIsWhereAParkedVehicleStands() {
		// the server gives map coordinates in the Baidu map's datum, which its geocoder takes
		AppHost.login("demo", "demo");
		VehiDetailActivity d = detail("BUS-102");
		assertTrue(AppHost.waitFor(() -> text(d, R.id.vehi_detail_address_value).endsWith(", 78 m SW of North Harbour")));
	}

	@Test
	public void personAndDvrPanelsAndTheCoordinatesWhenTheGeocoderFails() {
		// the CMSV6 server gives device types (2 person, 3 DVR); its vehicles go by device id
		MainActivity main = AppHost.login("cms", "cms1");
		// 50001 is a person-type device, so the person panel replaces the vehicle panel and shows
		// the position's GPS time.
		VehiDetailActivity person = detail("50001");
		assertTrue(shown(person, R.id.vehi_detail_layout_person) && !shown(person, R.id.vehi_detail_layout_vehi));
		assertEquals(((GViewerApp) main.getApplication()).getVehicleStatus("50001").getGpsTime(), text(person, R.id.person_time_value));
		assertTrue(AppHost.waitFor(() -> text(person, R.id.person_position_value).contains("Riverton")));

		VehiDetailActivity dvr = detail("60001");
		assertTrue(shown(dvr, R.id.vehi_detail_layout_dvr) && !shown(dvr, R.id.vehi_detail_layout_vehi));

		// TRK-202 is far from every place: the geocoder answers an error (BD-09 map coordinates of 5.8, 53.2)
		VehiDetailActivity far = detail("20003");
		// When the geocoder fails, the address falls back to the coordinates as
		// "5.806582,53.206009". The request sent the same pair in the other order, as
		// location=53.206009,5.806582.
		assertTrue(AppHost.waitFor(() -> text(far, R.id.vehi_detail_address_value).equals("5.806582,53.206009")));
		assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.startsWith("http://api.map.baidu.com/geocoder/v2/")
				&& r.contains("location=53.206009,5.806582")));
	}
}
