/*
 * Starts an activity after a circular reveal. A cover view added over the window's decor draws a
 * filled circle centred on the trigger, and a ValueAnimator grows its radius. When the animation
 * ends, the activity starts with a fade, and the cover is removed one DURATION later. Without a
 * laid-out trigger or window, the activity starts at once.
 */
package cn.nordezo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/** Opens a screen behind a circle of colour that grows from the view that was tapped. */
public class CircularAnimUtil {
	private static final long DURATION = 400;

	public static void startActivity(final Activity activity, final Intent intent, View trigger, int colorRes) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// No position can be measured in these cases, so the animation is skipped.
		if (trigger == null || !trigger.isAttachedToWindow() || decor.getWidth() == 0) {
			activity.startActivity(intent);
			return;
		}
		int[] at = new int[2];
		trigger.getLocationInWindow(at);
		final float cx = at[0] + trigger.getWidth() / 2f;
		final float cy = at[1] + trigger.getHeight() / 2f;
		// The radius reaches the farthest corner, so the full circle covers the whole window. A
		// centre at (100, 200) in a 1080x1920 window gives hypot(980, 1720) ≈ 1980.
		float radius = (float) Math.hypot(Math.max(cx, decor.getWidth() - cx), Math.max(cy, decor.getHeight() - cy));
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(activity.getResources().getColor(colorRes));
		// A one-element array lets the anonymous classes share the radius and change it.
		final float[] r = new float[1];
		final View cover = new View(activity) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawCircle(cx, cy, r[0], paint);
			}
		};
		decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ValueAnimator anim = ValueAnimator.ofFloat(0, radius).setDuration(DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				r[0] = (Float) a.getAnimatedValue();
				cover.invalidate();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// The cover is removed only after another DURATION, which keeps the colour over
				// the old screen while the new one fades in.
				decor.postDelayed(new Runnable() {
					public void run() {
						decor.removeView(cover);
					}
				}, DURATION);
			}
		});
		anim.start();
	}
}
