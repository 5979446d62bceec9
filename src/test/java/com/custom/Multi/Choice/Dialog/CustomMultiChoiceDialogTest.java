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
	private boolean[] mOk;

	// built as PlaybackSearchActivity builds its alarm lists: OK reads the ticks back
	private CustomMultiChoiceDialog show(boolean[] ticks, CustomMultiChoiceDialog.Builder[] b) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(a);
		b[0] = builder;
		builder.setTitle("Alarms");
		builder.setMultiChoiceItems(new String[] { "Urgent", "Speed", "Fatigue" }, ticks, true, null);
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> mOk = builder.getCheckedItems());
		builder.setNegativeButton(android.R.string.cancel, null);
		CustomMultiChoiceDialog dlg = builder.create();
		dlg.show();
		AppHost.idle();
		return dlg;
	}

	@Test
	public void selectAllThenOkReturnsEveryTick() {
		boolean[] ticks = { false, true, false };
		CustomMultiChoiceDialog dlg = show(ticks, new CustomMultiChoiceDialog.Builder[1]);
		dlg.findViewById(R.id.chk_selectall).performClick();
		dlg.findViewById(R.id.positiveButton).performClick();
		assertArrayEquals(new boolean[] { true, true, true }, mOk);
		assertFalse(dlg.isShowing());
	}

	@Test
	public void aRowTapTogglesItsTickAndCancelLeavesTheCallersTicks() {
		boolean[] ticks = { false, true, false };
		CustomMultiChoiceDialog.Builder[] b = new CustomMultiChoiceDialog.Builder[1];
		CustomMultiChoiceDialog dlg = show(ticks, b);
		ListView lv = (ListView) dlg.findViewById(R.id.multichoiceList);
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		assertArrayEquals(new boolean[] { true, false, false }, b[0].getCheckedItems());
		dlg.findViewById(R.id.negativeButton).performClick();
		assertArrayEquals(new boolean[] { false, true, false }, ticks);
		assertFalse(dlg.isShowing());
	}
}
