/*
 * Builds the playback search form: each row opens a picker that writes one field, and the matching
 * update method refreshes that row's label. Starting values are read from the GViewerApp object in
 * onCreate, and a successful search writes every field back there, so the form reopens with the
 * last search. The device row opens DeviceListActivity for a result, onActivityResult takes the
 * chosen id, and onResume shows either the file type row or the media, stream, memory and two
 * alarm rows, depending on the device's factory type. The search row runs vehicle, status, video
 * and privilege checks. searchFile then checks the time range and returns the device id, date and
 * times to the caller.
 */
package net.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.Multi.Choice.Dialog.CustomMultiChoiceDialog;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;
import com.lee.wheel.widget.SelectTimeDialog;

import java.util.Calendar;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.ToastUtil;

public class PlaybackSearchActivity extends Activity {
	private static final Logger logger = LoggerFactory.getLogger();
	private ImageView mIvReturn;
	private LinearLayout mLayoutDevice;
	private TextView mTvDevice;
	private LinearLayout mLayoutChannel;
	private TextView mTvChannel;
	private LinearLayout mLayoutLocation;
	private TextView mTvLocation;
	private LinearLayout mLayoutFileType;
	private TextView mTvFileType;
	private LinearLayout mLayoutDate;
	private TextView mTvDate;
	private LinearLayout mLayoutBegTime;
	private TextView mTvBegTime;
	private LinearLayout mLayoutEndTime;
	private TextView mTvEndTime;
	private RelativeLayout mLayoutSearch;
	private LinearLayout mLayoutStreamType;
	private TextView mTvStreamType;
	private LinearLayout mLayoutMemoryType;
	private TextView mTvMemoryType;
	

	/**
	 * Search location: getLocation sets 1 for the device item and 2 for the server item, and
	 * updateLocation shows the server label only for 2.
	 */
	private int mLocation;
	/**
	 * Channel index counted from 0, or 99 for all channels; updateDevice resets it to 99 when it
	 * is not below the chosen vehicle's channel count.
	 */
	private int mChannel;
	private int mFileType;
	/**
	 * mDate holds the search day, while mBegTime and mEndTime hold the time of day; the time
	 * pickers build fresh Calendars for the current day instead of editing mDate.
	 */
	private Calendar mDate;
	private Calendar mBegTime;
	private Calendar mEndTime;
	/**
	 * Id of the chosen vehicle, used for every findVehicleWithVehiIdno lookup; the code treats a
	 * null lookup result as no device chosen.
	 */
	private String mVehiIDNO;
	/**
	 * The single-choice dialog currently open; each picker stores its dialog here so its click
	 * handler can dismiss it after one tap.
	 */
	private AlertDialog alertOtions;
	
	/**
	 * Media type 0 to 3, stream type -1 for all or 0 and 1, memory type 0 for all or 1 and 2, as
	 * the pickers below set them.
	 */
	private int mMediaType;
	private int mStreamType;
	private int mMemoryType;
	
	/**
	 * Checked state of the 24 labels in getAlarm1Type, handed to the dialog as its starting state
	 * and replaced on OK, so the dialog reopens with the last choice.
	 */
	private boolean[] mAlarm1boos = new boolean[24];
	private LinearLayout mLayoutAlarm1Type;
	private LinearLayout mLayoutMediaType;
	/**
	 * Bitmask of checked alarm-1 labels, bit j for label j; it is overwritten only when at least
	 * one label is checked.
	 */
	private int mAlarm1Type;
	
	/**
	 * Checked state of the seven labels in getAlarm2Type, kept across openings the same way as the
	 * alarm-1 flags.
	 */
	private boolean[] mAlarm2boos = new boolean[7];
	private LinearLayout mLayoutAlarm2Type;
	private TextView mTvAlarm1Type;
	private TextView mTvAlarm2Type;
	private int mAlarm2Type;
	private TextView mTvMediaType;
	
	private int mShowAlarm1Type;// 选中状态：0不选，1部分选中，2全选
	private int mShowAlarm2Type;// 选中状态：0不选，1部分选中，2全选

	/**
	 * Builders are kept in fields so the OK handlers can read getCheckedItems from them after the
	 * user confirms.
	 */
	CustomMultiChoiceDialog.Builder mChoiceDialog1;
	CustomMultiChoiceDialog.Builder mChoiceDialog2;
	private CustomMultiChoiceDialog mMultiChoiceDialogAlarm1;
	private CustomMultiChoiceDialog mMultiChoiceDialogAlarm2;
	/**
	 * Application object that holds the saved search settings, the vehicle lookup and the
	 * privilege check used throughout this form.
	 */
	private GViewerApp gViewerApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.playback_search);
		gViewerApp = (GViewerApp) getApplication();
		
		// One listener serves every row; MyClickListener tells rows apart by comparing the clicked
		// view with the layout fields, so a view not matched there does nothing.
		MyClickListener clickListener = new MyClickListener();

		mLayoutDevice = (LinearLayout) findViewById(R.id.playback_layout_device);
		mLayoutDevice.setOnClickListener(clickListener);
		mTvDevice = (TextView) findViewById(R.id.playback_dev_value);
		// Device and channel are read before updateDevice, which may reset a channel the restored
		// vehicle does not have.
		mVehiIDNO = gViewerApp.getPlaybackDevice();
		mChannel = gViewerApp.getPlaybackChannel();

		mLayoutChannel = (LinearLayout) findViewById(R.id.playback_layout_channel);
		mLayoutChannel.setOnClickListener(clickListener);
		mTvChannel = (TextView) findViewById(R.id.playback_file_chn_value);
		updateDevice();
		
		mIvReturn=(ImageView)findViewById(R.id.playback_back);
		// Touch only tints the button while it is pressed; returning false lets the click listener
		// below still receive the tap.
		mIvReturn.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		mIvReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the form with RESULT_CANCELED and leaves the saved settings in GViewerApp
				// as they were.
				finish();
				PlaybackSearchActivity.this.setResult(RESULT_CANCELED, null);
			}
		});
		mLayoutLocation = (LinearLayout) findViewById(R.id.playback_layout_location);
		mLayoutLocation.setOnClickListener(clickListener);
		mTvLocation = (TextView) findViewById(R.id.playback_loc_value);
		mLocation = gViewerApp.getPlaybackLocation();
		updateLocation();

		mLayoutFileType = (LinearLayout) findViewById(R.id.playback_layout_file_type);
		mLayoutFileType.setOnClickListener(clickListener);
		mTvFileType = (TextView) findViewById(R.id.playback_file_type_value);
		mFileType = gViewerApp.getPlaybackFileType();
		updateFileType();
		
		// 报警1类型
		mLayoutAlarm1Type = (LinearLayout) findViewById(R.id.playback_layout_Alarm1_type);
		mLayoutAlarm1Type.setOnClickListener(clickListener);
		mTvAlarm1Type = (TextView) findViewById(R.id.playback_alarm1_type_value);
		// Only the mask is restored here; the alarm labels come from mShowAlarm1Type and
		// mShowAlarm2Type, which start at 0.
		mAlarm1Type = gViewerApp.getPlaybackAlarm1Type();
		updateAlarm1Type();
		
		// 报警2类型
		mLayoutAlarm2Type = (LinearLayout) findViewById(R.id.playback_layout_Alarm2_type);
		mLayoutAlarm2Type.setOnClickListener(clickListener);
		mTvAlarm2Type = (TextView) findViewById(R.id.playback_alarm2_type_value);
		mAlarm2Type = gViewerApp.getPlaybackAlarm2Type();
		updateAlarm2Type();
		
		// 媒体类型
		mLayoutMediaType = (LinearLayout) findViewById(R.id.playback_layout_media_type);
		mLayoutMediaType.setOnClickListener(clickListener);
		mTvMediaType = (TextView) findViewById(R.id.playback_media_type_value);
		mMediaType = gViewerApp.getPlaybackMediaType();
		updateMediaType();
		
		// 码流类型
		mLayoutStreamType = (LinearLayout) findViewById(R.id.playback_layout_stream_type);
		mLayoutStreamType.setOnClickListener(clickListener);
		mTvStreamType = (TextView) findViewById(R.id.playback_stream_type_value);
		mStreamType = gViewerApp.getPlaybackStreamType();
		updateStreamType();
		
		
		mLayoutMemoryType = (LinearLayout) findViewById(R.id.playback_layout_memory_type);
		mLayoutMemoryType.setOnClickListener(clickListener);
		mTvMemoryType = (TextView) findViewById(R.id.playback_memory_type_value);
		mMemoryType = gViewerApp.getPlaybackMemoryType();
		updateMemoryType();
		
		

		mLayoutDate = (LinearLayout) findViewById(R.id.playback_layout_date);
		mLayoutDate.setOnClickListener(clickListener);
		mTvDate = (TextView) findViewById(R.id.playback_date_value);
		mDate = gViewerApp.getPlaybackDate();
		// With no saved date the search day defaults to today.
		if (mDate == null) {
			mDate = Calendar.getInstance();
		}
		mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));

		mLayoutBegTime = (LinearLayout) findViewById(R.id.playback_layout_begin_time);
		mLayoutBegTime.setOnClickListener(clickListener);
		mTvBegTime = (TextView) findViewById(R.id.playback_begin_time_value);
		mBegTime = gViewerApp.getPlaybackBegTime();
		// With no saved begin time the range starts at 00:00:00 today, and the end default below
		// is 23:59:59, so a first search covers the whole day.
		if (mBegTime == null) {
			mBegTime = Calendar.getInstance();
			mBegTime.set(Calendar.HOUR_OF_DAY, 0);
			mBegTime.set(Calendar.MINUTE, 0);
			mBegTime.set(Calendar.SECOND, 0);
		}
		mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));

		mLayoutEndTime = (LinearLayout) findViewById(R.id.playback_layout_end_time);
		mLayoutEndTime.setOnClickListener(clickListener);
		mTvEndTime = (TextView) findViewById(R.id.playback_end_time_value);
		mEndTime = gViewerApp.getPlaybackEndTime();
		if (mEndTime == null) {
			mEndTime = Calendar.getInstance();
			mEndTime.set(Calendar.HOUR_OF_DAY, 23);
			mEndTime.set(Calendar.MINUTE, 59);
			mEndTime.set(Calendar.SECOND, 59);
		}
		mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));

		mLayoutSearch = (RelativeLayout) findViewById(R.id.playback_lySearch);
		// The search row is wired last; its handler reads the fields set above.
		mLayoutSearch.setOnClickListener(clickListener);
	}

	final class MyClickListener implements View.OnClickListener {
		public void onClick(View view) {
			if (view.equals(mLayoutDevice)) {
				logger.log(Level.INFO, "VideoGroupLayout playView");
				// Opening the device list needs the privilege code checked here; the same code is
				// checked again before searching.
				boolean hasPrivi = gViewerApp.checkPrivi("641");
				if (!hasPrivi) {
					Toast.makeText(getActivity().getApplicationContext(),
							PlaybackSearchActivity.this.getText(R.string.no_privi), Toast.LENGTH_SHORT).show();
				} else {
					logger.log(Level.INFO, "PlayackSearchActivity MyClickListener mLayoutDevice ");
					Intent localIntent = new Intent();
					localIntent.putExtra("select", true);
					localIntent.setClass(PlaybackSearchActivity.this,
							DeviceListActivity.class);
					// Request code 2 asks DeviceListActivity for a selection; onActivityResult
					// ignores the code and reacts only to RESULT_OK.
					startActivityForResult(localIntent, 2);
				}
			} else if (view.equals(mLayoutLocation)) {
				getLocation();
			} else if (view.equals(mLayoutChannel)) {
				getChannel();
			} else if (view.equals(mLayoutFileType)) {
				getFileType();
			} else if (view.equals(mLayoutAlarm1Type)) {
				getAlarm1Type();
			} else if (view.equals(mLayoutAlarm2Type)) {
				getAlarm2Type();
			} else if (view.equals(mLayoutMediaType)) {
				getMediaType();
			} else if (view.equals(mLayoutStreamType)) {
				getStreamType();
			} else if (view.equals(mLayoutMemoryType)) {
				getMemoryType();
			} else if (view.equals(mLayoutBegTime)) {
				getBeginTime();
			} else if (view.equals(mLayoutEndTime)) {
				getEndTime();
			} else if (view.equals(mLayoutDate)) {
				getDate();
			} else if (view.equals(mLayoutSearch)) {
				// A device of the vehicle list must be chosen before any vehicle checks, since the
				// lookups below take the id.
				if (null == gViewerApp.findVehicleWithVehiIdno(mVehiIDNO)) {
					Toast.makeText(getActivity().getApplicationContext(),
							"请选择设备", Toast.LENGTH_SHORT).show();
				} else {
					VehicleInfo vehicleInfo = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
					// A non-null status value above 0 blocks the search with the abnormal-status
					// message; null or 0 lets it go on.
					if (vehicleInfo.getStatusVel() != null
							&& vehicleInfo.getStatusVel().intValue() > 0) {
						Toast.makeText(
								getActivity().getApplicationContext(),
								PlaybackSearchActivity.this
										.getText(R.string.unnormal_status),
								Toast.LENGTH_SHORT).show();
					} else {

                        // Vehicles that are not video devices are stopped here, before the
                        // privilege check.
                        if (!vehicleInfo.isVideoDev()) {
							Toast.makeText(
									getActivity().getApplicationContext(),
									PlaybackSearchActivity.this
											.getText(R.string.no_video_dev),
									Toast.LENGTH_SHORT).show();
                        } else {
                            boolean hasPrivi = gViewerApp.checkPrivi("641");
                            if (!hasPrivi) {
								Toast.makeText(
										getActivity().getApplicationContext(),
										PlaybackSearchActivity.this
												.getText(R.string.no_privi),
										Toast.LENGTH_SHORT).show();
                            } else {
                                logger.log(Level.INFO, "PlayackSearchActivity MyClickListener searchTrack hasPrivi:" + hasPrivi);
                                // searchFile repeats the device check and then checks the time
                                // range, so passing these checks does not by itself return a
                                // result.
                                searchFile();
                            }
                        }
                    }
				}
			}
		}
	}

    /**
     * Lets the inner listener classes get this Activity as a Context with a short call.
     */
    public Activity getActivity() {
        return this;
    }

	/**
	 * Shared by the date picker and both time pickers; the view given at construction decides
	 * which field the three picked numbers go to.
	 */
	final class MySelectTimeListener implements SelectTimeDialog.SelectTimeListener {
		private View mViewer;

		public MySelectTimeListener(View v) {
			mViewer = v;
		}

		public void onSelectTime(int nHour, int nMinute, int nSecond) {
			// In date mode the three values arrive as year, month counted from 1, and day,
			// matching getDate; the month is shifted back to Calendar's 0-based count, so 3
			// becomes 2 for March.
			if (mViewer.equals(mLayoutDate)) {
				mDate.set(Calendar.YEAR, nHour);
				mDate.set(Calendar.MONTH, nMinute - 1);
				mDate.set(Calendar.DAY_OF_MONTH, nSecond);
				mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
			} else if (mViewer.equals(mLayoutBegTime)
					|| mViewer.equals(mLayoutEndTime)) {
				// A new Calendar for the current day carries the picked time and replaces the old
				// field object instead of editing it.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, nHour);
				c.set(Calendar.MINUTE, nMinute);
				c.set(Calendar.SECOND, nSecond);
				if (mViewer.equals(mLayoutBegTime)) {
					mBegTime = c;
					mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime
							.getTime()));
				} else {
					mEndTime = c;
					mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime
							.getTime()));
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		// Runs on each resume, also after returning from the device list, since onActivityResult
		// is delivered before onResume; with no vehicle found the rows keep their last visibility.
		VehicleInfo vehi = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if (null != vehi) {
			// Factory type 3 shows the media, stream, memory and two alarm rows and hides file
			// type; any other type shows only the file type row of these six.
			if (vehi.getFactoryDevType() != 3) {
				mLayoutMediaType.setVisibility(View.GONE);
				mLayoutStreamType.setVisibility(View.GONE);
				mLayoutMemoryType.setVisibility(View.GONE);
				mLayoutAlarm1Type.setVisibility(View.GONE);
				mLayoutAlarm2Type.setVisibility(View.GONE);
				mLayoutFileType.setVisibility(View.VISIBLE);
			} else {
				mLayoutMediaType.setVisibility(View.VISIBLE);
				mLayoutStreamType.setVisibility(View.VISIBLE);
				mLayoutMemoryType.setVisibility(View.VISIBLE);
				mLayoutAlarm1Type.setVisibility(View.VISIBLE);
				mLayoutAlarm2Type.setVisibility(View.VISIBLE);
				mLayoutFileType.setVisibility(View.GONE);
			}
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so cancelling the device list keeps the previous device; in
		// that case data must carry a devIdno extra.
		switch (resultCode) {
		case RESULT_OK:
			mVehiIDNO = data.getExtras().getString("devIdno");
			updateDevice();
			break;
		default:
			break;
		}
	}
	
	// 选择了设备，需要更新
	protected void updateDevice() {
		// Falls back to all channels (99) when no vehicle is found; otherwise a channel is kept
		// only if it is below the vehicle's count, so with 4 channels a saved 5 becomes 99 while 3
		// stays.
		VehicleInfo vehi = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if (vehi != null) {
			mTvDevice.setText(vehi.getVehiName());
			// 如果之前选择通道号和当前车牌中通道数量不一致，将通道数设为全通道
			if (mChannel != 99
					&& (mChannel >= vehi.getChnCount().intValue())) {
				mChannel = 99;
			}
		} else {
			mChannel = 99;
		}
		updateChannel();
	}

	// 选择了位置，需要更新
	protected void updateLocation() {
		// Any value other than 2, including an unset 0, shows the device label.
		if (mLocation == 2) {
			mTvLocation.setText(R.string.playback_loc_server);
		} else {
			mTvLocation.setText(R.string.playback_loc_device);
		}
	}

	// 选择了通道，需要更新
	protected void updateChannel() {
		// 99 shows the all-channels label; otherwise the vehicle supplies the channel name, and an
		// unknown vehicle leaves the row blank.
		if (mChannel == 99) {
			mTvChannel.setText(R.string.playback_channel_all);
		} else {
			VehicleInfo vehi = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
			if (vehi != null) {
				mTvChannel.setText(vehi.getChannelName(mChannel));
			}else {
				mTvChannel.setText("");
			}
		}
	}

	// 选择文件类型，需要更新
	protected void updateFileType() {
		// SearchFile maps the file type to a string resource id, which is unboxed for setText.
		mTvFileType.setText(SearchFile.sGetFileTypeRsID(mFileType).intValue());
	}
	
	protected void updateAlarm1Type() {
		// Only 0 and 1 are tested, so any other value, including 2, shows the select-all label.
		if (mShowAlarm1Type == 0)
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_no_select));// 如果全部not选中，显示不选--0
		else if (mShowAlarm1Type == 1)
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_select_part));// 部分选中--1
		else
			mTvAlarm1Type.setText(getString(R.string.playback_alarm_select_all));// 全选中--2
	}
	
	protected void updateAlarm2Type() {
		if (mShowAlarm2Type == 0)
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_no_select));// 如果全部not选中，显示不选--0
		else if (mShowAlarm2Type == 1)
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_select_part));// 部分选中--1
		else
			mTvAlarm2Type.setText(getString(R.string.playback_alarm_select_all));// 全选中--2
	}
	protected void updateMediaType() {
		// Values outside 0 to 2 fall to the fourth label, matching getMediaType, which preselects
		// index 3 for them.
		if (mMediaType == 0)
			mTvMediaType.setText(R.string.playback_media_type_content_1);
		else if (mMediaType == 1)
			mTvMediaType.setText(R.string.playback_media_type_content_2);
		else if (mMediaType == 2)
			mTvMediaType.setText(R.string.playback_media_type_content_3);
		else
			mTvMediaType.setText(R.string.playback_media_type_content_4);
	}
	
	protected void updateStreamType() {
		// Anything but 0 or 1, such as the -1 set by the all item, shows the all label.
		if (mStreamType == 1)
			mTvStreamType.setText(R.string.playback_stream_type_content_2);
		else if (mStreamType == 0)
			mTvStreamType.setText(R.string.playback_stream_type_content_1);
		else
			mTvStreamType.setText(R.string.playback_file_all);
	}
	
	protected void updateMemoryType() {
		// 0 or any value other than 1 and 2 shows the all label.
		if (mMemoryType == 1)
			mTvMemoryType.setText(R.string.playback_memory_type_content_1);
		else if (mMemoryType == 2)
			mTvMemoryType.setText(R.string.playback_memory_type_content_2);
		else
			mTvMemoryType.setText(R.string.playback_file_all);
	}

	// 位置选择，点击事件回复
	private void getLocation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_location);
		// Location 1 preselects the device item at index 0; any other value preselects the server
		// item.
		int select = mLocation == 1 ? 0 : 1;
		String[] items = { this.getString(R.string.playback_loc_device),
				this.getString(R.string.playback_loc_server) };
		builder.setSingleChoiceItems(items, select,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							mLocation = 1;
						} else {
							mLocation = 2;
						}
						updateLocation();
						// Dismissing through the shared field closes the dialog right after one
						// tap, with no OK button.
						alertOtions.dismiss();
					}
				});
		alertOtions = builder.create();
		alertOtions.show();
	}

	// 文件类型选择，点击事件回复
	protected void getFileType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_file_type);
		int select;
		// Item order is all, normal, alarm, so a saved type other than normal or alarm preselects
		// all.
		if (mFileType == SearchFile.FILE_TYPE_NORMAL) {
			select = 1;
		} else if (mFileType == SearchFile.FILE_TYPE_ALARM) {
			select = 2;
		} else {
			select = 0;
		}
		String[] items = {
				this.getString(R.string.playback_file_all),
				this.getString(R.string.playback_file_normal),
				this.getString(R.string.playback_file_alarm) };
		builder.setSingleChoiceItems(items, select,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							mFileType = SearchFile.FILE_TYPE_ALL;
						} else if (1 == which) {
							mFileType = SearchFile.FILE_TYPE_NORMAL;
						} else {
							mFileType = SearchFile.FILE_TYPE_ALARM;
						}
						updateFileType();
						alertOtions.dismiss();
					}
				});
		alertOtions = builder.create();
		alertOtions.show();
	}

	// 通道选择，点击事件回复
	protected void getChannel() {
		// Without a vehicle there is no channel count, so a toast asks for a device instead of
		// opening the list.
		VehicleInfo vehi = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		if (vehi != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.playback_channel);
			int select;
			int chnCount = vehi.getChnCount();
			// Index 0 is the all-channels item and channel i sits at i + 1; with 4 channels the
			// array has 5 entries and a saved channel 2 preselects index 3.
			String[] items = new String[chnCount + 1];
			if (mChannel == 99)
				select = 0;
			else if (mChannel < chnCount)
				select = mChannel + 1;
			else
				select = 0;
			items[0] = this.getString(R.string.playback_file_all);
			for (int i = 0; i < chnCount; i++) {
				items[i + 1] = vehi.getChannelName(i);
			}
			builder.setSingleChoiceItems(items, select,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								mChannel = 99;
							} else {
								// Undoes the one-item shift: tapping index 3 stores channel 2.
								mChannel = which - 1;
							}
							updateChannel();
							alertOtions.dismiss();
						}
					});
			alertOtions = builder.create();
			alertOtions.show();
		} else {
			ToastUtil.showToast(this, R.string.select_terminal_tip);
		}
	}
	// 媒体类型
	private void getMediaType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_media_type);
		int select;
		// Values 0 to 2 select their own index and anything else selects the last item.
		select = mMediaType >= 0 && mMediaType <= 2 ? mMediaType : 3;
		String[] items = { this.getString(R.string.playback_media_type_content_1),
				this.getString(R.string.playback_media_type_content_2),
				this.getString(R.string.playback_media_type_content_3),
				this.getString(R.string.playback_media_type_content_4)};
		builder.setSingleChoiceItems(items, select,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							mMediaType = 0;
						} else if (1 == which) {
							mMediaType = 1;
						}else if (2 == which) {
							mMediaType = 2;
						}else {
							mMediaType = 3;
						}
						updateMediaType();
						alertOtions.dismiss();
					}
				});
		alertOtions = builder.create();
		alertOtions.show();
	}
	
	private void getStreamType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_stream_type);
		int select;
		// Item 0 is all, so stream types 0 and 1 sit one index up; a saved -1 or any other value
		// preselects all.
		select = mStreamType == 0 || mStreamType == 1 ? mStreamType + 1 : 0;
		String[] items = { this.getString(R.string.playback_file_all), this.getString(R.string.playback_stream_type_content_1),
				this.getString(R.string.playback_stream_type_content_2)};
		builder.setSingleChoiceItems(items, select,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// -1 stands for all stream types in this form, and updateStreamType
							// shows it with the all label.
							mStreamType = -1;
						} else if (1 == which) {
							mStreamType = 0;
						}else {
							mStreamType = 1;
						}
						updateStreamType();
						alertOtions.dismiss();
					}
				});
		alertOtions = builder.create();
		alertOtions.show();
	}
	
	private void getMemoryType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.playback_memory_type);
		int select;
		// Memory types 1 and 2 match their item index directly; 0 or anything else preselects all.
		select = mMemoryType == 1 || mMemoryType == 2 ? mMemoryType : 0;
		String[] items = { this.getString(R.string.playback_file_all), this.getString(R.string.playback_memory_type_content_1),
				this.getString(R.string.playback_memory_type_content_2)};
		builder.setSingleChoiceItems(items, select,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							mMemoryType = 0;
						} else if (1 == which) {
							mMemoryType = 1;
						}else {
							mMemoryType = 2;
						}
						updateMemoryType();
						alertOtions.dismiss();
					}
				});
		alertOtions = builder.create();
		alertOtions.show();
	}

	
	/**
	 * 设置报警1 的类型
	 */
	private void getAlarm1Type() {
		// The builder is rebuilt on each open but seeded with mAlarm1boos, so the previous checks
		// reappear.
		mChoiceDialog1 = new CustomMultiChoiceDialog.Builder(PlaybackSearchActivity.this);
		mChoiceDialog1.setTitle(getString(R.string.playback_select_all));
		String[] arrs1 = { getString(R.string.status4AlarmUrgent),
				getString(R.string.overSpeed),
				getString(R.string.status4TiredDriving),
				getString(R.string.status4AlarmEarlyWarning),
				getString(R.string.status4GNSSModuleFailure),
				getString(R.string.status4GNSSAntennaCut),
				getString(R.string.status4GNSSAntennaShortCircuit),
				getString(R.string.alarm_info_power_undervoltage),
				getString(R.string.alarm_info_power_failure),
				getString(R.string.status4TerminalLCDFailure),
				getString(R.string.status4TTSFailure),
				getString(R.string.status4CameraFailure),
				getString(R.string.status4TheDayDrivingOvertime),
				getString(R.string.status4OvertimeParking),
				getString(R.string.status4GoinFence),
				getString(R.string.status4GoinLoad),
				getString(R.string.status4TheLoadInsufficientOrLong),
				getString(R.string.status4AlarmRouteDeviation),
				getString(R.string.status4VehicleVSSFailure),
				getString(R.string.status4VehicleAbnormalOil),
				getString(R.string.status4VehicleStolen),
				getString(R.string.status4IllegalIgnitionOfVehicles),
				getString(R.string.status4IllegalDisplacementOfVehicles),
				getString(R.string.status4CollisionRolloverAlarm)
		};

		// The label order here fixes the bit order of mAlarm1Type: label j sets bit j.
		mChoiceDialog1.setMultiChoiceItems(arrs1, mAlarm1boos, true, null);

		mChoiceDialog1.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// 弹出页面点击ok后，状态信息
						mAlarm1boos = mChoiceDialog1.getCheckedItems();
						int k = 0;// 选中几个
						int selectAlarm1Type = 0;
						int j ;
						for (j = 0; j < mAlarm1boos.length; j++) {
							// 根据被选中的，进行0000...的遍历
							if (mAlarm1boos[j]) {
								k++;
								// Bits are summed per checked label, so checking labels 0 and 2
								// gives 1 + 4 = 5; for 24 flags the top bit is 1 << 23, inside int
								// range.
								selectAlarm1Type += 1 << j;// 这个就是返回的状态信息
							}
						}
						// An empty selection leaves the earlier mask in place, so searchFile saves
						// the last non-empty mask while the label switches to none.
						if (selectAlarm1Type != 0) {
							mAlarm1Type = selectAlarm1Type;
						}
						// 根据选中数量设置信息（显示值，传值是上面）
						// 如果全部没选中，显示不选
						if (k == 0) {
							mShowAlarm1Type = 0;
						}
						// 如果部分选中，显示部分选中
						else if (k < j && j > 0) {
							mShowAlarm1Type = 1;
						}
						// 全部选中，显示全选
						else {
							mShowAlarm1Type = 2;
						}
						updateAlarm1Type();
						mMultiChoiceDialogAlarm1.dismiss();
					}
				});
		mChoiceDialog1.setNegativeButton(android.R.string.cancel, null);
		mMultiChoiceDialogAlarm1 = mChoiceDialog1.create();
		mMultiChoiceDialogAlarm1.show();
	}
	
	private void getAlarm2Type() {
		// 多选选项
		mChoiceDialog2 = new CustomMultiChoiceDialog.Builder(
				PlaybackSearchActivity.this);
		mChoiceDialog2.setTitle(getString(R.string.playback_select_all));// 标题
		String[] arr2 = { getString(R.string.status2VidioLost),
							getString(R.string.status2VidioShelter),
							getString(R.string.status2StorageFault),
							getString(R.string.status2OtherDevFault),
							getString(R.string.status1OverLoad),
							getString(R.string.status2AbnormalDrivingBehavior),
							getString(R.string.status2AlarmRecordStorage),
				};
		// Same scheme as alarm 1 with seven labels, so the mask uses bits 0 to 6; checking the
		// first and last labels gives 1 + 64 = 65.
		mChoiceDialog2.setMultiChoiceItems(arr2, mAlarm2boos, true, null);
		mChoiceDialog2.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mAlarm2boos = mChoiceDialog2.getCheckedItems();
						int k = 0;
						int selectAlarm2Type = 0;
						int j;
						for (j = 0; j < mAlarm2boos.length; j++) {
							if (mAlarm2boos[j]) {
								k++;
								selectAlarm2Type += 1 << j;// 这个就是返回的状态信息
							}
						}
						// As with alarm 1, an empty choice keeps the previous mask and only
						// changes the shown label.
						if (selectAlarm2Type != 0) {
							mAlarm2Type = selectAlarm2Type;
						}

						// 如果全部not选中
						if (k == 0) {
							mShowAlarm2Type = 0;
						}
						// 如果部分选中，显示部分选中
						else if (k < j && j > 0) {
							mShowAlarm2Type = 1;
						}
						// 如果全部选中
						else {
							mShowAlarm2Type = 2;
						}
						updateAlarm2Type();
						mMultiChoiceDialogAlarm2.dismiss();
					}
				});

		mChoiceDialog2.setNegativeButton(android.R.string.cancel, null);
		mMultiChoiceDialogAlarm2 = mChoiceDialog2.create();
		mMultiChoiceDialogAlarm2.show();

	}

	// 日期选择，点击事件回复
	protected void getDate() {
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(
				this,
                new MySelectTimeListener(mLayoutDate),
				getString(R.string.select_time));
		// Date mode makes the picker work in year, month and day, given here with the month
		// counted from 1.
		dlgSelectTime.setMode(true);
		dlgSelectTime.setTime(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
		dlgSelectTime.showSelectTime();
	}

	// 开始时间选择，点击事件回复
	protected void getBeginTime() {
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(
				this,
                new MySelectTimeListener(mLayoutBegTime),
				getString(R.string.select_time));
		// The picker opens at the current begin time; a confirmed pick goes through
		// MySelectTimeListener and replaces mBegTime.
		dlgSelectTime.setTime(mBegTime.get(Calendar.HOUR_OF_DAY),
				mBegTime.get(Calendar.MINUTE), mBegTime.get(Calendar.SECOND));
		dlgSelectTime.showSelectTime();
	}

	// 结束时间选择，点击事件回复
	protected void getEndTime() {
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(
				this,
                new MySelectTimeListener(mLayoutEndTime),
				getString(R.string.select_time));
		// Opens at the current end time; a confirmed pick replaces mEndTime the same way.
		dlgSelectTime.setTime(mEndTime.get(Calendar.HOUR_OF_DAY),
				mEndTime.get(Calendar.MINUTE), mEndTime.get(Calendar.SECOND));
		dlgSelectTime.showSelectTime();
	}

	// 确认搜索，点击事件回复
	protected void searchFile() {
		// The device is checked again because searchFile tests the id itself before reading any
		// other field.
		if ((null == mVehiIDNO)
				|| (gViewerApp.findVehicleWithVehiIdno(mVehiIDNO) == null)) {
			ToastUtil.showToast(this, R.string.select_terminal_tip);
		} else if (mBegTime.getTimeInMillis() >= mEndTime.getTimeInMillis()) {
			ToastUtil.showToast(this, R.string.select_time_tip);
		} else {
			Intent intent = new Intent();
			// Calendar is Serializable, so the date and times travel as Serializable extras that
			// the caller reads back by these keys.
			intent.putExtra("devIdno", mVehiIDNO);
			intent.putExtra("date", mDate);
			intent.putExtra("begTime", mBegTime);
			intent.putExtra("endTime", mEndTime);

			// Saving every field, including those not put in the intent, lets the next onCreate
			// rebuild the same form.
			gViewerApp.setPlaybackDevice(mVehiIDNO);
			gViewerApp.setPlaybackLocation(mLocation);
			gViewerApp.setPlaybackDate(mDate);
			gViewerApp.setPlaybackBegTime(mBegTime);
			gViewerApp.setPlaybackEndTime(mEndTime);
			gViewerApp.setPlaybackChannel(mChannel);
			gViewerApp.setPlaybackFileType(mFileType);
			
			gViewerApp.setPlaybackStreamType(mStreamType);
			gViewerApp.setPlaybackMemoryType(mMemoryType);
			gViewerApp.setPlaybackMediaType(mMediaType);
			gViewerApp.setPlaybackAlarm1Type(mAlarm1Type);
			gViewerApp.setPlaybackAlarm2Type(mAlarm2Type);
			// The result is set before finish, so the caller receives RESULT_OK with this intent.
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
