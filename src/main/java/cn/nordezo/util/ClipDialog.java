/*
 * Shows a centered dialog on a transparent window background, with photo, album and cancel text
 * views from its layout. In onCreate the window is sized to width by height when both are set,
 * otherwise to 80% of the screen width with content height. The cancel view calls the optional
 * cancelClickListener and then dismisses the dialog.
 */
package cn.nordezo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.nordezo.R;

public class ClipDialog extends Dialog {

    private String[] items = new String[]{"选择本地图片", "拍照"};
    private int width, height;
    /**
     * Applied in onCreate to both outside-touch and back-key cancelling; true unless changed.
     */
    private boolean isCancelable = true;
    private ClickListener cancelClickListener;

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private Uri uri;

    private ClipDialog dialog;

    public ClipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.clipdialog);
        // Both must be non-zero; with either at 0 the screen-relative width is used.
        if (width != 0 && height != 0)
            window.setLayout(width, height);
        else {
            // The float product is truncated: a 1080-pixel-wide screen gives an 864-pixel-wide
            // window.
            int w = (int) (ViewUtil.getScreenWidth(getContext()) * 0.8f);
            window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tv_pai = (TextView) findViewById(R.id.jsf_dialog_tv_pai);
        TextView tv_xiangce = (TextView) findViewById(R.id.jsf_dialog_tv_xiangce);
        TextView tv_cancle = (TextView) findViewById(R.id.jsf_dialog_tv_cancle);

        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isCancelable);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog is dismissed either way, after the listener
                // runs.
                if (cancelClickListener != null) {
                    cancelClickListener.click(view);
                }
                dismiss();
            }
        });
    }

    /**
     * Callback for the cancel view, receiving the view that was clicked.
     */
    public interface ClickListener {
        public void click(View view);
    }
}
