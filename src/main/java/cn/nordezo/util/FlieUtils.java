/*
 * Saves a bitmap as a lossless PNG in the public pictures folder, then asks the media scanner to
 * index it so it appears in gallery apps. The folder is created when it is missing. A failure to
 * create it or to write the file comes back as IOException.
 */
package cn.nordezo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a picture to the phone's picture folder, where the gallery finds it. */
public class FlieUtils {

	/** Writes the bitmap as PNG under the pictures folder (in the sub-folder path, if any). */
	public static File saveFile(Bitmap bitmap, String fileName, String path, Context context) throws IOException {
		// An empty path means the pictures folder itself.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, fileName);
		// A file with the same name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		// The broadcast is sent only after the stream is closed, so the scanner reads the complete
		// file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file;
	}
}
