/*
 * create hands the Builder's rows and settings to the private constructor, which builds the rows,
 * starts their animations and adds the view to the activity's decor view, so the menu appears at
 * once with no show call. The view covers the window and the rows sit under the anchor; close
 * removes it and only then tells the listener. A tap before setOnFlipClickListener still closes
 * the menu but reports nothing.
 */
package cn.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A share menu dropped under an anchor view over a tinted cover of the screen: its rows flip into
 * sight one after another. A row tap reports the row's index (in addItem order); any tap closes
 * the menu and reports dismiss.
 */
public class FlipShareView extends FrameLayout {

	public interface OnFlipClickListener {
		void onItemClick(int position);

		void dismiss();
	}

	private OnFlipClickListener listener;

	private FlipShareView(Activity activity, View anchor, List<ShareItem> items, int itemDuration,
			int backgroundColor, int animType) {
		super(activity);
		setBackgroundColor(backgroundColor);
		// Rows take their own clicks, so only taps on the cover reach this.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close(-1);
			}
		});
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int[] at = new int[2];
		anchor.getLocationInWindow(at);
		LayoutParams place = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		// The menu's top meets the anchor's bottom, and their right edges line up: in a 1080 px
		// decor, an anchor at x 900 that is 120 wide gives a right margin of 60. The max keeps the
		// margin at 0 when the anchor reaches past the right edge.
		place.topMargin = at[1] + anchor.getHeight();
		place.rightMargin = Math.max(0, decor.getWidth() - at[0] - anchor.getWidth());
		// At density 3.0 the icon is 96 px, with row padding of 48 on the left, 32 above and below
		// and 96 on the right.
		int icon = (int) (32 * getResources().getDisplayMetrics().density);
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			ShareItem item = items.get(i);
			TextView row = new TextView(activity);
			row.setText(item.title);
			row.setTextColor(item.titleColor);
			row.setBackgroundColor(item.bgColor);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(icon / 2, icon / 3, icon, icon / 3);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), item.bitmap);
			// setCompoundDrawables draws at the bounds set here, which scale the bitmap to icon by
			// icon pixels.
			drawable.setBounds(0, 0, icon, icon);
			row.setCompoundDrawables(drawable, null, null, null);
			row.setCompoundDrawablePadding(icon / 3);
			final int index = i;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					close(index);
				}
			});
			// animType 0 flips a row about its horizontal axis, 1 about its vertical axis, any
			// other value about both.
			row.setRotationX(animType == 1 ? 0 : 90);
			row.setRotationY(animType == 0 ? 0 : 90);
			// Row i starts after i * itemDuration / 2 ms, so with 300 ms the rows begin at 0, 150
			// and 300 ms, and each overlaps the one before it by half.
			row.animate().rotationX(0).rotationY(0).setDuration(itemDuration).setStartDelay(i * itemDuration / 2).start();
			menu.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(menu, place);
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnFlipClickListener(OnFlipClickListener listener) {
		this.listener = listener;
	}

	// index -1 is a tap beside the rows.
	private void close(int index) {
		((ViewGroup) getParent()).removeView(this);
		if (listener != null) {
			if (index >= 0) {
				listener.onItemClick(index);
			}
			listener.dismiss();
		}
	}

	public static class Builder {
		private final Activity activity;
		private final View anchor;
		private final List<ShareItem> items = new ArrayList<ShareItem>();
		private int itemDuration = 300;
		private int backgroundColor = 0x60000000;
		private int animType;

		public Builder(Activity activity, View anchor) {
			this.activity = activity;
			this.anchor = anchor;
		}

		public Builder addItem(ShareItem item) {
			items.add(item);
			return this;
		}

		/** Milliseconds each row takes to flip in. */
		public Builder setItemDuration(int itemDuration) {
			this.itemDuration = itemDuration;
			return this;
		}

		public Builder setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
			return this;
		}

		public Builder setAnimType(int animType) {
			this.animType = animType;
			return this;
		}

		/** Shows the menu over the activity. */
		public FlipShareView create() {
			return new FlipShareView(activity, anchor, items, itemDuration, backgroundColor, animType);
		}
	}
}
