/*
 * Settings screen that shows and edits the viewer's user options: toggles for address lookup, GPS
 * correction and server-side maps; single-choice dialogs for speed unit, map type, map device
 * count, video mode and preview count; plus logout and a privacy text dialog. Each edit follows
 * the same path: a listener or dialog callback writes the new value into the shared GViewerApp
 * object, commits the same value to a private SharedPreferences file under a fixed key, then calls
 * the matching update method to refresh that row's label. onCreate must run first, because it
 * binds the views, the app object and mPreferences that every other method reads. Each dialog
 * field is reassigned whenever its dialog opens, so that dialog's item callback can dismiss it.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.ToastUtil;

import org.json.JSONObject;

public class SettingActivity extends Activity
{
	/**
	 * Application object holding the live setting values; this screen reads its labels from it and
	 * writes the user's choices back into it.
	 */
	private GViewerApp  gViewerApp;	
	/**
	 * Opened in onCreate. Every listener persists through it with commit(), which writes
	 * synchronously, so each value is on disk before the callback returns.
	 */
	private SharedPreferences mPreferences;
	
	private ToggleButton mBtnGeoAddress;
	private ToggleButton mBtnGpsFix;
	private ToggleButton mBtnMapServer;
	private TextView mTvSpeedValue;
	private TextView mTvMapValue;
	private TextView mTvMapDevCount;
	private TextView mTvVideoMode;
	private TextView mTvVideoView;
	
	/**
	 * Held so the anonymous item callbacks can dismiss the dialog they belong to. A new dialog
	 * replaces the field each time its row is tapped, so the field refers to the most recently
	 * opened one.
	 */
	private AlertDialog mDlgUnitSelect;
	private AlertDialog mDlgPrivacyStatement;
	private AlertDialog mDlgMapSelect;
	private AlertDialog mDlgMapDevCount;
	private AlertDialog mDlgVideoMode;
	private AlertDialog mDlgVideoView;
	
	/**
	 * Returns this activity; inner listener classes call it because inside them "this" means the
	 * listener, not the activity.
	 */
	public Activity getActivity()
	{
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		// The cast assumes the application object is a GViewerApp; otherwise a ClassCastException
		// stops the screen from opening.
		gViewerApp = (GViewerApp)(getActivity().getApplication());	
		
		// 账号
		TextView user =(TextView)findViewById(R.id.setting_account_value);
		user.setText(gViewerApp.getAccount());
		
		// 启动日志记录
		PropertyConfigurator.getConfigurator(getActivity()).configure();
		
		// Same file that every listener on this screen commits to; MODE_PRIVATE keeps the file
		// private to this app.
		mPreferences = getActivity().getSharedPreferences("com.babelstart.cmsv6", Context.MODE_PRIVATE);
		
		// 退出登录
		RelativeLayout logoutLayout = (RelativeLayout)findViewById(R.id.lyLogin_lyLogout);
		logoutLayout.setOnClickListener(new LogoutClickListener());	
		
		// 逆地址解析 config
		mBtnGeoAddress = (ToggleButton)findViewById(R.id.setting_geoadress_check);
		// The saved state is applied before the listener is attached, so restoring it does not
		// fire the listener, re-save the value or rerun address lookup.
		mBtnGeoAddress.setChecked(gViewerApp.isGeoAddress());
		mBtnGeoAddress.setOnCheckedChangeListener(new GeoAddressClickListener());	
		
		// GPS校正 config
		mBtnGpsFix = (ToggleButton)findViewById(R.id.setting_gpsfix_check);
		// Same order as above: state first, listener second.
		mBtnGpsFix.setChecked(gViewerApp.getGpsFix());
		mBtnGpsFix.setOnCheckedChangeListener(new GpsFixClickListener());	
		
		// 地图服务器 config
		mBtnMapServer = (ToggleButton)findViewById(R.id.setting_mapserver_check);
		mBtnMapServer.setChecked(gViewerApp.isServerMap());
		mBtnMapServer.setOnCheckedChangeListener(new MapServerClickListener());	
		
		// 速度单位
		mTvSpeedValue  = (TextView)findViewById(R.id.setting_speed_value);
		// Must come after mTvSpeedValue is bound, since updateSpeedUnit writes into it.
		updateSpeedUnit();
		
		LinearLayout speedLayout = (LinearLayout)findViewById(R.id.setting_layout_speed);
		speedLayout.setOnClickListener(new SpeedClickListener());	
		
		// 地图种类
		mTvMapValue  = (TextView)findViewById(R.id.setting_map_value);
		updateMapType();
		
		LinearLayout mapTypeLayout = (LinearLayout)findViewById(R.id.setting_layout_maptype);
		mapTypeLayout.setOnClickListener(new MapTypeClickListener());	
		
		// 地图查询设备数
		mTvMapDevCount  = (TextView)findViewById(R.id.setting_dev_value);
		
		LinearLayout mapDevCountLayout = (LinearLayout)findViewById(R.id.setting_layout_devcount);
		mapDevCountLayout.setOnClickListener(new MapDevCountClickListener());	

		updateMapDevCount();
		
		// 视频模式
		mTvVideoMode  = (TextView)findViewById(R.id.setting_videomode_value);
		updateVideoModeType();
		
		LinearLayout videoModeLayout = (LinearLayout)findViewById(R.id.setting_layout_videomode);
		videoModeLayout.setOnClickListener(new VideoModeClickListener());	
		
		// 预览画面
		mTvVideoView  = (TextView)findViewById(R.id.setting_videoview_value);
		updateVideoViewNum();
		
		LinearLayout videoViewLayout = (LinearLayout)findViewById(R.id.setting_layout_videoview);
		videoViewLayout.setOnClickListener(new VideoViewClickListener());	
				
		// 版本号
		TextView tvVerName = (TextView)findViewById(R.id.setting_version_ver);
		tvVerName.setText(GViewerApp.getVerName(getActivity()));
		
		// 隐私声明
		LinearLayout privacystatementLayout = (LinearLayout)findViewById(R.id.setting_layout_privacy_statement);
		privacystatementLayout.setOnClickListener(new PrivacyStatementClickListener());
		
		// xfleet
		if( GViewerApp.XFLEET_VER ){
			// In builds with XFLEET_VER set, the privacy row is hidden; its listener stays
			// attached but cannot be tapped while the row is gone.
			privacystatementLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		
		// Asks AsyncHttpClient to cancel pending requests registered under this activity, so their
		// callbacks do not arrive after it is destroyed.
		AsyncHttpClient.cancelRequest(this);
		
		super.onDestroy();
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void setupSpeedUnit(){
	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.speed_unit_title);
		
		// A speed unit of 0 means km and any other value means miles, so row 0 is preselected only
		// for 0; for example, a stored 1 preselects the mile row.
		int selectItem = 0;
		if( gViewerApp.getSpeedUnit() != 0 )
		{
			selectItem = 1;
		}
		String[] items = new String[]{getString(R.string.speed_unit_km), getString(R.string.speed_unit_mile)};

		builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The row index maps directly to the stored code: row 0 stores 0 and row 1 stores
				// 1. The value is saved and relabelled even when it did not change.
				if( which == 0){
					gViewerApp.setSpeedUnit(0);
				}
				else{
					gViewerApp.setSpeedUnit(1);
				}
				
				Editor editor = mPreferences.edit();
				editor.putInt("speed_unit", gViewerApp.getSpeedUnit());
				editor.commit();
				
				updateSpeedUnit();
				
				mDlgUnitSelect.dismiss();
			}
		});
		
		mDlgUnitSelect = builder.create();
		mDlgUnitSelect.show();
	}
	
	private void setupPrivacyStatement(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.privacy_state_title);
		
		String userRights = getString(R.string.privacy_user_rights);
		String rightContent = getString(R.string.privacy_right_content);
		
		String protectPrinciple = getString(R.string.privacy_protect_principle);
		String principleContent = getString(R.string.privacy_principle_content);
		
		String disclaimer = getString(R.string.privacy_disclaimer);
		String disclaimerContent = getString(R.string.privacy_disclaimer_content1) +
							getString(R.string.privacy_disclaimer_content2) + 
							getString(R.string.privacy_disclaimer_content3);
		
		String contactUs = getString(R.string.privacy_contact_us);
		String contactContent = getString(R.string.privacy_contact_content);
			
		// Headings and bodies alternate in pairs, so the dialog lists four sections, each a title
		// row followed by its text row; the three disclaimer strings are joined into one body.
		List<String> list = new ArrayList<String>();
		list.add(userRights);
		list.add(rightContent);
		list.add(protectPrinciple);
		list.add(principleContent);
		list.add(disclaimer);
		list.add(disclaimerContent);
		list.add(contactUs);
		list.add(contactContent);
		
		String[] items = list.toArray(new String[0]); 
		
		// No item listener is given, so selecting a row runs no code of this class.
		builder.setItems(items, null);
		
		mDlgPrivacyStatement = builder.create();
		mDlgPrivacyStatement.show();
	}
	
	private void setupMapType(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.map_type);
		
		int selectItem = 0;
		// updateMapType labels type 1 as Google and anything else as Baidu; here isMapBaidu alone
		// decides whether row 1 is preselected.
		if( gViewerApp.isMapBaidu() )
		{
			selectItem = 1;
		}
		
		String[] items = new String[]{getString(R.string.map_google), getString(R.string.map_baidu)};

		builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				int oldMapType = gViewerApp.getMapType();
								
				// Row 0 stores map type 1 and row 1 stores 2. Saving, relabelling and the switch
				// toast happen only on a real change; picking Google while already on type 1 just
				// closes the dialog.
				if( which == 0){
					gViewerApp.setMapType(1);
				}
				else{
					gViewerApp.setMapType(2);
				}
				
				if( oldMapType != gViewerApp.getMapType() )
				{
					Editor editor = mPreferences.edit();
					editor.putInt("map_type", gViewerApp.getMapType());
					editor.commit();
					
					updateMapType();
					
					// switch tips
					ToastUtil.showToast(SettingActivity.this, R.string.map_change_tip);
				}
				
				mDlgMapSelect.dismiss();
			}
		});
		
		mDlgMapSelect = builder.create();
		mDlgMapSelect.show();
	}
	
	private void setupMapDevCount(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.map_dev_count);
		
		int selectItem = 0;		
		// Allowed device counts; declared final so the callback can parse the chosen entry back to
		// an int.
		final String[] items = new String[]{"1", "4", "8", "16", "32", "48", "64"};
		
		// The current count is formatted as text and matched against the list. A value not in the
		// list, such as 10, leaves row 0 ("1") preselected while the label still shows 10.
		String mapDevCount = String.format("%d", gViewerApp.getMapDevCount());
		for( int i = 0; i < items.length; i++){
			if( items[i].equals(mapDevCount) ){
				selectItem = i;
				break;
			}
		}

		builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// which indexes items, so row 3 parses to 16; the count is stored only when it
				// differs from the current one.
				int devCount = Integer.parseInt(items[which]);
				
				if( devCount != gViewerApp.getMapDevCount() )
				{
					gViewerApp.setMapDevCount(devCount);
					
					Editor editor = mPreferences.edit();
					editor.putInt("map_dev_count", gViewerApp.getMapDevCount());
					editor.commit();
					
					updateMapDevCount();
				}
				
				mDlgMapDevCount.dismiss();
			}
		});
		
		mDlgMapDevCount = builder.create();
		mDlgMapDevCount.show();
	}
	
	protected void updateSpeedUnit(){
		
		String speedUnit = getString(R.string.speed_unit_km);
		// Any speed unit other than 0 shows the mile label, matching the dialog's preselection
		// rule.
		if( gViewerApp.getSpeedUnit() != 0 )
		{
			speedUnit = getString(R.string.speed_unit_mile);
		}
		
		mTvSpeedValue.setText(speedUnit);
	}
	
	protected void updateMapType(){
		
		String mapTypeValue = getString(R.string.map_baidu);
		// Only map type 1 shows the Google label; 2 or any other value shows Baidu.
		if( gViewerApp.getMapType() == 1 )
		{
			mapTypeValue = getString(R.string.map_google);
		}
		
		mTvMapValue.setText(mapTypeValue);
	}
	
	protected void updateMapDevCount(){
		
		mTvMapDevCount.setText(String.format("%d", gViewerApp.getMapDevCount()));
	}
	
	protected void updateVideoModeType(){
		
		String videoModeValue = getString(R.string.video_mode_fact);
		// Only mode 2 shows the smooth label; every other value, including 1, shows the first
		// label.
		if( gViewerApp.getVidoeMode() == 2 )
		{
			videoModeValue = getString(R.string.video_mode_smooth);
		}
		
		mTvVideoMode.setText(videoModeValue);
	}
		
	private void setupVideoMode(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.video_mode_count);
		
		int selectItem = 0;
		if( gViewerApp.isVideoModeSmooth() )
		{
			selectItem = 1;
		}
		
		String[] items = new String[]{getString(R.string.video_mode_fact),
				                      getString(R.string.video_mode_smooth)};

		builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				int oldVideoMode  = gViewerApp.getVidoeMode();
				
				// Row 0 stores mode 1 and row 1 stores mode 2. The mode is saved, relabelled and
				// toasted only if it differs from before.
				if( which == 0){
					gViewerApp.setVideoMode(1);
				}
				else{
					gViewerApp.setVideoMode(2);	
				}
				
				if( oldVideoMode != gViewerApp.getVidoeMode())
				{
					Editor editor = mPreferences.edit();
					editor.putInt("video_mode", gViewerApp.getVidoeMode());
					editor.commit();
					
					updateVideoModeType();
					
					ToastUtil.showToast(SettingActivity.this, R.string.video_mode_change_tip);
				}
				
				mDlgVideoMode.dismiss();
			}
		});
		
		mDlgVideoMode = builder.create();
		mDlgVideoMode.show();
	}
	
	private void setupVideoView(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("视频画面");
		
		int selectItem = 0;		
		// Allowed preview counts; an unlisted current value preselects row 0, as in
		// setupMapDevCount.
		final String[] items = new String[]{"1", "2", "4", "9", "16"};
		
		String videwviewNum = String.format("%d", gViewerApp.getVideoViewNum());
		for( int i = 0; i < items.length; i++){
			if( items[i].equals(videwviewNum) ){
				selectItem = i;
				break;
			}
		}

		builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				int viewNum = Integer.parseInt(items[which]);
				
				// Same change-only save as the device count: picking row 2 stores 4 only if the
				// current number is not already 4.
				if( viewNum != gViewerApp.getVideoViewNum() )
				{
					gViewerApp.setVideoViewNum(viewNum);
					
					Editor editor = mPreferences.edit();
					editor.putInt("video_view_num", gViewerApp.getVideoViewNum());
					editor.commit();
					
					updateVideoViewNum();
				}
				
				mDlgVideoView.dismiss();
			}
		});
		
		mDlgVideoView = builder.create();
		mDlgVideoView.show();
		
		// The hint toast appears every time the dialog opens, right after it is shown, not after a
		// choice is made.
		ToastUtil.showToast(SettingActivity.this, R.string.setting_preview_num);
	}
	
	protected void updateVideoViewNum(){
		
		mTvVideoView.setText(String.format("%d", gViewerApp.getVideoViewNum()));
	}
		
	/**
	 * Each tap builds and shows a fresh speed-unit dialog.
	 */
	final class SpeedClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			// 速度单位设置
	    	setupSpeedUnit();
		}
	}
	
	final class GpsFixClickListener implements OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			Editor editor = mPreferences.edit();
			
			// The app object is updated before the preference is committed; both take the
			// isChecked value passed by the toggle.
			gViewerApp.setGpsFix(isChecked);
						
			editor.putBoolean("gps_fix", isChecked);
			editor.commit();
		}
	}
	
	final class GeoAddressClickListener implements OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			Editor editor = mPreferences.edit();
			
			// The flag is set before geoAllVehiAddress runs, so that call sees the new on or off
			// state.
			gViewerApp.setGeoAddress(isChecked);
			gViewerApp.geoAllVehiAddress();
						
			editor.putBoolean("geo_address", isChecked);
			editor.commit();
		}
	}

	final class LogoutClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			// auto_login is cleared and committed first, so the stored value is false even if a
			// later logout step throws.
			Editor editor = mPreferences.edit();
			
			editor.putBoolean("auto_login", false);
			editor.commit();
			
			// The query carries isApp=1, the push registration id from getmPushAlarmRid, and
			// type=2, appended directly after the server address.
			String url = gViewerApp.getServerAddress() + "LoginAction_logout.action?" + "isApp=1" + 
			"&register="+gViewerApp.getmPushAlarmRid()+"&type="+"2";
			// The request is not awaited: the steps below run at once, whatever the server later
			// answers.
			AsyncHttpClient.sendRequest(this,
                    					url, 
                    					null, 
                    					new LogoutResponseListener());
			
			gViewerApp.setLogout(true);
			
			Intent intent = new Intent();
			
			// Passes auto_login=false to LoginActivity in the intent as well as storing it in
			// preferences.
			intent.putExtra("auto_login", false);
			intent.setClass(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);	
			
			// 退出系统 通知服务退出程序
			gViewerApp.getMainActivity().exit();
			// Vehicle data is cleared last, after LoginActivity is started and the main activity
			// is told to exit.
			gViewerApp.clearAllVehicle();
			
		}
	}
	
	/**
	 * Both callbacks are empty, so the logout result, success or failure, changes nothing on the
	 * device.
	 */
	final class LogoutResponseListener extends AbstractAsyncResponseListener
	{
		@Override
		protected void onSuccess(JSONObject jsonObject)
		{
		}

		@Override
		protected void onFailure(Throwable e)
		{			
		}
	}
	
	final class MapServerClickListener implements OnCheckedChangeListener
	{
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			Editor editor = mPreferences.edit();
			
			// Unlike the map type dialog, this always saves and shows the switch toast; a
			// checked-change listener fires only when the toggle's state actually flips.
			gViewerApp.setServerMap(isChecked);
						
			editor.putBoolean("map_server", isChecked);
			editor.commit();
			
			// switch tips
			ToastUtil.showToast(SettingActivity.this, R.string.map_change_tip);
		}
	}
	
	/**
	 * Each tap builds and shows a fresh map type dialog; the other row listeners below follow the
	 * same pattern for their own dialogs.
	 */
	final class MapTypeClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			// 地图种类设置
	    	setupMapType();
		}
	}

	final class MapDevCountClickListener implements OnClickListener
	{

		public void onClick(View v) 
		{
			// 地图查询设备数设置
	    	setupMapDevCount();
		}
	}
	
	final class VideoModeClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			// 视频模式设置
	    	setupVideoMode();
		}
	}
	
	final class VideoViewClickListener implements OnClickListener
	{
		public void onClick(View v) 
		{
			// 视频画面
	    	setupVideoView();
		}
	}
	
	final class PrivacyStatementClickListener implements OnClickListener
	{
		public void onClick(View v){
			
			setupPrivacyStatement();
		}
	}
}
