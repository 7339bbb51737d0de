package cn.nordezo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Opens a screen behind a circle of colour that grows from the view that was tapped. */
public class CircularAnimUtil {
	private static final long DURATION = 400;

	public static void startActivity(final Activity activity, final Intent intent, View trigger, int colorRes) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (trigger == null || !trigger.isAttachedToWindow() || decor.getWidth() == 0) {
			activity.startActivity(intent);
			return;
		}
		int[] at = new int[2];
		trigger.getLocationInWindow(at);
		int cx = at[0] + trigger.getWidth() / 2;
		int cy = at[1] + trigger.getHeight() / 2;
		float radius = (float) Math.hypot(Math.max(cx, decor.getWidth() - cx), Math.max(cy, decor.getHeight() - cy));
		final ImageView cover = new ImageView(activity);
		cover.setBackgroundResource(colorRes);
		decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Animator anim = ViewAnimationUtils.createCircularReveal(cover, cx, cy, 0, radius);
		anim.setDuration(DURATION);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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
