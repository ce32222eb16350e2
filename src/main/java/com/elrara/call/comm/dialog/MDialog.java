/*
 * Builder gathers the dialog's parts through chained setters, and create() inflates mydialog,
 * fills each area and hides with GONE every area left unset. The setters only store values and
 * nothing reads them until create, so they may be called in any order. The int overloads resolve
 * string resources at once through the builder's context. Items win over a view: when both are
 * set, only the list is added. Every button and item click goes through click, which calls the
 * listener if there is one and then dismisses.
 */
package com.elrara.call.comm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.ui.R;

/**
 * The app's dialog (layout mydialog): a title, then a message, a list of items or a view, and up
 * to two buttons. A button or an item tells its listener, then closes the dialog.
 */
public class MDialog {

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String[] items;
		private DialogInterface.OnClickListener itemListener;
		private View view;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setItem(String[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(text), listener);
		}

		public Dialog create() {
			// Each create call builds a fresh Dialog with the dialog style.
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.mydialog);
			// The title row is hidden when no title was set, and setText(null) on the title then
			// just leaves it empty.
			show(dialog.findViewById(R.id.mydiatitlelayout), title != null);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
			show(messageView, message != null);
			messageView.setText(message);
			FrameLayout content = (FrameLayout) dialog.findViewById(R.id.dialog_content_view);
			// A tap on a row passes the row's position as which, so the third item gives 2.
			if (items != null) {
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						click(dialog, itemListener, position);
					}
				});
				content.addView(list);
			} else if (view != null) {
				content.addView(view);
			}
			// The content frame shows only when a list or a view was put in it.
			show(content, items != null || view != null);
			button(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The divider between the buttons appears only when both are shown, and the whole
			// button row is hidden when neither is.
			show(dialog.findViewById(R.id.dialog_split_v), positiveText != null && negativeText != null);
			show(dialog.findViewById(R.id.dialog_button_group), positiveText != null || negativeText != null);
			return dialog;
		}

		/**
		 * The button shows only when text is set; which is BUTTON_POSITIVE or BUTTON_NEGATIVE and
		 * reaches the listener unchanged, so one listener can tell the two buttons apart.
		 */
		private void button(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			Button button = (Button) dialog.findViewById(id);
			show(button, text != null);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(dialog, listener, which);
				}
			});
		}

		/**
		 * A null listener still dismisses, so a button with no listener acts as a plain close
		 * button.
		 */
		private static void click(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
			if (listener != null) {
				listener.onClick(dialog, which);
			}
			dialog.dismiss();
		}

		private static void show(View view, boolean shown) {
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
