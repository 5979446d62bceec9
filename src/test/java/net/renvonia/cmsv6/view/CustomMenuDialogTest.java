/*
 * Checks that the custom menu dialog shows one row per icon and label pair. Tapping a row must
 * report its position and the row count to the listener, then dismiss the dialog.
 */
package net.renvonia.cmsv6.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMenuDialogTest {
	@Test
	public void aTappedRowReportsItsPositionAndTheCountAndCloses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener writes into this array because a local captured by the anonymous class must
		// be effectively final.
		final int[] got = new int[2];
		CustomMenuDialog dlg = new CustomMenuDialog(a, 480, 800,
				new int[] { R.drawable.btn_expand, R.drawable.btn_coalesce, R.drawable.btn_track_play },
				new String[] { "Map", "Video", "Track" });
		dlg.setOnClickListener(new CustomMenuDialog.OnListener() {
			public void onItemClick(int position, int count) {
				got[0] = position;
				got[1] = count;
			}
		});
		dlg.show();
		AppHost.idle();
		// Rows are read after AppHost.idle because getChildAt sees only rows the list has laid
		// out.
		ListView lv = (ListView) dlg.findViewById(R.id.lyCustomMenu_context_listview);
		assertEquals("Video", ((TextView) lv.getChildAt(1).findViewById(R.id.lyCustomMenuItem_tvText)).getText().toString());

		shadowOf(lv).performItemClick(1);
		// The tapped "Video" row is position 1 of 3 rows.
		assertArrayEquals(new int[] { 1, 3 }, got);
		assertFalse(dlg.isShowing());
	}
}
