/*
 * A ListView that measures all its rows when its parent offers unlimited height, as a ScrollView
 * does.
 */
package cn.nordezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that, inside a scrolling parent, is as tall as all its rows instead of one row. */
public class MyScrollListView extends ListView {

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// AT_MOST with a huge bound makes ListView measure every row and take their total
			// height. The >> 2 keeps the size within the 30 bits a MeasureSpec holds, since the
			// top two bits carry the mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
