/*
 * Gives NameAdapter each FeiLvList's gateName as the row text, so the popup lists channels by gate
 * name.
 */
package cn.nordezo.adapder;

import android.content.Context;

import cn.nordezo.eneity.FeiLvList;

import java.util.List;

/** The fee channel rows of PayListActivity's popup: one name each. */
public class PayFeiLvAdapter extends NameAdapter<FeiLvList> {
	public PayFeiLvAdapter(Context context, List<FeiLvList> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(FeiLvList item) {
		return item.getGateName();
	}
}
