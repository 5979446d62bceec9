/*
 * Shows alarm messages as list rows of device number, alarm time and alarm type. createConvertView
 * inflates a row and stores its three text views in a holder set as the row's tag.
 * freshConvertView reads that holder back and fills it from the item at the position.
 */
package net.renvonia.cmsv6.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.model.AlarmMsg;

public class AlarmMsgAdapter extends CustomBaseAdapter<AlarmMsg> {

	protected Activity mActivity;
	
	public AlarmMsgAdapter(Context _context, Activity _activity) {
		super(_context);
		mActivity = _activity;
	}

	protected View createConvertView(int position) {
		View localView = getLayoutInflater().inflate(
				R.layout.alarm_details_item, null);
		ViewHolder localViewHolder = new ViewHolder();
		localViewHolder.tvDevNo = (TextView) localView
				.findViewById(R.id.dev_no_alarm_msg);
		localViewHolder.tvAlarmTime = (TextView) localView
				.findViewById(R.id.time_alarm_msg);
		localViewHolder.tvAlarmType = (TextView) localView
				.findViewById(R.id.type_alarm_msg);
		localView.setTag(localViewHolder);
		return localView;
	}

	protected View freshConvertView(View view, int position) {
		// Expects a view made by createConvertView; any other tag would fail this cast.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		AlarmMsg am = getItem(position);
		
		viewHolder.tvDevNo.setText(am.getDevIdno());
		viewHolder.tvAlarmTime.setText(am.getTime());
		viewHolder.tvAlarmType.setText(am.getAlarmType());
			
		return view;
	}

	static final class ViewHolder {
		TextView tvDevNo;
		TextView tvAlarmTime;
		TextView tvAlarmType;
	}

}
