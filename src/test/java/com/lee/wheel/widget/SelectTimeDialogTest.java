package com.lee.wheel.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.renvonia.cmsv6.AppHost;
import net.renvonia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SelectTimeDialogTest {
	private int[] mGot;

	private AlertDialog show(boolean date, int v1, int v2, int v3) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SelectTimeDialog d = new SelectTimeDialog(a, (x, y, z) -> mGot = new int[] { x, y, z }, "Select time");
		d.setMode(date);
		d.setTime(v1, v2, v3);
		d.showSelectTime();
		AppHost.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String tips(AlertDialog dlg) {
		return ((TextView) dlg.findViewById(R.id.wheel_tip1)).getText() + " " + ((TextView) dlg.findViewById(R.id.wheel_tip2)).getText()
				+ " " + ((TextView) dlg.findViewById(R.id.wheel_tip3)).getText();
	}

	// as a finger turns the wheel: the value changes and the listener hears of it
	private static void turn(NumberPicker wheel, int value) {
		ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
	}

	@Test
	public void timeModeReportsHourMinuteSecond() {
		AlertDialog dlg = show(false, 8, 30, 15);
		assertEquals("Hour Min Sec", tips(dlg));
		NumberPicker hour = (NumberPicker) dlg.findViewById(R.id.wheel_hour);
		assertEquals(23, hour.getMaxValue());
		assertEquals(59, ((NumberPicker) dlg.findViewById(R.id.wheel_second)).getMaxValue());
		turn((NumberPicker) dlg.findViewById(R.id.wheel_minute), 45);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertArrayEquals(new int[] { 8, 45, 15 }, mGot);
	}

	@Test
	public void dateModeDayWheelFollowsTheMonth() {
		AlertDialog dlg = show(true, 2024, 2, 10);
		assertEquals("Year Month Day", tips(dlg));
		NumberPicker day = (NumberPicker) dlg.findViewById(R.id.wheel_second);
		assertEquals(29, day.getMaxValue());
		turn((NumberPicker) dlg.findViewById(R.id.wheel_hour), 2023);
		assertEquals(28, day.getMaxValue());
		turn((NumberPicker) dlg.findViewById(R.id.wheel_minute), 12);
		assertEquals(31, day.getMaxValue());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertArrayEquals(new int[] { 2023, 12, 10 }, mGot);
	}
}
