/*
 * Exercises the live video tab: picking a vehicle, then playing, capturing, recording, sound,
 * talkback, PTZ, privilege refusals, tips for vehicles that cannot play, and full screen. The
 * static helpers are also used by the other test classes. tick advances the main looper's virtual
 * clock, and videoTab and pick reach PreviewActivity through MainActivity's tab host. resume
 * mimics coming back to the tab, and touch, tap and swipe send synthetic MotionEvents. Frame
 * checks draw a view into a bitmap under native graphics mode, icon checks read which drawable
 * resource an ImageView was built from, and files written by capture and record are read back from
 * disk.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;
import com.renvonia.gviewer.NetClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.common.play.RealPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
	// ---- helpers shared with VideoGroupLayoutTest, DeviceSearchActivityTest and PlaybackListActivityTest ----

	static void tick(long ms) {
		// Runs every main-looper task due within ms of virtual time, so delayed posts and timers
		// fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static PreviewActivity videoTab(MainActivity main) {
		main.getTabHost().setCurrentTabByTag("video");
		// Gives the tab switch time to create the tab's activity before it is looked up.
		tick(300);
		return (PreviewActivity) main.getLocalActivityManager().getActivity("video");
	}

	/** The tab activity comes back to the front, as after a screen started from it closes. */
	static void resume(MainActivity main) {
		// false means the activity is not finishing; the pause and resume pair runs the tab's own
		// pause and resume code, and the 1500 ms tick lets playback start again.
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		tick(1500);
	}

	/** Picks the vehicle with the video tab's search icon: DeviceListActivity in select mode. */
	static PreviewActivity pick(MainActivity main, String vehicle) {
		PreviewActivity preview = videoTab(main);
		preview.findViewById(R.id.preview_iv_search).performClick();
		DeviceListActivity list = AppHost.next(preview);
		((EditText) list.findViewById(R.id.device_edittext_search)).setText(vehicle);
		// Lets the search text filter the list before a row is clicked.
		AppHost.idle();
		// Clicks position 1 of the filtered list; picking closes the device list, which the next
		// line asserts.
		shadowOf((ListView) list.findViewById(R.id.device_listview_device)).performItemClick(1);
		assertTrue(list.isFinishing());
		// Brings the video tab back to the front, as if the device list had closed over it.
		resume(main);
		return preview;
	}

	static VideoGroupLayout group(android.app.Activity activity, int id) {
		return (VideoGroupLayout) activity.findViewById(id);
	}

	/** True when the view shows a picture: most of its middle row is not black. */
	static boolean showsFrame(View view) {
		// The view must already be laid out with a nonzero size, since createBitmap rejects a zero
		// width or height.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		int lit = 0;
		for (int x = 0; x < bmp.getWidth(); x++) {
			// Samples the row three quarters of the way down; a 320-pixel-wide view counts as
			// showing a frame when at least 161 of that row's pixels are not opaque black.
			if (bmp.getPixel(x, bmp.getHeight() * 3 / 4) != Color.BLACK)
				lit++;
		}
		return lit > bmp.getWidth() / 2;
	}

	static void touch(View v, int action, long down, long at, float x) {
		// The pointer sits at the view's vertical center; metaState 0 means no modifier keys.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(View v, boolean twice) {
		long t = SystemClock.uptimeMillis();
		// One tap is a down and an up 30 ms apart; the second tap starts 100 ms later, close
		// enough to count as a double tap.
		touch(v, MotionEvent.ACTION_DOWN, t, t, 10);
		touch(v, MotionEvent.ACTION_UP, t, t + 30, 10);
		if (twice) {
			touch(v, MotionEvent.ACTION_DOWN, t + 100, t + 100, 10);
			touch(v, MotionEvent.ACTION_UP, t + 100, t + 130, 10);
		}
		// 400 ms lets any delayed tap handling run before the caller checks state.
		tick(400);
	}

	static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// All events share the down time t, and the moves step half of dx, then all of it, so a
		// negative dx swipes left.
		touch(v, MotionEvent.ACTION_DOWN, t, t, x);
		touch(v, MotionEvent.ACTION_MOVE, t, t + 20, x + dx / 2);
		touch(v, MotionEvent.ACTION_MOVE, t, t + 40, x + dx);
		touch(v, MotionEvent.ACTION_UP, t, t + 50, x + dx);
		tick(300);
	}

	static void assertToast(android.app.Activity activity, int res) {
		assertEquals(activity.getString(res), ShadowToast.getTextOfLatestToast());
		// The reset means the next assertToast sees only toasts shown after this one.
		ShadowToast.reset();
	}

	static int icon(android.app.Activity activity, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView's current drawable was
		// loaded from, so toggled buttons can be compared by resource id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static List<String> files(String dir) {
		String[] names = new File(dir).list();
		// Sorting puts the names in a fixed order; the directory must exist, since list gives null
		// otherwise.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void playingShowsFramesAndTheStopIcon() {
		MainActivity main = AppHost.login("demo", "demo");
		PreviewActivity preview = pick(main, "BUS-101");
		VideoGroupLayout group = group(preview, R.id.preview_videogroup);
		assertEquals("BUS-101", ((TextView) preview.findViewById(R.id.preview_textview_title)).getText().toString());
		assertTrue(group.isViewing());
		// Children 0 and 3 are the first and the last of the four channel views.
		assertTrue(showsFrame(group.getChildAt(0)));
		assertTrue(showsFrame(group.getChildAt(3)));
		assertEquals(R.drawable.preview_btn_stop, icon(preview, R.id.preview_toolbar_stop1));

		preview.findViewById(R.id.preview_toolbar_stop1).performClick();
		assertFalse(group.isHasViewing());
		assertFalse(showsFrame(group.getChildAt(0)));
		assertEquals(R.drawable.preview_btn_play, icon(preview, R.id.preview_toolbar_stop1));

		// playing keeps the screen on; leaving the tab stops the channels and lets it sleep
		preview.findViewById(R.id.preview_toolbar_stop1).performClick();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		main.getLocalActivityManager().dispatchPause(false);
		assertFalse(lock.isHeld());
	}

	@Test
	public void captureWritesPngsAndRecordWritesAFile() throws Exception {
		PreviewActivity preview = pick(AppHost.login("demo", "demo"), "BUS-101");
		preview.findViewById(R.id.preview_toolbar_capture1).performClick();
		// The toast is the save message followed by the snapshot folder.
		assertEquals(preview.getString(R.string.preview_capture_save) + "gStorage/snapshot", ShadowToast.getTextOfLatestToast());
		List<String> pngs = files(RealPlay.SNAPSHOT_PATH);
		// One PNG per channel; after sorting, the fourth is channel 4's, named with the vehicle
		// and channel prefix.
		assertEquals(4, pngs.size());
		assertTrue(pngs.get(3).startsWith("BUS-101-CH4-"));
		byte[] png = Files.readAllBytes(Paths.get(RealPlay.SNAPSHOT_PATH, pngs.get(0)));
		// decodeByteArray returns null for bytes it cannot read as an image, so a non-null result
		// proves a real PNG.
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

		preview.findViewById(R.id.preview_toolbar_record1).performClick();
		assertEquals(R.drawable.preview_btn_record_on, icon(preview, R.id.preview_toolbar_record1));
		// One second of recording gives the files content before recording stops.
		tick(1000);
		preview.findViewById(R.id.preview_toolbar_record1).performClick();
		assertEquals(preview.getString(R.string.preview_record_save) + "gStorage/record", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.preview_btn_record_off, icon(preview, R.id.preview_toolbar_record1));
		// Record files sit in a record folder next to the snapshot folder, one per channel.
		File[] records = new File(new File(RealPlay.SNAPSHOT_PATH).getParentFile(), "record").listFiles();
		assertEquals(4, records.length);
		assertTrue(records[0].length() > 0);
	}

	// sound and talkback exclude each other; the device ends a talk after NetClient.TALK_SECONDS
	@Test
	public void soundAndTalkbackTakeTurns() {
		PreviewActivity preview = pick(AppHost.login("demo", "demo"), "BUS-101");
		preview.findViewById(R.id.preview_toolbar_sound2).performClick();
		assertEquals(R.drawable.preview_btn_sound_open, icon(preview, R.id.preview_toolbar_sound2));
		// Starting talkback turns the open sound off, and opening sound again ends the talk.
		preview.findViewById(R.id.preview_toolbar_talkback).performClick();
		assertEquals(R.drawable.preview_btn_talk_on, icon(preview, R.id.preview_toolbar_talkback));
		assertEquals(R.drawable.preview_btn_sound_close, icon(preview, R.id.preview_toolbar_sound2));
		preview.findViewById(R.id.preview_toolbar_sound2).performClick();
		assertEquals(R.drawable.preview_btn_talk_off, icon(preview, R.id.preview_toolbar_talkback));

		preview.findViewById(R.id.preview_toolbar_talkback).performClick();
		// Waits one second past the device's talk limit so the talk's end and its toast are
		// delivered.
		tick(NetClient.TALK_SECONDS * 1000L + 1000);
		assertToast(preview, R.string.talkback_exist_tip);
		assertEquals(R.drawable.preview_btn_talk_off, icon(preview, R.id.preview_toolbar_talkback));
	}

	// a tap focuses a view; the PTZ panel steers the focused channel
	@Test
	public void ptzPanelSteersTheFocusedChannel() {
		PreviewActivity preview = pick(AppHost.login("demo", "demo"), "BUS-101");
		// A single tap on the third view focuses that channel before the panel opens.
		tap(group(preview, R.id.preview_videogroup).getChildAt(2), false);
		preview.findViewById(R.id.preview_toolbar_ptz1).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.videoPtzRow1).getVisibility());
		// The count taken first skips commands already logged, so only the entries added after it
		// are compared.
		int sent = NetClient.GetPtzCommands().size();
		View up = preview.findViewById(R.id.preview_ptz_up);
		// A press and release on the up button, then light twice and the wiper once, are expected
		// to add these five entries in this order.
		touch(up, MotionEvent.ACTION_DOWN, 0, 0, 5);
		touch(up, MotionEvent.ACTION_UP, 0, 10, 5);
		preview.findViewById(R.id.preview_ptz_light).performClick();
		preview.findViewById(R.id.preview_ptz_light).performClick();
		preview.findViewById(R.id.preview_ptz_wiper).performClick();
		List<String> cmds = NetClient.GetPtzCommands();
		assertEquals(Arrays.asList("10001,2,2,0", "10001,2,19,0", "10001,2,14,0", "10001,2,15,0", "10001,2,16,0"),
				cmds.subList(sent, cmds.size()));

		preview.findViewById(R.id.preview_toolbar_ptz1).performClick();
		assertEquals(View.GONE, preview.findViewById(R.id.videoPtzRow1).getVisibility());
	}

	// driver has 621 (view) but not 622 (sound), 627 (record) or 626 (PTZ)
	@Test
	public void missingPrivilegesGiveTheNoPriviToast() {
		PreviewActivity preview = pick(AppHost.login("driver", "driver1"), "BUS-101");
		VideoGroupLayout group = group(preview, R.id.preview_videogroup);
		assertTrue(group.isViewing());
		// Clears toasts from picking and playing so each check sees only its own refusal.
		ShadowToast.reset();
		preview.findViewById(R.id.preview_toolbar_sound2).performClick();
		assertToast(preview, R.string.no_privi);
		assertFalse(group.isSounding());
		preview.findViewById(R.id.preview_toolbar_record1).performClick();
		assertToast(preview, R.string.no_privi);
		assertFalse(group.isRecording());
		preview.findViewById(R.id.preview_toolbar_ptz1).performClick();
		assertToast(preview, R.string.no_privi);
		assertEquals(View.GONE, preview.findViewById(R.id.videoPtzRow1).getVisibility());
	}

	// the vehicle tree's Video item (MainActivity.switchPreview) on vehicles that can't play
	@Test
	public void offlineAbnormalAndNoVideoVehiclesGiveTheirTips() {
		MainActivity main = AppHost.login("demo", "demo");
		String[] vehicles = { "TRK-202", "P-501", "CAR-302" };
		int[] tips = { R.string.preview_offline_tip, R.string.no_video_dev, R.string.unnormal_status };
		for (int i = 0; i < vehicles.length; i++) {
			main.getTabHost().setCurrentTabByTag("monitor");
			// Called from the monitor tab, as the vehicle tree's item would be; the 1500 ms tick
			// lets the video tab open and show its tip.
			main.switchPreview(vehicles[i]);
			tick(1500);
			// After switchPreview the video tab is the current activity.
			PreviewActivity preview = (PreviewActivity) main.getLocalActivityManager().getCurrentActivity();
			assertToast(preview, tips[i]);
			if (i == 0) // play tapped after the offline tip: the device gives no picture
				preview.findViewById(R.id.preview_toolbar_stop1).performClick();
			assertFalse(group(preview, R.id.preview_videogroup).isHasViewing());
		}
		// CAR-302 back to normal: choosing it again plays it
		((GViewerApp) main.getApplication()).findVehicleWithVehiIdno("CAR-302").setStatusVel(0);
		main.getTabHost().setCurrentTabByTag("monitor");
		main.switchPreview("CAR-302");
		tick(1500);
		assertTrue(group(main.getCurrentActivity(), R.id.preview_videogroup).isHasViewing());
	}

	@Test
	public void fullScreenShowsTheVehicleAndGoesBack() {
		MainActivity main = AppHost.login("demo", "demo");
		PreviewActivity preview = pick(main, "BUS-101");
		preview.findViewById(R.id.preview_toolbar_fullscreen).performClick();
		// The shadow only records the intent, so the full-screen activity is built from that
		// intent by hand.
		Intent intent = shadowOf(preview).getNextStartedActivity();
		ActivityController<PlayFullScreenActivity> full = Robolectric.buildActivity(PlayFullScreenActivity.class, intent).setup();
		tick(500);
		assertEquals("BUS-101", ((TextView) full.get().findViewById(R.id.lyPlayFullScreenVod_tvTitle)).getText().toString());
		assertTrue(showsFrame(group(full.get(), R.id.playFullScreen_videogroup).getChildAt(3)));
		// the screen stays on while the full screen is in front
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Pausing releases the lock; after the resume the latest lock is read again, since
		// resuming may create a new one.
		full.pause();
		assertFalse(lock.isHeld());
		full.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		full.get().findViewById(R.id.lyPlayFullScreenkVod_ivBack).performClick();
		assertTrue(full.get().isFinishing());
		// The controller does not run the remaining lifecycle on finish, so pause, stop and
		// destroy are driven here before the tab resumes.
		full.pause().stop().destroy();
		resume(main);
		// the full screen stopped its channels; back on the video tab the vehicle plays again
		assertEquals(R.drawable.preview_btn_stop, icon(preview, R.id.preview_toolbar_stop1));
		assertTrue(showsFrame(group(preview, R.id.preview_videogroup).getChildAt(0)));
	}
}
