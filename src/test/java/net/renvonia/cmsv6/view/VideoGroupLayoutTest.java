/*
 * Tests the video grid on the preview screen. Native graphics mode gives the views real sizes and
 * frames. shown lists the indices of the visible children, and helpers from PreviewActivityTest
 * pick a device, swipe, tap, tick time and check for frames. The tests cover the grid shape set by
 * the view-count setting, paging by swipes, enlarging one channel with a double tap, and capture
 * on a later page.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.view.PreviewActivityTest.pick;
import static net.renvonia.cmsv6.view.PreviewActivityTest.showsFrame;
import static net.renvonia.cmsv6.view.PreviewActivityTest.swipe;
import static net.renvonia.cmsv6.view.PreviewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.dorvilin.cms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.common.play.RealPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGroupLayoutTest {
	private static List<Integer> shown(VideoGroupLayout group) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE)
				list.add(i);
		}
		return list;
	}

	// the play button, then time for the first frames
	private static void play(PreviewActivity preview) {
		// The toolbar's stop1 button toggles playing, and here it starts play.
		preview.findViewById(R.id.preview_toolbar_stop1).performClick();
		PreviewActivityTest.tick(1500);
	}

	private static VideoGroupLayout group(PreviewActivity preview) {
		return PreviewActivityTest.group(preview, R.id.preview_videogroup);
	}

	// 1, 2, 4, 9, 16 views are 1x1, 2 rows x 1, 2x2, 3x3, 4x4, also on a video tab opened before
	@Test
	public void viewCountFromTheSettingShapesTheGrid() {
		MainActivity main = AppHost.login("demo", "demo");
		VideoGroupLayout group = group(pick(main, "DVR-601"));
		// rows[i] and cols[i] pair up with setting item i. Item 2, for example, gives 2 rows by 2
		// columns, so 4 views.
		int[] rows = { 1, 2, 2, 3, 4 };
		int[] cols = { 1, 1, 2, 3, 4 };
		for (int i = 0; i < rows.length; i++) {
			main.getTabHost().setCurrentTabByTag("setting");
			AppHost.idle();
			main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.setting_layout_videoview).performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
			// The video tab is opened again after each change, so the new count must reach a
			// preview opened earlier.
			PreviewActivityTest.videoTab(main);
			assertEquals(rows[i] * cols[i], shown(group).size());
			// Each cell gets the group size less 2, divided by the column count with integer
			// division. With 3 columns, for example, a cell is a third of the width less 2,
			// rounded down.
			assertEquals((group.getWidth() - 2) / cols[i], group.getChildAt(0).getWidth());
			assertEquals((group.getHeight() - 2) / rows[i], group.getChildAt(0).getHeight());
		}
	}

	// 8 channels in 4 views: a swipe left shows the next page, a swipe right the previous, both wrap;
	// play starts the shown page
	@Test
	public void swipesPageThroughTheChannels() {
		PreviewActivity preview = pick(AppHost.login("demo", "demo"), "DVR-601");
		VideoGroupLayout group = group(preview);
		assertEquals(Arrays.asList(0, 1, 2, 3), shown(group));
		// A negative distance swipes left and shows the next page of four channels.
		swipe(group.getChildAt(0), -200);
		assertEquals(Arrays.asList(4, 5, 6, 7), shown(group));
		// The new page shows no frame before play, so the frame checked after play comes from
		// playing this page.
		assertFalse(showsFrame(group.getChildAt(7)));
		play(preview);
		assertTrue(showsFrame(group.getChildAt(7)));
		// A left swipe on the last page wraps back to the first page.
		swipe(group.getChildAt(4), -200);
		assertEquals(Arrays.asList(0, 1, 2, 3), shown(group));
		swipe(group.getChildAt(0), 200);
		assertEquals(Arrays.asList(4, 5, 6, 7), shown(group));
	}

	// a double tap enlarges the view; swipes then step one channel, wrapping; a double tap goes back
	@Test
	public void doubleTapEnlargesOneChannel() {
		PreviewActivity preview = pick(AppHost.login("demo", "demo"), "DVR-601");
		VideoGroupLayout group = group(preview);
		// A double tap on channel index 1 leaves only that view visible, at the group's full width
		// less 2.
		tap(group.getChildAt(1), true);
		assertEquals(Arrays.asList(1), shown(group));
		assertEquals(group.getWidth() - 2, group.getChildAt(1).getWidth());
		// Right swipes step back one channel, from 1 to 0 and then wrapping to 7.
		swipe(group.getChildAt(1), 200);
		assertEquals(Arrays.asList(0), shown(group));
		swipe(group.getChildAt(0), 200);
		assertEquals(Arrays.asList(7), shown(group));
		play(preview);
		assertTrue(showsFrame(group.getChildAt(7)));
		// A left swipe from 7 wraps to channel 0. The double tap then brings back the page holding
		// channels 0 to 3.
		swipe(group.getChildAt(7), -200);
		tap(group.getChildAt(0), true);
		assertEquals(Arrays.asList(0, 1, 2, 3), shown(group));
	}

	// capture on the second 9-view page of a 12-channel recorder saves channels 10-12 only
	@Test
	public void captureOnALaterPageStaysInsideTheChannels() {
		MainActivity main = AppHost.login("demo", "demo");
		GViewerApp app = (GViewerApp) main.getApplication();
		// With 12 channels and 9 views per page, the second page holds indices 9 to 11, which are
		// channels 10 to 12.
		app.findVehicleWithVehiIdno("DVR-601").setChnCount(12);
		app.setVideoViewNum(9);
		PreviewActivity preview = pick(main, "DVR-601");
		VideoGroupLayout group = group(preview);
		swipe(group.getChildAt(0), -200);
		assertTrue(shown(group).containsAll(Arrays.asList(9, 10, 11)));
		play(preview);

		preview.findViewById(R.id.preview_toolbar_capture1).performClick();
		assertEquals(preview.getString(R.string.preview_capture_save) + "gStorage/snapshot", ShadowToast.getTextOfLatestToast());
		String[] pngs = new File(RealPlay.SNAPSHOT_PATH).list();
		Arrays.sort(pngs);
		// Exactly three snapshots, one per channel on the page. When sorted by name, CH10 comes
		// first and CH12 last, so no file falls outside the 12 channels.
		assertEquals(3, pngs.length);
		assertTrue(pngs[0].startsWith("DVR-601-CH10-") && pngs[2].startsWith("DVR-601-CH12-"));
	}
}
