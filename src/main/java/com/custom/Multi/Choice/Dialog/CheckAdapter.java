package com.custom.Multi.Choice.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.renvonia.common.R;

/**
 * Rows of a text and a check box. The ticks live in a copy of the given array, so the caller's
 * array changes only when it takes getCheckedItem() back (OK), not on cancel.
 */
public class CheckAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] mItems;
	private boolean[] mChecked;

	public CheckAdapter(Context context, String[] items, boolean[] checkedItems) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mChecked = checkedItems.clone();
	}

	public boolean[] getCheckedItem() {
		return mChecked;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dialog_multichoice_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.contact_name)).setText(mItems[position]);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.chk_selectone);
		// rebind without firing the old row's listener
		check.setOnCheckedChangeListener(null);
		check.setChecked(mChecked[position]);
		check.setOnCheckedChangeListener(new CheckChangeListener(position));
		return convertView;
	}

	final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int mPosition;

		CheckChangeListener(int position) {
			mPosition = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mChecked[mPosition] = isChecked;
			// rows built off-list (select all) reach the shown rows through a rebind
			notifyDataSetChanged();
		}
	}
}
