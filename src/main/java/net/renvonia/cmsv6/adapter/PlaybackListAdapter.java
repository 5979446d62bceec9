/*
 * Shows recorded playback files as list rows, each with its time and a label made of channel names
 * and file type. The base adapter creates each row with createConvertView and fills it with
 * freshConvertView. The fill step looks up the file's vehicle through the application object and
 * colours alarm files red. The play button passes the row position to the PlaybackItemClick
 * callback when one was supplied.
 */
package net.renvonia.cmsv6.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

public class PlaybackListAdapter extends CustomBaseAdapter<SearchFile> {

	/**
	 * Only this constructor stores a click callback; the list starts empty and is filled through
	 * the base adapter.
	 */
	public PlaybackListAdapter(Activity activity, PlaybackItemClick itemClick) {
		super(activity);
		mItemClick = itemClick;
		mActivity = activity;
	}
	/**
	 * Leaves mItemClick null, so a tap on a row's play button does nothing for adapters made this
	 * way.
	 */
	public PlaybackListAdapter(Activity activity, List<SearchFile> fileList) {
		super(activity,fileList);
		
		mActivity = activity;
	}

	@Override
	protected View createConvertView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.playback_list_item, null);

		// The holder is stored as the view's tag so freshConvertView can reach the child views
		// without searching for them again.
		ViewHolder holder = new ViewHolder();
		holder.tvTime = (TextView) convertView.findViewById(R.id.lyPlaybackItem_tvTime);
		holder.tvType = (TextView) convertView.findViewById(R.id.lyPlaybackItem_tvType);
		holder.imgBtnPlay = (ImageButton) convertView.findViewById(R.id.lyPlaybackItem_play);
		holder.imgSnapShot = (ImageView) convertView.findViewById(R.id.lyPlaybackItem_imgSnapshot);
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Builds a comma-separated list of channel names from the file's channel bit mask, checking
	 * only bits below the vehicle's channel count. For example, with 4 channels and mask 5 (binary
	 * 0101), bits 0 and 2 are set, giving "name0,name2".
	 */
	protected String getFileChnInfo(VehicleInfo vehicle, SearchFile file)
	{
		Integer chnCount = vehicle.getChnCount();
		int mask = file.getChnMask();
		StringBuilder ret = new StringBuilder();
		
		Boolean isEmpty=true;
		for (int i=0;i<chnCount; i++)
		{
			// Shift binds tighter than &, so this tests bit i of the mask.
			if((mask >> i& 1) >0)
			{
				if (!isEmpty)
				{
					ret.append(",");
				}
				ret.append(vehicle.getChannelName(file.getDevIdno(), i));
				isEmpty = false;
			}
		}
		// No set bit fell within the channel count, so the file's single channel number names it
		// instead.
		if (isEmpty)//is empty
			ret.append(vehicle.getChannelName(file.getDevIdno(), file.getChn()));
		
		return ret.toString();
	}
	@Override
	protected View freshConvertView(View convertView,final int position) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		final SearchFile file=getItem(position);
		GViewerApp app=(GViewerApp) mActivity.getApplication();
		VehicleInfo vehicle = app.findVehicleWithDevIdno(file.getDevIdno());

		holder.tvTime.setText(file.getFileTime());
		// A positive mask lists every masked channel; otherwise only the file's single channel is
		// named.
		if (file.getChnMask() > 0) {
			holder.tvType.setText(getFileChnInfo(vehicle, file) + "   "
					+ mActivity.getString(SearchFile.sGetFileTypeRsID(file.getFileType()))
					);
		} else {
			holder.tvType.setText(vehicle.getChannelName(file.getDevIdno(), file.getChn())+ "   " + 
			mActivity.getString(SearchFile.sGetFileTypeRsID(file.getFileType())));
		}

		// Colours are set in both branches because recycled rows keep the colour of the file they
		// showed before.
		if (file.getFileType() == SearchFile.FILE_TYPE_ALARM) {
			holder.tvType.setTextColor(Color.RED);
			holder.tvTime.setTextColor(Color.RED);
		} else {
			holder.tvType.setTextColor(Color.BLACK);
			holder.tvTime.setTextColor(Color.BLACK);
		}
		
		// The position is captured when the row is filled, so each reuse of the view replaces the
		// listener with one for the new position.
		holder.imgBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mItemClick !=null)
				{
					mItemClick.onPlaybackItemClick(position);
				}
			}
		});
		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}

	static final class ViewHolder {
		public ImageButton	imgBtnPlay;
		public TextView tvTime;
		public TextView tvLabelTime;
		public TextView tvType;
		public ImageView imgSnapShot;
	}
	
	public interface PlaybackItemClick {
		void onPlaybackItemClick(int position);
	}
	
	private PlaybackItemClick mItemClick;
	private Activity mActivity;
}
