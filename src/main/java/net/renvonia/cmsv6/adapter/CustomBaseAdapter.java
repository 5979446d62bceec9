/*
 * Holds the list behind a list view and leaves row building to subclasses. getView creates a row
 * only when no recycled one is passed in, then always rebinds it. freshConvertView must therefore
 * set every view in the row for the given position.
 */
package net.renvonia.cmsv6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list: subclasses make a row in createConvertView and bind item position into it
 * in freshConvertView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mList;
	private LayoutInflater mInflater;

	public CustomBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	/**
	 * The list is kept, not copied; later changes to it show only after notifyDataSetChanged.
	 */
	public CustomBaseAdapter(Context context, List<T> data) {
		mContext = context;
		mList = data;
		mInflater = LayoutInflater.from(context);
	}

	// Keeps the caller's list; the caller calls notifyDataSetChanged.
	public void setData(List<T> data) {
		mList = data;
	}

	protected LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createConvertView(position);
		}
		return freshConvertView(convertView, position);
	}

	/**
	 * Called only for a new row; the position is the first one the row shows, not the ones it is
	 * later reused for.
	 */
	protected abstract View createConvertView(int position);

	protected abstract View freshConvertView(View view, int position);
}
