// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils): loads an image URL (memory, disk cache, then HttpURLConnection + BitmapFactory) and hands it to the callback.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

public class BitmapUtils {

    /**
     * This cache holds at most 8 bitmaps whatever their size; xUtils sizes its memory cache in
     * bytes.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(8);

    private final File diskDir;

    public BitmapUtils(Context context) {
        diskDir = new File(context.getCacheDir(), "xBitmapCache");
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        Bitmap cached = uri == null ? null : MEMORY.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            private BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;

            @Override
            protected Bitmap doInBackground(Void... unused) {
                try {
                    File file = new File(diskDir, md5(uri));
                    if (!file.exists()) {
                        from = BitmapLoadFrom.URI;
                        byte[] bytes = download(uri);
                        // The image is decoded at full size; xUtils scales it to fit the
                        // container.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null && (diskDir.isDirectory() || diskDir.mkdirs())) {
                            try (OutputStream out = new FileOutputStream(file)) {
                                out.write(bytes);
                            }
                        }
                        return bitmap;
                    }
                    try (InputStream in = new FileInputStream(file)) {
                        return BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    callBack.onLoadFailed(container, uri, null);
                } else {
                    MEMORY.put(uri, bitmap);
                    callBack.onLoadCompleted(container, uri, bitmap, config, from);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Empties the memory cache and the disk cache. */
    public void clearCache() {
        MEMORY.evictAll();
        clearDiskCache();
    }

    public void clearDiskCache() {
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static byte[] download(String uri) throws Exception {
        try (InputStream in = new URL(uri).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
