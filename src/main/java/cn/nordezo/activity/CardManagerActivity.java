/*
 * Loads the cards once in onCreate with a background CardTask, then turns each card into a
 * two-line row in rows and refreshes the adapter. An empty result shows tv_empty, and a failed
 * reply only toasts, through answer.
 */
package cn.nordezo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.nordezo.R;
import cn.nordezo.eneity.CardInfo;
import cn.nordezo.eneity.CardInfoList;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The merchant's settlement cards (queryMerLiqCard, card type "J" as the home tab asks), read
 * into CardInfoList: bank, holder and the card number's last four digits.
 */
public class CardManagerActivity extends BaseActivity {
	/**
	 * Backs the adapter directly, so rows must be changed on the UI thread and followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_card_manager);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_card);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "bank", "acct" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		// merId comes from the "pos" preferences; an empty string is sent when none is saved.
		new CardTask().execute(sp.getString("merId", ""));
	}

	class CardTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... p) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("merId", p[0]);
			params.put("cardType", "J");
			// Runs off the UI thread; the raw reply text goes to onPostExecute.
			return HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerLiqCard_url, params);
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				CardInfoList list = answer(response, CardInfoList.class);
				if (list == null) {
					return;
				}
				for (CardInfo card : list.getOrdersInfo() == null ? new ArrayList<CardInfo>() : list.getOrdersInfo()) {
					String acctId = card.getOpenAcctId() == null ? "" : card.getOpenAcctId();
					Map<String, String> row = new HashMap<String, String>();
					row.put("bank", card.getOpenBankName());
					// Keeps the last four characters: 6222021234567890 gives 7890, and a shorter
					// id such as 123 shows whole, since the start index stays at 0.
					row.put("acct", card.getOpenAcctName() + "  尾号" + acctId.substring(Math.max(0, acctId.length() - 4)));
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("系统异常");
			}
		}
	}
}
