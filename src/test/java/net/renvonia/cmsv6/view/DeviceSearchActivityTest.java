package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Checks the LAN path from the login screen. The search screen lists the devices the local server
 * answers for, and picking one hands it back to login, which finishes while a main screen opens in
 * direct mode. That main screen has two tabs: the device's live video with the top bar hidden, and
 * its web page on the server's port. Back finishes it at once, without an exit question.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSearchActivityTest {
	@Test
	public void pickingAFoundDeviceOpensDirectModeOnItsVideo() {
		int port = AppHost.server().getPort(); // the devices on the LAN
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		login.findViewById(R.id.lyLogin_lyLan).performClick();
		DeviceSearchActivity search = AppHost.next(login);
		ListView list = (ListView) search.findViewById(R.id.device_search_lv_device);
		assertEquals(3, list.getCount());
		// The row is built straight from the adapter, so the check does not depend on which rows
		// are laid out.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("DVR-601", ((TextView) row.findViewById(R.id.device_search_item_name)).getText().toString());

		shadowOf(list).performItemClick(2);
		// The search screen's result is handed to login by hand, which then starts the main
		// screen.
		AppHost.deliverResult(login, search);
		assertTrue(login.isFinishing());
		MainActivity main = AppHost.next(search);
		PreviewActivityTest.tick(500);

		// two tabs: the device's video, over the LAN in real mode, and its own web page
		assertEquals(2, main.getTabWidget().getTabCount());
		PreviewActivity preview = (PreviewActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.GONE, preview.findViewById(R.id.preview_layout_top).getVisibility());
		VideoGroupLayout group = PreviewActivityTest.group(preview, R.id.preview_videogroup);
		assertTrue(group.isViewing());
		assertTrue(PreviewActivityTest.showsFrame(group.getChildAt(0)));
		main.getTabHost().setCurrentTab(1);
		AppHost.idle();
		WebViewActivity web = (WebViewActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("http://127.0.0.1:" + port + "/", web.getIntent().getStringExtra("url"));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
