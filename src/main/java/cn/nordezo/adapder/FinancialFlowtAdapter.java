/*
 * Adapts a list of FyPayList flows to item_financial_flow rows. A recycled row view is reused when
 * the ListView passes one. The list is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged.
 */
package cn.nordezo.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.eneity.FyPayList;
import cn.nordezo.util.CommUtil;

import java.util.List;

/** One account flow a row: its type, amount, date and time, and the balance after it. */
public class FinancialFlowtAdapter extends BaseAdapter {
	private Context context;
	private List<FyPayList> list;

	public FinancialFlowtAdapter(Context context, List<FyPayList> list) {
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
		// The position serves as the id, so ids do not stay with a flow when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_financial_flow, parent, false);
		}
		// Every field is set on each call, since a recycled row still holds the previous flow's
		// text. Amount and balance are shown as returned, and the date and time are joined by a
		// space after CommUtil's formatters run.
		FyPayList flow = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_flow_type)).setText(flow.getTransTypeName());
		((TextView) convertView.findViewById(R.id.tv_flow_amt)).setText(flow.getTransAmt() + " 元");
		((TextView) convertView.findViewById(R.id.tv_flow_time)).setText(CommUtil.addBarToDateString(flow.getAcctDate()) + " " + CommUtil.addColonToTimeString(flow.getAcctTime()));
		((TextView) convertView.findViewById(R.id.tv_flow_bal)).setText("余额 " + flow.getAcctBal());
		return convertView;
	}
}
