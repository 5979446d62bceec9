/*
 * Plays recorded video files one at a time from a list the application object holds, in a
 * VideoView sized to the screen width at 4:3. onCreate reads the devIdno, position and channel
 * extras, picks the starting file, binds a Playback to the view with this activity as its
 * listener, and starts playing at once. Playback reports back through onBeginPlay, onUpdatePlay
 * and onEndPlay, which hide the spinner, move the seek bar and chain to the next file. A title,
 * control, file and progress overlay is shown on tap and hidden by a delayed runnable on mHandler.
 * startVod always calls stopVod first, and the wake lock is held only while a file is being
 * started or played.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.renvonia.cmsv6.adapter.PlaybackFileAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.play.Playback;
import net.renvonia.common.play.RealPlay;
import net.renvonia.common.play.VideoView;
import net.renvonia.common.util.DateUtil;

public class PlaybackVodActivity extends Activity implements Playback.PlaybackListener{
	/**
	 * Milliseconds the overlay stays up after a user action before HidePlayCtrlRunnable hides it.
	 */
	protected final static int HIDE_PLAY_DELAY = 3000;
	protected static final Logger logger = LoggerFactory.getLogger();	// 记录器	
	protected GViewerApp gViewerApp;			// 应用程序
	
	// play --------------------------------------------
	// preview picture
	private VideoView mCamView = null ;
	// playback button
	private ImageButton mBnPlay = null;
	// waiting
	private ProgressBar mPBLoading = null;
	
	// listeners
	private PlayClickListener mPlayClickListener = null;
	// handler
	private Handler mHandler = new Handler();
	/**
	 * One shared instance, so hidePlayCtrl can remove a pending hide before posting again; each
	 * call restarts the countdown instead of stacking hides.
	 */
	private HidePlayCtrlRunnable mHidePlayCtrlRunnable = new HidePlayCtrlRunnable();
	
	
	// play control ------------------------------------
	// title pane
	private RelativeLayout mLyTitle = null;
	private ImageView mIvBack = null;
	private TextView mTvTitle = null;
	// play control pane
	private LinearLayout mLyPlayCtrl = null;
	private ImageView mBnStop = null;
	private ImageView mBnSnapshot = null;
	private ImageView mBnSound = null;
	
	// search file list ---------------------------------
	// adapter
	private PlaybackFileAdapter mSearchAdapter = null;
	// file list pane
	private View mViewFileListSperator= null;
	private RelativeLayout mLyFileList = null;
	private Gallery mFileGallery = null;
	// search file list
	private List<SearchFile> mSearchList = new ArrayList<SearchFile>();
	// play progress seperator
	private View mViewProgressSperator = null;
	
	// play progress pane
	private RelativeLayout mLyPlayProgress = null;
	private TextView mTvPlayTime = null;
	private SeekBar mSeekPlayPos = null;
	private TextView mTvPlayLength = null;
	/**
	 * True while the user drags the seek bar, so onUpdatePlay leaves the thumb and time label
	 * alone until the drag ends.
	 */
	private Boolean mIsSeeking = false;
	// vod file
	private SearchFile mVodFile = null;
	
	// playback
	private Playback mPlayback = null;
	// while playing, keep the screen on
	private PowerManager.WakeLock mWakelock = null;
	// vehicle information
	private VehicleInfo mVehicle = null;
	// channel of vehicle
	private Integer mChannel = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_vod);
		gViewerApp = (GViewerApp) getApplication();
		
		// get parameter
		String devIdno = getIntent().getStringExtra("devIdno");
		// Index into the application's playback list; it defaults to 0 and must be in range, or
		// the list lookup below throws.
		Integer position = getIntent().getIntExtra("position", 0);
		mChannel = getIntent().getIntExtra("channel", 0);
		
		// search file list 
		mSearchList = gViewerApp.getPlaybackFileList();
		// default playback video file
		mVodFile = mSearchList.get(position);
		// get vehicle with vehicle identification number
		mVehicle = gViewerApp.findVehicleWithVehiIdno(devIdno);
		
		// get screen width and calculate height
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The height is a 4:3 ratio of the width, divided before multiplying, e.g. 1080/4*3 =
		// 270*3 = 810, and 1081 also gives 810.
		int picHeight = screenWidth/4*3;
		// set preview picture view
		mCamView = (VideoView)findViewById(R.id.lyPlaybackVod_ivPic);
		ViewGroup.LayoutParams para = mCamView.getLayoutParams();
		para.width = screenWidth ;
		para.height = picHeight;
		mCamView.setLayoutParams(para);
		
		// play buttons
		mPlayClickListener = new PlayClickListener();
		mBnPlay = (ImageButton) findViewById(R.id.lyPlaybackVod_bnPlay);
		mBnPlay.setOnClickListener(mPlayClickListener);
		mBnPlay.setVisibility(View.GONE);
		// play waiting
		mPBLoading = (ProgressBar) findViewById(R.id.lyPlaybackVod_waitting);
		mPBLoading.setVisibility(View.GONE);
		
		// get view
		mLyTitle = (RelativeLayout) findViewById(R.id.lyPlaybackVod_titleCtrl);
		mTvTitle = (TextView) findViewById(R.id.lyPlaybackVod_tvTitle);
		mTvTitle.setOnClickListener(mPlayClickListener);
		mIvBack = (ImageView) findViewById(R.id.lyPlaybackVod_ivBack);
		mIvBack.setOnClickListener(mPlayClickListener);
		
		// play control
		mLyPlayCtrl = (LinearLayout) findViewById(R.id.lyPlaybackVod_playCtrl);
		mBnStop = (ImageView) findViewById(R.id.lyPlaybackVod_bnStop);
		mBnSnapshot = (ImageView) findViewById(R.id.lyPlaybackVod_bnCapture);
		mBnSound = (ImageView) findViewById(R.id.lyPlaybackVod_bnSound);
		mBnStop.setOnClickListener(mPlayClickListener);
		mBnSnapshot.setOnClickListener(mPlayClickListener);
		mBnSound.setOnClickListener(mPlayClickListener);
		
		// seek control 
		mViewProgressSperator = (View) findViewById(R.id.lyPlaybackVod_playProgressSperator);
		mLyPlayProgress = (RelativeLayout) findViewById(R.id.lyPlaybackVod_progress);
		mTvPlayTime = (TextView) findViewById(R.id.lyPlaybackVod_tvTime);
		mSeekPlayPos = (SeekBar) findViewById(R.id.lyPlaybackVod_pos);
		mTvPlayLength = (TextView) findViewById(R.id.lyPlaybackVod_tvLength);
		mSeekPlayPos.setOnSeekBarChangeListener(new SeekBarChangeListener());
		
		// video file list
		mViewFileListSperator = (View) findViewById(R.id.lyPlaybackVod_playCtrlSperator);
		mLyFileList = (RelativeLayout) findViewById(R.id.lyPlaybackVod_file);
		mFileGallery = (Gallery) findViewById(R.id.lyPlaybackVod_galleryFile);
		// playback file adapter
		mSearchAdapter = new PlaybackFileAdapter(this);
		// gallery
		mFileGallery.setAdapter(mSearchAdapter);
		mFileGallery.setOnItemClickListener(new SearchFileItemClick());
		mFileGallery.setOnItemSelectedListener(new SearchFileItemSelectedListener());
		// create playback
		mPlayback = new Playback(this);
		mPlayback.setVideoView(mCamView);
		mPlayback.setPlayerListener(this);
		
		// A file with a nonzero channel mask hides the gallery, so no other file can be picked
		// from it.
		if(mVodFile.getChnMask() > 0){
			// can't select vod;
			mFileGallery.setVisibility(View.GONE);
		}
		
		// init play layout
		hidePlayLayout();
		mSearchAdapter.setData(mSearchList);
		mSearchAdapter.notifyDataSetChanged();
		
		// default auto play
		startVod();
		// hide title and progress in few seconds
		hidePlayCtrl(HIDE_PLAY_DELAY);
		
 	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only an active view is paused and gives up the wake lock; onResume reverses both under
		// the same check.
		if (mPlayback.isViewing()) {
			releaseWakeLock();
			// just pause
			mPlayback.pause(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		// stop play
		stopVod();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayback.isViewing()) {
			acquireWakeLock();
			mPlayback.pause(false);
		}
	}
	
	@Override // for landscape and portrait
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Shared by the hardware back key and the back image; it returns true so the key event counts
	 * as handled.
	 */
	protected boolean onKeyBack() {
		gViewerApp.SetIsPopupKeyBack(true);
		stopVod();
		this.finish();
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onKeyBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void acquireWakeLock() {
		// A lock is created only when none is held, which avoids stacking acquires;
		// releaseWakeLock clears the field so the next call makes a new lock.
		if (mWakelock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			mWakelock.acquire();
		}
	}
	
	private void releaseWakeLock() {
		// The isHeld check avoids releasing a lock that is not held, which throws for a
		// reference-counted WakeLock.
		if (mWakelock != null && mWakelock.isHeld()) {
			logger.debug("PlaybackVodActivity releaseWakeLock");
			mWakelock.release();
			mWakelock = null;
		}
	}
	
	public void hideLoading(){
		// Posting with zero delay runs the change on the thread that owns mHandler, the one that
		// built the activity, whatever thread calls this.
		mHandler.postDelayed(new Runnable(){
			public void run() {
				mPBLoading.setVisibility(View.GONE);
			}
		}, 0);
	}
	
	protected void hidePlayLayout(){
		mLyTitle.setVisibility(View.GONE);
		mLyPlayCtrl.setVisibility(View.GONE);
		mLyFileList.setVisibility(View.GONE);
		mLyPlayProgress.setVisibility(View.GONE);
		
		mViewProgressSperator.setVisibility(View.GONE);
		mViewFileListSperator.setVisibility(View.GONE);
	}
	
	protected void showPlayLayout(){
		mLyTitle.setVisibility(View.VISIBLE);
		mLyPlayCtrl.setVisibility(View.VISIBLE);
		mLyFileList.setVisibility(View.VISIBLE);
		mLyPlayProgress.setVisibility(View.VISIBLE);
		
		mViewProgressSperator.setVisibility(View.VISIBLE);
		mViewFileListSperator.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Nothing is scheduled while stopped, so once playback stops the overlay stays visible until
	 * playback starts again.
	 */
	public void hidePlayCtrl(long delayMillis){
		if(mPlayback.isViewing()){
			mHandler.removeCallbacks(mHidePlayCtrlRunnable);
			mHandler.postDelayed(mHidePlayCtrlRunnable, delayMillis);
		}
	}
	
	public void showPlayCtrl(){
		// show title
		if(mLyTitle.getVisibility() == View.VISIBLE){
			hidePlayCtrl(10);
		} else {
			showPlayLayout();
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
	}

	final class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// mBnPlay and mBnStop both toggle through onPlayVod; mTvTitle is registered with this
			// listener but matches no branch.
			if(v.equals(mBnPlay)){
				onPlayVod();
			}
			else if(v.equals(mBnStop)){
				onPlayVod();
			}
			else if(v.equals(mBnSnapshot)){
				onSnapshot();
			}
			else if(v.equals(mBnSound)){
				onSound();
			}
			else if(v.equals(mIvBack)){
				onKeyBack();
			}
		}
	}
	
	protected void onPlayVod(){
		// When stopped, play resumes with the current file, or the first listed if none; when
		// playing, it stops, and the pending hide is cancelled so the controls stay up.
		if(!mPlayback.isViewing()){
			// play from first file
			if ( mVodFile == null && mSearchList.size() > 0 ){
				mVodFile = mSearchList.get(0);
			}
			if( mVodFile != null ){
				startVod();
			}
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
		else{
			stopVod();
			mHandler.removeCallbacks(mHidePlayCtrlRunnable);
		}
	}
	
	protected void onSnapshot(){
		if(mPlayback.isViewing()){
			// save snapshot file to the snapshot directory
			File file = new File(RealPlay.SNAPSHOT_PATH);
			String pngName = file.getPath() + "/" + mVehicle.getVehiName() + " - "
					+ DateUtil.dateSwitchStringEx(new Date()) + ".png";
			if(mPlayback.savePngFile(pngName)){
				Toast.makeText(this, getText(R.string.preview_capture_save) + "gStorage/snapshot", Toast.LENGTH_SHORT).show();
			}
		}			
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	protected void onSound(){
		if(mPlayback.isViewing()){
	    	// Toggles the audio, then redraws the icon from the new state.
	    	if(!mPlayback.isSounding()){
	    		mPlayback.playSound();
	    	} else {
	    		mPlayback.stopSound();
	    	}
	    	updateSoundCtrl();
		}	
    	hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	final class HidePlayCtrlRunnable implements Runnable {
		@Override
		public void run() {
			hidePlayLayout();
		}
	}
	
	final class SearchFileItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The gallery position indexes mSearchList, the list also given to the adapter; a
			// click on a file with the current name does nothing, even when playback is stopped.
			SearchFile file = mSearchList.get(position);
			Boolean isSameFile = false;
			if((mVodFile != null) && mVodFile.getName().equals(file.getName())){
				isSameFile = true;
			}
			if(!isSameFile){
				mVodFile = file;
				startVod();
				hidePlayCtrl(HIDE_PLAY_DELAY);
			}
		}
	}
	
	final class SearchFileItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// select file
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			hidePlayCtrl(HIDE_PLAY_DELAY);
		}

	}
	
	final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsSeeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsSeeking = false;
			
			// set play time
			int nSecond = mSeekPlayPos.getProgress();
			mPlayback.setPlayTime(nSecond);
		}	
	}
	
	/**
	 * Ordering: stop the stream, hide the spinner, switch the stop icon back to play, then release
	 * the wake lock.
	 */
	protected void stopVod(){
		// stop vod
		mPlayback.StopVod();
		
		// hideLoading
		mPBLoading.setVisibility(View.GONE);
		// update play control
		updatePlayCtrl();
		// release wakelock
		releaseWakeLock();
	}
	
	protected void startVod(){
		// stop first
		stopVod();
		
		// refresh file item
		for(int i = 0; i < mSearchList.size(); i++){
			if(mSearchList.get(i).getName().equals(mVodFile.getName())){
				mSearchList.get(i).setIsPlaying(true);
			} else {
				mSearchList.get(i).setIsPlaying(false);
			}
		}
		// the channel of the file being started
		mChannel = mVodFile.getChn();
		// vehicle name & file time
		mTvTitle.setText(mVehicle.getVehiName() + "  " + mVehicle.getChannelName(mChannel) + "  " + mVodFile.getFileTime());
		// play progress settings
		mSeekPlayPos.setSecondaryProgress(0);
		mSeekPlayPos.setProgress(0);
		// one extra second beyond the end time
		int nMaxSecond = mVodFile.getEndTime() - mVodFile.getBeginTime() + 1;
		mSeekPlayPos.setMax(nMaxSecond);
		
		// update UI
		mSearchAdapter.notifyDataSetChanged();
		// Both labels format the file's begin and end seconds; onUpdatePlay later moves the left
		// label forward.
		mTvPlayTime.setText(DateUtil.secondSwitchHourString(mVodFile.getBeginTime()));
		mTvPlayLength.setText(DateUtil.secondSwitchHourString(mVodFile.getEndTime()));
		
		// start playback
		String[] arrName = mVodFile.getName().split(","); 
		// playback clip file: contain channel information;
		if(arrName.length >= 6){
			// Names with six or more comma-separated fields carry their own channel.
			mPlayback.StartVod(mVodFile.getOrginalFile(), mVodFile.getOrginalLen(), mVodFile.getChn());
		} else { // playback vod
			mPlayback.StartVod(mVodFile.getOrginalFile(), mVodFile.getOrginalLen(), mChannel);
		}
		
		// update UI
		mPBLoading.setVisibility(View.VISIBLE);
		mBnPlay.setVisibility(View.GONE);
		enablePlayCtrl(true);
		updatePlayCtrl();
		// wake lock
		acquireWakeLock();
		// hide title and progress in few seconds
		hidePlayCtrl(HIDE_PLAY_DELAY);
	}
	
	protected void updatePlayCtrl(){
		// While viewing, the button shows a stop icon and the sound icon is refreshed; otherwise
		// it shows a play icon.
		if (mPlayback.isViewing()) {
			mBnStop.setImageResource(R.drawable.preview_btn_stop);
			updateSoundCtrl();
		} else {
			mBnStop.setImageResource(R.drawable.preview_btn_play);
		}
	}
	
	protected void updateSoundCtrl(){
		if(mPlayback.isSounding()){
			mBnSound.setImageResource(R.drawable.preview_btn_sound_open);
		} else {
			mBnSound.setImageResource(R.drawable.preview_btn_sound_close);
		}
	}
	
	protected void enablePlayCtrl(boolean isEnable){
		mBnSnapshot.setEnabled(isEnable);
		mBnSound.setEnabled(isEnable);
	}

	@Override
	public void onBeginPlay() {
		// hide loading
		hideLoading();
	}

	@Override
	public void onUpdatePlay(int nDownSecond, int nPlaySecond) {
		// The secondary progress shows downloaded seconds, and the label shows begin plus played
		// seconds, e.g. 3600 + 15 formats 3615.
		if(!mIsSeeking){
			// update download and play position
			mSeekPlayPos.setSecondaryProgress(nDownSecond);
			mSeekPlayPos.setProgress(nPlaySecond);
			// update play time show
			if(mVodFile != null){
				mTvPlayTime.setText(DateUtil.secondSwitchHourString(mVodFile.getBeginTime() + nPlaySecond));
			}
		}
	}
	
	// play end -> play next
	@Override
	public void onEndPlay() {
		// The last entry matching the current name gives the offset; if none matches, it stays -1
		// and the chain restarts at index 0. With three files and the current at index 2, 2 < 2
		// fails and nothing more starts; an empty list also starts nothing.
		int vodOffset = -1;
		// current gallery position
		for(int i = 0; i < mSearchList.size(); i++){
			if(mSearchList.get(i).getName().equals(mVodFile.getName())){
				vodOffset = i;
			}
		}
		// play next vod file
		 if(vodOffset < (mSearchList.size()-1)){
			 mVodFile = mSearchList.get(vodOffset+1);
			 startVod();	
		 }
	}
	
	@Override
	public void onClick(VideoView view, int index) {
		// show or hide play control
		showPlayCtrl();
	}

	@Override
	public void onDbClick(VideoView view, int index) {
	}

}
