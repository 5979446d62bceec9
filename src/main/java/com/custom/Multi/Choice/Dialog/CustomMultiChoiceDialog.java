/*
 * Builds a themed dialog from one inflated layout that holds a title, an optional checkable item
 * list with a select-all box, and up to two buttons. The Builder setters only store values.
 * create() reads them to wire each view, shows or hides the parts, and returns the dialog.
 * create() also keeps the list view in the builder, so getCheckedItems() can read the adapter's
 * state after the dialog is built. Button listeners are read from the builder's fields when a
 * button is clicked.
 */
package com.custom.Multi.Choice.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.renvonia.common.R;

public class CustomMultiChoiceDialog extends Dialog {

	public CustomMultiChoiceDialog(Context context) {
		super(context);
	}

	public CustomMultiChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private String mMessage;
		private View mContentView;
		private String mTitle;
		private String mPositiveButtonText;
		/**
		 * Read inside the click handler when the button is pressed, not copied in create(), so the
		 * builder's listener at click time is the one called.
		 */
		DialogInterface.OnClickListener mPositiveButtonClickListener;
		private String mNegativeButtonText;
		DialogInterface.OnClickListener mNegativeButtonClickListener;
		/**
		 * Set only by setMultiChoiceItems; while false, create() gives the list no adapter and
		 * hides the select-all box.
		 */
		private boolean mIsMultiChoice = false;
		private String[] mItems;
		private boolean[] mCheckedItems;
		private AdapterView.OnItemClickListener mOnItemClickListener;
		/**
		 * Null until create() runs; getCheckedItems() uses that to choose its source.
		 */
		ListView mListView;
		/**
		 * When false, create() hides the select-all box even in multi-choice mode.
		 */
		private boolean mShowSelectAll;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public ListView getListView() {
			return this.mListView;
		}

		/**
		 * Before create() this returns the array passed to setMultiChoiceItems (or null). After
		 * create() it replaces the field with the CheckAdapter's current array.
		 */
		public boolean[] getCheckedItems() {
			if (mListView != null) {
				CheckAdapter adapter = (CheckAdapter) mListView.getAdapter();
				mCheckedItems = adapter.getCheckedItem();
			}
			return mCheckedItems;
		}

		public Builder setMessage(int message) {
			// mMessage is only tested for null in create(). A non-null message keeps the inflated
			// content area and stops a custom content view from replacing it.
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext
					.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext
					.getText(negativeButtonText);
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Both arrays are stored by reference and handed to the CheckAdapter in create(). A null
		 * onItemClickListener selects the built-in row toggle.
		 */
		public Builder setMultiChoiceItems(
				String[] items, boolean[] checkedItems, boolean showSelectAll,
				AdapterView.OnItemClickListener onItemClickListener) {
			mIsMultiChoice = true;
			mItems = items;
			mCheckedItems = checkedItems;
			mOnItemClickListener = onItemClickListener;
			mShowSelectAll = showSelectAll;
			return this;
		}

		public CustomMultiChoiceDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(
					mContext, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_multichoice_layout,
					null);
			TextView multichoicTitle = (TextView) layout
					.findViewById(R.id.multichoic_title);
			multichoicTitle.setText(mTitle);
			final CheckBox checkAll = (CheckBox) layout
					.findViewById(R.id.chk_selectall);
			final Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			final Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			mListView = (ListView) layout.findViewById(R.id.multichoiceList);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the positive button text and it's listener
			if (mPositiveButtonText != null) {
				// Runs only when text was set. With a listener, the listener gets the dialog and
				// BUTTON_POSITIVE first and the dialog is dismissed after it. Without one, the
				// click only dismisses.
				positiveButton.setText(mPositiveButtonText);
				if (mPositiveButtonClickListener != null) {
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mPositiveButtonClickListener.onClick(
											dialog, BUTTON_POSITIVE);
									dialog.dismiss();
								}
							});
				} else {
					positiveButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				// A null text hides the button whether or not a listener was given.
				positiveButton.setVisibility(View.GONE);
			}

			if (mNegativeButtonText != null) {
				negativeButton.setText(mNegativeButtonText);
				if (mNegativeButtonClickListener != null) {
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNegativeButtonClickListener.onClick(
											dialog, BUTTON_NEGATIVE);
									dialog.dismiss();
								}
							});
				} else {
					negativeButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				// Same rule as the positive button: with no text, the negative button is GONE.
				negativeButton.setVisibility(View.GONE);
			}

			// show multi choice items
			if (mIsMultiChoice) {
				// The adapter is built from the stored items and checked flags, and
				// getCheckedItems() later casts the list's adapter back to this type.
				CheckAdapter checkAdapter = new CheckAdapter(mContext, mItems,
						mCheckedItems);
				mListView.setAdapter(checkAdapter);
				mListView.setItemsCanFocus(true);
				if (mOnItemClickListener != null) {
					mListView.setOnItemClickListener(mOnItemClickListener);
				} else {
					// With no caller listener, a tap on a row toggles that row's checkbox.
					mListView.setOnItemClickListener(new OnMultiItemClick());
				}
				if(mShowSelectAll){
					checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Each change walks every adapter position and sets the checkbox in
							// the view getView returns for it, so checking ticks all rows and
							// unchecking clears all; a count of zero does nothing.
							int count = mListView.getAdapter().getCount();
							if (isChecked) {
								if (count > 0) {
									for (int i = 0; i < count; i++) {
										CheckBox chkone = (CheckBox) mListView
												.getAdapter().getView(i, null, null)
												.findViewById(R.id.chk_selectone);
										chkone.setChecked(true);
									}
								}
							} else {
								if (count > 0) {
									for (int i = 0; i < count; i++) {
										CheckBox chkone = (CheckBox) mListView
												.getAdapter().getView(i, null, null)
												.findViewById(R.id.chk_selectone);
										chkone.setChecked(false);
									}
								}
							}
						}
					});
				}else{
					// Multi-choice without select-all hides the box, so no listener is needed.
					checkAll.setVisibility(View.GONE);
				}
			} else {
				checkAll.setVisibility(View.GONE);
			}

			// without a message, replace the content with the custom view
			if (mMessage == null && mContentView != null) {
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(mContentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The layout becomes the dialog's content only after every view in it has been wired
			// and any custom content view swapped in.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Toggles the chk_selectone checkbox found in the tapped row; position and id are not
		 * used.
		 */
		class OnMultiItemClick implements AdapterView.OnItemClickListener {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.chk_selectone);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}
			}

		}

	}
}
