/*
 * Adapts PayList records to item_pay_list rows, recycling views and refilling every field on each
 * call. The state code passes through stateName. The list is held by reference, so its owner
 * updates it and then notifies the adapter.
 */
package cn.nordezo.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.eneity.PayList;
import cn.nordezo.util.CommUtil;

import java.util.List;

/** One transaction record a row: channel, amount, date and time, state. */
public class PayListAdapter extends BaseAdapter {
	private Context context;
	private List<PayList> list;

	public PayListAdapter(Context context, List<PayList> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_list, parent, false);
		}
		// The amount is shown as returned with a unit added. The date and time go through
		// CommUtil's formatters and are joined by a space.
		PayList pay = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_pay_gate)).setText(pay.getGateName());
		((TextView) convertView.findViewById(R.id.tv_pay_amt)).setText(pay.getTransAmt() + " 元");
		((TextView) convertView.findViewById(R.id.tv_pay_time)).setText(CommUtil.addBarToDateString(pay.getCreateDate()) + " " + CommUtil.addColonToTimeString(pay.getCreateTime()));
		((TextView) convertView.findViewById(R.id.tv_pay_stat)).setText(stateName(pay.getTransStat()));
		return convertView;
	}

	// The codes of PayListActivity's state filter.
	private static String stateName(String transStat) {
		if ("S".equals(transStat)) {
			return "交易成功";
		} else if ("F".equals(transStat)) {
			return "交易失败";
		} else if ("I".equals(transStat)) {
			return "未付款";
		}
		return transStat;
	}
}
