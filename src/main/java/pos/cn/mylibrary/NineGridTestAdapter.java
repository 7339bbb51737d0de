/*
 * Binds each NineGridTestModel to an inflated row, with text from the model and a grid of new
 * image views built in lines of three. Each picture gets its own ImageTask, which reads the file
 * from the row's cache folder off the main thread, downloading it first when absent, and then sets
 * the bitmap. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package pos.cn.mylibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pos.cn.mylibrary.model.NineGridTestModel;

/**
 * The article feed's rows: day and month, text, time, view count and up to nine pictures, three a
 * line. A picture is kept in the row's cache folder (file_path, under the app's cache dir) after
 * its first download and read from there afterwards.
 */
public class NineGridTestAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount works before setList. setList keeps the caller's list itself, not a
	 * copy.
	 */
	private List<NineGridTestModel> mList = new ArrayList<>();

	public NineGridTestAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<NineGridTestModel> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows an earlier article, so every field is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_nine_grid_test, parent, false);
		}
		NineGridTestModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_day)).setText(model.getDay());
		((TextView) convertView.findViewById(R.id.tv_month)).setText(model.getMonth() + "月");
		((TextView) convertView.findViewById(R.id.tv_content)).setText(model.getUrlContent());
		((TextView) convertView.findViewById(R.id.tv_times)).setText(model.getTimes());
		((TextView) convertView.findViewById(R.id.tv_count)).setText("浏览 " + model.getArtiCount());
		LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.ll_images);
		// Without this, a reused row would keep the earlier article's pictures next to the new
		// ones.
		grid.removeAllViews();
		// With no file_path, pictures are kept directly in the cache dir.
		File folder = model.file_path == null ? context.getCacheDir() : new File(context.getCacheDir(), model.file_path);
		// 90 dp in pixels: at density 2 each picture is 180 px square.
		int size = (int) (90 * context.getResources().getDisplayMetrics().density);
		LinearLayout line = null;
		for (int i = 0; i < model.urlList.size(); i++) {
			// Pictures 0, 3 and 6 start new lines, so nine pictures fill three lines.
			if (i % 3 == 0) {
				line = new LinearLayout(context);
				grid.addView(line);
			}
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(2, 2, 2, 2);
			line.addView(imageView, params);
			// Every bind makes new image views, so a slow task from an earlier bind sets its
			// bitmap on a view that is no longer in the row.
			new ImageTask(imageView, folder).execute(model.urlList.get(i));
		}
		return convertView;
	}

	/** Reads a picture from the cache folder, downloading it there first if it is not yet kept. */
	static class ImageTask extends AsyncTask<String, Integer, Bitmap> {
		private final ImageView imageView;
		private final File folder;

		ImageTask(ImageView imageView, File folder) {
			this.imageView = imageView;
			this.folder = folder;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// The file name is the hex of the URL's hash code, so the same URL maps to the same
			// file every time.
			File file = new File(folder, Integer.toHexString(urls[0].hashCode()));
			try {
				if (!file.exists()) {
					folder.mkdirs();
					// Written aside first, so a broken download leaves no file behind.
					File part = new File(folder, file.getName() + ".part");
					try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(part)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					}
					// Only a finished download gets the final name, so the exists() check above
					// skips it afterwards.
					part.renameTo(file);
				}
				// decodeFile gives null for a file it cannot decode, and onPostExecute skips null,
				// leaving the view blank.
				return BitmapFactory.decodeFile(file.getPath());
			} catch (IOException e) {
				// A failed download also leaves the view blank, and the next bind tries again.
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
