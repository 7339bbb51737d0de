/*
 * Gives NameAdapter each PayState's payName as the row text of the state filter popup.
 */
package cn.nordezo.adapder;

import android.content.Context;

import cn.nordezo.eneity.PayState;

import java.util.List;

/** The state filter rows of PayListActivity's popup: one name each. */
public class PayStateAdapter extends NameAdapter<PayState> {
	public PayStateAdapter(Context context, List<PayState> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(PayState item) {
		return item.getPayName();
	}
}
