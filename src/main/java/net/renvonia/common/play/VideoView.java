package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one channel: its latest frame, its name and, when focused, a border. Taps, double taps and
 * left/right swipes go to the player that owns the view.
 */
public class VideoView extends View {
	private int mIndex;
	private Bitmap mFrame;
	private String mChnName = "";
	private boolean mIsFocus;
	private boolean mDrawFocus;
	private ViewListener mViewListener;
	private GestureDetector mGesture;
	private Paint mPaint = new Paint();
	private Rect mDst = new Rect();

	public VideoView(Context context, int index) {
		super(context);
		mIndex = index;
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureListener());
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public interface ViewListener {
		void onClick(VideoView view, int index);
		void onDbClick(VideoView view, int index);
		void onMoveLeft(VideoView view, int index);
		void onMoveRight(VideoView view, int index);
	}

	public void setViewListener(ViewListener listener) {
		mViewListener = listener;
	}

	public void setFrame(Bitmap frame) {
		mFrame = frame;
		postInvalidate();
	}

	public void setChnName(String name) {
		mChnName = name;
		postInvalidate();
	}

	public void setIsFocus(boolean focus) {
		mIsFocus = focus;
	}

	public void setDrawFocus(boolean draw) {
		mDrawFocus = draw;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		mDst.set(0, 0, getWidth(), getHeight());
		if (mFrame != null) {
			canvas.drawBitmap(mFrame, null, mDst, null);
		}
		if (mChnName != null && !mChnName.isEmpty()) {
			// the name on a dark band, readable on any picture
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99000000);
			canvas.drawRect(0, 0, mPaint.measureText(mChnName) + 12, 8 - mPaint.ascent() + mPaint.descent(), mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(mChnName, 6, 4 - mPaint.ascent(), mPaint);
		}
		if (mDrawFocus && mIsFocus) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4);
			mPaint.setColor(Color.rgb(0xFF, 0x99, 0x00));
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mViewListener != null) {
				mViewListener.onClick(VideoView.this, mIndex);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mViewListener != null) {
				mViewListener.onDbClick(VideoView.this, mIndex);
			}
			return true;
		}

		// a swipe is a fling mostly sideways over a sixth of the view's width
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || mViewListener == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			if (Math.abs(dx) < getWidth() / 6
					|| Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
				return false;
			}
			if (dx < 0) {
				mViewListener.onMoveLeft(VideoView.this, mIndex);
			} else {
				mViewListener.onMoveRight(VideoView.this, mIndex);
			}
			return true;
		}
	}
}
