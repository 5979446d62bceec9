/*
 * Tests the track search form and holds the helpers that other tests import to fill it in. pick
 * opens DeviceListActivity from a row, filters it by the vehicle name, taps the first matching row
 * and delivers the result back to the screen. pickTime sets the three wheels of the dialog a date
 * or time row opens, then confirms. The test checks that a search without a vehicle, or with the
 * begin time after the end time, shows a toast and keeps the screen open.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackSearchActivityTest {
	// ---- helpers shared with TrackPlayActivityTest and the playback tests ----

	/** Taps a vehicle row, picks the vehicle in the DeviceListActivity it opens and returns to the screen. */
	static void pick(Activity screen, int row, String vehicle) {
		screen.findViewById(row).performClick();
		DeviceListActivity list = AppHost.next(screen);
		((EditText) list.findViewById(R.id.device_edittext_search)).setText(vehicle);
		AppHost.idle();
		// Position 1 is the first filtered row after the list's header.
		shadowOf((ListView) list.findViewById(R.id.device_listview_device)).performItemClick(1);
		assertTrue(list.isFinishing());
		AppHost.deliverResult(screen, list);
		// A screen with no parent activity is resumed by hand after the result. A screen hosted in
		// a tab has a parent and is not.
		if (screen.getParent() == null)
			((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(screen);
	}

	/** Taps a date or time row and picks the three wheel values in its SelectTimeDialog. */
	static void pickTime(Activity screen, int row, int v1, int v2, int v3) {
		// On a date row the three wheels take year, month and day, as in pickTime(..., 2025, 3,
		// 14). On a time row they take hour, minute and second.
		screen.findViewById(row).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) dlg.findViewById(net.renvonia.common.R.id.wheel_hour)).setValue(v1);
		((NumberPicker) dlg.findViewById(net.renvonia.common.R.id.wheel_minute)).setValue(v2);
		((NumberPicker) dlg.findViewById(net.renvonia.common.R.id.wheel_second)).setValue(v3);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void searchNeedsVehicleAndBeginBeforeEnd() {
		AppHost.login("demo", "demo");
		TrackSearchActivity search = AppHost.launch(TrackSearchActivity.class, new Intent());
		search.findViewById(R.id.track_lySearch).performClick();
		// The only toast so far comes from searching without a device.
		assertEquals(1, ShadowToast.shownToastCount()); // the "select a device" message
		assertFalse(search.isFinishing());

		pick(search, R.id.track_layout_device, "BUS-101");
		pickTime(search, R.id.track_layout_begin_time, 10, 0, 0);
		// The begin time of 10:00 is after the end time of 9:00, which gives the select-time
		// message.
		pickTime(search, R.id.track_layout_end_time, 9, 0, 0);
		search.findViewById(R.id.track_lySearch).performClick();
		assertEquals(search.getString(R.string.select_time_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
	}
}
