/*
 * A banner of ImageInfo pictures built on ImageCycleView by overriding its page and tap hooks.
 * showImage hands each page's ImageView to the listener to fill, and onImageClick passes the
 * tapped ImageInfo. The base's title list is never set, so labelOf returns "" and the caption bar
 * stays hidden.
 */
package cn.nordezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.nordezo.eneity.ImageInfo;

import java.util.ArrayList;

/**
 * The home tab's banner of server pictures (ImageInfo, see BannerUtil): the listener puts each
 * picture into its page and hears the taps. It has no line of text over its foot.
 */
public class ImageCycleViews extends ImageCycleView {

	/**
	 * This type hides the base's listener type of the same name, and setImageResources here takes
	 * this one.
	 */
	public interface ImageCycleViewListener {
		void displayImage(ArrayList<ImageInfo> list, int pos, ImageView bannerIV);

		void onImageClick(ImageInfo info, int pos, View imageView);
	}

	/**
	 * These fields are separate from the base's. The base's listener stays null, which causes no
	 * error because both hooks that would use it are overridden.
	 */
	private ArrayList<ImageInfo> list;
	private ImageCycleViewListener listener;

	public ImageCycleViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the first count pictures of list. */
	public void setImageResources(ArrayList<ImageInfo> list, int count, ImageCycleViewListener listener) {
		this.list = list;
		this.listener = listener;
		// count must not exceed list.size(), because pages index list directly.
		show(count);
	}

	@Override
	protected void showImage(ImageView imageView, int position) {
		listener.displayImage(list, position, imageView);
	}

	@Override
	protected void onImageClick(View imageView, int position) {
		listener.onImageClick(list.get(position), position, imageView);
	}
}
