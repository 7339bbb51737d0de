package cn.nordezo.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.eneity.FyPayState;

import java.util.List;

/** The account type rows of FinancialFlowActivity's popup: one name each. */
public class FyPayStateAdapter extends BaseAdapter {
	private Context context;
	private List<FyPayState> list;

	public FyPayStateAdapter(Context context, List<FyPayState> list) {
		this.context = context;
		this.list = list;
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_state, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getPayName());
		return convertView;
	}
}
