/*
 * Runs a two-pass identity-card scan on top of the scanner activity: the first detected front side
 * is kept, scanning switches to the back side, and the back detection completes the result.
 * Front-pass images are compressed into byte arrays held on the instance, since only the back pass
 * builds and returns the result Intent. The Intent's boolean extras decide which images are
 * encoded, and a delayed timer updates the on-screen prompt after the front is captured. The
 * activity sets result code 1 and finishes once the back side arrives.
 */
package cn.nordezo.bkid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.nordezo.R;

import com.sensetime.card.Card;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class IDCardBothActivity extends IDCardActivity {

    private static final String TAG = IDCardActivity.class.getSimpleName();

    /**
     * Front-side card saved in the first pass and returned, with back fields merged in, at the
     * end; null until a front side is detected.
     */
    private IDCard mIdCard;
    /**
     * JPEG bytes of the front frame, filled only when the caller asked for the front image;
     * otherwise it stays null and a null extra is returned.
     */
    private byte[] mIdcardFrontImage = null;
    /**
     * JPEG bytes of the rectified front image, filled only when the matching flag is set; null
     * otherwise.
     */
    private byte[] mIdcardFrontImageRectified = null;
    /** The front pass's prompt timer, cancelled when the activity is destroyed. */
    private Timer timer;

    /** 调整图片大小 */
    public static Bitmap resizeImage(Bitmap bitmap, int dstWidth, int dstHeight) {
        // Builds a new bitmap through a scaling matrix, so the result size comes from the two
        // scale factors rather than from a target-size copy.
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept: a 2560x1600 source gives
        // 0.5 and 0.5, while 1920x1080 gives about 0.667 and 0.741.
        float scaleWidth = (float) dstWidth / originWidth;
        float scaleHeight = (float) dstHeight / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on bilinear filtering, which smooths the scaled pixels at some
        // extra cost.
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }

    /**
     * Called by the scanner each time a card is recognized; the side reported by the recognizer
     * picks either the front branch or the back branch, and any other side does nothing beyond
     * pausing.
     */
    @Override
    public void onCardDetected(Card card, Bitmap bmp, Bitmap rectifiedBmp, Bitmap faceBmp) {
        // Scanning is paused before any work so no second detection arrives while this one is
        // handled; only the front branch resumes it.
        pauseScanning();
        IDCard idCard = (IDCard) card;

        IDCard.Side side = idCard.getSide();
        if (side == IDCard.Side.FRONT) {
            onTextUpdate("?????", getResources().getColor(R.color.green));
            mIdCard = idCard; // save id card
            // After one second the prompt is replaced with a new text; -1 is passed as the color
            // argument.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    onTextUpdate("???????????????????", -1);
                }
            };
            timer = new Timer();
            timer.schedule(task, 1000);

            // Both the null check and the default of false mean the front image is encoded only
            // when the launching Intent explicitly asks for it.
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.imageFront", false)) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // Quality 80 on the 0 to 100 JPEG scale trades some detail for a smaller byte
                // array.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, bs); // Compress
                mIdcardFrontImage = bs.toByteArray();
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImageFront", false)) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                resizeImage(bmp, 1280, 800);
                rectifiedBmp.compress(Bitmap.CompressFormat.JPEG, 80, bs); // Compress
                mIdcardFrontImageRectified = bs.toByteArray();
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The mode must switch to the back side before scanning resumes, or the next detection
            // would still be matched as a front.
            setRecognizeMode(IDCardRecognizer.Mode.BACK);
            resumeScanning();
        } else if (side == IDCard.Side.BACK) {
            // The result Intent is filled only with the extras whose flags are set, plus the front
            // data and the merged card.
            Intent intent = new Intent();
            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                // resize bitmap to reduce heap usage
                bmp = resizeImage(bmp, 1280, 800);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, bs); // Compress
                intent.putExtra("com.sensetime.card.image", bs.toByteArray());
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                rectifiedBmp.compress(Bitmap.CompressFormat.JPEG, 80, bs); // Compress
                intent.putExtra("com.sensetime.card.rectifiedImage", bs.toByteArray());
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // enrich id card fields
            setBackIDCardInfo(mIdCard, idCard.getStrAuthority(), idCard.getStrValidity());

            // These front arrays can be null when their flags were off; they are attached either
            // way.
            intent.putExtra("com.sensetime.card.imageFront", mIdcardFrontImage);
            intent.putExtra("com.sensetime.card.rectifiedImageFront", mIdcardFrontImageRectified);
            intent.putExtra("com.sensetime.card.scanResult", mIdCard);

            // Result code 1 is what callers must match on to read these extras.
            setResult(1, intent);
            finish();
        }
    }

    /**
     * The timer is cancelled before the superclass teardown so the delayed prompt update cannot
     * run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
