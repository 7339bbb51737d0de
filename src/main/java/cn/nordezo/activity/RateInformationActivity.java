/*
 * Lists the merchant's fee rates per channel. onCreate binds a two-line SimpleAdapter to rows and
 * starts RateTask with the saved merId. The task posts merId to queryMerFeeInfo in the background,
 * and on the main thread maps the answer to FeiLv. Each FeiLvList channel becomes one row: its
 * gate name, then the rate of each mode whose status is Y.
 */
package cn.nordezo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.nordezo.R;
import cn.nordezo.eneity.FeiLv;
import cn.nordezo.eneity.FeiLvList;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The merchant's fee rates per channel (queryMerFeeInfo): D+0 and T+1 where they are open ("Y"). */
public class RateInformationActivity extends BaseActivity {
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_rate_information);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_rate);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "gateName", "rate" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		new RateTask().execute(sp.getString("merId", ""));
	}

	class RateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... p) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("merId", p[0]);
			return HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerFeeInfo_url, params);
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				FeiLv feiLv = answer(response, FeiLv.class);
				if (feiLv == null) {
					return;
				}
				// A missing merFeeInfo list counts as empty, so only the empty view is shown.
				for (FeiLvList gate : feiLv.getMerFeeInfo() == null ? new ArrayList<FeiLvList>() : feiLv.getMerFeeInfo()) {
					boolean t0 = "Y".equals(gate.getT0Stat());
					boolean t1 = "Y".equals(gate.getT1Stat());
					// A channel with neither mode at Y gets no row.
					if (!t0 && !t1) {
						continue;
					}
					Map<String, String> row = new HashMap<String, String>();
					row.put("gateName", gate.getGateName());
					// Example: T0 at Y with rate 0.6 and T1 not at Y gives only the D+0 text
					// ending "0.6%" and two spaces. When both are at Y, the T+1 text follows those
					// spaces. Rates are printed exactly as returned.
					row.put("rate", (t0 ? "D+0 费率 " + gate.getFeeRateT0() + "%  " : "")
							+ (t1 ? "T+1 费率 " + gate.getFeeRateT1() + "%" : ""));
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Any error while reading the answer shows the generic error toast. Rows appended
				// before the error stay in the list.
				e.printStackTrace();
				showToast("系统异常");
			}
		}
	}
}
