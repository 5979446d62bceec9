package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUrlActivityTest {
	@Test
	public void manageTabLoadsTheServersPageForTheAccount() {
		MainActivity main = AppHost.login("demo", "demo");
		main.getTabHost().setCurrentTabByTag("manage");
		UserUrlActivity manage = (UserUrlActivity) main.getLocalActivityManager().getActivity("manage");
		String url = shadowOf((WebView) manage.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://" + AppHost.serverText() + "/808gps/index.html?account=demo&password=demo&lang=", url);
	}
}
