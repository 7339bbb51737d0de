/*
 * A fixed holder: the fields are final and package-private, so only code in this package reads
 * them, and nothing can change them.
 */
package cn.dialog;

import android.graphics.Bitmap;

/** One row of a FlipShareView: its title, title colour, background colour and icon. */
public class ShareItem {
	final String title;
	final int titleColor;
	final int bgColor;
	final Bitmap bitmap;

	public ShareItem(String title, int titleColor, int bgColor, Bitmap bitmap) {
		this.title = title;
		this.titleColor = titleColor;
		this.bgColor = bgColor;
		this.bitmap = bitmap;
	}
}
