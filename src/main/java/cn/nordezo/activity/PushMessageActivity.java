/*
 * Pages through the merchant's messages of the past seven days. onCreate and the pull-down refresh
 * start MsgTask for page 1. PushMessageLoadmoreListener calls handleLoadmore, which starts MsgTask
 * for pageNum + 1 unless all totalNum messages are already listed. MsgTask sends the session,
 * merId, date range and page to queryMsgList in the background. On the main thread it clears the
 * list for page 1, appends each msgCon and records the page, so the shared fields change only in
 * onPostExecute.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages of the last seven days (queryMsgList), ten a page: pull down reloads page 1, pull up
 * (PushMessageLoadmoreListener) adds the next page until totalNum messages are shown.
 */
public class PushMessageActivity extends BaseActivity {
	/**
	 * Message texts shown by the adapter. Page 1 replaces them and later pages append to them.
	 */
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private RefreshLayout refreshLayout;
	/**
	 * Last page shown; only a successful onPostExecute advances it.
	 */
	private int pageNum = 1;
	/**
	 * Count from the last good answer. Until one arrives it is 0, so handleLoadmore refuses to
	 * load more.
	 */
	private int totalNum = 0;
	/**
	 * Kept as text because it goes straight into the request parameters.
	 */
	private String pageSize = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_push_message);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_message);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {
				new MsgTask(1).execute();
			}
		});
		refreshLayout.setOnLoadmoreListener(new PushMessageLoadmoreListener(this));
		new MsgTask(1).execute();
	}

	/** Loads the page after the last one shown, or says there is none. */
	public void handleLoadmore(RefreshLayout layout) {
		// Example: with totalNum 23 and 20 messages shown, page 3 is requested. Once 23 are shown,
		// the toast appears instead.
		if (messages.size() >= totalNum) {
			showToast("没有更多消息了");
			// The load-more indicator must be closed here, since no task will close it.
			layout.finishLoadmore();
			return;
		}
		new MsgTask(pageNum + 1).execute();
	}

	class MsgTask extends AsyncTask<Void, Integer, String> {
		private final int page;

		MsgTask(int page) {
			this.page = page;
		}

		@Override
		protected String doInBackground(Void... v) {
			String endDate = CommUtil.getDate();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionId", sp.getString("sessionId", ""));
			params.put("merId", sp.getString("merId", ""));
			// The begin date is seven days before today's CommUtil.getDate value, so the window is
			// the last week up to today.
			params.put("beginDate", CommUtil.getNextDate(endDate, -7));
			params.put("endDate", endDate);
			params.put("pageNum", String.valueOf(page));
			params.put("pageSize", pageSize);
			params.put("clientModel", Build.MODEL);
			params.put("appId", Constants.APPID);
			return HttpRequest.getResponse(Constants.server_host + Constants.server_queryMsgList_url, params);
		}

		@Override
		protected void onPostExecute(String response) {
			// Both indicators are closed first so they stop on every outcome, whichever gesture
			// started the task.
			refreshLayout.finishRefresh();
			refreshLayout.finishLoadmore();
			// This response value is treated as a failed request and only shows the network toast.
			if ("999999".equals(response)) {
				showToast("网络异常");
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				String respCode = json.getString("respCode");
				// 008 opens LoginActivity without finishing this screen. Any other code that is
				// not 000 shows respDesc and changes nothing.
				if ("008".equals(respCode)) {
					startActivity(new Intent(PushMessageActivity.this, LoginActivity.class));
					return;
				} else if (!"000".equals(respCode)) {
					showToast(json.getString("respDesc"));
					return;
				}
				// Parsed before the list is touched, so a bad count leaves the messages as they
				// were.
				totalNum = Integer.parseInt(json.getString("totalNum"));
				// Page 1 replaces the list, so a pull-down refresh drops the older pages instead
				// of repeating them.
				if (page == 1) {
					messages.clear();
				}
				JSONArray array = json.optJSONArray("ordersInfo");
				for (int i = 0; array != null && i < array.length(); i++) {
					messages.add(array.getJSONObject(i).getString("msgCon"));
				}
				// Set only after the page has arrived, so a failed page is asked for again on the
				// next load more.
				pageNum = page;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("系统异常");
			}
		}
	}
}
