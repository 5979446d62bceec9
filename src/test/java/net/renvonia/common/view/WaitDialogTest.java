/*
 * Checks that a back press on a WaitDialog asks its listener, keeps the dialog open while the
 * listener returns true, and closes it once it returns false.
 */
package net.renvonia.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {
	/**
	 * Counts the listener's calls; mKeep is the value each call returns.
	 */
	private int mAsked;
	private boolean mKeep = true;

	private static void back(WaitDialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksTheListenerWhichMayKeepItOpen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		WaitDialog d = new WaitDialog(a, () -> {
			mAsked++;
			return mKeep;
		});
		d.show();
		AppHost.idle();
		back(d);
		assertTrue(d.isShowing());
		mKeep = false;
		back(d);
		assertFalse(d.isShowing());
		// Two presses, each made of a down and an up event, give two calls, so the listener is
		// asked once per press.
		assertEquals(2, mAsked);
	}
}
