/*
 * Forces marquee scrolling: it sets a single line and MARQUEE ellipsizing in code, and it always
 * reports focus.
 */
package cn.nordezo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls round without end, focused or not (the home tab's message line). */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	// A marquee only runs in a focused view.
	@Override
	public boolean isFocused() {
		// Only what isFocused reports changes; the view does not take input focus from other
		// views.
		return true;
	}
}
