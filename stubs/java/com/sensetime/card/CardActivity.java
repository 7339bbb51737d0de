// Stand-in for SenseTime's card-scanning screen (com.sensetime.card): no camera; a plain screen built in code where the user types what a scan would read, returned as the scan result.
package com.sensetime.card;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public abstract class CardActivity extends Activity {

    public static final String EXTRA_BACK_DRAWABLE = "com.sensetime.card.backDrawable";
    public static final String EXTRA_SCAN_TIPS = "com.sensetime.card.scanTips";
    public static final String EXTRA_ORIENTATION = "com.sensetime.card.orientation";
    public static final String EXTRA_SCAN_RECT_OFFSET = "com.sensetime.card.scanRectOffset";
    /** Request: a boolean asking for the image; result: its JPEG bytes. */
    public static final String EXTRA_CARD_IMAGE = "com.sensetime.card.image";
    public static final String EXTRA_CARD_IMAGE_RECTIFIED = "com.sensetime.card.rectifiedImage";
    public static final String EXTRA_SCAN_RESULT = "com.sensetime.card.scanResult";
    /** The result code of a card read; backing out gives RESULT_CANCELED (0). */
    public static final int RESULT_CARD_INFO = 1;

    private TextView tips;
    private LinearLayout form;
    private Button done;
    private EditText[] inputs = new EditText[0];
    private String[] labels;

    /** The labels of the fields a scan of this card reads. */
    protected abstract String[] fieldLabels();

    /** The card for the typed values; lineRects says where each value stands in the card image. */
    protected abstract Card makeCard(String[] values, Rect[] lineRects);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int orientation = in.getIntExtra(EXTRA_ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        View overlay = createOverlayView();
        if (overlay != null) {
            root.addView(overlay);
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC000000);
        tips = new TextView(this);
        tips.setTextColor(Color.WHITE);
        tips.setText(in.getStringExtra(EXTRA_SCAN_TIPS));
        panel.addView(tips);
        form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        panel.addView(form);
        LinearLayout buttons = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setCompoundDrawablesWithIntrinsicBounds(in.getIntExtra(EXTRA_BACK_DRAWABLE, 0), 0, 0, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        buttons.addView(back, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        showFields();
    }

    /** Puts up one empty field per label of fieldLabels(). */
    protected void showFields() {
        labels = fieldLabels();
        form.removeAllViews();
        inputs = new EditText[labels.length];
        for (int i = 0; i < labels.length; i++) {
            inputs[i] = new EditText(this);
            inputs[i].setHint(labels[i]);
            inputs[i].setTextColor(Color.WHITE);
            inputs[i].setHintTextColor(Color.LTGRAY);
            form.addView(inputs[i]);
        }
    }

    private void submit() {
        String[] values = new String[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            values[i] = inputs[i].getText().toString().trim();
            if (values[i].isEmpty()) {
                onTextUpdate("请输入" + labels[i], Color.RED);
                return;
            }
        }
        // The card image: each "label value" line drawn on a card-sized white bitmap.
        Bitmap image = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        Rect[] rects = new Rect[values.length];
        for (int i = 0; i < values.length; i++) {
            int y = 80 + i * 64;
            int x = 40 + (int) paint.measureText(labels[i] + "  ");
            canvas.drawText(labels[i], 40, y, paint);
            canvas.drawText(values[i], x, y, paint);
            rects[i] = new Rect(x, y - 36, x + (int) paint.measureText(values[i]), y + 10);
        }
        onCardDetected(makeCard(values, rects), image, image, null);
    }

    /** Called with each card read; by default returns it and the asked-for images and finishes. */
    public void onCardDetected(Card card, Bitmap bmp, Bitmap rectifiedBmp, Bitmap faceBmp) {
        Intent data = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_CARD_IMAGE, false)) {
            data.putExtra(EXTRA_CARD_IMAGE, jpeg(bmp));
        }
        if (getIntent().getBooleanExtra(EXTRA_CARD_IMAGE_RECTIFIED, false)) {
            data.putExtra(EXTRA_CARD_IMAGE_RECTIFIED, jpeg(rectifiedBmp));
        }
        data.putExtra(EXTRA_SCAN_RESULT, card);
        setResult(RESULT_CARD_INFO, data);
        finish();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Stops taking reads until resumeScanning. */
    public void pauseScanning() {
        done.setEnabled(false);
    }

    /** Takes reads again, with the fields emptied for the next one. */
    public void resumeScanning() {
        showFields();
        done.setEnabled(true);
    }

    /** Shows a prompt; may be called from any thread. */
    public void onTextUpdate(final String text, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tips.setText(text);
                tips.setTextColor(color);
            }
        });
    }

    /** A view laid over the screen, under the fields; none by default. */
    protected View createOverlayView() {
        return null;
    }

    /** Where the card is to be held: a card-shaped frame across the upper screen. */
    public Rect getGuideFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels * 4 / 5;
        int left = (dm.widthPixels - width) / 2;
        int top = dm.heightPixels / 10 + getIntent().getIntExtra(EXTRA_SCAN_RECT_OFFSET, 0);
        return new Rect(left, top, left + width, top + width * 54 / 86);
    }
}
