/*
 * Draws nothing until a caller sets guideRect, screenWidth and screenHeight. Once they are set, it
 * paints half-transparent black bands around the rectangle and a green outline on it.
 */
package cn.nordezo.bkid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/** The scan overlay: the screen dimmed around the guide frame, and the frame drawn round it. */
public class MyDrawView extends View {
	public Rect guideRect;
	public int screenWidth;
	public int screenHeight;
	private final Paint paint = new Paint();

	public MyDrawView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (guideRect == null) {
			return;
		}
		// The bands above, below, left and right leave the frame undimmed. Example: a 1080x1920
		// screen with the frame at 140,560,940,1360 darkens rows 0–560 and 1360–1920 across the
		// full width, then columns 0–140 and 940–1080 between them.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(128, 0, 0, 0));
		canvas.drawRect(0, 0, screenWidth, guideRect.top, paint);
		canvas.drawRect(0, guideRect.bottom, screenWidth, screenHeight, paint);
		canvas.drawRect(0, guideRect.top, guideRect.left, guideRect.bottom, paint);
		canvas.drawRect(guideRect.right, guideRect.top, screenWidth, guideRect.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the frame's edge, so half of its 4 pixels fall inside the
		// rectangle.
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(guideRect, paint);
	}
}
