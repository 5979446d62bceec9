/*
 * Checks the playback search screen: how it loads the stored search state, how it refuses a
 * search, and how it writes the chosen filters back to the application object. Each test logs in,
 * launches the screen into mSearch and drives its rows by clicking them and answering the dialog
 * each one opens. choose also asserts which item that dialog preselects. A refused search leaves a
 * toast and keeps the screen open, while a valid one finishes it, after which the stored values
 * are read from GViewerApp.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pick;
import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pickTime;
import static net.renvonia.cmsv6.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorvilin.cms.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSearchActivityTest {
	/**
	 * The launched screen, which each test must set before choose is used.
	 */
	private PlaybackSearchActivity mSearch;

	/** Opens a row's single-choice dialog, checks the preselected item and picks another. */
	private void choose(int row, int preselected, int item) {
		mSearch.findViewById(row).performClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The checked position shows which stored value the screen preselected, so a wrong load
		// fails here before the new pick is made.
		assertEquals(preselected, items.getCheckedItemPosition());
		items.performItemClick(null, item, item);
	}

	@Test
	public void storedStateIsShownAndPreselected() {
		AppHost.login("demo", "demo");
		GViewerApp app = (GViewerApp) RuntimeEnvironment.getApplication();
		// The track date is set to another day so that the check below proves the playback date,
		// not the track date, fills the date row.
		app.setTrackDate(new GregorianCalendar(2025, Calendar.JANUARY, 2));
		app.setPlaybackDate(new GregorianCalendar(2024, Calendar.MAY, 6));
		app.setPlaybackMediaType(2);
		app.setPlaybackStreamType(1);
		app.setPlaybackMemoryType(2);
		mSearch = AppHost.launch(PlaybackSearchActivity.class, new Intent());
		assertEquals("2024-05-06", text(mSearch, R.id.playback_date_value));

		choose(R.id.playback_layout_media_type, 2, 0);
		assertEquals(mSearch.getString(R.string.playback_media_type_content_1), text(mSearch, R.id.playback_media_type_value));
		// Stream type was stored as 1, yet its dialog preselects position 2, while media and
		// memory types stored as 2 preselect position 2.
		choose(R.id.playback_layout_stream_type, 2, 1);
		assertEquals(mSearch.getString(R.string.playback_stream_type_content_1), text(mSearch, R.id.playback_stream_type_value));
		choose(R.id.playback_layout_memory_type, 2, 1);
		assertEquals(mSearch.getString(R.string.playback_memory_type_content_1), text(mSearch, R.id.playback_memory_type_value));
		choose(R.id.playback_layout_location, 0, 1);
		assertEquals(mSearch.getString(R.string.playback_loc_server), text(mSearch, R.id.playback_loc_value));
	}

	// the vehicle an earlier account searched is not in the driver's list: a vehicle is asked for
	@Test
	public void aStoredVehicleTheAccountLacksAsksForOne() {
		AppHost.login("driver", "driver1");
		((GViewerApp) RuntimeEnvironment.getApplication()).setPlaybackDevice("TRK-201");
		mSearch = AppHost.launch(PlaybackSearchActivity.class, new Intent());
		mSearch.findViewById(R.id.playback_lySearch).performClick();
		// One toast and an unfinished screen show that the search was refused.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(mSearch.isFinishing());
	}

	@Test
	public void checksFactoryRowsAndAlarmLists() {
		AppHost.login("demo", "demo");
		mSearch = AppHost.launch(PlaybackSearchActivity.class, new Intent());
		// No device is stored yet, so this search is refused.
		mSearch.findViewById(R.id.playback_lySearch).performClick();
		assertEquals(1, ShadowToast.shownToastCount()); // the "select a device" message
		assertFalse(mSearch.isFinishing());

		pick(mSearch, R.id.playback_layout_device, "BUS-102");
		// For BUS-102 the file type row shows and the factory rows stay hidden; BUS-101 reverses
		// this.
		assertEquals(View.VISIBLE, mSearch.findViewById(R.id.playback_layout_file_type).getVisibility());
		assertEquals(View.GONE, mSearch.findViewById(R.id.playback_layout_media_type).getVisibility());
		pick(mSearch, R.id.playback_layout_device, "BUS-101"); // factory device type 3
		assertEquals(View.GONE, mSearch.findViewById(R.id.playback_layout_file_type).getVisibility());
		for (int row : new int[] { R.id.playback_layout_media_type, R.id.playback_layout_stream_type,
				R.id.playback_layout_memory_type, R.id.playback_layout_Alarm1_type, R.id.playback_layout_Alarm2_type })
			assertEquals(View.VISIBLE, mSearch.findViewById(row).getVisibility());
		// Dialog position 3 shows as Rear and is stored later as channel 2.
		choose(R.id.playback_layout_channel, 0, 3);
		assertEquals("Rear", text(mSearch, R.id.playback_file_chn_value));

		// first alarm list: two of 24 ticked; second: all 7 by select all
		mSearch.findViewById(R.id.playback_layout_Alarm1_type).performClick();
		// mChoiceDialog1 is read straight from the activity; each click passes that row's view so
		// the multi-choice list toggles the item.
		ListView alarms = mSearch.mChoiceDialog1.getListView();
		for (int i : new int[] { 0, 2 })
			alarms.performItemClick(alarms.getAdapter().getView(i, null, alarms), i, i);
		// The positive button confirms the ticks; with only some items ticked, the row reads as a
		// partial selection.
		ShadowDialog.getLatestDialog().findViewById(net.renvonia.common.R.id.positiveButton).performClick();
		assertEquals(mSearch.getString(R.string.playback_alarm_select_part), text(mSearch, R.id.playback_alarm1_type_value));
		mSearch.findViewById(R.id.playback_layout_Alarm2_type).performClick();
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(net.renvonia.common.R.id.chk_selectall)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(net.renvonia.common.R.id.positiveButton).performClick();
		assertEquals(mSearch.getString(R.string.playback_alarm_select_all), text(mSearch, R.id.playback_alarm2_type_value));

		pickTime(mSearch, R.id.playback_layout_begin_time, 10, 0, 0);
		// An end before the begin is refused with the time tip and the screen stays open; an end
		// of 11:00 then lets the search finish.
		pickTime(mSearch, R.id.playback_layout_end_time, 9, 0, 0);
		mSearch.findViewById(R.id.playback_lySearch).performClick();
		assertEquals(mSearch.getString(R.string.select_time_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(mSearch.isFinishing());
		pickTime(mSearch, R.id.playback_layout_end_time, 11, 0, 0);
		mSearch.findViewById(R.id.playback_lySearch).performClick();
		assertTrue(mSearch.isFinishing());
		GViewerApp app = (GViewerApp) mSearch.getApplication();
		assertEquals(2, app.getPlaybackChannel());
		// Alarm types are bit sets of the ticked positions: positions 0 and 2 give 1 + 4 = 5, and
		// all 7 positions give 2^7 - 1 = 127.
		assertEquals(5, app.getPlaybackAlarm1Type());
		assertEquals(127, app.getPlaybackAlarm2Type());
	}
}
