/*
 * Tests that the manage tab posts the login account to the server's page rather than loading a
 * URL. PostingWebView records the URL and body of postUrl, and the test checks the form body with
 * the password percent-encoded.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.WebView;

import com.dorvilin.cms.R;

import java.nio.charset.StandardCharsets;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserUrlActivityTest.PostingWebView.class)
public class UserUrlActivityTest {
	/** Keeps what the page is posted (ShadowWebView keeps loaded URLs only). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		String mPostUrl;
		String mPostData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			mPostUrl = url;
			// The body is read as US-ASCII. After percent-encoding, the expected form holds only
			// ASCII characters.
			mPostData = new String(postData, StandardCharsets.US_ASCII);
		}
	}

	// the account "web" has a password with characters that mean something in a query
	@Test
	public void manageTabPostsTheAccountToTheServersPage() {
		MainActivity main = AppHost.login("web", "p&ss #1+");
		main.getTabHost().setCurrentTabByTag("manage");
		UserUrlActivity manage = (UserUrlActivity) main.getLocalActivityManager().getActivity("manage");
		PostingWebView page = Shadow.extract(manage.findViewById(R.id.webview));
		// A null last URL shows the page was only posted, never loaded plainly.
		assertNull(page.getLastLoadedUrl());
		assertEquals("http://" + AppHost.serverText() + "/808gps/index.html?lang=", page.mPostUrl);
		// "p&ss #1+" encodes as p, %26, ss, %20, %23, 1, %2B. The space becomes %20 rather than
		// "+", so "+" stays distinguishable.
		assertEquals("account=web&password=p%26ss%20%231%2B", page.mPostData);
	}
}
