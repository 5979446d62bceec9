/*
 * Checks that the device tree fills each vehicle row's sub title with a looked-up street address.
 * The test stores the map type before logging in, opens the tree and unfolds a group. It then
 * polls until the first address arrives and reads the second one at once. subTitle scans only the
 * rows the ListView has laid out, so a row not yet on screen reads as null.
 */
package net.renvonia.cmsv6.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.view.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoAddressTest {
	// the sub title of the laid-out row with this title, or null
	private static String subTitle(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView tv = (TextView) row.findViewById(R.id.device_item_title);
			TextView sub = (TextView) row.findViewById(R.id.device_sub_title);
			// A matching title with a hidden sub title gives "", so the caller can tell a laid-out
			// row without an address from no such row (null).
			if (tv != null && tv.getText().toString().equals(title))
				return sub.getVisibility() == View.VISIBLE ? sub.getText().toString() : "";
		}
		return null;
	}

	@Test
	public void theTreeShowsEachVehiclesAddressAfterTheLookup() {
		// the Baidu map type: its geocoder is the plain-http one
		RuntimeEnvironment.getApplication().getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE).edit()
				.putInt("map_type", 2).commit();
		AppHost.login("demo", "demo");
		DeviceListActivity tree = AppHost.launch(DeviceListActivity.class, new Intent());
		ListView list = (ListView) tree.findViewById(R.id.device_listview_device);
		list.performItemClick(list, 2, 2); // City Buses
		// String.valueOf turns a null from a missing row into the text "null", so the poll keeps
		// waiting instead of throwing.
		assertTrue(AppHost.waitFor(() -> String.valueOf(subTitle(list, "BUS-101")).equals(
				"Depot Lane 1, Centre, Riverton, 278 m NE of Central Depot")));
		assertEquals("Harbour Road 12, Harbour, Riverton, 78 m SW of North Harbour", subTitle(list, "BUS-102"));
	}
}
