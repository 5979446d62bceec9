package net.renvonia.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * Shows a message with an OK button. With finish set, closing the dialog (OK or BACK) also
	 * finishes the activity.
	 */
	public static AlertDialog showDialog(Activity activity, int title, int message, boolean finish) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
		if (finish) {
			dialog.setOnDismissListener(new FinishListener(activity));
		}
		dialog.show();
		return dialog;
	}

	static final class FinishListener implements DialogInterface.OnDismissListener {
		private Activity mActivity;

		FinishListener(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			mActivity.finish();
		}
	}
}
