/*
 * Shows live video of one channel and can record or snapshot it. Callers set the device, channel
 * and LAN address with setViewInfo and setLanInfo and attach a VideoView. StartAV then opens the
 * stream and starts FrameRunnable on the context's main looper. Every 200 ms FrameRunnable copies
 * a new frame into mBitmap, appends it to an open recording and refreshes the view. StopAV ends
 * the recording, stops the pump and releases the handle, while taps go to the PlayListener and
 * swipes become PTZ turns when PTZ control is on.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.renvonia.gviewer.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live video of one channel through NetClient. While viewing, a pump on the main looper fetches the
 * channel's latest frame every FRAME_MS into a Bitmap and shows it on the attached VideoView.
 */
public class RealPlay {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Every fetched frame is 320 x 240, for live video and also for Playback, which uses these
	 * sizes.
	 */
	public static final int FRAME_WIDTH = 320;
	public static final int FRAME_HEIGHT = 240;
	private static final int FRAME_MS = 200;
	// PTZ commands a swipe sends while PTZ control is on
	private static final int PTZ_LEFT = 0;
	private static final int PTZ_RIGHT = 1;

	/**
	 * Every constructor call rewrites both paths from the external storage root, as
	 * <root>/gStorage/snapshot and <root>/gStorage/record.
	 */
	public static String SNAPSHOT_PATH;
	private static String RECORD_PATH;

	private Context mContext;
	private Handler mHandler;
	private VideoView mVideoView;
	private PlayListener mPlayListener;
	private ViewListener mViewListener = new ViewListener();
	private FrameRunnable mFrameRunnable = new FrameRunnable();

	private String mLanIp = "";
	private int mLanPort;
	private String mVehiName = "";
	private String mDevIdno = "";
	private int mChannel;
	private String mChnName = "";

	private long mHandle;
	private boolean mIsViewing;
	private boolean mHasFrame;
	private boolean mIsSounding;
	private boolean mPtzCtrl;
	/**
	 * When false, updateView leaves the view alone while frames are still fetched and recorded.
	 */
	private boolean mUpdateView = true;
	private int[] mPixels = new int[FRAME_WIDTH * FRAME_HEIGHT];
	private Bitmap mBitmap;
	private OutputStream mRecordStream;

	public RealPlay(Context context) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		SNAPSHOT_PATH = root + "/gStorage/snapshot";
		RECORD_PATH = root + "/gStorage/record";
		setContext(context);
	}

	public interface PlayListener {
		void onBeginPlay();
		void onPtzCtrl(VideoView videoView, int nChn);
		void onClick(VideoView videoView, int nChn);
		void onDbClick(VideoView videoView, int nChn);
		void onMoveLeft(VideoView videoView, int nChn);
		void onMoveRight(VideoView videoView, int nChn);
	}

	public void setContext(Context context) {
		mContext = context;
		if (mHandler != null) {
			mHandler.removeCallbacks(mFrameRunnable);
		}
		// The old handler's queued pump is removed before a new one is posted on the new context's
		// looper, so the pump moves to that looper instead of running on both.
		mHandler = new Handler(mContext.getMainLooper());
		if (mIsViewing) {
			mHandler.post(mFrameRunnable);
		}
	}

	public void setPlayerListener(PlayListener listener) {
		mPlayListener = listener;
	}

	/**
	 * null detaches the view; a new view is filled at once with the current channel name and
	 * frame.
	 */
	public void setVideoView(VideoView view) {
		mVideoView = view;
		if (view != null) {
			view.setViewListener(mViewListener);
			updateView();
		}
	}

	public void setUpdateViewStatus(boolean update) {
		mUpdateView = update;
		updateView();
	}

	public void setLanInfo(String lanIp, int lanPort) {
		// A null IP is stored as the empty string.
		mLanIp = lanIp == null ? "" : lanIp;
		mLanPort = lanPort;
	}

	public void setViewInfo(String vehiName, String devIdno, int channel, String chnName) {
		mVehiName = vehiName;
		mDevIdno = devIdno;
		mChannel = channel;
		mChnName = chnName;
		updateView();
	}

	public void setPtzCtrlStatus(boolean ptzCtrl) {
		mPtzCtrl = ptzCtrl;
	}

	// mainStream false asks the sub stream; realMode shows frames at once instead of buffering
	public void StartAV(boolean mainStream, boolean realMode) {
		if (mIsViewing) {
			return;
		}
		// Stream index 0 asks for the main stream and 1 for the sub stream. The device, channel
		// and LAN address must be set beforehand, and the call does nothing while viewing.
		mHandle = NetClient.OpenRealPlay(mDevIdno, mChannel, mainStream ? 0 : 1, mLanIp, mLanPort);
		logger.log(Level.INFO, "RealPlay StartAV " + mDevIdno + " chn " + mChannel + " handle " + mHandle);
		// A 0 handle means the open failed, and nothing changes.
		if (mHandle == 0) {
			return;
		}
		NetClient.StartRealPlay(mHandle, realMode);
		mIsViewing = true;
		mHasFrame = false;
		mHandler.post(mFrameRunnable);
	}

	public void StopAV() {
		if (!mIsViewing) {
			return;
		}
		// The recording is closed first, so its file is complete before the stream stops.
		stopRecord();
		mHandler.removeCallbacks(mFrameRunnable);
		NetClient.StopRealPlay(mHandle);
		mHandle = 0;
		mIsViewing = false;
		mHasFrame = false;
		mIsSounding = false;
		// Since mHasFrame is now false, this clears the frame and keeps the channel name.
		updateView();
	}

	public boolean isViewing() {
		return mIsViewing;
	}

	public boolean isRecording() {
		return mRecordStream != null;
	}

	// The recording is the channel's frames as they arrive, one JPEG after another (MJPEG).
	public boolean startRecord() {
		// Refused while not viewing or while already recording.
		if (!mIsViewing || mRecordStream != null) {
			return false;
		}
		// Named by fileName: vehicle "bus" on channel 0 gives bus-CH1-<time>.mjpg under
		// RECORD_PATH.
		File file = new File(RECORD_PATH, fileName() + ".mjpg");
		file.getParentFile().mkdirs();
		try {
			mRecordStream = new FileOutputStream(file);
		} catch (IOException e) {
			logger.log(Level.INFO, "RealPlay startRecord " + e.getMessage());
			return false;
		}
		// The last shown frame is written at once, so the file does not stay empty until the next
		// fetch.
		if (mHasFrame) {
			writeRecordFrame();
		}
		return true;
	}

	/**
	 * Returns false when nothing was recording or when close failed; either way, recording is over
	 * afterwards.
	 */
	public boolean stopRecord() {
		if (mRecordStream == null) {
			return false;
		}
		boolean ret = true;
		try {
			mRecordStream.close();
		} catch (IOException e) {
			ret = false;
		}
		mRecordStream = null;
		return ret;
	}

	public boolean savePngFile() {
		if (!mIsViewing || !mHasFrame) {
			return false;
		}
		// Named like recordings, but with .png and saved under SNAPSHOT_PATH.
		return savePng(mBitmap, new File(SNAPSHOT_PATH, fileName() + ".png"));
	}

	// NetClient carries no audio: sound is the channel's flag only.
	public void playSound() {
		mIsSounding = true;
	}

	public void stopSound() {
		mIsSounding = false;
	}

	public boolean isSounding() {
		return mIsSounding;
	}

	public void ptzControl(int command, int param) {
		if (mIsViewing) {
			NetClient.PtzControl(mHandle, command, param);
		}
	}

	static boolean savePng(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. The result is compress's
			// own, or false on an IO error.
			boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ret;
		} catch (IOException e) {
			logger.log(Level.INFO, "savePng " + e.getMessage());
			return false;
		}
	}

	private String fileName() {
		// The time is local time as yyyyMMdd-HHmmss, and the channel is shown one-based, so
		// channel 0 appears as CH1.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		return mVehiName + "-CH" + (mChannel + 1) + "-" + time;
	}

	private void updateView() {
		if (mVideoView != null && mUpdateView) {
			mVideoView.setChnName(mChnName);
			// Before the first frame, the view is cleared instead of showing an older bitmap.
			mVideoView.setFrame(mHasFrame ? mBitmap : null);
		}
	}

	private void writeRecordFrame() {
		// Each frame is appended as a JPEG at quality 80 with no separator or index, so the file
		// is the JPEGs back to back.
		if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, mRecordStream)) {
			logger.log(Level.INFO, "RealPlay record frame failed");
		}
	}

	final class FrameRunnable implements Runnable {
		@Override
		public void run() {
			// Ends this pump once viewing stops; StartAV posts a new one.
			if (!mIsViewing) {
				return;
			}
			// Only a positive result counts as a new frame. Otherwise the last frame stays and the
			// fetch retries after FRAME_MS.
			if (NetClient.GetRealFrame(mHandle, mPixels, FRAME_WIDTH, FRAME_HEIGHT) > 0) {
				if (mBitmap == null) {
					mBitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
				}
				mBitmap.setPixels(mPixels, 0, FRAME_WIDTH, 0, 0, FRAME_WIDTH, FRAME_HEIGHT);
				boolean first = !mHasFrame;
				mHasFrame = true;
				// A recording gains one JPEG per new frame, so its frame rate follows the fetch
				// rate, at most about five per second.
				if (mRecordStream != null) {
					writeRecordFrame();
				}
				updateView();
				// first makes onBeginPlay fire once per StartAV, after the first frame is on
				// screen.
				if (first && mPlayListener != null) {
					mPlayListener.onBeginPlay();
				}
			}
			mHandler.postDelayed(this, FRAME_MS);
		}
	}

	final class ViewListener implements VideoView.ViewListener {
		@Override
		public void onClick(VideoView view, int index) {
			if (mPlayListener != null) {
				mPlayListener.onClick(view, index);
			}
		}

		@Override
		public void onDbClick(VideoView view, int index) {
			if (mPlayListener != null) {
				mPlayListener.onDbClick(view, index);
			}
		}

		// With PTZ control on, a swipe turns the camera instead of paging.
		@Override
		public void onMoveLeft(VideoView view, int index) {
			if (mPtzCtrl) {
				// ptzControl sends nothing while not viewing, but onPtzCtrl is still reported.
				ptzControl(PTZ_LEFT, 0);
				if (mPlayListener != null) {
					mPlayListener.onPtzCtrl(view, index);
				}
			} else if (mPlayListener != null) {
				mPlayListener.onMoveLeft(view, index);
			}
		}

		@Override
		public void onMoveRight(VideoView view, int index) {
			if (mPtzCtrl) {
				ptzControl(PTZ_RIGHT, 0);
				if (mPlayListener != null) {
					mPlayListener.onPtzCtrl(view, index);
				}
			} else if (mPlayListener != null) {
				mPlayListener.onMoveRight(view, index);
			}
		}
	}
}
