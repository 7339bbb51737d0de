/*
 * Downloads one image off the UI thread. doInBackground reads the whole response into memory,
 * decodes it, and saves the same bytes through SDCardUtils under imgId, where readImage can find
 * them later. onPostExecute then sets the bitmap on the view, on the UI thread. Any failure yields
 * null and leaves the view unchanged.
 */
package cn.nordezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a banner image, stores it under its id and shows it in the image view, if one is given. */
public class ImageAsyncTask1 extends AsyncTask<String, Integer, Bitmap> {
	private final String imgId;
	private final ImageView imageView;

	/**
	 * The context is not kept.
	 */
	public ImageAsyncTask1(Context context, String imgId, ImageView imageView) {
		this.imgId = imgId;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are buffered whole so the same data can be both decoded and saved
			// unchanged.
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only data that decodes to an image is stored, so bytes that are not an image are not
			// cached.
			if (bitmap != null) {
				// A failed save throws into the catch below, so the image is then not shown even
				// though it was decoded.
				SDCardUtils.saveImage(imgId, data);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
