package net.renvonia.common.play;

import android.os.Handler;
import android.os.Looper;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.renvonia.gviewer.NetClient;

/**
 * Two-way audio with a device through NetClient. The talk is watched every STATUS_MS; when the
 * device ends it (or refuses it) the listener's onStop is called.
 */
public class Talkback {
	private static final Logger logger = LoggerFactory.getLogger();
	private static final int STATUS_MS = 500;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private StatusRunnable mStatusRunnable = new StatusRunnable();
	private TalkListener mTalkListener;
	private String mLanIp = "";
	private int mLanPort;
	private long mHandle;

	public interface TalkListener {
		void onStop();
	}

	public void setTalkListener(TalkListener listener) {
		mTalkListener = listener;
	}

	public void setLanInfo(String lanIp, int lanPort) {
		mLanIp = lanIp == null ? "" : lanIp;
		mLanPort = lanPort;
	}

	public void startTalkback(String devIdno, int channel) {
		stopTalkback();
		mHandle = NetClient.StartTalkback(devIdno, channel, mLanIp, mLanPort);
		logger.log(Level.INFO, "Talkback start " + devIdno + " handle " + mHandle);
		mHandler.postDelayed(mStatusRunnable, mHandle == 0 ? 0 : STATUS_MS);
	}

	public void stopTalkback() {
		mHandler.removeCallbacks(mStatusRunnable);
		if (mHandle != 0) {
			NetClient.StopTalkback(mHandle);
			mHandle = 0;
		}
	}

	final class StatusRunnable implements Runnable {
		@Override
		public void run() {
			if (mHandle != 0 && NetClient.GetTalkbackStatus(mHandle) == 1) {
				mHandler.postDelayed(this, STATUS_MS);
				return;
			}
			stopTalkback();
			if (mTalkListener != null) {
				mTalkListener.onStop();
			}
		}
	}
}
