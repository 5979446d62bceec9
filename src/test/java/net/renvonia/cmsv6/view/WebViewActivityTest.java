/*
 * Robolectric tests of WebViewActivity. The first launches it with a url and hideTitle, then
 * checks that the title bar is gone and the url is loaded. It also checks that back moves back in
 * the WebView's history and only closes the activity once no earlier page is left. The second
 * launches it with a title and checks that the bar shows and that its back button closes the
 * activity.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Sends the down and the up event of one back press, as a real key would, so the activity gets
	 * the press whichever of the two events it acts on.
	 */
	private static void back(WebViewActivity web) {
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void hiddenTitleBarAndBackGoesBackInThePageFirst() {
		// MainActivity's direct-mode tab sends the device page with hideTitle
		String home = "http://" + AppHost.serverText() + "/";
		WebViewActivity web = AppHost.launch(WebViewActivity.class, new Intent().putExtra("url", home).putExtra("hideTitle", true));
		assertEquals(View.GONE, web.findViewById(R.id.web_view_title_bar).getVisibility());
		WebView wv = (WebView) web.findViewById(R.id.web_view_webview);
		assertEquals(home, shadowOf(wv).getLastLoadedUrl());

		// the page follows a link (the stand-in view keeps no history of its own)
		shadowOf(wv).pushEntryToHistory(home);
		// Two entries give the view one page to go back to, so the first press must call goBack
		// and leave the activity open.
		shadowOf(wv).pushEntryToHistory(home + "808gps/index.html");
		back(web);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(web.isFinishing());
		// After that goBack the view has no earlier entry left, so this press closes the activity
		// instead.
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void theTitleBarsBackButtonCloses() {
		WebViewActivity web = AppHost.launch(WebViewActivity.class, new Intent().putExtra("title", "Alarm detail").putExtra("url", "about:blank"));
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_view_title_bar).getVisibility());
		web.findViewById(R.id.web_view_back).performClick();
		assertTrue(web.isFinishing());
	}
}
