/*
 * Adapter that shows one row per text, inflating custom_menu_item and setting the icon and text at
 * the same index. The row count comes from the text array, so the image array must be at least as
 * long or getView throws ArrayIndexOutOfBoundsException.
 */
package net.renvonia.cmsv6.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.cms.R;

/**
 * Menu rows of CustomMenuDialog: icon img[i] beside text strs[i].
 */
public class CustomMenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int[] mImages;
	private String[] mTexts;

	public CustomMenuAdapter(Context context, int[] img, String[] strs) {
		mInflater = LayoutInflater.from(context);
		mImages = img;
		mTexts = strs;
	}

	@Override
	public int getCount() {
		return mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		return mTexts[position];
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, since rows have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one; inflating with attachToRoot false lets
		// the list add the row itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.custom_menu_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.lyCustomMenuItem_ivIcon)).setImageResource(mImages[position]);
		((TextView) convertView.findViewById(R.id.lyCustomMenuItem_tvText)).setText(mTexts[position]);
		return convertView;
	}
}
