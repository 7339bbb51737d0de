/*
 * Replaces the scanner's overlay with a full-screen frame layout holding one MyDrawView, which is
 * handed the scanner's guide frame and the default display's width and height.
 */
package cn.nordezo.bkid;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sensetime.idcard.IDCardActivity;

public class MyIDCardActivity extends IDCardActivity {

	@Override
	protected View createOverlayView() {
		FrameLayout overlay = new FrameLayout(this);
		overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		WindowManager wm = this.getWindowManager();

		MyDrawView myDrawView = new MyDrawView(this);
		myDrawView.guideRect = this.getGuideFrame();
		myDrawView.screenWidth = wm.getDefaultDisplay().getWidth();
		myDrawView.screenHeight = wm.getDefaultDisplay().getHeight();
		overlay.addView(myDrawView);

		return overlay;
	}

}
