/*
 * Drives playback of one recorded file. StartVod opens it through NetClient and starts
 * FrameRunnable on the main looper. Every 200 ms FrameRunnable copies the current frame into a
 * reused Bitmap for the VideoView and reports the download and play positions. pause stops or
 * restarts that pump, setPlayTime seeks, and StopVod closes the handle and clears the view.
 * setVideoView must come before StartVod, since the pump and StopVod both write to the view, and
 * taps on the view are passed to the PlaybackListener.
 */
package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.renvonia.gviewer.NetClient;

import java.io.File;

/**
 * Plays one recording through NetClient. While playing, a pump on the main looper fetches the frame
 * at the play position every FRAME_MS and reports the downloaded and played seconds; at the end of
 * the file the play stops and onEndPlay is called.
 */
public class Playback {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * 200 ms between frame fetches, about five per second.
	 */
	private static final int FRAME_MS = 200;

	private Handler mHandler;
	private VideoView mVideoView;
	private PlaybackListener mPlaybackListener;
	private FrameRunnable mFrameRunnable = new FrameRunnable();
	private long mHandle;
	private boolean mIsViewing;
	private boolean mHasFrame;
	private boolean mIsPaused;
	private boolean mIsSounding;
	/**
	 * One 320 x 240 frame of ARGB ints, 76 800 values, filled by NetClient and then copied into
	 * mBitmap.
	 */
	private int[] mPixels = new int[RealPlay.FRAME_WIDTH * RealPlay.FRAME_HEIGHT];
	private Bitmap mBitmap;

	public Playback(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public interface PlaybackListener {
		void onBeginPlay();
		void onUpdatePlay(int nDownSecond, int nPlaySecond);
		void onEndPlay();
		void onClick(VideoView view, int index);
		void onDbClick(VideoView view, int index);
	}

	public void setPlayerListener(PlaybackListener listener) {
		mPlaybackListener = listener;
	}

	public void setVideoView(VideoView view) {
		mVideoView = view;
		view.setViewListener(new ViewListener());
	}

	public void StartVod(String file, long len, int channel) {
		// Any file already open is closed first, so calling StartVod again switches files.
		StopVod();
		mHandle = NetClient.OpenVod(file, len, channel);
		logger.log(Level.INFO, "Playback StartVod " + file + " chn " + channel + " handle " + mHandle);
		// A 0 handle means the open failed; the state stays stopped and no pump starts.
		if (mHandle == 0) {
			return;
		}
		mIsViewing = true;
		mIsPaused = false;
		mHandler.post(mFrameRunnable);
	}

	public void StopVod() {
		if (!mIsViewing) {
			return;
		}
		// The queued pump is removed before the handle is closed, so no queued fetch runs against
		// the closed handle.
		mHandler.removeCallbacks(mFrameRunnable);
		NetClient.CloseVod(mHandle);
		mHandle = 0;
		mIsViewing = false;
		// Reset so that the next StartVod reports onBeginPlay again on its first frame.
		mHasFrame = false;
		mIsSounding = false;
		mVideoView.setFrame(null);
	}

	public boolean isViewing() {
		return mIsViewing;
	}

	public void pause(boolean pause) {
		if (!mIsViewing) {
			return;
		}
		mIsPaused = pause;
		NetClient.PauseVod(mHandle, pause);
		// Removing first keeps at most one pump queued, even if pause(false) is called twice.
		mHandler.removeCallbacks(mFrameRunnable);
		if (!pause) {
			mHandler.post(mFrameRunnable);
		}
	}

	// nSecond counts from the file's begin time
	public void setPlayTime(int nSecond) {
		if (mIsViewing) {
			NetClient.SeekVod(mHandle, nSecond);
		}
	}

	// NetClient carries no audio: sound is the play's flag only.
	public void playSound() {
		mIsSounding = true;
	}

	public void stopSound() {
		mIsSounding = false;
	}

	public boolean isSounding() {
		return mIsSounding;
	}

	public boolean savePngFile(String fileName) {
		// False until a file is open and has shown a frame; otherwise the last shown frame is
		// written as a PNG.
		if (!mIsViewing || !mHasFrame) {
			return false;
		}
		return RealPlay.savePng(mBitmap, new File(fileName));
	}

	final class FrameRunnable implements Runnable {
		@Override
		public void run() {
			int ret = NetClient.GetVodFrame(mHandle, mPixels, RealPlay.FRAME_WIDTH, RealPlay.FRAME_HEIGHT);
			// A negative result ends the file. StopVod runs before onEndPlay, so the listener sees
			// isViewing() false and may start another file.
			if (ret < 0) {
				StopVod();
				if (mPlaybackListener != null) {
					mPlaybackListener.onEndPlay();
				}
				return;
			}
			// A result of 0 means no new frame: the last one stays shown, and progress is still
			// reported below.
			if (ret > 0) {
				if (mBitmap == null) {
					mBitmap = Bitmap.createBitmap(RealPlay.FRAME_WIDTH, RealPlay.FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
				}
				mBitmap.setPixels(mPixels, 0, RealPlay.FRAME_WIDTH, 0, 0, RealPlay.FRAME_WIDTH, RealPlay.FRAME_HEIGHT);
				mVideoView.setFrame(mBitmap);
				if (!mHasFrame) {
					mHasFrame = true;
					if (mPlaybackListener != null) {
						mPlaybackListener.onBeginPlay();
					}
				}
			}
			if (mPlaybackListener != null) {
				mPlaybackListener.onUpdatePlay(NetClient.GetVodDownload(mHandle), NetClient.GetVodPosition(mHandle));
			}
			// A pause set inside a listener callback takes effect here, because the pump is then
			// not rescheduled.
			if (!mIsPaused) {
				mHandler.postDelayed(this, FRAME_MS);
			}
		}
	}

	final class ViewListener implements VideoView.ViewListener {
		@Override
		public void onClick(VideoView view, int index) {
			if (mPlaybackListener != null) {
				mPlaybackListener.onClick(view, index);
			}
		}

		@Override
		public void onDbClick(VideoView view, int index) {
			if (mPlaybackListener != null) {
				mPlaybackListener.onDbClick(view, index);
			}
		}

		// a recording has no pages to swipe through
		@Override
		public void onMoveLeft(VideoView view, int index) {
		}

		@Override
		public void onMoveRight(VideoView view, int index) {
		}
	}
}
