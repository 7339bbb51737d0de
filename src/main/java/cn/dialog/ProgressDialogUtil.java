/*
 * Everything is built in the constructor, so the dialog is ready to show once it is made; nothing
 * here changes the text or hides the spinner.
 */
package cn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small waiting box: a spinner and "加载中...", in the given dialog style. */
public class ProgressDialogUtil extends Dialog {

	public ProgressDialogUtil(Context context, int theme) {
		super(context, theme);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		// These paddings are raw pixels, so the box looks smaller on denser screens.
		box.setPadding(40, 30, 40, 30);
		box.setBackgroundColor(0xCC000000);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setPadding(24, 0, 0, 0);
		box.addView(text);
		setContentView(box);
	}
}
