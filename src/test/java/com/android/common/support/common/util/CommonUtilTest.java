/*
 * Checks helpers of the common util package one method at a time. ActivityHelper starts an
 * activity with flags, CommonUtils formats dates and tests digits, and RsaUtils encrypts block by
 * block, checked by decrypting with the JVM's own cipher. DrawableFactory builds colour state
 * lists, state drawables and asset images. The tests share no state; Robolectric supplies the
 * activity, the application context and its assets.
 */
package com.android.common.support.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.android.common.support.common.util.crypto.RsaUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    /**
     * Shorthands for the framework state attributes used to query the state lists below.
     */
    private static final int PRESSED = android.R.attr.state_pressed, ENABLED = android.R.attr.state_enabled,
            FOCUSED = android.R.attr.state_focused;

    @Test
    public void activityHelperStartsWithFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The start is recorded as a for-result start even with request code -1, and its flags
        // must equal exactly FLAG_ACTIVITY_CLEAR_TOP, so no other flag may be added.
        ActivityHelper.startActivityWithFlags(activity, Activity.class, null, -1, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(-1, started.requestCode);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.intent.getFlags());
    }

    @Test
    public void commonUtilsDatesAndDigits() {
        // A 14-digit yyyyMMddHHmmss stamp becomes yyyy/MM/dd with the time dropped; text that
        // cannot be read as a date gives an empty string.
        assertEquals("2024/03/05", CommonUtils.formatDate("20240305143000"));
        assertEquals("", CommonUtils.formatDate("March"));
        // Leading zeros count as digits, a decimal point does not, and the empty string is not
        // numeric.
        assertTrue(CommonUtils.isNumeric("0123"));
        assertFalse(CommonUtils.isNumeric("1.5"));
        assertFalse(CommonUtils.isNumeric(""));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own RSA, whose block size is 0
    public void rsaEncryptsBlocksThatThePrivateKeyReads() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 v1.5 padding leaves at most 117 data
        // bytes per block, so 300 bytes split as 117 + 117 + 66 into three blocks, 3 × 128 = 384
        // cipher bytes.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key is passed as MIME Base64 of its X.509 encoding.
        String key = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());
        byte[] data = new byte[300];
        // Counting bytes make a wrong split point or a wrong block order show up in the final
        // comparison.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // Decoding with flag 0 turns the returned text back into the concatenated cipher blocks.
        byte[] all = Base64Util.decodeString(RsaUtils.encrypt(key, data), 0);
        assertEquals(3 * 128, all.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own and the plaintexts are appended, which
        // checks both the split and the order of the input.
        for (int i = 0; i < all.length; i += 128) {
            plain.write(cipher.doFinal(all, i, 128));
        }
        assertArrayEquals(data, plain.toByteArray());
    }

    @Test(expected = IllegalArgumentException.class)
    public void badBase64Key() {
        RsaUtils.encrypt("not*base64", new byte[1]);
    }

    @Test
    public void drawableFactoryStateListsAndAssetImages() throws Exception {
        // The four colours map to states this way: pressed and enabled gives 2, enabled and
        // focused gives 3, enabled alone gives 1, and a state set without enabled falls through to
        // 4.
        ColorStateList colors = DrawableFactory.createColorStateList(1, 2, 3, 4);
        assertEquals(2, colors.getColorForState(new int[]{PRESSED, ENABLED}, 0));
        assertEquals(3, colors.getColorForState(new int[]{ENABLED, FOCUSED}, 0));
        assertEquals(1, colors.getColorForState(new int[]{ENABLED}, 0));
        assertEquals(4, colors.getColorForState(new int[]{android.R.attr.state_window_focused}, 0));

        Context context = RuntimeEnvironment.getApplication();
        // The state drawable shows the second colour when pressed and enabled, and the first when
        // only enabled.
        Drawable states = DrawableFactory.createColorStateDrawable(context, 0xFF000000, 0xFFFF0000);
        states.setState(new int[]{PRESSED, ENABLED});
        assertEquals(0xFFFF0000, ((ColorDrawable) states.getCurrent()).getColor());
        states.setState(new int[]{ENABLED});
        assertEquals(0xFF000000, ((ColorDrawable) states.getCurrent()).getColor());

        // The framework's own asset, read whole as the range: the picture BitmapFactory reads from it.
        String asset = "images/android-logo-mask.png";
        byte[] whole = context.getAssets().open(asset).readAllBytes();
        Drawable image = DrawableFactory.loadDrawable(context, 0, whole.length, asset);
        Bitmap decoded = BitmapFactory.decodeByteArray(whole, 0, whole.length);
        assertEquals(decoded.getWidth(), ((BitmapDrawable) image).getBitmap().getWidth());
        assertEquals(decoded.getHeight(), ((BitmapDrawable) image).getBitmap().getHeight());
        // A missing asset yields null rather than an exception.
        assertNull(DrawableFactory.loadDrawable(context, 0, 10, "missing.png"));
    }
}
