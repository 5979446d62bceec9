/*
 * Tests track playback on the main screen's track tab. The map page is shadowed by
 * MonitorActivityTest.RecordingWebView, so the javascript calls the activity loads can be counted
 * by prefix. search logs in and marks the page loaded through its android interface. It then fills
 * TrackSearchActivity with a vehicle, the date and an hour span, and delivers that result back to
 * the track tab. playUntil calls onPlayTrack directly rather than waiting for the play timer. The
 * tests cover a full day played to its end, pause, stop and replay, cancelling the query with
 * BACK, and a span with no points.
 */
package net.renvonia.cmsv6.view;

import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pick;
import static net.renvonia.cmsv6.view.TrackSearchActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.util.Calendar;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.MyJavascriptInterface;
import net.renvonia.common.view.WaitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorActivityTest.RecordingWebView.class)
public class TrackPlayActivityTest {
	private MainActivity mMain;
	private TrackPlayActivity mPlay;
	private MonitorActivityTest.RecordingWebView mPage;

	/** Logs in, opens the track tab (the page reports loaded) and searches the vehicle's span on 2025-03-14. */
	private void search(String account, String pwd, String vehicle, int begHour, int endHour) {
		mMain = AppHost.login(account, pwd);
		mMain.getTabHost().setCurrentTabByTag("track");
		AppHost.idle();
		// The track screen runs inside the main screen's tab host, so it is fetched from the local
		// activity manager by its tag.
		mPlay = (TrackPlayActivity) mMain.getLocalActivityManager().getActivity("track");
		WebView web = (WebView) mPlay.findViewById(R.id.webview);
		mPage = (MonitorActivityTest.RecordingWebView) Shadow.extract(web);
		((MyJavascriptInterface) mPage.getJavascriptInterface("android")).setLoadMapSuc();

		mPlay.findViewById(R.id.track_iv_search).performClick();
		TrackSearchActivity search = AppHost.next(mPlay);
		pick(search, R.id.track_layout_device, vehicle);
		pickTime(search, R.id.track_layout_date, 2025, 3, 14);
		pickTime(search, R.id.track_layout_begin_time, begHour, 0, 0);
		pickTime(search, R.id.track_layout_end_time, endHour, 0, 0);
		search.findViewById(R.id.track_lySearch).performClick();
		assertTrue(search.isFinishing());
		// Passing the finished search screen's result to the track screen starts the track query.
		AppHost.deliverResult(mPlay, search);
	}

	/** Runs play ticks (one point each, as the 500 ms play timer does) until the toast shows. */
	private void playUntil(int toast) {
		String text = mPlay.getString(toast);
		// Polls for up to 30000 ms. Each poll plays one tick and then checks whether the latest
		// toast is the expected text.
		assertTrue(AppHost.waitFor(() -> {
			mPlay.onPlayTrack();
			return text.equals(ShadowToast.getTextOfLatestToast());
		}, 30000));
	}

	private String status() {
		return ((TextView) mPlay.findViewById(R.id.track_text_dev_status)).getText().toString();
	}

	@Test
	public void aDayOfTrackPlaysToItsEnd() {
		search("demo", "demo", "BUS-101", 0, 23);
		GViewerApp app = (GViewerApp) mPlay.getApplication();
		assertEquals("BUS-101", app.findVehicleWithVehiIdno(app.getTrackDevice()).getVehiName());
		assertEquals(14, app.getTrackDate().get(Calendar.DAY_OF_MONTH));
		// The wait dialog stays up while the query runs and is expected to be closed by the time
		// playback finishes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WaitDialog); // shown until the first page

		playUntil(R.string.track_finished);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 07:00-08:56 every 30 s, two pages of 200
		assertEquals(233, mPage.loads("javascript:trackPushPoint(1,").size());
		// The status starts with position/total, so "233/233" means the last of 233 points,
		// followed by that point's time.
		assertTrue(status().startsWith("233/233  2025-03-14 08:56:00  "));
		assertEquals(1, mPage.loads("javascript:insertVehicle('1')").size()); // start
		assertEquals(1, mPage.loads("javascript:insertVehicle('3')").size()); // moving
		assertEquals(1, mPage.loads("javascript:deleteVehicle('3')").size());
		assertEquals(1, mPage.loads("javascript:updateVehicle('2',").size()); // end
	}

	@Test
	public void pauseStopAndReplayOnACmsv6Server() {
		search("cms", "cms1", "TRK-201", 9, 10);
		// A status ending in km/h means playback has shown a point with its speed.
		assertTrue(AppHost.waitFor(() -> status().endsWith("km/h")));
		mPlay.findViewById(R.id.track_btn_play).performClick(); // pause
		String paused = status();
		// The condition is never true, so this only lets 1.5 s pass. An unchanged status
		// afterwards shows that the pause held.
		AppHost.waitFor(() -> false, 1500);
		assertEquals(paused, status());
		mPlay.findViewById(R.id.track_btn_play).performClick(); // go on
		assertTrue(AppHost.waitFor(() -> !paused.equals(status())));

		mPlay.findViewById(R.id.track_btn_stop).performClick();
		// Stop removes the drawn track and the vehicle marker.
		assertEquals("javascript:trackDeleteTrack(1)", mPage.getLastLoadedUrl());
		assertEquals(1, mPage.loads("javascript:deleteVehicle('1')").size());
		mPlay.findViewById(R.id.track_btn_play).performClick(); // replay from the start, no new query
		playUntil(R.string.track_finished);
		assertTrue(status().startsWith("73/73  2025-03-14 09:36:00  "));
		// The track is inserted once for the first play and once for the replay. The replay reuses
		// the points already fetched.
		assertEquals(2, mPage.loads("javascript:trackInsertTrack(1)").size());
	}

	@Test
	public void backOnTheWaitDialogCancelsOnlyTheQuery() {
		search("demo", "demo", "BUS-101", 0, 23);
		WaitDialog wait = (WaitDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// the press closes the dialog; its release reaches the main screen, which lets it pass
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(wait.isShowing());
		mPlay.onPlayTrack(); // the cancelled query ended the search, with no points
		assertEquals(mPlay.getString(R.string.track_search_null), ShadowToast.getTextOfLatestToast());
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The release leaves the wait dialog as the latest dialog, so no exit prompt was opened by
		// it.
		assertEquals(wait, ShadowDialog.getLatestDialog());
		// the next BACK asks to exit
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(mMain.getString(R.string.exit_tip), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(mMain.isFinishing() || mPlay.isFinishing());
	}

	@Test
	public void aSpanWithNoPointsGivesTheNoTrackToast() {
		// The 10:00 to 12:00 span holds no points, so no point is ever pushed and the no-track
		// toast is expected.
		search("demo", "demo", "BUS-101", 10, 12);
		playUntil(R.string.track_search_null);
		assertEquals(0, mPage.loads("javascript:trackPushPoint(").size());
	}
}
