/*
 * Shows playback search results as fixed-size gallery cells holding a channel name, a begin time
 * and an end time. The channel name comes from the vehicle that the application finds by the
 * file's device number. Text color marks the file's state: the playing file is blue, alarm files
 * are red, and others are black. Playing is tested first, so a playing alarm file shows blue.
 */
package net.renvonia.cmsv6.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.DateUtil;

public class PlaybackFileAdapter extends CustomBaseAdapter<SearchFile>{

	protected Activity mActivity;
	
	public PlaybackFileAdapter(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public PlaybackFileAdapter(Activity activity, List<SearchFile> data) {
		super(activity,data);
		mActivity = activity;
	}
	
	@Override
	protected View createConvertView(int position) {
		View localView = getLayoutInflater().inflate(R.layout.playback_gallery_item, null);
		ViewHolder localViewHolder = new ViewHolder();
		localViewHolder.tvName1 = (TextView) localView
				.findViewById(R.id.lyFileItem_name1);
		localViewHolder.tvName2 = (TextView) localView
				.findViewById(R.id.lyFileItem_name2);
		localViewHolder.tvName3 = (TextView) localView
			.findViewById(R.id.lyFileItem_name3);
		localView.setTag(localViewHolder);
		
		// Gallery layout params set each cell to 180 by 200 pixels.
		localView.setLayoutParams(new Gallery.LayoutParams(180, 200));
		return localView;
	}

	@Override
	protected View freshConvertView(View view, int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		SearchFile file = getItem(position);
		// The activity's application must be a GViewerApp, or this cast throws ClassCastException.
		GViewerApp app = (GViewerApp) mActivity.getApplication();
		VehicleInfo vInfo = app.findVehicleWithDevIdno(file.getDevIdno());
		// The channel label comes from the vehicle found by device number, using that device
		// number and the file's channel.
		viewHolder.tvName1.setText(vInfo.getChannelName(file.getDevIdno(), file.getChn()));
		// The begin and end values are each converted by DateUtil.secondSwitchHourString before
		// display.
		viewHolder.tvName2.setText(DateUtil.secondSwitchHourString(file.getBeginTime()));
		viewHolder.tvName3.setText(DateUtil.secondSwitchHourString(file.getEndTime()));
		// All three labels take one color, so a recycled cell always gets its color reset here.
		if (file.getIsPlaying()) {
			viewHolder.tvName1.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
			viewHolder.tvName2.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
			viewHolder.tvName3.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		} else if(file.getFileType() != SearchFile.FILE_TYPE_ALARM){
			viewHolder.tvName1.setTextColor(mContext.getResources().getColor(android.R.color.black));
			viewHolder.tvName2.setTextColor(mContext.getResources().getColor(android.R.color.black));
			viewHolder.tvName3.setTextColor(mContext.getResources().getColor(android.R.color.black));
		}else{
			viewHolder.tvName1.setTextColor(mContext.getResources().getColor(R.color.red));
			viewHolder.tvName2.setTextColor(mContext.getResources().getColor(R.color.red));
			viewHolder.tvName3.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		return view;
	}

	
	static final class ViewHolder {
		TextView tvName1;
		TextView tvName2;
		TextView tvName3;
	}
	
}
