/*
 * Shows a paged list of rebate records for the merchant id kept in sp, filled by RebateListTask
 * instances that fetch one page each on a background thread. Each page's rows reach itemArr and
 * the SimpleAdapter on the main thread. onCreate fixes the date window and starts page 1. The
 * filter buttons and onRefresh reset pageNum, clear the list, cancel the current task and start a
 * fresh one. onLoad bumps pageNum and starts another task a second later. Each finished task also
 * writes the type name, record count and rebate total into tv_onetype.
 */
package cn.nordezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;
import cn.nordezo.view.MyScrollListView;
import cn.nordezo.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists rebate records for the stored merId over a date window, one page of pageSize rows per
 * request. The filter buttons and pull-down restart at page 1, while pull-up appends further
 * pages to itemArr.
 */
public class TestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,RefreshLayout.OnLoadListener{
	/**
	 * Date window sent with every page request; only onCreate assigns it, so filters and refreshes
	 * reuse the same window.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Backing list of simpleAdapter. A page's rows are appended on the main thread in onPostExecute,
	 * where the adapter is told about them.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	private RefreshLayout mSwipeLayout;
	private Button btn_dl ,btn_yj,btn_dj ;
	/**
	 * Passed unchanged as the request's pageSize parameter.
	 */
	private String pageSize = "10";
	/**
	 * One-based page index. The task echoes it back so onPostExecute can tell a first page from a
	 * later one.
	 */
	private int pageNum = 1;
	/**
	 * Prefix of the summary line in tv_onetype. It is set by the filter buttons, or by the
	 * launching intent.
	 */
	private String typename;
	private TextView tv_title_name,tv_onetype;
	private Button back;
	private SimpleAdapter simpleAdapter;
	/**
	 * Holds the task last started from onCreate, a filter button, onRefresh or onLoad. A filter
	 * button, onRefresh and onDestroy cancel only this instance.
	 */
	private RebateListTask mRebateListTask=new RebateListTask();
	/**
	 * rebateLevel is "" for all users, "1" or "0" for the other filters. doInBackground reads this
	 * field when it builds the request instead of taking it as a parameter.
	 */
	private String merId,rebateLevel="";
	private TestActivity testActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		testActivity = this;
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("返佣记录");
		
		TextView tv_all = (TextView) findViewById(R.id.tv_all);
		// An absent merId yields the empty string, which is still sent as the request's merId.
		merId = sp.getString("merId", "");
		MyScrollListView listView = (MyScrollListView) findViewById(R.id.listView_fanyong);
		// The share count comes straight from the cached tgRecordSum preference, not from any
		// request here.
		tv_all.setText("共分享"+sp.getString("tgRecordSum","")+"用户");
		tv_onetype = (TextView) findViewById(R.id.tv_oneshare);
		
		// 定义下拉刷新控件 
		mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
		
		// 设置下拉刷新的进度颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		// 设置下拉时的监听刷新事件
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// Default label, matching the "all users" filter whose rebateLevel is "".
		typename = "全部用户";
		btn_dl =(Button)this.findViewById(R.id.rd_dl);
		btn_yj =(Button)this.findViewById(R.id.yi_yh);
		btn_dj =(Button)this.findViewById(R.id.dj_yh);
		
		btn_dj.setOnClickListener(this);
		btn_dl.setOnClickListener(this);
		btn_yj.setOnClickListener(this);
		
		
		// 设置进度View 滚动到合适的位置
		mSwipeLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, getResources().getDisplayMetrics()));

		// The default window runs from 60 days before today (getNextDate with -60) up to today.
		endDate = CommUtil.getDate();
		beginDate = CommUtil.getNextDate(endDate, -60);
		// A query from FanyongCxActivity brings its dates and rebate type.
		if (getIntent().hasExtra("fy_begin")) {
			beginDate = getIntent().getStringExtra("fy_begin");
			endDate = getIntent().getStringExtra("fy_end");
			// The same intent supplies level and label; getStringExtra returns null for any of
			// these extras the sender left out.
			rebateLevel = getIntent().getStringExtra("fy_jyzt");
			typename = getIntent().getStringExtra("fy_bankName");
		}
		
		// The from-keys must equal the keys doInBackground puts into each row map, or those item
		// views stay empty.
		simpleAdapter = new SimpleAdapter(this,
			itemArr,
			R.layout.item_fanyong,
			new String[]{"transDate","transAmt","rebateAmt","transMerName","rebateRate"},
			new int[]{R.id.tv_time,R.id.tv_ed,R.id.tv_lr,R.id.tv_jy,R.id.tv_type});
		listView.setAdapter(simpleAdapter);
		// An AsyncTask instance can run only once, which is why every later request creates a new
		// RebateListTask.
		mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
	}
	public void myOnclick(View v){}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each filter branch clears the list and notifies the adapter first, so the old rows
		// vanish at once. A cancelled task never gets onPostExecute, so its rows never reach
		// itemArr.
		case R.id.rd_dl:
				rebateLevel = "";
				typename = "全部用户";
				pageNum = 1;
				itemArr.clear();
				simpleAdapter.notifyDataSetChanged();
				// The cancel must happen before the field is reassigned, since mRebateListTask is
				// the only handle on the running task.
				mRebateListTask.cancel(true);
				btn_dl.setBackgroundResource(R.color.bg_color);
				btn_yj.setBackgroundResource(R.color.whilte);
				btn_dj.setBackgroundResource(R.color.whilte);
				mRebateListTask =new RebateListTask();
				mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
			break;
		case R.id.yi_yh:
				// The member filter sends rebateLevel "1".
				rebateLevel = "1";
				typename = "会员用户";
				pageNum = 1;
				itemArr.clear();
				simpleAdapter.notifyDataSetChanged();
				mRebateListTask.cancel(true);
				btn_dl.setBackgroundResource(R.color.whilte);
				btn_yj.setBackgroundResource(R.color.bg_color);
				btn_dj.setBackgroundResource(R.color.whilte);
				mRebateListTask =new RebateListTask();
				mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
			break;
		case R.id.dj_yh:
				// The partner filter sends rebateLevel "0".
				rebateLevel = "0";
				typename = "合伙人";
				pageNum = 1;
				itemArr.clear();
				simpleAdapter.notifyDataSetChanged();
				mRebateListTask.cancel(true);
				btn_dl.setBackgroundResource(R.color.whilte);
				btn_yj.setBackgroundResource(R.color.whilte);
				btn_dj.setBackgroundResource(R.color.bg_color);
				mRebateListTask =new RebateListTask();
				mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
			break;
		case R.id.button1:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps a running request's rows and result from reaching this closed screen.
		mRebateListTask.cancel(true);
		// dialog belongs to BaseActivity and may be null here, hence the check.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * One instance per page request. execute takes merId, beginDate, endDate, pageNum and
	 * pageSize, in that index order.
	 */
	private class RebateListTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		/** This page's rows, read in doInBackground and added to itemArr in onPostExecute. */
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		@Override
		protected void onPreExecute() {
			// The swipe progress shows until onPostExecute turns it off.
			mSwipeLayout.setRefreshing(true);
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			
			// 解析数字失败时按请求失败返回
			while (!this.isCancelled()) {

				// Result map handed to onPostExecute: respCode, respDesc, pageNum and, on a parsed
				// reply, the totals and recordSum.
				HashMap<String, String> hashMap = new HashMap<String, String>();

				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("merId", params[0]);
					paramMap.put("beginDate", params[1]);
					paramMap.put("endDate", params[2]);
					paramMap.put("pageNum", params[3]);
					paramMap.put("pageSize", params[4]);
					paramMap.put("rebateLevel", rebateLevel);
					paramMap.put("clientModel", Build.MODEL);
					// The page number is echoed so onPostExecute can pick "no records" versus "no
					// more records".
					hashMap.put("pageNum", params[3]);
					String responseStr = HttpRequest.getResponse(Constants.server_host + Constants.server_queryRebateInList_url, paramMap);

					// This sentinel reply from HttpRequest becomes code "999" with a generic error
					// message, without parsing anything.
					if ("999999".equals(responseStr)) {
						hashMap.put("respCode", "999");
						hashMap.put("respDesc", "获取信息异常!");
						return hashMap;
					}

					JSONObject resData = new JSONObject(responseStr);
					String respCode = resData.getString("respCode");
					String respDesc = resData.getString("respDesc");
					int recordSum = 0;
					// Rows are parsed only for code "000". Any other code still falls through to
					// read the totals below.
					if (respCode.equals("000")) {
						// A non-numeric totalNum throws NumberFormatException, which ends the
						// task as a failed request ("999").
						if (Integer.parseInt(resData.getString("totalNum")) > 0) {
							JSONArray re_ordersInfo = resData.getJSONArray("ordersInfo");
							HashMap<String, String> childMap = null;
							
							for (int i = 0; i < re_ordersInfo.length(); i++) {
								childMap = new HashMap<String, String>();
								JSONObject order = re_ordersInfo.getJSONObject(i);
								// recordSum is this page's array length; for example, 10 orders
								// give "10". It stays 0 when totalNum is 0 or the code is not
								// "000".
								recordSum = re_ordersInfo.length();
								// The shown time joins the date and time fields, each reformatted
								// by a CommUtil helper, with a space between them.
								childMap.put("transDate", CommUtil.addBarToDateString(order.getString("transDate")) + " "+ CommUtil.addColonToTimeString(order.getString("transTime")));
								childMap.put("transAmt", order.getString("transAmt"));
								childMap.put("rebateAmt", order.getString("rebateAmt"));
								childMap.put("transMerName", order.getString("transMerName"));
								childMap.put("rebateRate", order.getString("rebateRate"));
								// Rows collect in the task's own list, because this code runs off
								// the main thread and itemArr feeds the adapter.
								rows.add(childMap);
							}
						}
					}

					// getString throws JSONException if either total is missing, even for a
					// non-"000" reply. That replaces the server's code with "999" and an empty
					// message.
					hashMap.put("totalRebateAmt", resData.getString("totalRebateAmt"));
					hashMap.put("totalNum", resData.getString("totalNum"));
					hashMap.put("respCode", respCode);
					hashMap.put("respDesc", respDesc);
					hashMap.put("recordSum",String.valueOf(recordSum));
					return hashMap;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					hashMap.put("respCode", "999");
					hashMap.put("respDesc", "获取信息异常!");
					return hashMap;
				} catch (JSONException e) {
					e.printStackTrace();
					hashMap.put("respCode", "999");
					hashMap.put("respDesc", "");
					return hashMap ;
				}
			}
			// Only reached when the task was cancelled before the loop. Cancelled tasks get
			// onCancelled instead of onPostExecute, so this null is not read there.
			return null;
		}

		@Override
		protected void onPostExecute(final HashMap<String, String> hashMap) {
			super.onPostExecute(hashMap);
			// The page's rows go in first, and the adapter is told at once.
			itemArr.addAll(rows);
			simpleAdapter.notifyDataSetChanged();
			// 隐藏刷新的位置
			mSwipeLayout.setRefreshing(false);

			String respCode = hashMap.get("respCode");
			String respDesc = hashMap.get("respDesc");
			String recordSum = hashMap.get("recordSum");
			String pageNum = hashMap.get("pageNum");
			String totalNum = hashMap.get("totalNum");
			String totalRebateAmt = hashMap.get("totalRebateAmt");
			// totalNum is null on the sentinel and exception paths, leaving the summary unchanged.
			// Example: "全部用户", "25" and "12.50" give "全部用户25笔\n累计返佣12.50元".
			if (totalNum != null) {
				tv_onetype.setText(typename+totalNum+"笔\n累计返佣"+totalRebateAmt+"元");
			}
			// Code "008" opens a dialog whose button starts LoginActivity and closes this screen.
			if ("008".equals(respCode)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TestActivity.this);
				builder.setTitle("提示");
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(TestActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				builder.create().show();
			} else if (!"000".equals(respCode)) {
				ToastUtils.showToast(TestActivity.this, respDesc);
			} else {
				// On success with zero rows, page "1" reports no records at all, while a page such
				// as "3" reports no more records.
				if (pageNum.equals("1")) {
					if ("0".equals(recordSum)) {
						showToast("还没有返佣记录");
					}
				} else {
					if ("0".equals(recordSum)) {
						showToast("已无更多记录!");
					}
				}
			}
		}
	}
  /**
    * 上拉刷新监听方法
    */
	@Override
	public void onLoad() {
		
		// pageNum rises at once, but the task that sends it only starts when the delayed runnable
		// runs.
		pageNum++;
		
		// The Handler posts to the calling thread's looper. After one second, a new task fetches
		// the next page, and its rows are appended to itemArr.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRebateListTask = new RebateListTask();
				mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
				// 隐藏刷新的位置
				mSwipeLayout.setLoading(false); 
			}
		}, 1000);
		
	}

	/**
	 * 下拉刷新监听方法
	 */
	@Override
	public void onRefresh() {

		// Unlike onLoad, a refresh resets to page 1 and empties the list before the delayed
		// request, so the first page replaces the old rows.
		pageNum = 1;
		itemArr.clear();
		mRebateListTask.cancel(true);
		simpleAdapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRebateListTask = new RebateListTask();
				mRebateListTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),pageSize);
				// 隐藏刷新的位置
				mSwipeLayout.setRefreshing(false); 
			}
		}, 1000);
	}
	
	
    
}
