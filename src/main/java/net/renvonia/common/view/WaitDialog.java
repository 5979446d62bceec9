package net.renvonia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import net.renvonia.common.R;

/**
 * A wait bar over the screen. BACK, on its press, asks the listener first: it closes the dialog
 * unless the listener returns true.
 */
public class WaitDialog extends Dialog {

	private WaitCancelListener mCancelListener;

	public WaitDialog(Context context, WaitCancelListener listener) {
		super(context, R.style.Dialog);
		mCancelListener = listener;
		setContentView(R.layout.wait_dialog);
		setCanceledOnTouchOutside(false);
	}

	// BACK is taken on its press, so its release reaches the screen below, as the listeners expect
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (!mCancelListener.onWaitCancel()) {
			cancel();
		}
		return true;
	}

	public interface WaitCancelListener {
		// true keeps the dialog open
		boolean onWaitCancel();
	}
}
