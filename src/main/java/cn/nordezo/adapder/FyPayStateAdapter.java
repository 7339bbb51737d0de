/*
 * Gives NameAdapter each FyPayState's payName, so a popup row shows that text and nothing else.
 */
package cn.nordezo.adapder;

import android.content.Context;

import cn.nordezo.eneity.FyPayState;

import java.util.List;

/** The account type rows of FinancialFlowActivity's popup: one name each. */
public class FyPayStateAdapter extends NameAdapter<FyPayState> {
	public FyPayStateAdapter(Context context, List<FyPayState> list) {
		super(context, list);
	}

	@Override
	protected String nameOf(FyPayState item) {
		return item.getPayName();
	}
}
