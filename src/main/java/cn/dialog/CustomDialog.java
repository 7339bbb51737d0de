/*
 * Builds the dialog in code when create runs: the Builder only stores settings, and create lays
 * out a white vertical panel with an optional title, the message and a row of buttons. Each call
 * to create makes a new dialog, so one Builder can make several. The negative button is added
 * first and so sits on the left; a button with null text is left out, and with both null the row
 * stays empty.
 */
package cn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's prompt: a title, a message and up to two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The window's title bar has to be dropped before any content is set, and create sets
		// content only after this constructor returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private boolean cancelable = true;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** Whether the back key and a tap outside close the dialog. */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Sizes are given in dp and turned into pixels: at a density of 2.0, pad is 32 px and
			// the panel is 600 px wide.
			float dp = context.getResources().getDisplayMetrics().density;
			int pad = (int) (16 * dp);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setPadding(pad, pad, pad, pad);
			if (title != null) {
				TextView t = new TextView(context);
				t.setText(title);
				t.setTextSize(18);
				t.setTextColor(Color.BLACK);
				t.setGravity(Gravity.CENTER);
				root.addView(t);
			}
			// Always added, even when no message was set: a null message leaves it empty but still
			// padded.
			TextView m = new TextView(context);
			m.setText(message);
			m.setTextSize(16);
			m.setTextColor(Color.DKGRAY);
			m.setPadding(0, pad, 0, pad);
			root.addView(m);
			LinearLayout buttons = new LinearLayout(context);
			addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, Color.GRAY);
			addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE,
					Color.rgb(30, 136, 229));
			root.addView(buttons);
			dialog.setContentView(root, new ViewGroup.LayoutParams((int) (300 * dp),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private void addButton(LinearLayout parent, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which, int color) {
			if (text == null) {
				return;
			}
			Button b = new Button(context);
			b.setText(text);
			b.setTextColor(Color.WHITE);
			b.setBackgroundColor(color);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener closes it; only a
					// button without one dismisses by itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Width 0 with weight 1 makes the buttons share the row equally: two each take half,
			// and a single one takes all of it. The margins of 8 are plain pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(8, 0, 8, 0);
			parent.addView(b, lp);
		}
	}
}
