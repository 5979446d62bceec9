/*
 * Full-screen video player for one vehicle, looked up by the device id extra from
 * MainActivity.DEV_INDO. VideoGroupLayout plays the video and calls back when the play bar needs
 * updating; that toggles the title bar, which a Handler-posted runnable hides after a delay. A dim
 * wake lock keeps the screen on while playing. It is taken in onCreate and onResume, and released
 * in onPause once nothing is viewing, and in onDestroy.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

public class PlayFullScreenActivity extends Activity {

	protected static final Logger logger = LoggerFactory.getLogger();
	protected GViewerApp gViewerApp;
	
	/**
	 * Delay in milliseconds, as postDelayed expects.
	 */
	protected final static int HIDE_PLAY_DELAY = 6000;
	private Context mContext;
	private PlayClickListener mPlayClickListener = null;

	private VideoGroupLayout mVideoGroup;
	
	private RelativeLayout mLyTitle = null;
	private ImageView mIvBack= null;
	private TextView mTvTitle = null;

	private VehicleInfo mVehicle = null;

	/**
	 * Created when the activity is built, so the hide runnable runs on the main thread's looper.
	 */
	private Handler mHandler = new Handler();
	private HidePlayCtrlRunnable mHidePlayCtrlRunnable = new HidePlayCtrlRunnable();

	private PowerManager.WakeLock mWakelock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_full_screen);
		
		mContext = this.getApplicationContext();
		gViewerApp = (GViewerApp)getApplication();
		
		String devidno = getIntent().getStringExtra(MainActivity.DEV_INDO);
		// The vehicle found here supplies the title text and is the device the video group plays.
		mVehicle = gViewerApp.findVehicleWithVehiIdno(devidno);

		mPlayClickListener = new PlayClickListener();
		mLyTitle = (RelativeLayout) findViewById(R.id.lyPlayFullScreenVod_titleCtrl);
		mTvTitle = (TextView) findViewById(R.id.lyPlayFullScreenVod_tvTitle);
		mTvTitle.setOnClickListener(mPlayClickListener);
		mTvTitle.setText(mVehicle.getVehiName());
		
		mIvBack = (ImageView) findViewById(R.id.lyPlayFullScreenkVod_ivBack);
		mIvBack.setOnClickListener(mPlayClickListener);

		mVideoGroup = (VideoGroupLayout) findViewById(R.id.playFullScreen_videogroup);
		mVideoGroup.setUpdateFullScreenPlayBarListener(new UpdateFullScreenPlayBarStatusListener());
		mVideoGroup.setViewDev(mVehicle);
		
		// The title bar starts hidden, and the delayed hide below is scheduled straight away.
		hidePlayLayout();
		
		acquireWakeLock();
		
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {

		// With the no-save-traffic flag set, streams keep running across a pause; otherwise every
		// stream is stopped.
		if(gViewerApp.getNoSaveTraffic())
		{

		}
		else
		{
			mVideoGroup.stopAllAV();
		}

		mVideoGroup.onPause();
		
		// The screen is kept awake only while the video group still reports a view playing.
		if(!mVideoGroup.isHasViewing())
		{
			releaseWakeLock();
		}
	
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}
		
	@Override
	protected void onResume() {
		mVideoGroup.resumeRealPlay();
		// taken again as in onCreate, after onPause let it go
		acquireWakeLock();
		super.onResume();
	}

	/**
	 * Pauses live play before finishing, so playback stops before the screen closes.
	 */
	protected boolean onKeyBack(){
		
		mVideoGroup.pauseRealPlay();
		finish();
		
		return true;
	}

	/**
	 * Acquires only when no lock is held by this field, so the call in onCreate followed by
	 * onResume does not take two locks.
	 */
	private void acquireWakeLock()
	{
		if (mWakelock==null){
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}

	/**
	 * Clears the field after releasing, so the next acquireWakeLock creates a fresh lock.
	 */
	private void releaseWakeLock()
	{
		if (mWakelock != null && mWakelock.isHeld()){
			logger.debug("PlayFullScreenVodActivity releaseWakeLock");
			mWakelock.release();
			mWakelock = null;
		}
	}

	protected void hidePlayLayout(){
		mLyTitle.setVisibility(View.GONE);
	}

	protected void showPlayLayout(){
		mLyTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Removing pending callbacks first keeps at most one hide queued, so each call restarts the
	 * timer.
	 */
	public void hidePlayCtrl(long delayMillis){
		mHandler.removeCallbacks(mHidePlayCtrlRunnable);
		mHandler.postDelayed(mHidePlayCtrlRunnable, delayMillis);
	}
	
	/**
	 * Acts as a toggle: a visible title hides after 10 ms; a hidden one is shown and hides after
	 * HIDE_PLAY_DELAY.
	 */
	public void showPlayCtrl(){
		if (mLyTitle.getVisibility() == View.VISIBLE){
			hidePlayCtrl(10);
		} else {
			showPlayLayout();
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
	}
	
	/**
	 * The title text shares this listener, but only the back icon does anything.
	 */
	final class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.equals(mIvBack)){
				onKeyBack();
			}
		}
	}

	final class HidePlayCtrlRunnable implements Runnable {
		@Override
		public void run() {
			hidePlayLayout();
		}
	}
	
	/**
	 * VideoGroupLayout calls this to show or hide the title bar.
	 */
	final class UpdateFullScreenPlayBarStatusListener implements VideoGroupLayout.UpdateFullScreenPlayBarListener {
		@Override
		public void onUpdateFullScreenPlayBar() {
			showPlayCtrl();
		}
	}
}
