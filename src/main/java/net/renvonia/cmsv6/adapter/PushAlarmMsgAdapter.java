/*
 * Shows pushed alarm messages as list rows, one per message, with the alarm type, time and status.
 * The base adapter inflates each row with createConvertView and fills it with freshConvertView
 * from the item at that position.
 */
package net.renvonia.cmsv6.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.model.PushAlarmMsg;

public class PushAlarmMsgAdapter extends CustomBaseAdapter<PushAlarmMsg> {

	public PushAlarmMsgAdapter(Context context, Activity activity) {
		super(context);
		mActivity = activity;
	}

	@Override
	protected View createConvertView(int position) {
		View convertView = getLayoutInflater().inflate(R.layout.push_alarm_details_item, null);

		ViewHolder holder = new ViewHolder();

		holder.tvAlarmType = (TextView) convertView.findViewById(R.id.push_alarm_details_type);
		holder.tvAlarmTime = (TextView) convertView.findViewById(R.id.push_alarm_details_time);
		holder.tvAlarmStatus = (TextView) convertView.findViewById(R.id.push_alarm_details_status);
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * The holder comes from the tag set in createConvertView, so this only works on views that
	 * method created.
	 */
	@Override
	protected View freshConvertView(View convertView,final int position) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		final PushAlarmMsg msg=getItem(position);

		holder.tvAlarmType.setText(msg.getAlarmTypeStr());
		holder.tvAlarmTime.setText(msg.getTime());
		holder.tvAlarmStatus.setText(msg.getAlarmStatus());
		return convertView;
	}

	static final class ViewHolder {
		TextView tvAlarmType;
		TextView tvAlarmTime;
		TextView tvAlarmStatus;
	}
	
	protected Activity mActivity;
}
