/*
 * Drives the playback flow end to end under Robolectric: log in, open the playback tab, search a
 * vehicle's recordings through the search screen, check the listed files, then play them in the
 * player screen. Both tests go through openSearch, which keeps the list activity in mList so the
 * search result can be delivered back to it and its rows read. Player checks advance the main
 * looper with tick and then read the picture, the seek bar and the time and title texts. Seeking
 * is simulated by calling the seek bar's own change listener around setProgress, as a finger drag
 * would.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.view.PreviewActivityTest.icon;
import static net.renvonia.cmsv6.view.PreviewActivityTest.showsFrame;
import static net.renvonia.cmsv6.view.PreviewActivityTest.tick;
import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pick;
import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.common.play.RealPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackListActivityTest {
	/**
	 * Reads the text of a TextView inside a list row or a window; the view at id must be a
	 * TextView or the cast throws.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Set by openSearch and read afterwards, so each test must call openSearch before it touches
	 * the list.
	 */
	private PlaybackListActivity mList;

	/** Logs in, opens the playback tab and its search screen with the vehicle picked. */
	private PlaybackSearchActivity openSearch(String vehicle) {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTabByTag("playback");
		// Lets the tab's activity be created before it is fetched from the local activity manager.
		AppHost.idle();
		mList = (PlaybackListActivity) main.getLocalActivityManager().getActivity("playback");
		mList.findViewById(R.id.playback_list_iv_search).performClick();
		PlaybackSearchActivity search = AppHost.next(mList);
		pick(search, R.id.playback_layout_device, vehicle);
		return search;
	}

	@Test
	public void searchADayListItAndPlayTheRecordings() {
		PlaybackSearchActivity search = openSearch("BUS-101");
		pickTime(search, R.id.playback_layout_begin_time, 6, 0, 0);
		pickTime(search, R.id.playback_layout_end_time, 8, 30, 0);
		search.findViewById(R.id.playback_lySearch).performClick();
		AppHost.deliverResult(mList, search);

		// one file an hour on each of the 4 channels; hours where (hour + channel) % 3 == 2 hold alarms
		ListView files = (ListView) mList.findViewById(R.id.playback_list_lv_file);
		// Three hour slots (06, 07 and 08, the last cut off at 08:30) times 4 channels give 12
		// rows; rows come grouped by channel, so rows 0 to 2 are Front at 06, 07 and 08.
		assertEquals(12, files.getAdapter().getCount());
		// %tF formats today as yyyy-MM-dd, and Locale.US keeps the digits ASCII so the expected
		// strings match.
		String day = String.format(Locale.US, "%tF", Calendar.getInstance());
		View row = files.getAdapter().getView(0, null, files);
		assertEquals(day + " 06:00:00 - 06:59:59", text(row, R.id.lyPlaybackItem_tvTime));
		assertEquals("Front   Normal", text(row, R.id.lyPlaybackItem_tvType));
		// Row 2 is Front at hour 8, and (8 + 0) % 3 == 2, so it is an alarm file; row 0 at hour 6
		// gives 0 and is normal.
		View alarm = files.getAdapter().getView(2, null, files);
		assertEquals("Front   Alarm", text(alarm, R.id.lyPlaybackItem_tvType));
		assertEquals(Color.RED, ((TextView) alarm.findViewById(R.id.lyPlaybackItem_tvTime)).getCurrentTextColor());

		row.findViewById(R.id.lyPlaybackItem_play).performClick();
		PlaybackVodActivity vod = AppHost.next(mList);
		View screen = vod.getWindow().getDecorView();
		View pic = vod.findViewById(R.id.lyPlaybackVod_ivPic);
		SeekBar pos = (SeekBar) vod.findViewById(R.id.lyPlaybackVod_pos);
		tick(3000);
		assertTrue(showsFrame(pic));
		// After 3 s of looper time at least 2 s have played, and the secondary progress runs ahead
		// of the played position.
		assertTrue(pos.getProgress() >= 2 && pos.getSecondaryProgress() > pos.getProgress());
		assertTrue(text(screen, R.id.lyPlaybackVod_tvTime).startsWith("06:00:0"));

		// Progress is in seconds from the file's start, so 1800 lands at 06:30.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(pos).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(pos);
		pos.setProgress(1800);
		seek.onStopTrackingTouch(pos);
		tick(1000);
		assertTrue(text(screen, R.id.lyPlaybackVod_tvTime).startsWith("06:30:0"));

		File[] before = new File(RealPlay.SNAPSHOT_PATH).listFiles();
		vod.findViewById(R.id.lyPlaybackVod_bnCapture).performClick();
		// The snapshot folder may not exist before the first capture, in which case listFiles
		// gives null and counts as 0.
		assertEquals((before == null ? 0 : before.length) + 1, new File(RealPlay.SNAPSHOT_PATH).listFiles().length);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(vod.getString(R.string.preview_capture_save)));

		vod.findViewById(R.id.lyPlaybackVod_bnSound).performClick();
		assertEquals(R.drawable.preview_btn_sound_open, icon(vod, R.id.lyPlaybackVod_bnSound));
		vod.findViewById(R.id.lyPlaybackVod_bnSound).performClick();
		assertEquals(R.drawable.preview_btn_sound_close, icon(vod, R.id.lyPlaybackVod_bnSound));

		Gallery gallery = (Gallery) vod.findViewById(R.id.lyPlaybackVod_galleryFile);
		// Gallery position 1 is the second file of the list, hour 07 on Front.
		gallery.performItemClick(null, 1, 1);
		tick(1000);
		assertTrue(text(screen, R.id.lyPlaybackVod_tvTitle).endsWith(day + " 07:00:00 - 07:59:59"));
		assertTrue(text(screen, R.id.lyPlaybackVod_tvTime).startsWith("07:00:0"));

		// at the end of a file the next one starts
		seek.onStartTrackingTouch(pos);
		// 3598 of the 3600-second hour leaves two seconds, which the 3 s tick plays out, so the
		// 08:00 file, cut at 08:30, starts.
		pos.setProgress(3598);
		seek.onStopTrackingTouch(pos);
		tick(3000);
		assertTrue(text(screen, R.id.lyPlaybackVod_tvTitle).endsWith(day + " 08:00:00 - 08:30:00"));
		assertTrue(showsFrame(pic));
		// the next file is the next channel's, and plays under its name
		seek.onStartTrackingTouch(pos);
		// 1799 of that 1800-second file runs it to its end; the next list row is hour 06 on the
		// next channel, Cabin.
		pos.setProgress(1799);
		seek.onStopTrackingTouch(pos);
		tick(3000);
		assertEquals("BUS-101  Cabin  " + day + " 06:00:00 - 06:59:59", text(screen, R.id.lyPlaybackVod_tvTitle));
	}

	@Test
	public void withoutFactoryFiltersTheFileTypeIsSearched() {
		PlaybackSearchActivity search = openSearch("CAR-301");
		search.findViewById(R.id.playback_layout_file_type).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // alarm
		search.findViewById(R.id.playback_lySearch).performClick();
		AppHost.deliverResult(mList, search);
		// the whole day on its one channel: alarm files at hours 2, 5, ... 23
		ListView files = (ListView) mList.findViewById(R.id.playback_list_lv_file);
		// Hours h with h % 3 == 2 on channel 0 are 2, 5, 8, 11, 14, 17, 20 and 23: eight files,
		// each an alarm.
		assertEquals(8, files.getAdapter().getCount());
		for (int i = 0; i < 8; i++)
			assertEquals("Front   Alarm", text(files.getAdapter().getView(i, null, files), R.id.lyPlaybackItem_tvType));
	}
}
