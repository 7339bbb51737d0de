// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share goes to the system share sheet (Intent.ACTION_SEND) and the listener hears how handing it over went.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 102;
    public static final int ACTION_SHARE = 201;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * SHARE_IMAGE sends the image (stored where other apps can read it);
     * SHARE_WEBPAGE sends the title as subject and the text and link as text.
     */
    public void share(ShareParams params) {
        // Every platform goes to the system chooser, titled with getName(), rather than to the
        // WeChat app as ShareSDK's own platforms do.
        try {
            Context context = ShareSDK.context;
            Intent send = new Intent(Intent.ACTION_SEND);
            if (params.shareType == SHARE_IMAGE) {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, storeImage(context, params.imageData));
            } else {
                send.setType("text/plain");
                String text = params.text == null ? "" : params.text;
                if (!TextUtils.isEmpty(params.url)) {
                    text = text.isEmpty() ? params.url : text + "\n" + params.url;
                }
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (params.title != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, params.title);
            }
            // the application context starts it, so in a task of its own
            context.startActivity(Intent.createChooser(send, getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException | IOException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        // onComplete here means only that the chooser was started, and its result map is empty;
        // real ShareSDK reports once the platform answers, and this stub never calls onCancel.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** The media store's Uri of the image, or where that fails, a file Uri of a copy in the cache. */
    private static Uri storeImage(Context context, Bitmap image) throws IOException {
        String stored = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, null, null);
        if (stored != null) {
            return Uri.parse(stored);
        }
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "share.png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static class ShareParams {
        int shareType;
        String title;
        String text;
        String url;
        Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
