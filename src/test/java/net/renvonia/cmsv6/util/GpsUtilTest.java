/*
 * Checks GpsUtil's icon lookup and alarm texts against the app's resources. The first test walks
 * every per-set drawable table, 6 state rows by 8 heading columns, and matches each id to its
 * resource entry name. The second builds one status per row and checks both the drawable and the
 * map state code that parseStatusImage returns. The last checks the video-lost alarm text and the
 * four output texts.
 */
package net.renvonia.cmsv6.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsUtilTest {
	/**
	 * Row order of every dev_N_image table. Entry names end in the column index plus one, so
	 * column 2 ends in "_3".
	 */
	private static final String[] ROWS = {"online", "offline", "alarm", "nogps", "stopaccon", "stopaccoff"};
	private final Application mApp = RuntimeEnvironment.getApplication();

	// status1 as the server sends it: bit 0 fix, 1 ACC, 7 antenna, 8 disk, 13 stopped, 14 overspeed
	private static DeviceStatusInfo status(int online, int s1, int speed, int park) {
		DeviceStatusInfo st = new DeviceStatusInfo();
		st.setOnline(online);
		st.setStatus1(s1);
		st.setSpeed(speed);
		st.setParkTime(park);
		// Heading is fixed at 90 and the sensors and extra flag are zero, so only online, status1,
		// speed and park time differ between rows.
		st.setHuangXiang(90);
		st.setExtraFlag(0);
		st.setSensor1(0);
		st.setSensor2(0);
		st.setSensor3(0);
		st.setSensor4(0);
		return st;
	}

	@Test
	public void everyIconSetResolvesItsStateAndHeadingDrawables() {
		int[] sets = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 19, 25};
		int[][][] tables = {GpsUtil.dev_1_image, GpsUtil.dev_2_image, GpsUtil.dev_3_image, GpsUtil.dev_4_image,
				GpsUtil.dev_5_image, GpsUtil.dev_6_image, GpsUtil.dev_7_image, GpsUtil.dev_8_image, GpsUtil.dev_9_image,
				GpsUtil.dev_10_image, GpsUtil.dev_17_image, GpsUtil.dev_18_image, GpsUtil.dev_19_image, GpsUtil.dev_25_image};
		Resources res = mApp.getResources();
		for (int s = 0; s < sets.length; s++) {
			for (int row = 0; row < ROWS.length; row++) {
				for (int dir = 0; dir < 8; dir++) {
					int id = tables[s][row][dir];
					// set 8 has one look for every state
					String state = sets[s] == 8 ? "online" : ROWS[row];
					assertEquals("device_" + sets[s] + "_" + state + "_" + (dir + 1), res.getResourceEntryName(id));
					assertNotNull(res.getDrawable(id, null));
				}
			}
		}
	}

	@Test
	public void statusPicksTheRowOrTheMapStateCode() {
		// Traced with the bits above: 0x1183 has the fix and ACC bits; 0x5183 adds bit 14 and gets
		// the alarm row; 0x1182 lacks the fix bit; 0x3183 and 0x3181 set bit 13 with ACC on and
		// off; the second status is offline.
		DeviceStatusInfo[] states = {status(1, 0x1183, 452, 0), status(0, 0x1181, 0, 0), status(1, 0x5183, 985, 0),
				status(1, 0x1182, 0, 0), status(1, 0x3183, 0, 420), status(1, 0x3181, 0, 7200)};
		int[] codes = {0, 1, 3, 2, 9, 10};
		Resources res = mApp.getResources();
		for (int i = 0; i < states.length; i++) {
			// With the sixth argument false the call returns a drawable id, and with it true the
			// same call returns the state code. Heading 90 lands in column index 2, hence the "_3"
			// suffix.
			int id = GpsUtil.parseStatusImage(mApp, 1, states[i], 18, true, false, 4);
			assertEquals("device_18_" + ROWS[i] + "_3", res.getResourceEntryName(id));
			assertEquals(codes[i], (int) GpsUtil.parseStatusImage(mApp, 1, states[i], 18, true, true, 4));
		}
		// an icon without a table uses set 1; without showDirection the column is east
		assertEquals("device_1_online_3", res.getResourceEntryName(GpsUtil.parseStatusImage(mApp, 1, states[0], 11, false, false, 4)));
		assertEquals(R.drawable.dvr_online, (int) GpsUtil.parseStatusImage(mApp, 3, states[0], 1, true, true, 8));
		assertEquals(R.drawable.dvr_offline, (int) GpsUtil.parseStatusImage(mApp, 3, states[1], 1, true, true, 8));
	}

	@Test
	public void videoLostAlarmAndTheFourOutputsHaveTheirOwnTexts() {
		assertEquals(mApp.getString(R.string.status2VidioLost) + mApp.getString(R.string.alarm_info_start),
				GpsUtil.getAlarmInfo(mApp, GpsUtil.GPS_ALARM_TYPE_VIDEO_LOST));
		List<String> normal = new ArrayList<String>();
		// 0xF << 24 sets bits 24 to 27, one per output, and each becomes its own text in the first
		// list.
		GpsUtil.parseIOOutput1to4Statues(mApp, 0xF << 24, normal, new ArrayList<String>());
		List<String> expected = new ArrayList<String>();
		for (int id : new int[] {R.string.status3IO1OutAlarm, R.string.status3IO2OutAlarm, R.string.status3IO3OutAlarm, R.string.status3IO4OutAlarm})
			expected.add(mApp.getString(id));
		assertEquals(expected, normal);
	}
}
