/*
 * Tests the alarm list screen, which shows alarms held in the application in a ring of recent
 * entries. The alarm helper stores each alarm in GViewerApp the way the monitor does. The first
 * test launches the screen and reads rows through the list adapter. It then pulls to refresh to
 * pick up a newer alarm and taps a row to open its detail dialog. The second test stores one alarm
 * more than the ring holds and checks which entries remain and where the index points.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.DeviceAlarmStatus;
import net.renvonia.cmsv6.util.GpsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowAlarmInfoActivityTest {
	// stores an alarm as MonitorActivity does: next slot of the ring, appended or overwritten
	private static void alarm(GViewerApp app, String devIdno, int type, String time) {
		DeviceAlarmStatus s = new DeviceAlarmStatus();
		s.setDevIdno(devIdno);
		s.setAlarmType(type);
		s.setAlarmTime(time);
		// The ring index moves to the next slot before the alarm is stored. getAddToSetStatus then
		// chooses between appending to the list and overwriting a stored slot, and the ring test
		// relies on this once 100 entries exist.
		app.setChangeCuretnAlarmIndex();
		if (!app.getAddToSetStatus())
			app.addAlarmInfo(s);
		else
			app.setAlarmInfo(s);
	}

	/**
	 * Builds the view for data row i. The row is offset past the header views that the
	 * pull-to-refresh list adds. The texts come back in the order device name, time, type.
	 */
	private static String[] row(ListView lv, int i) {
		View v = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
		return new String[] { ((TextView) v.findViewById(R.id.dev_no_alarm_msg)).getText().toString(),
				((TextView) v.findViewById(R.id.time_alarm_msg)).getText().toString(),
				((TextView) v.findViewById(R.id.type_alarm_msg)).getText().toString() };
	}

	// a finger drags the list down from its top and lets go
	private static void pullDown(View v) {
		// All events share the down time t. Moves follow at 10, 20 and 30 ms and the release at 50
		// ms, so the gesture reads as one continuous drag.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// The drag starts 5 px below the top of the list and ends at 600 px, which is far enough
		// down for the test below to see the reload happen.
		int[] ys = { 5, 60, 80, 600 };
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 600, 0));
		// The refresh and the list reload run on the main looper, so a second of idle time lets
		// both finish before the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int rows(ListView lv) {
		// The adapter count includes the header and footer views wrapped around the list, so they
		// are taken off to leave only data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void alarmsShowWithVehicleNamesRefreshAndOpenTheirDetail() {
		MainActivity main = AppHost.login("demo", "demo");
		GViewerApp app = (GViewerApp) main.getApplication();
		// Of these four alarms only the first and last become rows. The alarm for device 99999 and
		// the one of type 9999 are left out, as the count of 2 below shows.
		alarm(app, "10001", GpsUtil.GPS_ALARM_TYPE_URGENCY_BUTTON, "2024-05-06 07:00:00");
		alarm(app, "99999", GpsUtil.GPS_ALARM_TYPE_URGENCY_BUTTON, "2024-05-06 07:01:00");
		alarm(app, "20001", 9999, "2024-05-06 07:02:00");
		alarm(app, "20001", GpsUtil.GPS_ALARM_TYPE_SHAKE, "2024-05-06 07:03:00");

		ShowAlarmInfoActivity a = AppHost.launch(ShowAlarmInfoActivity.class, new Intent(main, ShowAlarmInfoActivity.class));
		AppHost.idle();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lyAlarmInfo_lvAlarmInfo);
		ListView lv = ptr.getRefreshableView();
		assertEquals(View.VISIBLE, ptr.getVisibility());
		assertEquals(2, rows(lv));
		assertEquals("BUS-101", row(lv, 0)[0]);
		assertEquals("2024-05-06 07:00:00", row(lv, 0)[1]);
		// The urgent-button alarm is shown as the urgent status text followed by the alarm-start
		// text.
		assertEquals(a.getString(R.string.status4AlarmUrgent) + a.getString(R.string.alarm_info_start), row(lv, 0)[2]);
		assertEquals("TRK-201", row(lv, 1)[0]);
		assertEquals(GpsUtil.getAlarmInfo(app, GpsUtil.GPS_ALARM_TYPE_SHAKE), row(lv, 1)[2]);

		// a pull from the top reloads the list with what arrived since
		alarm(app, "10002", GpsUtil.GPS_ALARM_TYPE_VIDEO_LOST, "2024-05-06 07:04:00");
		pullDown(ptr);
		assertEquals(3, rows(lv));
		assertEquals("BUS-102", row(lv, 2)[0]);

		// Header count plus one is the second data row, TRK-201's shake alarm. Its dialog shows
		// that alarm's time as the title and its type text as the message.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount() + 1);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2024-05-06 07:03:00", shadowOf(dlg).getTitle().toString());
		assertEquals(row(lv, 1)[2], shadowOf(dlg).getMessage().toString());
	}

	@Test
	public void theRingKeepsTheLatestHundredAlarms() {
		GViewerApp app = (GViewerApp) RuntimeEnvironment.getApplication();
		// Stores 101 alarms, t0 to t100. The last one overwrites slot 0, which leaves t1 to t99 in
		// slots 1 to 99 and moves the current index to slot 1, the oldest entry left.
		for (int i = 0; i <= 100; i++)
			alarm(app, "10001", GpsUtil.GPS_ALARM_TYPE_URGENCY_BUTTON, "t" + i);
		assertEquals(100, app.getVehiAlarmInfoList().size());
		assertEquals("t100", app.getIndexAlarmInfo(0).getAlarmTime());
		assertEquals("t1", app.getIndexAlarmInfo(1).getAlarmTime());
		assertEquals(1, app.getCurrentAlarmIndex());
	}
}
