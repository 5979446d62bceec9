package net.renvonia.common.view;

import android.app.Dialog;
import android.content.Context;

import net.renvonia.common.R;

/**
 * A wait bar over the screen. BACK asks the listener first: it closes the dialog unless the
 * listener returns true.
 */
public class WaitDialog extends Dialog {

	private WaitCancelListener mCancelListener;

	public WaitDialog(Context context, WaitCancelListener listener) {
		super(context, R.style.Dialog);
		mCancelListener = listener;
		setContentView(R.layout.wait_dialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		if (!mCancelListener.onWaitCancel()) {
			super.onBackPressed();
		}
	}

	public interface WaitCancelListener {
		// true keeps the dialog open
		boolean onWaitCancel();
	}
}
