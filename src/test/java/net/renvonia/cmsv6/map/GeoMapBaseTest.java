/*
 * Checks that the Baidu geocoder takes turns between its two keys. The revoked key fails on calls
 * 1, 3, 5 and 7. After that fourth failure it is skipped, so calls 8 to 10 all succeed and 4 of
 * the 10 lookups come back empty.
 */
package net.renvonia.cmsv6.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoMapBaseTest {
	@Test
	public void keysTakeTurnsAndOneFailingMoreThanThreeTimesIsSkipped() {
		AppHost.server();
		GeoMapBaidu baidu = new GeoMapBaidu();
		assertFalse(baidu.isAkValid());
		baidu.setBaiduMapKey("revoked-key");
		baidu.addGeoAk("fleet-baidu-key");
		int failed = 0;
		for (int i = 0; i < 10; i++) {
			if (baidu.getAddress(4.8926, 52.3731).isEmpty())
				failed++;
		}
		assertEquals(4, failed);
		assertEquals("Depot Lane 1, Centre, Riverton, at Central Depot", baidu.getAddress(4.8926, 52.3731));
		baidu.clearGeoAk();
		assertFalse(baidu.isAkValid());
	}
}
