/*
 * Base for the single-text popup lists: subclasses supply only nameOf. getView inflates
 * item_pay_state only when no recycled view is passed, then sets its text to nameOf of the item at
 * that position.
 */
package cn.nordezo.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordezo.R;

import java.util.List;

/** The rows of a popup's list: one name each, given by nameOf. */
public abstract class NameAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	public NameAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract String nameOf(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of this layout is cast to TextView below, so item_pay_state must have a
			// TextView as its root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_state, parent, false);
		}
		((TextView) convertView).setText(nameOf(list.get(position)));
		return convertView;
	}
}
