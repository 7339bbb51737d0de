/*
 * A banner that pages through pictures and advances on its own. show installs a fresh ViewPager
 * adapter whose pages are filled by showImage, whose taps go to onImageClick, and whose caption
 * comes from labelOf; subclasses override these three hooks to supply other content. The turn
 * runnable, posted on this view, moves to the next page every CYCLE ms and reposts itself. restart
 * keeps at most one posting pending, and attaching to or detaching from the window starts and
 * stops the turning.
 */
package cn.nordezo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A banner: pages of pictures that turn by themselves every few seconds, a line of text over their
 * foot (here the page's title, none without titles), and a tap on a page reported to the listener.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	private static final long CYCLE = 4000;
	private final ViewPager pager;
	private final TextView label;
	private int count;
	private ArrayList<Integer> imageUrlList;
	private ArrayList<String> imageTitleList;
	private ImageCycleViewListener listener;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// Wraps from the last page to the first: with 3 pages, page 2 goes to (2+1)%3 = 0.
			// turn is posted only when count > 1, so the modulo never divides by zero.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			postDelayed(this, CYCLE);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		// Semi-transparent black: alpha 0x66 of 0xFF, about 40%.
		label.setBackgroundColor(0x66000000);
		label.setGravity(Gravity.CENTER);
		// The padding is in pixels.
		label.setPadding(0, 6, 0, 6);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Any page change, whether by swipe or by turn, updates the caption.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				label.setText(labelOf(position));
			}
		});
	}

	/**
	 * Pictures by drawable id, with a title each. stype is the caller's banner style; this banner
	 * has one.
	 */
	public void setImageResources(ArrayList<Integer> imageUrlList, ArrayList<String> imageTitleList,
			ImageCycleViewListener listener, int stype) {
		this.imageUrlList = imageUrlList;
		this.imageTitleList = imageTitleList;
		this.listener = listener;
		show(imageUrlList.size());
	}

	/** Shows count pages from the first, filled by showImage. */
	protected void show(int count) {
		// count is read by the adapter and by turn. It must not exceed the lists' sizes, or
		// showImage and labelOf index past their ends.
		this.count = count;
		// A new adapter each time resets the pager to the first page.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ImageCycleView.this.count;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Pages that the pager drops are removed in destroyItem and made again here, so
				// showImage may run more than once for a position.
				final ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				showImage(iv, position);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClick(iv, position);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With no pages the caption is blank, because labelOf(0) would index an empty list.
		label.setText(count > 0 ? labelOf(0) : "");
		// The caption bar shows only when titles were given.
		label.setVisibility(imageTitleList == null ? GONE : VISIBLE);
		restart();
	}

	protected void showImage(ImageView imageView, int position) {
		imageView.setImageResource(imageUrlList.get(position));
	}

	protected void onImageClick(View imageView, int position) {
		// The listener is not null-checked, so it must be set before a page is tapped.
		listener.onImageClick(position, imageView);
	}

	protected String labelOf(int position) {
		return imageTitleList == null ? "" : imageTitleList.get(position);
	}

	private void restart() {
		// Removing first leaves at most one pending turn, however often restart runs. A single
		// page does not turn.
		removeCallbacks(turn);
		if (count > 1) {
			postDelayed(turn, CYCLE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Turning resumes when the view comes back to a window.
		restart();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the pending turn so it does not keep turning a view that has left the window.
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
