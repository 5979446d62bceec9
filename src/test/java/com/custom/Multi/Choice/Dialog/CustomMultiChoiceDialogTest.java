package com.custom.Multi.Choice.Dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMultiChoiceDialogTest {
	// built as PlaybackSearchActivity builds its alarm lists (whose select all and OK its test runs)
	@Test
	public void aRowTapTogglesItsTickAndCancelLeavesTheCallersTicks() {
		boolean[] ticks = { false, true, false };
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(a);
		builder.setTitle("Alarms");
		builder.setMultiChoiceItems(new String[] { "Urgent", "Speed", "Fatigue" }, ticks, true, null);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);
		CustomMultiChoiceDialog dlg = builder.create();
		dlg.show();
		AppHost.idle();
		ListView lv = (ListView) dlg.findViewById(R.id.multichoiceList);
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		assertArrayEquals(new boolean[] { true, false, false }, builder.getCheckedItems());
		dlg.findViewById(R.id.negativeButton).performClick();
		assertArrayEquals(new boolean[] { false, true, false }, ticks);
		assertFalse(dlg.isShowing());
	}
}
