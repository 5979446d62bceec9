/*
 * Arranges sixteen video views, each tied to the application's real-play player of the same index,
 * as a paged grid or as a single enlarged view. It routes play, record, snapshot, audio and
 * talkback commands to the channels currently shown. The grid has mVideoMode rows and mVideoModeBk
 * columns and shows the page starting at mBeginIndex; mActiveIndex is the focused view, and
 * mShowMax switches to showing only that view. Player touch callbacks arrive through
 * VideoPlayListener and become focus, zoom and paging changes, and page or zoom changes end in
 * moveVideoView, which sets the child layout params. Commands that look the vehicle up by
 * mVehiIDNO depend on setViewDev having stored it, and registered listeners are asked to refresh
 * their play bars after state changes.
 */
package net.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.play.RealPlay;
import net.renvonia.common.play.Talkback;
import net.renvonia.common.play.VideoView;

public class VideoGroupLayout extends RelativeLayout
{
	private static final Logger logger = LoggerFactory.getLogger();
	private Context mContext;
	
	private VideoPlayListener mPlayListener = new VideoPlayListener();
	/**
	 * Row count of the grid; moveVideoView divides the height by it.
	 */
	private int mVideoMode;
	/**
	 * Column count of the grid; moveVideoView divides the width by it, so a two-view setting (2
	 * rows, 1 column) stacks the views vertically.
	 */
	private int mVideoModeBk;
	private VideoView[] mVideoView;
	/**
	 * Index of the focused view, also used as the channel index for single-view commands.
	 */
	private int mActiveIndex;
	/**
	 * When true, only the focused view is shown, filling the layout.
	 */
	private boolean mShowMax;
	/**
	 * Number of channels of the current vehicle; the paging and snapshot loops stop there.
	 */
	private int mChannelCount;
	/**
	 * First view index of the grid page; updateBeginIndex sets it to a multiple of the page size.
	 */
	private int mBeginIndex;
	private String mVehiIDNO;
	/**
	 * Layout-level audio switch; while it is true, updateSound keeps the sound on the focused
	 * channel.
	 */
	private boolean mIsSounding;
	/**
	 * Time of the last no-permission toast for sound, used to show that toast at most once every
	 * 3000 ms.
	 */
	private long mSoundTipTime;
	private long mRecordTipTime;

	/**
	 * Created on the first talkback and reused afterwards.
	 */
	private Talkback mTalkback;
	private boolean mIsTalkback;

	private UpdatePlayBarListener mUpdatePlayBarListener;
	private UpdateFullScreenPlayBarListener mUpdateFullScreenPlayBarListener;
	private GViewerApp gViewerApp;

	/**
	 * Starts from a 2 by 2 grid for four channels; initLayout then builds the views, and
	 * setVideoViewNum replaces the grid size with the app setting.
	 */
	public VideoGroupLayout(Context context) {
		super(context);
		this.mVideoMode = 2;
		this.mVideoModeBk = 2;
		this.mActiveIndex = 0;
		this.mShowMax = false;
		this.mChannelCount = 4;
		this.mBeginIndex = 0;
		this.mVehiIDNO = "";
		
		this.mIsSounding = false;
		// Set 3000 ms in the past so that the first permission denial shows its toast at once.
		this.mSoundTipTime = System.currentTimeMillis() - 3000;
		this.mRecordTipTime = System.currentTimeMillis() - 3000;
		this.mTalkback = null;
		this.mIsTalkback = false;
		this.mUpdatePlayBarListener = null;
		this.mUpdateFullScreenPlayBarListener = null;
		initLayout(context);
	}
	/**
	 * Same defaults as the one-argument constructor, for inflation from XML.
	 */
	public VideoGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mVideoMode = 2;
		this.mVideoModeBk = 2;
		this.mActiveIndex = 0;
		this.mShowMax = false;
		this.mChannelCount = 4;
		this.mBeginIndex = 0;
		this.mVehiIDNO = "";
		
		this.mIsSounding = false;
		this.mSoundTipTime = System.currentTimeMillis() - 3000;
		this.mRecordTipTime = System.currentTimeMillis() - 3000;
		this.mTalkback = null;
		this.mIsTalkback = false;
		this.mUpdatePlayBarListener = null;
		this.mUpdateFullScreenPlayBarListener = null;
		initLayout(context);
	}

	public VideoGroupLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.mVideoMode = 2;
		this.mVideoModeBk = 2;
		this.mActiveIndex = 0;
		this.mShowMax = false;
		this.mChannelCount = 4;
		this.mBeginIndex = 0;
		this.mVehiIDNO = "";
		
		this.mIsSounding = false;
		this.mSoundTipTime = System.currentTimeMillis() - 3000;
		this.mRecordTipTime = System.currentTimeMillis() - 3000;
		this.mTalkback = null;
		this.mIsTalkback = false;
		this.mUpdatePlayBarListener = null;
		this.mUpdateFullScreenPlayBarListener = null;
		initLayout(context);
	}
	
	private void initLayout(Context context) {
		// The cast needs an application context of type GViewerApp and throws otherwise.
		gViewerApp = (GViewerApp) context.getApplicationContext();
		mContext = context;
		createVideoView();
		setLongClickable(true);
	}
	public void setUpdatePlayBarListener(UpdatePlayBarListener listener) {
		this.mUpdatePlayBarListener = listener;
	}

	public void setUpdateFullScreenPlayBarListener(UpdateFullScreenPlayBarListener listener) {
		this.mUpdateFullScreenPlayBarListener = listener;
	}
	/**
	 * Maps the app's view-count setting to rows and columns: 1 gives 1x1, 2 gives two rows of one
	 * column, 4 gives 2x2, 9 gives 3x3 and 16 gives 4x4, while any other value falls back to 2x2;
	 * the VER_LAN_YAN flag forces a single view.
	 */
	public void setVideoViewNum() {
		if (!GViewerApp.VER_LAN_YAN ) {
			if( gViewerApp.getVideoViewNum() == 1) {
				mVideoMode = 1;
				mVideoModeBk = 1;
			} else if( gViewerApp.getVideoViewNum() == 2) {
				mVideoMode = 2;
				mVideoModeBk = 1;
			} else if( gViewerApp.getVideoViewNum() == 4) {
				mVideoMode = 2;
				mVideoModeBk = 2;
			} else if( gViewerApp.getVideoViewNum() == 9) {
				mVideoMode = 3;
				mVideoModeBk = 3;
			} else if( gViewerApp.getVideoViewNum() == 16) {
				mVideoMode = 4;
				mVideoModeBk = 4;
			} else {
				mVideoMode = 2;
				mVideoModeBk = 2;
			}
		} else {
			mVideoMode = 1;
			mVideoModeBk = 1;
		}
	}
	/**
	 * Builds all sixteen views once, whatever the grid size, so a page change only alters
	 * visibility and layout params; view i is bound to player i and gets id 1000 + i, so the app's
	 * player array must hold at least sixteen entries.
	 */
	public void createVideoView() {

		setVideoViewNum();
		
		int nVideoViewCount = 16;
		this.mVideoView = new VideoView[nVideoViewCount];
		for (int i = 0; i < nVideoViewCount; ++i) {
			mVideoView[i] = new VideoView(this.mContext, i);
			gViewerApp.mRealPlay[i].setPlayerListener(this.mPlayListener);
			gViewerApp.mRealPlay[i].setVideoView(this.mVideoView[i]);
			gViewerApp.mRealPlay[i].setContext(this.mContext);
			this.mVideoView[i].setId(1000 + i);
			this.mVideoView[i].setVisibility(View.VISIBLE);
			this.mVideoView[i].setClickable(false);
			this.mVideoView[i].setFocusable(false);
			this.mVideoView[i].setDrawFocus(true);
			this.mVideoView[i].setFocusableInTouchMode(false);
			this.mVideoView[i].setHapticFeedbackEnabled(false);
			this.addView(this.mVideoView[i]);
		}
		// Starts on the first page with view 0 focused; the zoom state is restored from the app.
		this.mActiveIndex = 0;
		this.mBeginIndex = 0;
		this.mVideoView[this.mActiveIndex].setIsFocus(true);
		this.mShowMax = gViewerApp.getIsShowMax();
		this.setLongClickable(true);
	} 
	/**
	 * Detaches every player from its view and listener so frames and callbacks stop reaching this
	 * layout; resumeRealPlay reattaches them and turns view updates on last.
	 */
	public void pauseRealPlay() {
		int nVideoViewCount = 16;
		for (int i = 0; i < nVideoViewCount; i++) {
			gViewerApp.mRealPlay[i].setUpdateViewStatus(false);
			gViewerApp.mRealPlay[i].setPlayerListener(null);
			gViewerApp.mRealPlay[i].setVideoView(null);
		}
	}

	public void resumeRealPlay() {
		int nVideoViewCount = 16;
		for (int i = 0; i < nVideoViewCount; i++) {
			gViewerApp.mRealPlay[i].setPlayerListener(this.mPlayListener);
			gViewerApp.mRealPlay[i].setVideoView(mVideoView[i]);
			gViewerApp.mRealPlay[i].setUpdateViewStatus(true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The relayout is deferred by 100 ms so the child layout params are changed after this
		// layout pass rather than inside it.
		if (changed) {
			postDelayed(new ResizeVideoView(), 100);
		}
	}

	final class ResizeVideoView implements Runnable {
		public final void run() {
			moveVideoView();
		}
	}

	public void onPause() {

	}

	public void onResume() {
		// The view count may have changed in the settings: lays the grid out again on the page of
		// the focused view, one view for a single channel as setViewDev does.
		if (mChannelCount == 1) {
			mVideoMode = 1;
			mVideoModeBk = 1;
		}
		// With the page reset to 0, updateBeginIndex looks for the page holding the focused view
		// under the current grid size.
		mBeginIndex = 0;
		updateBeginIndex();
		moveVideoView();
	}

	/**
	 * index is unboxed for the comparison, so it must not be null. Switching focus also moves live
	 * audio to the new view.
	 */
	public void switchActiveView(Integer index) {
		if (this.mActiveIndex != index) {
			this.mVideoView[this.mActiveIndex].setIsFocus(false);
			this.mVideoView[this.mActiveIndex].invalidate();
			this.mActiveIndex = index;
			this.mVideoView[this.mActiveIndex].setIsFocus(true);
			this.mVideoView[this.mActiveIndex].invalidate();

			updateSound();
		}
	}

	public void clickVideoView(Integer index) {
		switchActiveView(index);
	}

	/**
	 * Toggles zoom on the double-clicked view; unlike the player callback onDbClick, it does not
	 * store the zoom state in the app.
	 */
	public void dbclickVideoView(Integer index) {
		this.mShowMax = !this.mShowMax;
		switchActiveView(index);
		moveVideoView();

		updatePlayBar();

		this.postInvalidate();
	}

	/**
	 * In zoom mode, steps the focus to the next channel and wraps to 0 after the last one. In grid
	 * mode, focuses the first view of the next page and wraps to page 0; it does nothing when
	 * every channel fits on one page.
	 */
	public void moveNextView() {
		if (mShowMax) {
			int nNextIndex = this.mActiveIndex + 1;
			if (nNextIndex >= this.mChannelCount) {
				nNextIndex = 0;
			}
			switchActiveView(nNextIndex);
			updateBeginIndex();
			moveVideoView();

			updatePlayBar();
		} else {
			int viewCount = mVideoMode * mVideoModeBk;
			if (mChannelCount > viewCount) {
				// Example: 9 channels on a 2x2 grid move the focus to 0, 4 and 8; then 12 is past
				// the end and wraps to 0. updateBeginIndex then derives the page from the new
				// focus.
				int nBegin = mBeginIndex + viewCount;
				if (nBegin >= mChannelCount) {
					nBegin = 0;
				}
				switchActiveView(nBegin);
				updateBeginIndex();
				moveVideoView();

				updatePlayBar();
			}
		}
	}

	public void movePrevView() {
		if (mShowMax) {
			int nPrevIndex = this.mActiveIndex - 1;
			if (nPrevIndex < 0) {
				nPrevIndex = this.mChannelCount - 1;
			}
			switchActiveView(nPrevIndex);
			updateBeginIndex();
			moveVideoView();

			updatePlayBar();
		} else {
			int viewCount = mVideoMode * mVideoModeBk;
			if (mChannelCount > viewCount) {
				// Before the first page, jumps to the last page. With 9 channels and 4 views this
				// gives 8. With 8 channels, 8 would be past the end, so 7 is used, and
				// updateBeginIndex moves the page to 4..7 with its last view focused.
				int nBegin = mBeginIndex - viewCount;
				if (nBegin < 0) {
					nBegin = (mChannelCount / viewCount) * viewCount;
					if ((mChannelCount % viewCount) == 0)
						nBegin -= 1;
				}
				switchActiveView(nBegin);
				updateBeginIndex();
				moveVideoView();
				updatePlayBar();
			}
		}
	}

	/**
	 * Leaves the page alone while the focused view is on it; otherwise it picks the page that
	 * starts at a multiple of the page size and holds that view, e.g. focus 6 with 4 views gives
	 * 4. The search has no upper bound, so it needs a non-negative focus index and a page size
	 * above zero.
	 */
	protected void updateBeginIndex() {
		int viewCount = mVideoMode * mVideoModeBk;
		if ((mActiveIndex >= mBeginIndex)
				&& (mActiveIndex < (mBeginIndex + viewCount)))
			return;

		for (int i = 0;; i += viewCount) {
			int nBegin = i;
			int nEnd = nBegin + viewCount;
			if ((mActiveIndex >= nBegin) && (mActiveIndex < nEnd)) {
				mBeginIndex = nBegin;
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	protected void moveVideoView() {
		// One pixel is kept on each side as a border, and one pixel is left between grid cells.
		int nWidth = this.getWidth();
		if (nWidth > 0) {
			nWidth -= 2;
		}
		int nHeight = this.getHeight();
		if (nHeight > 0) {
			nHeight -= 2;
		}

		if (mShowMax) {
			for (int i=0; i<16; ++i) {
				if (i!=mActiveIndex) {
					mVideoView[i].setVisibility(View.GONE);
				}
			}

			// The zoomed view fills the layout inside the one-pixel border; every other view is
			// hidden.
			LayoutParams layoutParams = new LayoutParams(nWidth, nHeight);
			layoutParams.leftMargin = 1;
			layoutParams.topMargin = 1;
			mVideoView[mActiveIndex].setVisibility(View.VISIBLE);
			mVideoView[mActiveIndex].setLayoutParams(layoutParams);
			mVideoView[mActiveIndex].invalidate();
		} else {
			// Example: an 802 by 602 layout becomes 800 by 600; a 2x2 grid then gives 400 by 300
			// cells, with left margins 0 and 401 and top margins 0 and 301.
			int nPreWidth = nWidth / mVideoModeBk;
			int nPreHeight = nHeight / mVideoMode;

			int begIndex = mBeginIndex;
			int totalCount = mVideoMode * mVideoModeBk;

			for (int i = 0; i < mVideoMode; ++i) {
				for (int j = 0; j < mVideoModeBk; ++j) {
					// Indices wrap modulo 16, so a page that starts near the end continues from
					// view 0.
					int index = (i * mVideoModeBk + j + begIndex)
							% 16;
					LayoutParams layoutParams = new LayoutParams(nPreWidth,
							nPreHeight);
					layoutParams.topMargin = nPreHeight * i + 1 * i;
					layoutParams.leftMargin = nPreWidth * j + 1 * j;
					this.mVideoView[index].setVisibility(View.VISIBLE);
					this.mVideoView[index]
							.setLayoutParams(layoutParams);
					this.mVideoView[index].setLongClickable(true);
					this.mVideoView[index].invalidate();
					this.mVideoView[index].dispatchWindowFocusChanged(false);
				}
			}

			// Hides every view not on the page. With begin 12 and 9 views, views 12..15 and 0..4
			// are shown and 5..11 are hidden; without a wrap, the views before begin and from end
			// onward are hidden.
			int endIndex = begIndex + totalCount;
			if (endIndex >= 16) {
				for (int i = endIndex % 16; i < begIndex; ++i) {

					this.mVideoView[i].setVisibility(View.GONE);
					this.mVideoView[i].setLongClickable(false);
				}
			} else {
				for (int i = 0; i < begIndex; ++i) {
					this.mVideoView[i].setVisibility(View.GONE);
					this.mVideoView[i].setLongClickable(false);
				}
				for (int i = endIndex; i < 16; ++i) {
					this.mVideoView[i].setVisibility(View.GONE);
					this.mVideoView[i].setLongClickable(false);
				}
			}
		}
	}

	/**
	 * Stops all sixteen players, not only the vehicle's channels, and ends any talkback.
	 */
	public void stopAllAV() {

		int nVideoViewCount = 16;
		for (int i = 0; i < nVideoViewCount; i++) {
			gViewerApp.mRealPlay[i].StopAV();
		}
		stopTalkback();
	}

	/**
	 * Binds the players to a vehicle: players below its channel count get its LAN address and
	 * titles, and the rest are cleared. When a LAN address is set, a one-channel vehicle is titled
	 * with the vehicle name, and other vehicles use "vehicle name - channel name".
	 */
	public void setViewDev(VehicleInfo vehicle) {
		this.mVehiIDNO = vehicle.getVehiIDNO();

		int i = 0;
		RealPlay rp;
		for (i = 0; i < vehicle.getChnCount(); ++i) {
			rp = gViewerApp.mRealPlay[i];
			rp.setLanInfo(vehicle.getVideoLanIp(), vehicle.getVideoLanPort());
			String chnName = vehicle.getChannelName(i);
			if ((vehicle.getVideoLanIp() != null)&&(!vehicle.getVideoLanIp().isEmpty())){
				if (vehicle.getChnCount()==1) {
					chnName = vehicle.getVehiName();				
				} else {
					chnName = vehicle.getVehiName()+" - "+vehicle.getChannelName(i);
				}
			} 
			rp.setViewInfo(vehicle.getVehiName(), vehicle.getVideoDevIdno(), i, chnName);
		}
		for (i = vehicle.getChnCount(); i < 16; ++i) {
			rp = gViewerApp.mRealPlay[i];
			rp.setLanInfo("", 0);
			rp.setViewInfo("", "", i, "");
		}

		boolean resize = false;
		mChannelCount = vehicle.getChnCount();
		
		// Outside VER_LAN_YAN, a single-channel vehicle gets one full view on page 0, and other
		// vehicles return to page 0 in grid mode; the layout is redone only if one of these values
		// changed.
		if (!GViewerApp.VER_LAN_YAN) {
			if (mChannelCount == 1) {
				if ((mVideoMode != 1) || (mBeginIndex != 0)) {
					mVideoMode = 1;
					mVideoModeBk = 1;
					mBeginIndex = 0;
					resize = true;
					// The focus moves to view 0 so that it stays on the shown page.
					this.switchActiveView(this.mBeginIndex);
				}
			} else {
				if (mBeginIndex != 0) {
					mBeginIndex = 0;
					resize = true;
					this.switchActiveView(this.mBeginIndex);
				}
				if (mShowMax) {
					mShowMax = false;
					resize = true;
				}
			}
		}
		
		if (resize) {
			moveVideoView();
		}
	}

	/**
	 * Without the privilege, only a toast is shown. In zoom mode, the call toggles the focused
	 * channel and starts it with PTZ control status off.
	 */
	public void playView(boolean realMode) {
		boolean hasPrivi = gViewerApp.checkPrivi("621");
		if (!hasPrivi) {
			Toast.makeText(mContext,mContext.getText(R.string.no_privi),Toast.LENGTH_SHORT).show();
		} else {
			if(mShowMax){
				if (gViewerApp.mRealPlay[this.mActiveIndex].isViewing()) {
					gViewerApp.mRealPlay[this.mActiveIndex].StopAV();
				} else {				
					gViewerApp.mRealPlay[this.mActiveIndex].setPtzCtrlStatus(false);
					gViewerApp.mRealPlay[this.mActiveIndex].StartAV(false, realMode);
					// updateSound is asked to put audio on the focused channel if sound is on.
					updateSound();
				}
			} else {
				VehicleInfo vehicle = gViewerApp
						.findVehicleWithVehiIdno(mVehiIDNO);
				// Nothing is started or stopped when the vehicle cannot be found.
				if (vehicle != null) {
					int begIndex = mBeginIndex;
					int totalCount = mBeginIndex + mVideoMode * mVideoModeBk;
					// Acts as a toggle: if any shown channel is not playing, the page's channels are
					// started; if all are playing, they are stopped.
					if (!isViewing()) {
						for (int i = begIndex; i < totalCount && i < vehicle.getChnCount(); ++i) {
							gViewerApp.mRealPlay[i].setPtzCtrlStatus(false);
							gViewerApp.mRealPlay[i].StartAV(false, realMode);
						}

						updateSound();
					} else {
						for (int i = begIndex; i < totalCount && i < vehicle.getChnCount(); ++i) {
							this.gViewerApp.mRealPlay[i].StopAV();
						}
					}
				}
			}
			updatePlayBar();
		}
	}

	private void updatePlayBar() {
		if (this.mUpdatePlayBarListener != null) {
			this.mUpdatePlayBarListener.onUpdatePlayBar();
		}
	}

	private void updateFullScreenPlayBar() {
		if (this.mUpdateFullScreenPlayBarListener != null) {
			this.mUpdateFullScreenPlayBarListener.onUpdateFullScreenPlayBar();
		}
	}

	/**
	 * True when the zoomed view plays, or in grid mode when every shown channel of the vehicle
	 * plays. A page beyond the last channel counts as playing, and with no vehicle set the result
	 * is false.
	 */
	public boolean isViewing() {
		boolean isViewOK = false;
		if (mShowMax) {
			isViewOK = gViewerApp.mRealPlay[this.mActiveIndex].isViewing();
		} else if (!mVehiIDNO.equals("")) {
			VehicleInfo vehicle = gViewerApp
					.findVehicleWithVehiIdno(mVehiIDNO);
			int begIndex = mBeginIndex;
			int totalCount = begIndex + mVideoMode * mVideoModeBk;

			isViewOK = true;
			for (int i = begIndex; (i < totalCount)
					&& (i < vehicle.getChnCount()); ++i) {
				if (!gViewerApp.mRealPlay[i].isViewing())
					isViewOK = false;
			}
		}
		return isViewOK;
	}
	
	/**
	 * Like isViewing, but true as soon as one shown channel plays.
	 */
	public boolean isHasViewing() {
		boolean isViewOK = false;
		if (mShowMax) {
			isViewOK = gViewerApp.mRealPlay[this.mActiveIndex].isViewing();
		} else if (!mVehiIDNO.equals("")) {
			VehicleInfo vehicle = gViewerApp
					.findVehicleWithVehiIdno(mVehiIDNO);
			int begIndex = mBeginIndex;
			int totalCount = begIndex + mVideoMode * mVideoModeBk;
			
			isViewOK = false;
			for (int i = begIndex; (i < totalCount)
					&& (i < vehicle.getChnCount()); ++i) {
				if (gViewerApp.mRealPlay[i].isViewing()) {
					isViewOK = true;
					break;
				}
			}
		}
		return isViewOK;
	}

	/**
	 * In zoom or single-view mode, reports the focused channel. In grid mode, it needs at least
	 * one shown channel and all of them recording, e.g. 3 of 4 recording gives false.
	 */
	public boolean isRecording() {
		boolean isRecordOk = false;
		if (mShowMax || mVideoMode==1) {
			isRecordOk = gViewerApp.mRealPlay[this.mActiveIndex].isRecording();
		} else if (!mVehiIDNO.equals("")) {
			VehicleInfo vehicle = gViewerApp
					.findVehicleWithVehiIdno(mVehiIDNO);
			int begIndex = mBeginIndex;
			int totalCount = begIndex + mVideoMode * mVideoModeBk;

			int nAllCount = 0;
			int nRecordCount = 0;
			for (int i = begIndex; (i < totalCount)
					&& (i < vehicle.getChnCount()); ++i) {
				if (gViewerApp.mRealPlay[i].isRecording())
					++nRecordCount;
				++nAllCount;
			}
			if ((nAllCount != 0) && (nRecordCount == nAllCount)) {
				isRecordOk = true;
			}
		} 
		return isRecordOk;
	}

	public boolean isSounding() {
		return this.mIsSounding;
	}
	
	/**
	 * In grid mode, tries a snapshot from every shown channel up to the channel count and reports
	 * success if any save worked; the not-viewing tip appears only when none of those channels
	 * plays.
	 */
	public void capturePng() {
		boolean ret = false;
		if (mShowMax || mVideoMode==1) {
			if (gViewerApp.mRealPlay[mActiveIndex].isViewing()) {
				ret = gViewerApp.mRealPlay[mActiveIndex].savePngFile();
			} else {
				Toast.makeText(mContext,mContext.getText(R.string.preview_focus_not_viewing_tip),Toast.LENGTH_SHORT).show();
			}
		} else {
			boolean isViewOK = false;
			int begIndex = mBeginIndex;
			int totalCount = begIndex + mVideoMode * mVideoModeBk;

			for (int i = begIndex; i < totalCount && i < mChannelCount; ++i) {
				if (this.gViewerApp.mRealPlay[i].isViewing())
					isViewOK = true;
				if (this.gViewerApp.mRealPlay[i].savePngFile())
					ret = true;
			}
			if(!isViewOK) {
				Toast.makeText(mContext,mContext.getText(R.string.preview_not_viewing_tip),Toast.LENGTH_SHORT).show();
			}
		}
		if (ret) {
			Toast.makeText(mContext,mContext.getText(R.string.preview_capture_save)+"gStorage/snapshot",Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isFocusViewing() {
		return gViewerApp.mRealPlay[this.mActiveIndex].isViewing();
	}
	public void ptzControl(int action, int param) {
		gViewerApp.mRealPlay[mActiveIndex].ptzControl(action,param);
	}
	
	/**
	 * Shows the no-permission toast at most once per 3000 ms so repeated taps do not stack toasts;
	 * returns whether the privilege is held.
	 */
	protected boolean checkRecordPrivi() {
		boolean ret = false;
		boolean hasPrivi = gViewerApp.checkPrivi("627");
		if (!hasPrivi) {
			if ((System.currentTimeMillis() - mRecordTipTime) >= 3000) {
				Toast.makeText(mContext,mContext.getText(R.string.no_privi),Toast.LENGTH_SHORT).show();
				mRecordTipTime = System.currentTimeMillis();
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Same throttling as checkRecordPrivi, with its own timestamp, for the sound privilege.
	 */
	protected boolean checkSoundPrivi() {
		boolean ret = false;
		boolean hasPrivi = gViewerApp.checkPrivi("622");
		if (!hasPrivi) {
			if ((System.currentTimeMillis() - mSoundTipTime) >= 3000) {
				Toast.makeText(mContext,mContext.getText(R.string.no_privi),Toast.LENGTH_SHORT).show();
				mSoundTipTime = System.currentTimeMillis();
			}
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Toggles recording: in zoom or single-view mode on the focused channel, which must be
	 * playing, and in grid mode on all shown channels. Shown channels are stopped only when
	 * isRecording reports that all of them record, so on a partly recording page startRecord is
	 * called on each shown channel.
	 */
	public void record() {

		if (mShowMax || mVideoMode==1) {
			if (gViewerApp.mRealPlay[this.mActiveIndex].isViewing()) {
				if (checkRecordPrivi()) {
					if (this.isRecording()) {
						if (gViewerApp.mRealPlay[this.mActiveIndex].stopRecord()) {
							Toast.makeText(mContext,mContext.getText(R.string.preview_record_save)+"gStorage/record",Toast.LENGTH_SHORT).show();
						}
					} else {
						gViewerApp.mRealPlay[this.mActiveIndex].startRecord();
					}
				}
			} else {
				Toast.makeText(mContext,mContext.getText(R.string.preview_focus_not_viewing_tip),Toast.LENGTH_SHORT).show();
			}
		} else if (!mVehiIDNO.equals("")) {
			if (checkRecordPrivi()) {
				VehicleInfo vehicle = gViewerApp
						.findVehicleWithVehiIdno(mVehiIDNO);

				int begIndex = mBeginIndex;
				int totalCount = mBeginIndex + mVideoMode * mVideoModeBk;
				if (isRecording()) {
					boolean ret = false;
					for (int i = begIndex; (i < totalCount)
							&& (i < vehicle.getChnCount()); ++i) {
						if (gViewerApp.mRealPlay[i].stopRecord())
							ret = true;
					}
					if (ret) {
						Toast.makeText(mContext,mContext.getText(R.string.preview_record_save)+"gStorage/record",Toast.LENGTH_SHORT).show();
					}
				} else {
					boolean ret = false;
					for (int i = begIndex; (i < totalCount)
							&& (i < vehicle.getChnCount()); ++i) {
						if (gViewerApp.mRealPlay[i].startRecord())
							ret = true;
					}
					// startRecord returning false for every channel is taken to mean that nothing
					// was playing.
					if (!ret) {
						Toast.makeText(mContext,mContext.getText(R.string.preview_not_viewing_tip),Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(mContext,mContext.getText(R.string.preview_not_viewing_tip),Toast.LENGTH_SHORT).show();
		}
		updatePlayBar();
	}
	
	/**
	 * Toggles layout audio. Turning it on needs the focused channel playing and the privilege, and
	 * ends talkback first, since the two are kept exclusive. Turning it off stops sound on every
	 * channel of the vehicle.
	 */
	public void sound() {
		if (!mIsSounding) {
			if (gViewerApp.mRealPlay[this.mActiveIndex].isViewing()) {
				if (checkSoundPrivi()) {
					stopTalkback();
					gViewerApp.mRealPlay[this.mActiveIndex].playSound();
					mIsSounding = true;
	
					
					updatePlayBar();
				}
			} else {
				Toast.makeText(mContext,mContext.getText(R.string.preview_focus_not_viewing_tip),Toast.LENGTH_SHORT).show();
			}
		} else {
			if (!mVehiIDNO.equals("")) {
				VehicleInfo vehicle = gViewerApp
						.findVehicleWithVehiIdno(mVehiIDNO);
				for (int i = 0; i < vehicle.getChnCount(); ++i) {
					this.gViewerApp.mRealPlay[i].stopSound();
				}
			}
			mIsSounding = false;

			
			updatePlayBar();
		}
	}

	/**
	 * Moves audio to the focused channel after a focus or play change. It acts only when sound is
	 * on and the focused channel plays but is silent: the other channels are muted and the focused
	 * one is started.
	 */
	protected void updateSound() {
		if (mIsSounding && this.gViewerApp.mRealPlay[this.mActiveIndex].isViewing()
				&& !this.gViewerApp.mRealPlay[this.mActiveIndex].isSounding()) {
			VehicleInfo vehicle = gViewerApp
					.findVehicleWithVehiIdno(mVehiIDNO);
			for (int i = 0; i < vehicle.getChnCount(); ++i) {
				if (i != mActiveIndex) {
					this.gViewerApp.mRealPlay[i].stopSound();
				}
			}
			this.gViewerApp.mRealPlay[this.mActiveIndex].playSound();
		}
	}
	
	/**
	 * Turns layout audio off without the toggle in sound(); talkback calls it before starting.
	 */
	protected void closeSound() {
		if (mIsSounding) {
			if (!mVehiIDNO.equals("")) {
				VehicleInfo vehicle = this.gViewerApp
						.findVehicleWithVehiIdno(mVehiIDNO);
				for (int i = 0; i < vehicle.getChnCount(); ++i) {
					this.gViewerApp.mRealPlay[i].stopSound();
				}
			}
			mIsSounding = false;

			updatePlayBar();
		}
	}

	/**
	 * Toggles talkback with the current vehicle on channel 0 and turns layout audio off first; the
	 * Talkback object and its listener are created once and reused.
	 */
	public void talkback() {
		if (!mIsTalkback) {
			closeSound();
			if (this.mTalkback == null) {
				this.mTalkback = new Talkback();
				this.mTalkback.setTalkListener(new TalkbackListener());
			}
			VehicleInfo vehicle = gViewerApp
					.findVehicleWithVehiIdno(mVehiIDNO);
			this.mTalkback.setLanInfo(vehicle.getVideoLanIp(),
					vehicle.getVideoLanPort());
			this.mTalkback.startTalkback(vehicle.getVideoDevIdno(), 0);
			mIsTalkback = true;

			updatePlayBar();
		} else {
			stopTalkback();
		}
	}

	/**
	 * Does nothing unless talkback is on, so stopAllAV and sound can call it unconditionally.
	 */
	public void stopTalkback() {
		if (this.mIsTalkback) {
			this.mTalkback.stopTalkback();
			mIsTalkback = false;

			updatePlayBar();
		}
	}

	public boolean isTalkback() {
		return mIsTalkback;
	}

	/**
	 * Called when the talkback ends by itself; shows a tip and resets the layout state through
	 * stopTalkback.
	 */
	final class TalkbackListener implements Talkback.TalkListener {
		@Override
		public void onStop() {
			Toast.makeText(mContext,mContext.getText(R.string.talkback_exist_tip),Toast.LENGTH_SHORT).show();
			stopTalkback();
		}
	}

	/**
	 * Implemented by the owner to refresh its play controls after play, record, sound, talkback,
	 * zoom or page changes.
	 */
	public interface UpdatePlayBarListener {
		public void onUpdatePlayBar();
	}

	public interface UpdateFullScreenPlayBarListener {
		public void onUpdateFullScreenPlayBar();
	}

	/**
	 * Receives the players' touch events; nChn is used directly as the index of the view to focus.
	 */
	final class VideoPlayListener implements RealPlay.PlayListener {
		@Override
		public void onBeginPlay() {

		}
		@Override
		public void onPtzCtrl(VideoView videoView, int nChn) {

		}

		@Override
		public void onClick(VideoView videoView, int nChn) {
			
			switchActiveView(nChn);
			// The full-screen play bar is refreshed only while the app is in full-screen play.
			if (gViewerApp.getIsFullScrennPlay()) {
				updateFullScreenPlayBar();
			}
		}

		/**
		 * Unlike dbclickVideoView, this also stores the new zoom state in the app, so
		 * createVideoView restores it.
		 */
		@Override
		public void onDbClick(VideoView videoView, int nChn) {
			
			mShowMax = !mShowMax;
			gViewerApp.setIsShowMax(mShowMax);
			switchActiveView(nChn);
			moveVideoView();
			updatePlayBar();
			postInvalidate();
		}

		/**
		 * A left swipe shows the next channel or page, and a right swipe the previous one.
		 */
		@Override
		public void onMoveLeft(VideoView videoView, int nChn) {
			moveNextView();
		}

		@Override
		public void onMoveRight(VideoView videoView, int nChn) {
			movePrevView();
		}
	}
}
