/*
 * Shows a centered translucent dialog with a list of image and text menu items, and reports the
 * tapped position to an OnListener. The constructor builds the adapter and sizes the list box to
 * the summed height of its rows. A tap dismisses the dialog before notifying the listener with the
 * position and the item count.
 */
package net.renvonia.cmsv6.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvilin.cms.R;

public class CustomMenuDialog extends Dialog implements OnItemClickListener{
	
	
	private OnListener onClickListener;
	
	private CustomMenuAdapter mAdapter;
	
	public CustomMenuDialog(Context context, int width, int height, int[] img,
			String[] strs) {

		super(context);
		getContext().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.setContentView(R.layout.custom_menu);
		LinearLayout menuContent = (LinearLayout) this.findViewById(R.id.lyCustomMenu_context_layout);
		mAdapter = new CustomMenuAdapter(context, img, strs);
		ListView menuListView = (ListView) this.findViewById(R.id.lyCustomMenu_context_listview);
		menuListView.setAdapter(mAdapter);

		// Each row is inflated and measured unconstrained, and 5 pixels are added per row, so the
		// box fits every item; for example, three 40-pixel rows give 135.
		int allheight = 0;

		int listLen = mAdapter.getCount();
		for (int i = 0; i < listLen; i++) {
			View listItem = mAdapter.getView(i, null, menuListView);
			listItem.measure(0, 0);
			allheight += listItem.getMeasuredHeight() + 5;
		}
		// The box takes three quarters of the given width; for example, a width of 480 gives 360.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width*3/4, allheight);
		menuContent.setLayoutParams(layout);
		menuListView.setOnItemClickListener(this);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(width, height);
	}

	
	private void superDismiss() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// Calling dismiss when the dialog is not showing does nothing.
		if (isShowing()) {
			 superDismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is closed before the listener runs, so the listener may open another dialog.
		superDismiss();
		if(onClickListener != null)
			onClickListener.onItemClick(position, mAdapter.getCount());
	}

	public interface OnListener {
	
		public void onItemClick(int position, int count);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null silences taps.
	 */
	public void setOnClickListener(OnListener pListener) {
		onClickListener = pListener;
	}
	
	
	@Override
	public void show(){
		super.show();
	}
}
