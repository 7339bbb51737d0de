/*
 * Builds color and drawable state lists for views. Image drawables are cut from one shared asset
 * file by byte offset and length, then decoded into a bitmap. A bitmap carrying nine-patch chunk
 * data is wrapped as a NinePatchDrawable and any other as a BitmapDrawable, both retargeted to the
 * screen density. The create methods call loadDrawable once per state and combine the results into
 * a StateListDrawable, which picks its first matching state set.
 */
package com.android.common.support.common.util;

import static android.R.attr.state_enabled;
import static android.R.attr.state_focused;
import static android.R.attr.state_pressed;
import static android.R.attr.state_selected;
import static android.R.attr.state_window_focused;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.android.common.support.common.Logger;

public class DrawableFactory {
    public DrawableFactory() {
    }

    public static ColorStateList createColorStateList(int defautColor, int pressedColor, int focusedColor, int unableColor) {
        // colors and states pair up by index, and the first matching state set wins. Pressed and
        // enabled gives pressedColor, and focused and enabled gives focusedColor. Any other
        // enabled view gives the default color, so the later entries only reach disabled views:
        // focused ones get focusedColor, window-focused ones get unableColor, and the empty set is
        // the final fallback.
        int[] colors = new int[]{pressedColor, focusedColor, defautColor, focusedColor, unableColor, defautColor};
        int[][] states = new int[][]{{state_pressed, state_enabled}, {state_enabled, state_focused}, {state_enabled}, {state_focused}, {state_window_focused}, new int[0]};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static Drawable createColorStateDrawable(Context context, int defautColor, int statusColor) {
        ColorDrawable focusedDrawable = new ColorDrawable(statusColor);
        ColorDrawable normalDrawable = new ColorDrawable(defautColor);
        StateListDrawable statusDrawable = new StateListDrawable();
        // The order matters because the first match wins. The specific states must precede the
        // bare state_enabled entry, or an enabled view that is pressed or focused would show the
        // normal color. The entries without state_enabled extend the status color to disabled
        // views.
        statusDrawable.addState(new int[]{state_enabled, state_focused}, focusedDrawable);
        statusDrawable.addState(new int[]{state_pressed, state_enabled}, focusedDrawable);
        statusDrawable.addState(new int[]{state_focused}, focusedDrawable);
        statusDrawable.addState(new int[]{state_pressed}, focusedDrawable);
        statusDrawable.addState(new int[]{state_enabled}, normalDrawable);
        statusDrawable.addState(new int[0], normalDrawable);
        return statusDrawable;
    }

    /**
     * The a range is shown for an enabled view that is not selected, the b range for an enabled
     * and selected view, and the c range for a disabled view. A range that fails to load comes
     * back as null.
     */
    public static Drawable createThreeStateDrawable(Context context, long aoff, long alen, long boff, long blen, long coff, long clen, String fileName) {
        Drawable focusedDrawable = loadDrawable(context, aoff, alen, fileName);
        Drawable normalDrawable = loadDrawable(context, boff, blen, fileName);
        Drawable disabledDrawable = loadDrawable(context, coff, clen, fileName);
        StateListDrawable statusDrawable = new StateListDrawable();
        statusDrawable.addState(new int[]{state_enabled, state_selected}, normalDrawable);
        statusDrawable.addState(new int[]{state_enabled}, focusedDrawable);
        statusDrawable.addState(new int[0], disabledDrawable);
        return statusDrawable;
    }

    /**
     * The b range is shown while pressed and the a range in every other state.
     */
    public static Drawable createPressedDrawable(Context context, long aoff, long alen, long boff, long blen, String fileName) {
        Drawable normalDrawable = loadDrawable(context, aoff, alen, fileName);
        Drawable pressedDrawable = loadDrawable(context, boff, blen, fileName);
        StateListDrawable statusDrawable = new StateListDrawable();
        statusDrawable.addState(new int[]{state_pressed}, pressedDrawable);
        statusDrawable.addState(new int[0], normalDrawable);
        return statusDrawable;
    }

    /**
     * Reads len bytes starting at offset inside the named asset and decodes them as an image. It
     * returns null when the asset cannot be opened or read, or when the bytes do not decode to a
     * bitmap.
     */
    public static Drawable loadDrawable(Context context, long offset, long len, String fileName) {
        byte[] buffer = null;

        try (InputStream stream = context.getResources().getAssets().open(fileName)) {
            stream.skip(offset);
            // len is cast to int, so it must fit in an int.
            buffer = new byte[(int)len];
            stream.read(buffer, 0, buffer.length);
            Logger.info("文件长度:" + buffer.length);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        if(buffer == null) {
            Logger.error("图片解析失败!  buffer" + " " + " " + " " + offset);
            return null;
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if(bitmap != null) {
                Drawable drawable = null;
                // The chunk is non-null only when the decoded image carried nine-patch chunk data.
                // Without it, the image is treated as a plain bitmap.
                byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(ninePatchChunk);
                if(ninePatchChunk != null) {
                    NinePatchDrawable npd = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
                    // On screens with density 3.0 or more, the target is fixed at DENSITY_XXXHIGH;
                    // below that, the device's own density is used. The target density sets how
                    // the drawable's intrinsic size is scaled from the bitmap's density.
                    if(context.getResources().getDisplayMetrics().density >= 3.0F) {
                        npd.setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
                    } else {
                        npd.setTargetDensity(context.getResources().getDisplayMetrics());
                    }

                    drawable = npd;
                } else {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    int widthDip = CommonUtils.dp2px(context, width);
                    int heightDip = CommonUtils.dp2px(context, height);

                    // The same density rule as for nine-patches applies to plain bitmaps.
                    if(context.getResources().getDisplayMetrics().density >= 3.0F) {
                        ((BitmapDrawable)drawable).setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
                    } else {
                        ((BitmapDrawable)drawable).setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                }

                return drawable;
            } else {
                Logger.error("图片解析失败!  image" + " " + " " + " " + offset);
                return null;
            }
        }
    }
}
