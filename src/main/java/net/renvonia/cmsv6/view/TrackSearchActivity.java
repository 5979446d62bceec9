/*
 * Lets the user pick a vehicle, a day and a begin and end time of day, then returns them to the
 * caller as a track query. Starting values come from the GViewerApp track fields, or from the
 * current clock when those are null. DeviceListActivity supplies the vehicle through
 * onActivityResult, and the SelectTimeDialog pickers write back into mDate, mBegTime and mEndTime
 * through MySelectTimeListener. On search, searchTrack checks the vehicle and that begin comes
 * before end, stores the choices back into GViewerApp so the next visit reopens them, and finishes
 * with RESULT_OK and the extras devIdno, date, begTime and endTime.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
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

import com.dorvilin.cms.R;
import com.lee.wheel.widget.SelectTimeDialog;

import java.util.Calendar;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.ToastUtil;

public class TrackSearchActivity extends Activity {
	
	/**
	 * Set from GViewerApp or from the vehicle picker; null means no vehicle is chosen yet, which
	 * both the search click and searchTrack reject.
	 */
	private String			mVehiIDNO;		// 当前车辆IDNO
	private GViewerApp 	gViewerApp;
	
	private TextView		mTvDevice;
	private TextView 		mTvDate;		// 日期
	private TextView 		mTvBegTime;		// 开始时间
	private TextView 		mTvEndTime;		// 结束时间
	private LinearLayout 	mLayoutDevice;
	private LinearLayout 	mLayoutDate;
	private LinearLayout 	mLayoutBegTime;
	private LinearLayout 	mLayoutEndTime;
	private RelativeLayout 	mLayoutSearch;
	private ImageView		mIvReturn;		// 返回
	
	/**
	 * Only the year, month and day of mDate reach the result; mBegTime and mEndTime carry only a
	 * time of day, because searchTrack overwrites their date fields.
	 */
	private Calendar		mDate;
	private Calendar		mBegTime;
	private Calendar		mEndTime;
	
	
	public Activity getActivity(){
		return this;
	}
	// 创建
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_search);
        gViewerApp = (GViewerApp)getApplication();
        MyClickListener clickListener = new MyClickListener();
        
        
        mLayoutDevice = (LinearLayout) findViewById(R.id.track_layout_device);
        mLayoutDevice.setOnClickListener(clickListener);
        mTvDevice = (TextView) findViewById(R.id.track_dev_value);
        mVehiIDNO = gViewerApp.getTrackDevice();
        // The label keeps its layout default when no vehicle is remembered or when updateDevice
        // cannot resolve the id.
        if(mVehiIDNO!=null)updateDevice();
       
        mIvReturn = (ImageView) findViewById(R.id.tracksearch_back);
		mIvReturn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
				{
					view.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
				}
				else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// receives the tap after the highlight.
				return false;
			}
		});
        mIvReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				setResult(RESULT_CANCELED, null);
			}
		});
		
        
       mLayoutDate = (LinearLayout) findViewById(R.id.track_layout_date);
       mLayoutDate.setOnClickListener(clickListener);
       mTvDate = (TextView) findViewById(R.id.track_date_value);
       mDate = gViewerApp.getTrackDate();
       if(mDate==null)
       {
    	   mDate = Calendar.getInstance();
       }
       
       mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
       

       mLayoutBegTime = (LinearLayout) findViewById(R.id.track_layout_begin_time);
       mLayoutBegTime.setOnClickListener(clickListener);
       mTvBegTime = (TextView) findViewById(R.id.track_begin_time_value);
       mBegTime = gViewerApp.getTrackBegTime();
       if(mBegTime==null)
       {
    	   mBegTime = Calendar.getInstance();
    	   // The default begin time is four hours before now, clamped to midnight so it stays on
    	   // today: at 10:30 it becomes 06:30, while at 03:15, or at any time in hour 4 or
    	   // earlier, it becomes 00:00:00.
    	   if(mBegTime.get(Calendar.HOUR_OF_DAY) > 4)
    	   {
    		   mBegTime.add(Calendar.HOUR_OF_DAY, -4);
    	   }
    	   else
    	   {
    		   mBegTime.set(Calendar.HOUR_OF_DAY, 0);
    		   mBegTime.set(Calendar.MINUTE, 0);
    		   mBegTime.set(Calendar.SECOND, 0);
    	   } 
       }
       mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
       
       mLayoutEndTime = (LinearLayout) findViewById(R.id.track_layout_end_time);
       mLayoutEndTime.setOnClickListener(clickListener);
       mTvEndTime = (TextView) findViewById(R.id.track_end_time_value);
       mEndTime = gViewerApp.getTrackEndTime();
       if(mEndTime==null)
       {
    	   mEndTime = Calendar.getInstance();
       }
       mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
      
	   
       mLayoutSearch = (RelativeLayout) findViewById(R.id.track_lySearch);
       mLayoutSearch.setOnClickListener(clickListener);
   }
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the vehicle picker is started for a result here, so any RESULT_OK is read as a
		// chosen vehicle id in the devIdno extra; other result codes leave the selection
		// unchanged.
		switch(resultCode)
		{
		case RESULT_OK:
			mVehiIDNO = data.getStringExtra("devIdno");
			updateDevice();
			break;	
		
		}
	}
	
	protected void updateDevice()
	{
		// The vehicle name is shown only if the id resolves in GViewerApp; otherwise the old label
		// stays while mVehiIDNO already holds the new id.
		VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
    	if(vehicle!=null)
    	{
        	mTvDevice.setText(vehicle.getVehiName());
    	}
	}
	
	protected void getDate()
	{
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutDate), getString(R.string.select_time));
        // Date mode reuses the three time fields as year, month and day; Calendar months are
        // zero-based, hence the +1 here and the -1 in MySelectTimeListener.
        dlgSelectTime.setMode(true);
        dlgSelectTime.setTime(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH)+1, mDate.get(Calendar.DAY_OF_MONTH));
        dlgSelectTime.showSelectTime();
	}
	
	protected void getBeginTime()
	{
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutBegTime), getString(R.string.select_time));
        // Without setMode the picker's three fields mean hour, minute and second, and it opens at
        // the current begin time.
        dlgSelectTime.setTime(mBegTime.get(Calendar.HOUR_OF_DAY), mBegTime.get(Calendar.MINUTE), mBegTime.get(Calendar.SECOND));
        dlgSelectTime.showSelectTime();
	}
	
	protected void getEndTime()
	{
		SelectTimeDialog dlgSelectTime = new SelectTimeDialog(this, new MySelectTimeListener(mLayoutEndTime), getString(R.string.select_time));
        dlgSelectTime.setTime(mEndTime.get(Calendar.HOUR_OF_DAY), mEndTime.get(Calendar.MINUTE), mEndTime.get(Calendar.SECOND));
        dlgSelectTime.showSelectTime();
	}
	
	 
	/**
	 * Routes taps on the five rows by comparing the clicked view against the stored layouts.
	 */
	final class MyClickListener implements View.OnClickListener
    {
		public void onClick(View view) 
        {
            if(view.equals(mLayoutDevice))
            {
            	Intent localIntent = new Intent();
 				localIntent.putExtra("select", true); // 选择车辆
 				localIntent.setClass(TrackSearchActivity.this, DeviceListActivity.class);
 				
 				// Request code 2 opens DeviceListActivity with select=true, and its answer arrives
 				// in onActivityResult.
 				TrackSearchActivity.this.startActivityForResult(localIntent, 2);
            }
            else if(view.equals(mLayoutBegTime))
            {
            	getBeginTime();
            }
            else if(view.equals(mLayoutEndTime))
            {
            	getEndTime();
            }
            else if(view.equals(mLayoutDate))
            {
            	getDate();
            }
            else if(view.equals(mLayoutSearch)) {
            	// Shows a short toast and stops when no vehicle has been chosen.
            	if(mVehiIDNO==null){
            		Toast.makeText(getActivity().getApplicationContext(), 
            				"\u8bf7\u9009\u62e9\u8bbe\u5907",  
            				Toast.LENGTH_SHORT).show();
            		return ;
            	}
 	    		VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
 	    		
 	    		// A positive getStatusVel() on the chosen vehicle blocks the search with the
 	    		// unnormal_status message; a null or zero value lets it through.
 	    		if(vehicle!=null && vehicle.getStatusVel()!=null
 	    			&& vehicle.getStatusVel()>0){
 					Toast.makeText(getActivity().getApplicationContext(), 
 										getText(R.string.unnormal_status), 
 										Toast.LENGTH_SHORT).show();
 									return ;
 		       	}
            	searchTrack();
            }
        }
    }
	
	/**
	 * Each instance is bound to the row that opened its dialog, and that row decides how the three
	 * picked numbers are stored.
	 */
	final class MySelectTimeListener implements SelectTimeDialog.SelectTimeListener
    {
		private View mViewer;
		public MySelectTimeListener(View v)
		{
			mViewer = v;
		}
		
		@Override
		public void onSelectTime(int nHour, int nMinute, int nSecond) {
			// 日期模式下三个值依次为年、月、日
			if(mViewer.equals(mLayoutDate))
			{
				mDate.set(Calendar.YEAR, nHour);
				mDate.set(Calendar.MONTH, nMinute-1);
				mDate.set(Calendar.DAY_OF_MONTH, nSecond);
				mTvDate.setText(DateUtil.dateSwitchDateString(mDate.getTime()));
			}
			else if(mViewer.equals(mLayoutBegTime) || mViewer.equals(mLayoutEndTime))
			{
				// A fresh Calendar of now, carrying the picked hour, minute and second, replaces
				// the field. Its date is therefore today and its milliseconds are the current
				// ones, and searchTrack resets the date before comparing.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, nHour);
				c.set(Calendar.MINUTE, nMinute);
				c.set(Calendar.SECOND, nSecond);
				
				if(mViewer.equals(mLayoutBegTime))
				{
					mBegTime = c;
					mTvBegTime.setText(DateUtil.dateSwitchTimeString(mBegTime.getTime()));
				}
				else
				{
					mEndTime = c;
					mTvEndTime.setText(DateUtil.dateSwitchTimeString(mEndTime.getTime()));
				}
			}
		}
    }
	
	protected void searchTrack()
	{
		// Rechecks the vehicle, since an id from the picker may not resolve in GViewerApp.
		if(mVehiIDNO==null || gViewerApp.findVehicleWithVehiIdno(mVehiIDNO)==null)
		{
			ToastUtil.showToast(this, R.string.select_terminal_tip);
			return ;
		}
		// Both times are moved onto one fixed day so the comparison below weighs only the time of
		// day; for example, begin 22:00 and end 01:00 fail, because the range cannot cross
		// midnight.
		mBegTime.set(Calendar.YEAR, 2014);
		mBegTime.set(Calendar.MONTH, 1);
		mBegTime.set(Calendar.DAY_OF_MONTH, 1);
		mEndTime.set(Calendar.YEAR, 2014);
		mEndTime.set(Calendar.MONTH, 1);
		mEndTime.set(Calendar.DAY_OF_MONTH, 1);
		// Begin must be strictly earlier than end, so equal instants are rejected as well.
		if (mBegTime.getTimeInMillis() >= mEndTime.getTimeInMillis())
		{
			ToastUtil.showToast(this, R.string.select_time_tip);
			return ;
		}
		
		Intent intent = new Intent();
		intent.putExtra("devIdno", mVehiIDNO);
		// Calendar is Serializable, so the three values travel as serializable extras.
		intent.putExtra("date", mDate);
		intent.putExtra("begTime", mBegTime);
		intent.putExtra("endTime", mEndTime);
		
		// Saving the choices into GViewerApp lets onCreate restore them the next time this screen
		// opens.
		gViewerApp.setTrackDevice(mVehiIDNO);
		gViewerApp.setTrackDate(mDate);
		gViewerApp.setTrackBegTime(mBegTime);
		gViewerApp.setTrackEndTime(mEndTime);
		
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
