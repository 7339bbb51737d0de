/*
 * Lists the merchants linked to the saved merId. onCreate binds an empty row list to a two-line
 * SimpleAdapter and starts MerTask, which posts merId to getNextUseNumByRef off the main thread.
 * On the main thread, onPostExecute reads the answer through answer, turns each ordersInfo entry
 * into a row and notifies the adapter. The rows list is shared by the adapter and the task, and it
 * is only changed on the main thread.
 */
package cn.nordezo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The merchants this one brought in (the share records): the rows of getNextUseNumByRef, the
 * request MyMerchantsActivity counts them with, each with name, member level and phone.
 */
public class MerListActivity extends BaseActivity {
	/**
	 * Backing list of the adapter, which holds this same list. Rows are appended in place and
	 * appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_mer_list);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_mer);
		// Stays visible while rows is empty, including after a failed request or an answer without
		// entries.
		listView.setEmptyView(findViewById(R.id.tv_empty));
		// The keys name and loginId fill text1 and text2 of the two-line layout.
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name", "loginId" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		// An empty merId is sent as it is when none is saved.
		new MerTask().execute(sp.getString("merId", ""));
	}

	class MerTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... p) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("merId", p[0]);
			// merStat is sent empty.
			params.put("merStat", "");
			return HttpRequest.getResponse(Constants.server_host + Constants.server_getNextUseNumByRef_url, params);
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// On null the method returns before touching rows, so the list and its empty view
				// stay as they were.
				JSONObject json = answer(response, JSONObject.class);
				if (json == null) {
					return;
				}
				JSONArray array = json.getJSONArray("ordersInfo");
				// A missing ordersInfo array gives no rows rather than an exception.
				for (int i = 0; array != null && i < array.size(); i++) {
					JSONObject mer = array.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// Example: merName A and merTypeName B give the title "A  B", with two spaces
					// between them. A missing field prints as null through string concatenation.
					row.put("name", mer.getString("merName") + "  " + mer.getString("merTypeName"));
					row.put("loginId", mer.getString("loginId"));
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Any parse or field error ends in the generic error toast. Rows appended before
				// the error stay in the list.
				e.printStackTrace();
				showToast("系统异常");
			}
		}
	}
}
