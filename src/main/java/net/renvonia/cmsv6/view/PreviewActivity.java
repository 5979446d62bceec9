/*
 * Plays live video for one chosen vehicle in a VideoGroupLayout and connects a bottom toolbar, a
 * pan-tilt (PTZ) pad and wake/sleep buttons to that layout or to the server. onResume picks a
 * device id from the launching intent or from the shared GViewerApp and hands it to selectDevice,
 * which checks online state, status value and video support before playing. The click and touch
 * handlers read the selected id and status flags that selectDevice sets, so most buttons only show
 * a tip until a vehicle has been selected. The layout calls back through
 * UpdatePlayBarStatusListener so updatePlayBar can redraw the button icons. A dim wake lock is
 * held while any view is playing.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.MD5EncryptUtils;
import net.renvonia.common.view.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WaitDialog.WaitCancelListener so the single wait dialog created by showLoading can
 * report back through onWaitCancel.
 */
public class PreviewActivity extends Activity implements WaitDialog.WaitCancelListener{
	private static final Logger logger = LoggerFactory.getLogger();
	
	/**
	 * Application-wide state shared with other screens: the selected vehicle id, the full-screen
	 * flag, the 16 real-play slots, credentials and vehicle lookups.
	 */
	private GViewerApp gViewerApp;
	
	private TextView mTextTitle;
	private VideoGroupLayout mVideoGroup;
	private ImageView mBtnPlay;
	private ImageView mBtnSound;
	private ImageView mBtnCapture;
	private ImageView mBtnRecord;
	private ImageView mBtnPtz;
	private ImageView mBtnTalkback;
	private ImageView mBtnFullScreen;
	
	private ImageView mBtnCtrlWake;
	private ImageView mBtnCtrlDormancy;
	
	private LinearLayout mLayoutPtzLow1;
	private LinearLayout mLayoutPtzLow2;
	private ImageView mPtzUp;
	private ImageView mPtzDown;
	private ImageView mPtzLeft;
	private ImageView mPtzRight;
	
	private ImageView mPtzZoomIn;
	private ImageView mPtzZoomOut;
	private ImageView mPtzNear;
	private ImageView mPtzFar;
	private ImageView mPtzCircleAdd;
	private ImageView mPtzCircleReduce;
	
	private ImageView mPtzLight;
	private ImageView mPtzWiper;
	
	private ImageView mIvDeviceSelect;
	private WaitDialog mWaitDialog;
	
	/**
	 * Stays empty until selectDevice accepts a new vehicle; the toolbar handlers treat "" as "no
	 * vehicle selected".
	 */
	private String mSelDevIdno = "";
	private boolean mShowPtz = false;
	/**
	 * Starts 3000 ms in the past so the first PTZ tip shows at once; after that, tips appear at
	 * most once per 3000 ms. The not-viewing tip and the no-privilege tip share this time, so
	 * either one holds back the other. Example: a tip at t=10000 followed by a press at t=11500
	 * gives 1500 < 3000, so no toast.
	 */
	private long mPtzTipTime = System.currentTimeMillis() - 3000;
	
	/**
	 * Local on/off state for the light and wiper; PtzClick flips it on each click while the
	 * focused view is playing and uses it to pick the next command.
	 */
	private boolean mIsPtzLightOn = false;
	private boolean mIsPtzWiperOn = false;
	/**
	 * When true, onPause leaves the app's real-play streams running.
	 */
	private boolean mNoSaveTraffic = false;
	
	/**
	 * Passed to every playView call; set in onCreate from the intent or from the app's video mode.
	 */
	private boolean mRealMode = false;
	/**
	 * Non-null only while held; acquireWakeLock and releaseWakeLock keep it that way.
	 */
	private PowerManager.WakeLock mWakelock = null;
	
	private ToolBarClick mTbarClick;
	private PtzClick mPtzClick;
	private PtzTouch mPtzTouch;

	/**
	 * Set by selectDevice when the vehicle's status value is above 0; while true, every toolbar
	 * button only shows the abnormal-status tip.
	 */
	private boolean mIsUnNormalStatus = false;
	private boolean mIsVideoDev = true;
	
	/**
	 * Returns this activity so the listeners and helpers can all reach the context through one
	 * call.
	 */
	public Activity getActivity(){
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.preview);
		
		gViewerApp = (GViewerApp) getActivity().getApplication();
		
		mTextTitle = (TextView) findViewById(R.id.preview_textview_title);
		
		mVideoGroup = (VideoGroupLayout) findViewById(R.id.preview_videogroup);
		// Lets the layout ask this screen to redraw its play-bar icons whenever its playing,
		// recording, sound or talkback state changes.
		mVideoGroup.setUpdatePlayBarListener(new UpdatePlayBarStatusListener());
		
		/// 设备选择
		mIvDeviceSelect = (ImageView) findViewById(R.id.preview_iv_search);
		mIvDeviceSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View aV) {
				selectDevice();
			}
		});
		// Returns false so that the click listener still runs after the background is tinted on
		// press and cleared on release.
		mIvDeviceSelect.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/// 按下时改变标题栏图标背景
            	if( event.getAction() == MotionEvent.ACTION_DOWN ){
            		v.setBackgroundColor(getResources().getColor(R.color.title_btn_select_color));
            	}else if( event.getAction() == MotionEvent.ACTION_UP ){
            		v.setBackgroundColor(0);
            	}
				return false;
			}
		});
		
		/// 底部工具栏按钮 
		mBtnPlay = (ImageView) findViewById(R.id.preview_toolbar_stop1);
		mBtnSound = (ImageView) findViewById(R.id.preview_toolbar_sound2);
		mBtnCapture = (ImageView) findViewById(R.id.preview_toolbar_capture1);
		mBtnRecord = (ImageView) findViewById(R.id.preview_toolbar_record1);
		mBtnPtz = (ImageView) findViewById(R.id.preview_toolbar_ptz1);
		mBtnTalkback = (ImageView) findViewById(R.id.preview_toolbar_talkback);
		mBtnFullScreen = (ImageView) findViewById(R.id.preview_toolbar_fullscreen);
		
		mBtnCtrlWake = (ImageView) findViewById(R.id.map_toolbar_ctrl_wake);
		mBtnCtrlDormancy = (ImageView) findViewById(R.id.map_toolbar_ctrl_dormancy);
		// The flag chooses between two button sets: wake and dormancy buttons, or the PTZ and
		// record buttons, and only one set is visible at a time.
		if( GViewerApp.VISION_FUTURE_VER ){
			mBtnCtrlWake.setVisibility(View.VISIBLE);
			mBtnCtrlDormancy.setVisibility(View.VISIBLE);
			mBtnPtz.setVisibility(View.GONE);
			mBtnRecord.setVisibility(View.GONE);
		}else{
			mBtnCtrlWake.setVisibility(View.GONE);
			mBtnCtrlDormancy.setVisibility(View.GONE);
			mBtnPtz.setVisibility(View.VISIBLE);
			mBtnRecord.setVisibility(View.VISIBLE);
		}
		
		// The initial icon is "sound closed"; updatePlayBar replaces it once the layout reports
		// its sound state.
		mBtnSound.setImageResource(R.drawable.preview_btn_sound_close);
		
		// One ToolBarClick instance serves all nine toolbar buttons and decides what to do by
		// comparing the clicked view with each field.
		mTbarClick = new ToolBarClick();
		mBtnPtz.setOnClickListener(mTbarClick);
		mBtnSound.setOnClickListener(mTbarClick);
		mBtnRecord.setOnClickListener(mTbarClick);
		mBtnPlay.setOnClickListener(mTbarClick);
		mBtnCapture.setOnClickListener(mTbarClick);
		mBtnTalkback.setOnClickListener(mTbarClick);
		mBtnFullScreen.setOnClickListener(mTbarClick);
		mBtnCtrlWake.setOnClickListener(mTbarClick);
		mBtnCtrlDormancy.setOnClickListener(mTbarClick);
		
		/// 云台按钮
		mLayoutPtzLow1 = (LinearLayout) findViewById(R.id.videoPtzRow1);
		mLayoutPtzLow2 = (LinearLayout) findViewById(R.id.videoPtzRow2);
		mPtzUp = (ImageView) findViewById(R.id.preview_ptz_up);
		mPtzDown = (ImageView) findViewById(R.id.preview_ptz_down);
		mPtzLeft = (ImageView) findViewById(R.id.preview_ptz_left);
		mPtzRight = (ImageView) findViewById(R.id.preview_ptz_right);

		mPtzZoomIn = (ImageView) findViewById(R.id.preview_ptz_zoomIn);
		mPtzZoomOut = (ImageView) findViewById(R.id.preview_ptz_zoomOut);
		mPtzNear = (ImageView) findViewById(R.id.preview_ptz_near);
		mPtzFar = (ImageView) findViewById(R.id.preview_ptz_far);
		mPtzCircleAdd = (ImageView) findViewById(R.id.preview_ptz_circleAdd);
		mPtzCircleReduce = (ImageView) findViewById(R.id.preview_ptz_circleReduce);
		
		mPtzLight = (ImageView) findViewById(R.id.preview_ptz_light);
		mPtzWiper = (ImageView) findViewById(R.id.preview_ptz_wiper);
		
		// Movement, zoom, focus and circle buttons use a touch listener, so a press starts the
		// action and a release or cancel stops it. Light and wiper use clicks because each click
		// toggles their state.
		mPtzTouch = new PtzTouch();
		mPtzUp.setOnTouchListener(mPtzTouch);
		mPtzDown.setOnTouchListener(mPtzTouch);
		mPtzLeft.setOnTouchListener(mPtzTouch);
		mPtzRight.setOnTouchListener(mPtzTouch);
		
		mPtzZoomIn.setOnTouchListener(mPtzTouch);
		mPtzZoomOut.setOnTouchListener(mPtzTouch);
		mPtzNear.setOnTouchListener(mPtzTouch);
		mPtzFar.setOnTouchListener(mPtzTouch);
		mPtzCircleAdd.setOnTouchListener(mPtzTouch);
		mPtzCircleReduce.setOnTouchListener(mPtzTouch);
		
		mPtzClick = new PtzClick();
		mPtzWiper.setOnClickListener(mPtzClick);
		mPtzLight.setOnClickListener(mPtzClick);
		
		/// 读取启动参数
		Intent intent = getActivity().getIntent();
		mNoSaveTraffic = intent.getBooleanExtra("noSaveTraffic", false);
		// The flag is also copied into GViewerApp so that other screens can read it.
		gViewerApp.setNoSaveTraffic(mNoSaveTraffic);
		
		mRealMode = intent.getBooleanExtra("realMode", false);
		// If the intent does not request real mode, the app's video mode decides it. Example:
		// extra absent and mode 1 gives true; extra absent and mode 0 gives false.
		if( mRealMode == false ){
			if( gViewerApp.getVidoeMode() == 1 ){
				mRealMode = true;
			}else{
				mRealMode = false;
			}
		}
		logger.log(Level.INFO, "PreviewActivity mRealMode:" + mRealMode);
		
		boolean hideTalkback = intent.getBooleanExtra("hideTalkback", false);
		if( hideTalkback ){
			mBtnTalkback.setVisibility(View.GONE);
		}
		
		boolean hideTitle = intent.getBooleanExtra("hideTitle", false);
		if( hideTitle ){
			RelativeLayout lyTop = (RelativeLayout) findViewById(R.id.preview_layout_top);
			lyTop.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops all audio and video in the layout before the activity is torn down.
		mVideoGroup.stopAllAV();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Switching to full screen sets the app flag before this pause, so the 16 shared streams
		// (slots 0–15) keep running for PlayFullScreenActivity. A normal pause stops them unless
		// noSaveTraffic was requested.
		if (mNoSaveTraffic == false
				&& gViewerApp.getIsFullScrennPlay() == false) {
			for (int j = 0; j < 16; j++) {
				gViewerApp.mRealPlay[j].StopAV();
			}
		}
		mVideoGroup.onPause();
		
		// The view count is refreshed before isHasViewing is asked, and the wake lock is released
		// only when no view is still playing.
		mVideoGroup.setVideoViewNum();
		if( !mVideoGroup.isHasViewing() ){
			releaseWakeLock();
		}
		
		// Redraws the icons so they match the state left after the pause.
		updatePlayBar();
		
		super.onPause();

	}

	@Override
	public void onResume() {
		// Priority for the id: the intent extra, then the initial device, then the id stored in
		// the app. The stored id is cleared at once, so it is applied only one time.
		String devIdno = getDevIdnoIntent();
		if ( devIdno.equals("") ) {
			devIdno = gViewerApp.getSelectDevIdno();
			gViewerApp.setSelectDevIdno("");
		}
		
		// Coming back from full screen resumes the real play that the full-screen button paused,
		// then clears the flag so the next pause stops streams normally.
		if( gViewerApp.getIsFullScrennPlay() ){
			mVideoGroup.resumeRealPlay();
		}
		gViewerApp.setIsFullScreenPlay(false);
		
		mVideoGroup.setVideoViewNum();
		
		/// 切换到选择的单个设备
		if ( !devIdno.equals("") ) {
			selectDevice(devIdno);
		}

		mVideoGroup.onResume();

		// Takes the wake lock only after onResume has let the layout restart its views.
		if (mVideoGroup.isHasViewing()) {
			acquireWakeLock();
		}
		
		super.onResume();
	}
	
	/// 选择设备
	private void selectDevice(){
		Intent localIntent = new Intent();
		localIntent.putExtra( "select", true );
		localIntent.putExtra( "isVideo", true );
		localIntent.putExtra( "isOnline", true );
		
		localIntent.setClass( getActivity(), DeviceListActivity.class );
		startActivityForResult( localIntent, 1 );
	}
	
	/**
	 * The "devIdno" extra is removed after it is read, so later resumes do not switch back to it.
	 * The initial device path turns a device id into a vehicle id through findVehicleWithDevIdno
	 * and then sets the initial id to "". An unknown device yields "".
	 */
	protected String getDevIdnoIntent() {
		String devIdno = "";
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("devIdno")) {
			devIdno = intent.getStringExtra("devIdno");
			intent.removeExtra("devIdno");
		} else if (gViewerApp.getInitDevIDNO() != null) {

			VehicleInfo vi = gViewerApp.findVehicleWithDevIdno(gViewerApp
					.getInitDevIDNO());
			if (vi != null) {
				devIdno = vi.getVehiIDNO();
			}
			gViewerApp.setInitDevIDNO("");
		}
		return devIdno;
	}
	
	/**
	 * For a new id, the old playback is stopped and the title and vehicle are bound, and the id is
	 * stored before any checks. A vehicle that cannot play is therefore still selected, with a
	 * toast. For the same id, the flags are refreshed and playback restarts only when the vehicle
	 * is playable; otherwise the current video is left alone. An id with no matching vehicle
	 * changes nothing.
	 */
	private void selectDevice(String devIdno){
		if( !devIdno.equals(mSelDevIdno) ){
			VehicleInfo vi = gViewerApp.findVehicleWithVehiIdno(devIdno);
			if( vi != null ){
				mVideoGroup.stopAllAV();
				mTextTitle.setText(vi.getVehiName());
				mVideoGroup.setViewDev(vi);
				mSelDevIdno = devIdno;
				
				mIsUnNormalStatus = false;
				// A null status value counts as normal; any value above 0 counts as abnormal.
				if( vi.getStatusVel() != null && vi.getStatusVel().intValue() > 0){
					mIsUnNormalStatus = true;
				}
				
				if( vi.isVideoDev() ){
					mIsVideoDev = true;
				}else{
					mIsVideoDev = false;
				}
				
				// Only one toast is shown, in the order offline, then abnormal status, then
				// non-video device; playback starts only when all three checks pass.
				if( !vi.isOnline() ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.preview_offline_tip ), Toast.LENGTH_SHORT).show();
				}else if( mIsUnNormalStatus ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.unnormal_status ), Toast.LENGTH_SHORT).show();
				}else if( !mIsVideoDev ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.no_video_dev ), Toast.LENGTH_SHORT).show();
				}else{
					logger.log(Level.INFO, "PreviewActivity selectDevice");
					mVideoGroup.playView(mRealMode);
				}
			}
		}else{
			
			/// 相同设备，重新播放
			VehicleInfo vi = gViewerApp.findVehicleWithVehiIdno(devIdno);
			
			if( vi != null ){
				mIsUnNormalStatus = false;
				if( vi.getStatusVel() != null && vi.getStatusVel().intValue() > 0){
					mIsUnNormalStatus = true;
				}
				
				if( vi.isVideoDev() ){
					mIsVideoDev = true;
				}else{
					mIsVideoDev = false;
				}
				
				if( !vi.isOnline() ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.preview_offline_tip ), Toast.LENGTH_SHORT).show();
				}else if( mIsUnNormalStatus ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.unnormal_status ), Toast.LENGTH_SHORT).show();
				}else if( !mIsVideoDev ){
					Toast.makeText(getActivity().getApplicationContext(), this.getText( R.string.no_video_dev ), Toast.LENGTH_SHORT).show();
				}else{
					mVideoGroup.stopAllAV();
					mTextTitle.setText(vi.getVehiName());
					mVideoGroup.setViewDev(vi);
					mVideoGroup.playView(mRealMode);
				}
			}
			
		}
	}
	
	/// 远程控制操作
	private void sendCtrlCommand(int type){
		// Looks the vehicle up by the selected vehicle id but sends its video device id as
		// DevIDNO. An unknown or offline vehicle sends nothing and shows no dialog. The request
		// carries the session, the control type, the account and the password passed through
		// MD5EncryptUtils.encrypt, and the wait dialog stays up until
		// DeviceCtrlCommandResponseListener dismisses it.
		String devIdno = mSelDevIdno;
		VehicleInfo vehicle =  gViewerApp.findVehicleWithVehiIdno(devIdno);
		if( vehicle != null && vehicle.isOnline() ){
			devIdno = vehicle.getVideoDevIdno();
			String pwd = gViewerApp.getPassword();
            String PwdMd5= MD5EncryptUtils.encrypt(pwd);
	
	        StringBuilder url = new StringBuilder().append(gViewerApp.getServerAddress()).append("StandardApiAction_vehicleControlOthers.action?")
	        		.append("jsession=").append(gViewerApp.getJsession())
	            .append("&DevIDNO=").append(devIdno)
	            .append("&CtrlType=").append(String.valueOf(type))
	            .append("&Usr=").append(gViewerApp.getAccount())
	            .append("&Pwd=").append(PwdMd5);
	        
	        logger.log(Level.INFO, "MonitorActivity sendCtrlCommand DevIDNO=" + devIdno + "&CtrlType=" + type);
	        showLoading();
	        AsyncHttpClient.sendRequest(PreviewActivity.this, url.toString(), null, new DeviceCtrlCommandResponseListener());
		}
	}
	
	protected void showLoading(){
		// Creates a single dialog on first use, with this activity as its cancel listener, and
		// reuses it afterwards.
		if( mWaitDialog == null ){
			mWaitDialog = new WaitDialog(this, this);
		}
        mWaitDialog.show();
	}
	
	protected void hideWaitDialog(){
		if( mWaitDialog != null && mWaitDialog.isShowing()){
			mWaitDialog.dismiss();
		}
	}
	
	final class DeviceCtrlCommandResponseListener extends AbstractAsyncResponseListener { 

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			// Replies that arrive after the activity starts finishing are ignored. A non-zero
			// "result" shows a failure toast, and the wait dialog is then dismissed.
			if( !isFinishing() ){
	            try {
	            	int result = jsonObject.getInt("result");
	            	if( result != 0 ){
	            		Toast.makeText(PreviewActivity.this, "发送失败", Toast.LENGTH_LONG).show();
	            	}
	            	
					hideWaitDialog();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/// 更新播放栏按钮状态
	public void updatePlayBar(){
		
		// Each icon mirrors one state query. This runs from onPause and from the layout's
		// callback, so it must not change any playback state itself.
		if( mVideoGroup.isViewing() ){
			mBtnPlay.setImageResource(R.drawable.preview_btn_stop);
		}else{
			mBtnPlay.setImageResource(R.drawable.preview_btn_play);
		}
		
		if( mVideoGroup.isRecording() ){
			mBtnRecord.setImageResource(R.drawable.preview_btn_record_on);
		}else{
			mBtnRecord.setImageResource(R.drawable.preview_btn_record_off);
		}
		
		if( mVideoGroup.isSounding() ){
			mBtnSound.setImageResource(R.drawable.preview_btn_sound_open);
		}else{
			mBtnSound.setImageResource(R.drawable.preview_btn_sound_close);
		}
		
		if( mVideoGroup.isTalkback() ){
			mBtnTalkback.setImageResource(R.drawable.preview_btn_talk_on);
		}else{
			mBtnTalkback.setImageResource(R.drawable.preview_btn_talk_off);
		}
		
		if( gViewerApp.getIsFullScrennPlay() ){
			mBtnFullScreen.setImageResource(R.drawable.preview_btn_fullscreen_open);
		}else{
			mBtnFullScreen.setImageResource(R.drawable.preview_btn_fullscreen_close);
		}
	}
	
	/**
	 * A command goes out only when the focused view is playing and the user holds the PTZ
	 * privilege; each failure shows a tip under the shared 3000 ms throttle.
	 */
	protected void ptzControl(int command, int param){
		if( !mVideoGroup.isFocusViewing() ){
			if( System.currentTimeMillis() - mPtzTipTime >= 3000 ){
				Toast.makeText(getActivity().getApplicationContext(), getText(R.string.preview_focus_not_viewing_tip), Toast.LENGTH_SHORT).show();
				mPtzTipTime = System.currentTimeMillis();
			}
		}else{
			if ( checkPtzPrivi() ) {
				mVideoGroup.ptzControl(command, param);
			}
		}
	}
	
	/// 检查云台控制权限
	protected boolean checkPtzPrivi() {
		boolean isPrivi = false;
		/// 检查云台权限
		if ( !gViewerApp.checkPrivi("626") ) {
			if( System.currentTimeMillis() - mPtzTipTime >= 3000 ){
				Toast.makeText( getActivity().getApplicationContext(), getText( R.string.no_privi ), Toast.LENGTH_SHORT ).show();
				mPtzTipTime = System.currentTimeMillis();
			}
		} else {
			isPrivi = true;
		}
		return isPrivi;
	}
	
	private void acquireWakeLock(){
		// The null check prevents a second acquire while one is held. The tag is this class's
		// canonical name.
		if (mWakelock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}
	
	private void releaseWakeLock(){
		if (mWakelock != null && mWakelock.isHeld()) {
			// Setting the field to null after release lets the next acquireWakeLock create a fresh
			// lock.
			mWakelock.release();
			mWakelock = null;
		}
	}
	
	/// 工具栏按钮点击操作
	private class ToolBarClick implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			
			// Abnormal status blocks every toolbar button, including capture and the PTZ toggle,
			// before the clicked view is checked.
			if(mIsUnNormalStatus){
				Toast.makeText(getActivity().getApplicationContext(), getText( R.string.unnormal_status ), Toast.LENGTH_SHORT).show();
			}else if(v.equals(mBtnPlay)){
				if( mSelDevIdno.equals("") ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.devlist_select_online_tip ), Toast.LENGTH_SHORT).show();
				}else if( !mIsVideoDev ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.no_video_dev ), Toast.LENGTH_SHORT).show();
				}else{
					// After playView, the wake lock is matched to whether any view is playing.
					mVideoGroup.playView(mRealMode);
					if (mVideoGroup.isHasViewing()) {
						acquireWakeLock();
					} else {
						releaseWakeLock();
					}
				}
			}else if(v.equals(mBtnCapture)){
				mVideoGroup.capturePng();
			}else if(v.equals(mBtnPtz)){
				if( checkPtzPrivi() ){
					// The PTZ rows toggle only for users with the privilege; without it, the rows
					// keep their current visibility.
					mShowPtz = !mShowPtz;
					if( !mShowPtz ){
						mLayoutPtzLow1.setVisibility(View.GONE);
						mLayoutPtzLow2.setVisibility(View.GONE);
						mBtnPtz.setImageResource(R.drawable.preview_toolbar_ptz_normal);
					}else{
						mLayoutPtzLow1.setVisibility(View.VISIBLE);
						mLayoutPtzLow2.setVisibility(View.VISIBLE);
						mBtnPtz.setImageResource(R.drawable.preview_toolbar_ptz_hover);
					}
				}
			}else if (v.equals(mBtnRecord)) {
				logger.log(Level.INFO, "record onClick");
				mVideoGroup.record();
			}else if (v.equals(mBtnSound)) {
				mVideoGroup.sound();
			}else if (v.equals(mBtnTalkback)){
				if( mSelDevIdno.equals("") ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.devlist_select_online_tip ), Toast.LENGTH_SHORT).show();
				}else{
					VehicleInfo vehicle =  gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
					if( !vehicle.isOnline() ){
						Toast.makeText(getActivity().getApplicationContext(), getText( R.string.talkback_offline_tip ), Toast.LENGTH_SHORT).show();
					}else{
						mVideoGroup.talkback();
					}
				}
			}else if (v.equals(mBtnCtrlWake)){
				if( mSelDevIdno.equals("") ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.devlist_select_online_tip ), Toast.LENGTH_SHORT).show();
				}else{
					VehicleInfo vehicle =  gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
					if( !vehicle.isOnline() ){
						Toast.makeText(getActivity().getApplicationContext(), getText( R.string.preview_offline_tip ), Toast.LENGTH_SHORT).show();
					}else{
						// The wake button sends control type 8 and the dormancy button sends type
						// 7, both through sendCtrlCommand.
						sendCtrlCommand(8);
					}
				}
			}else if (v.equals(mBtnCtrlDormancy)){
				if( mSelDevIdno.equals("") ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.devlist_select_online_tip ), Toast.LENGTH_SHORT).show();
				}else{
					VehicleInfo vehicle =  gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
					if( !vehicle.isOnline() ){
						Toast.makeText(getActivity().getApplicationContext(), getText( R.string.preview_offline_tip ), Toast.LENGTH_SHORT).show();
					}else{
						sendCtrlCommand(7);
					}
				}
			}else if (v.equals(mBtnFullScreen)){
				if( mSelDevIdno.equals("") ){
					Toast.makeText(getActivity().getApplicationContext(), getText( R.string.devlist_select_online_tip ), Toast.LENGTH_SHORT).show();
				}else{
					VehicleInfo vehicle =  gViewerApp.findVehicleWithVehiIdno(mSelDevIdno);
					if( !vehicle.isOnline() ){
						Toast.makeText(getActivity().getApplicationContext(), getText( R.string.preview_offline_tip ), Toast.LENGTH_SHORT).show();
					}else if( vehicle.getStatusVel() != null
							&& vehicle.getStatusVel().intValue() > 0 ){
						Toast.makeText(getActivity().getApplicationContext(), getText( R.string.unnormal_status ), Toast.LENGTH_SHORT).show();
					}else{
						// Pauses real play and sets the app flag, so onPause keeps the streams and
						// onResume resumes them. The selected id is stored in the app so onResume
						// reselects this vehicle on return. Request code 1111 is used.
						mVideoGroup.pauseRealPlay();
						
						gViewerApp.setIsFullScreenPlay(true);
						gViewerApp.setSelectDevIdno(mSelDevIdno);
						Intent playScreen = new Intent();
						playScreen.putExtra("devIdno", mSelDevIdno);
						
						playScreen.setClass(getActivity(), PlayFullScreenActivity.class);
						startActivityForResult(playScreen, 1111);
					}
				}
			}
		}
	}

	/// PTZ click events
	private class PtzClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Gets the same focus check and throttle as ptzControl, which checks again before
			// sending. The light alternates 14/15 and the wiper 16/17, and the icon is flipped
			// before the command is attempted.
			if( !mVideoGroup.isFocusViewing() ){
				if( System.currentTimeMillis() - mPtzTipTime >= 3000 ){
					Toast.makeText(getActivity().getApplicationContext(), getText(R.string.preview_focus_not_viewing_tip), Toast.LENGTH_SHORT).show();
					mPtzTipTime = System.currentTimeMillis();
				}
			}else{
				/// 是否灯、雨刷
				ImageView img = (ImageView)v;
				int command = 0;
				if( v.equals(mPtzLight) ){
					mIsPtzLightOn = !mIsPtzLightOn;
					if( mIsPtzLightOn ){
						command = 14;
						img.setImageResource(R.drawable.btn_ptz_lighton);
					}else{
						command = 15;
						img.setImageResource(R.drawable.btn_ptz_lightoff);
					}
				}else if( v.equals(mPtzWiper) ){
					mIsPtzWiperOn = !mIsPtzWiperOn;
					if( mIsPtzWiperOn ){
						command = 16;
						img.setImageResource(R.drawable.btn_ptz_wiperon);
					}else{
						command = 17;
						img.setImageResource(R.drawable.btn_ptz_wiperoff);
					}
				}
				ptzControl(command, 0);
			}
		}
	}
	
	/// PTZ 触摸操作
	private class PtzTouch implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, a button maps to its command and active icon. On release or cancel, its
			// normal icon returns and command 19 is sent for any of the ten buttons. Example:
			// holding Up sends 2, and lifting the finger sends 19. Cancel is handled so that a
			// gesture taken away by the system still stops the motion.
			ImageView img = (ImageView)v;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				boolean isCtrl = true;
				int command = 0;
				int param = 0;
				if( v.equals(mPtzUp) ){
					command = 2;
					
					img.setImageResource(R.drawable.ptz_move_top_active);
				}else if( v.equals(mPtzDown) ){
					command = 3;
					
					img.setImageResource(R.drawable.ptz_move_down_active);
				}else if( v.equals(mPtzLeft) ){
					command = 0;
					
					img.setImageResource(R.drawable.ptz_move_left_active);
				}else if( v.equals(mPtzRight) ){
					command = 1;
					
					img.setImageResource(R.drawable.ptz_move_right_active);
				}else if( v.equals(mPtzZoomIn) ){
					command = 13;
					
					img.setImageResource(R.drawable.ptz_zoomin_active);
				}else if( v.equals(mPtzZoomOut) ){
					command = 12;
					
					img.setImageResource(R.drawable.ptz_zoomout_active);
				}else if( v.equals(mPtzNear) ){
					command = 9;
					
					img.setImageResource(R.drawable.ptz_focus_add_active);
				}else if( v.equals(mPtzFar) ){
					command = 8;
					
					img.setImageResource(R.drawable.ptz_focus_del_active);
				}else if( v.equals(mPtzCircleAdd) ){
					command = 11;
					
					img.setImageResource(R.drawable.ptz_circle_add_active);
				}else if( v.equals(mPtzCircleReduce) ){
					command = 10;
					
					img.setImageResource(R.drawable.ptz_circle_del_active);
				}else{
					isCtrl = false;
				}
				
				/// ptz 按下操作
				if( isCtrl ){
					ptzControl(command, param);
					Log.d("PtzControl", "ptzControl down command:" + command + ", param:" + param );
				}
			}else if( action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL ){

				if( v.equals(mPtzUp) ){
					img.setImageResource(R.drawable.ptz_move_top_normal);
				}else if( v.equals(mPtzDown) ){
					img.setImageResource(R.drawable.ptz_move_down_normal);
				}else if( v.equals(mPtzLeft) ){
					img.setImageResource(R.drawable.ptz_move_left_normal);
				}else if( v.equals(mPtzRight) ){
					img.setImageResource(R.drawable.ptz_move_right_normal);
				}else if( v.equals(mPtzZoomIn) ){
					img.setImageResource(R.drawable.ptz_zoomin_normal);
				}else if( v.equals(mPtzZoomOut) ){
					img.setImageResource(R.drawable.ptz_zoomout_normal);
				}else if( v.equals(mPtzNear) ){
					img.setImageResource(R.drawable.ptz_focus_add_normal);
				}else if( v.equals(mPtzFar) ){
					img.setImageResource(R.drawable.ptz_focus_del_normal);
				}else if( v.equals(mPtzCircleAdd) ){
					img.setImageResource(R.drawable.ptz_circle_add_normal);
				}else if( v.equals(mPtzCircleReduce) ){
					img.setImageResource(R.drawable.ptz_circle_del_normal);
				}
				
				/// ptz 弹起，停止操作
				boolean isCtrl = false;
				int command = 0;
				int param = 0;
				if( v.equals(mPtzUp)
						|| v.equals(mPtzDown)
						|| v.equals(mPtzLeft)
						|| v.equals(mPtzRight)
						|| v.equals(mPtzZoomIn)
						|| v.equals(mPtzZoomOut)
						|| v.equals(mPtzNear) 
						|| v.equals(mPtzFar) 
						|| v.equals(mPtzCircleAdd) 
						|| v.equals(mPtzCircleReduce) ){
					isCtrl = true;
					command = 19;
				}
				if( isCtrl ){
					ptzControl(command, param);
					Log.d("PtzControl", "ptzControl up command:" + command + ", param:" + param );
				}
			}
			// Consumes every event so this view keeps receiving the UP or CANCEL that ends the
			// gesture.
			return true;
		}
	}
	
	/**
	 * Forwards the layout's redraw request to updatePlayBar.
	 */
	final class UpdatePlayBarStatusListener implements VideoGroupLayout.UpdatePlayBarListener{
		@Override
		public void onUpdatePlayBar() {
			updatePlayBar();
		}
	}

	@Override
	public boolean onWaitCancel() {
		return false;
	}

}
