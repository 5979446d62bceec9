/*
 * Builds a three-wheel picker dialog on each showSelectTime call, using the mode and start values
 * set beforehand through setMode and setTime, so those calls must come first. The wheels are kept
 * in fields so the listeners can read them. In date mode, a change on the year or month wheel
 * recomputes the day wheel's upper bound. OK passes the three shown values to the
 * SelectTimeListener given at construction; cancel passes nothing back.
 */
package com.lee.wheel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import net.renvonia.common.R;

/**
 * Three wheels in a dialog: hour, minute, second, or in date mode year, month (1-12), day.
 * OK reports the three values to the listener.
 */
public class SelectTimeDialog {

	/**
	 * Range of the year wheel in date mode.
	 */
	private static final int MIN_YEAR = 2000;
	private static final int MAX_YEAR = 2099;

	private Context mContext;
	private SelectTimeListener mListener;
	private String mTitle;
	private boolean mIsDateMode = false;
	/**
	 * Start values, read only while the dialog is built; the picked values are never written back
	 * here.
	 */
	private int mValue1;
	private int mValue2;
	private int mValue3;
	/**
	 * Assigned in showSelectTime; getDaysOfMonth and both listeners read them, so none of those
	 * may run before the dialog is built.
	 */
	private NumberPicker mWheel1;
	private NumberPicker mWheel2;
	private NumberPicker mWheel3;

	public SelectTimeDialog(Context context, SelectTimeListener listener, String title) {
		mContext = context;
		mListener = listener;
		mTitle = title;
	}

	// true: date mode (year, month, day)
	public void setMode(boolean isDate) {
		mIsDateMode = isDate;
	}

	/**
	 * The order follows the mode: hour, minute, second, or year, month (1-12), day. The values
	 * take effect on the next showSelectTime.
	 */
	public void setTime(int value1, int value2, int value3) {
		mValue1 = value1;
		mValue2 = value2;
		mValue3 = value3;
	}

	public void showSelectTime() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.select_time, null);
		mWheel1 = (NumberPicker) view.findViewById(R.id.wheel_hour);
		mWheel2 = (NumberPicker) view.findViewById(R.id.wheel_minute);
		mWheel3 = (NumberPicker) view.findViewById(R.id.wheel_second);
		TextView tip1 = (TextView) view.findViewById(R.id.wheel_tip1);
		TextView tip2 = (TextView) view.findViewById(R.id.wheel_tip2);
		TextView tip3 = (TextView) view.findViewById(R.id.wheel_tip3);
		if (mIsDateMode) {
			tip1.setText(R.string.short_year);
			tip2.setText(R.string.short_month);
			tip3.setText(R.string.short_day);
			// Year and month are set before the day wheel because getDaysOfMonth reads their
			// current values. For example, setTime(2023, 2, 30) gives a day wheel of 1..28, so the
			// start day of 30 cannot be kept.
			setupWheel(mWheel1, MIN_YEAR, MAX_YEAR, mValue1);
			setupWheel(mWheel2, 1, 12, mValue2);
			setupWheel(mWheel3, 1, getDaysOfMonth(), mValue3);
			// One instance is shared because it reads the wheels, not its arguments. The day wheel
			// gets no listener, since changing the day does not change the month's length.
			DateChangeListener dateListener = new DateChangeListener();
			mWheel1.setOnValueChangedListener(dateListener);
			mWheel2.setOnValueChangedListener(dateListener);
		} else {
			tip1.setText(R.string.short_hour);
			tip2.setText(R.string.short_minute);
			tip3.setText(R.string.short_second);
			setupWheel(mWheel1, 0, 23, mValue1);
			setupWheel(mWheel2, 0, 59, mValue2);
			setupWheel(mWheel3, 0, 59, mValue3);
		}
		// Each call builds a new dialog and reassigns the wheel fields.
		new AlertDialog.Builder(mContext).setTitle(mTitle).setView(view)
				.setPositiveButton(android.R.string.ok, new OkClickListener())
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Min and max are set before the value, so the value is placed within the new range.
	 */
	private void setupWheel(NumberPicker wheel, int min, int max, int value) {
		// wheels only, no typing
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
	}

	/**
	 * clear() drops the time-of-day fields. Day 1 avoids a rollover: a day of 31 set in a 30-day
	 * month would move into the next month. Calendar months are 0-based, hence the -1; for
	 * example, year 2023 with month wheel 2 gives February and 28 days.
	 */
	private int getDaysOfMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mWheel1.getValue(), mWheel2.getValue() - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * NumberPicker.setMaxValue also lowers a current value above the new max, so day 31 with the
	 * month moved from 3 to 4 becomes 30.
	 */
	final class DateChangeListener implements NumberPicker.OnValueChangeListener {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// the day wheel follows the length of the picked month
			mWheel3.setMaxValue(getDaysOfMonth());
		}
	}

	/**
	 * Reads the wheels at click time, so the listener gets what is shown, not mValue1..3.
	 */
	final class OkClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mListener.onSelectTime(mWheel1.getValue(), mWheel2.getValue(), mWheel3.getValue());
		}
	}

	public interface SelectTimeListener {
		// time mode: hour, minute, second; date mode: year, month (1-12), day
		void onSelectTime(int value1, int value2, int value3);
	}
}
