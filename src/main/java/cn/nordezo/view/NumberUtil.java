/*
 * A TextView that animates its text from 0 to a number over one second.
 */
package cn.nordezo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A figure that counts up from 0 to its value. */
public class NumberUtil extends TextView {
	private static final long DURATION = 1000;

	public NumberUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Counts up to number, each step written with format (String.format), ending on number itself. */
	public void showNumberWithAnimation(float number, final String format) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// format must take one float, e.g. "%.2f": 12.5 with "%.2f" ends on "12.50". A %d
				// format throws IllegalFormatConversionException.
				setText(String.format(format, (Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
