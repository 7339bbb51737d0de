/*
 * Shows a paged list of account records for the merchant ID stored in shared preferences, filtered
 * by account type and date range. Picking a date or an account type, or pulling down, resets
 * pageNum to 1, clears list_pay and calls getData, while pulling up only raises pageNum. getData
 * starts a LoadTask, which queries the server off the main thread and then, on the main thread,
 * appends the returned rows to list_pay and rebinds the list. Every request reads the shared
 * fields state, beginDate, endDate and pageNum, so they must be set before getData is called.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.adapder.FinancialFlowtAdapter;
import cn.nordezo.adapder.FyPayStateAdapter;
import cn.nordezo.eneity.FyPay;
import cn.nordezo.eneity.FyPayList;
import cn.nordezo.eneity.FyPayState;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.view.PullToRefreshLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 分润记录
 */
@SuppressLint("InlinedApi")
public class FinancialFlowActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	private Button btn_back;
	private TextView tv_title,txt_pay_state,tv_startTime,tv_endTime;
	private ListView pay_list_data_list,payStateListView;
	
	/**
	 * Self reference used as the Context inside anonymous listeners, where this would mean the
	 * listener.
	 */
	private FinancialFlowActivity financialFlowActivity;
	private FinancialFlowtAdapter  financialFlowtAdapter;
	
	/**
	 * Choices for the account popup: each entry pairs a label with the acctType code sent to the
	 * server.
	 */
	private List<FyPayState> list_pay_state = new ArrayList<FyPayState>();
	/**
	 * Rows collected across pages: loading more appends here and each filter change clears it.
	 * Every adapter built in onPostExecute wraps this same list.
	 */
	private List<FyPayList> list_pay = new ArrayList<FyPayList>();
	
	private PopupWindow pop_state;
	/**
	 * state holds the current acctType code and starts as RATE to match the first load. beginDate
	 * and endDate hold the date strings sent to the server, and pageSize is fixed at 10.
	 */
	private String state = "RATE",beginDate,endDate,pageSize = "10";
	/**
	 * Page index sent to the server, starting at 1.
	 */
	private int pageNum = 1;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allActivity.add(this);
		setContentView(R.layout.activity_financialflow_list);
		financialFlowActivity = this;
		initViewsForFind();
	}
	
	

	/**
	 * Packs the request in the positional order LoadTask reads it: merId, beginDate, endDate,
	 * acctType, pageNum, pageSize. merId falls back to an empty string when none is stored. A new
	 * task is created per call because an AsyncTask instance can execute only once.
	 */
	private void getData(String acctType,int pageNum,String beginDate,String endDate) {
		String merId = sp.getString("merId","");
		new LoadTask().execute(new String[]{merId,beginDate,endDate,acctType,String.valueOf(pageNum),pageSize});
	}

	/**
	 * Pixel size of the default display, used only to size and place the account popup.
	 */
	private  static int getScreenHeight(Context context) { 
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight(); 
	}
	
	private  static int getScreenWidth(Context context) { 
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(); 
	}
	
	/**
	 * Pads to two digits for date strings: 7 gives "07", while 12 stays "12".
	 */
	private String getTime(int time){
		String str = "";
		if(time < 10){
			str = "0"+String.valueOf(time);
		}else{
			str = String.valueOf(time);
		}
		return str;
	}
	
	/**
	 * Wires click listeners, sets a default range covering the 30 days up to today, and starts the
	 * first page load.
	 */
	private void initViewsForFind() {
		btn_back = (Button) findViewById(R.id.button1);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分润记录");
		
		txt_pay_state = (TextView) findViewById(R.id.txt_pay_state);
		pay_list_data_list = (ListView) findViewById(R.id.pay_list_data_list);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		
		tv_startTime = (TextView) findViewById(R.id.tv_starttime);
		tv_endTime = (TextView) findViewById(R.id.tv_endtime);
		
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		txt_pay_state.setOnClickListener(this);
		
		tv_startTime.setText(CommUtil.getNextDate(CommUtil.getDate(), -30));
		tv_endTime.setText(CommUtil.getDate());
		// endDate is set first because beginDate is derived from it.
		endDate = CommUtil.getDate();
		beginDate = CommUtil.getNextDate(endDate, -30);
		
		// The codes are the acctType values sent to the server. Picking a row copies its code into
		// state.
		list_pay_state.add(new FyPayState("资金账户", "PAY0"));
		list_pay_state.add(new FyPayState("返佣账户", "RATE"));
		list_pay_state.add(new FyPayState("积分账户", "JF00"));
		
		PullToRefreshLayout rl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		rl.setOnRefreshListener(this);
		
		// The first load asks for the account the label shows, 返佣账户 (RATE).
		getData("RATE",1,beginDate,endDate);
	}
	
	/**
	 * Opens a date picker preset to today. On a pick it stores beginDate as year, month and day
	 * run together, and shows them with dashes. For example, monthOfYear 2 and dayOfMonth 5 give
	 * "0305" after the year and "-03-05" in the label.
	 */
	private void pickBeginDate(final TextView timeText){
		// 获取时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 当前年
		int month = c.get(Calendar.MONTH); // 月
		int day = c.get(Calendar.DAY_OF_MONTH); // 日
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				financialFlowActivity,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {

					@SuppressLint("InlinedApi")
					@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months count from 0, hence the +1 before padding.
						beginDate = String.valueOf(year)+String.valueOf(getTime((monthOfYear+1)))+getTime(dayOfMonth);
						timeText.setText(String.valueOf(year)+"-"+String.valueOf(getTime((monthOfYear+1)))+"-" +
								getTime(dayOfMonth));
						pageNum = 1;
						getData(state,pageNum,beginDate,endDate);
						// Clearing after getData still happens before any rows arrive, because
						// onPostExecute is delivered later on this same main thread.
						list_pay.clear();
					}
				}, year, month, day);
		datePickerDialog.show();
	}
	
	/**
	 * Same flow as pickBeginDate, but sets endDate and reuses the beginDate already stored.
	 */
	@SuppressLint("InlinedApi")
	private void pickEndDate(final TextView timeText){
		// 获取时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR); // 当前年
		int month = c.get(Calendar.MONTH); // 月
		int day = c.get(Calendar.DAY_OF_MONTH); // 日
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				financialFlowActivity,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = String.valueOf(year)+String.valueOf(getTime(monthOfYear+1))+getTime(dayOfMonth);
						timeText.setText(String.valueOf(year)+"-"+String.valueOf(getTime(monthOfYear+1))+"-" +
								getTime(dayOfMonth));
						pageNum = 1;
						getData(state,pageNum,beginDate,endDate);
						list_pay.clear();
					}
				}, year, month, day);
		datePickerDialog.show();
	}
	
	/**
	 * Builds a new popup on each tap, a third of the screen wide and a fifth high, anchored under
	 * the account label.
	 */
	@SuppressLint("InflateParams")
	private void showPayStatePowWindow() {
		//显示PopupWindow
		View view = LayoutInflater.from(financialFlowActivity).inflate(R.layout.popwindow_layout, null);
		payStateListView = (ListView) view.findViewById(R.id.pop_listview);
		payStateListView.setAdapter(new FyPayStateAdapter(financialFlowActivity,list_pay_state));
		// The final true makes the popup focusable, so Back or a touch outside closes it.
		pop_state = new PopupWindow(view, getScreenWidth(financialFlowActivity)/3, getScreenHeight(financialFlowActivity)/5, true);
		pop_state.setTouchable(true);
		// Returning false hands every touch on to the popup's normal handling.
		pop_state.setTouchInterceptor(new View.OnTouchListener() {
		    @SuppressLint("ClickableViewAccessibility")
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // 如果点击了popupwindow的外部，popupwindow也会消失
		        return false;
		    }
		});
		// The popup needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		pop_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
		// Shifts the popup left by a thirteenth of the screen width and 26 pixels down from the
		// label.
		pop_state.showAsDropDown(txt_pay_state, -getScreenWidth(financialFlowActivity)/13,26);
		payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Resets paging and the collected rows, then requests page 1 for the chosen code
				// and shows its label.
				pop_state.dismiss();
				pageNum = 1;
				list_pay.clear();
				state = list_pay_state.get(position).getPayCode();
				txt_pay_state.setText(list_pay_state.get(position).getPayName());
				getData(state,pageNum,beginDate,endDate);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// button1 closes the screen. The label and the two date views open the popup and the date
		// pickers.
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.txt_pay_state:
			showPayStatePowWindow();
			break;
		case R.id.tv_starttime:
			pickBeginDate(tv_startTime);
			break;
		case R.id.tv_endtime:
			pickEndDate(tv_endTime);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Runs the account list query on a background thread and shows the shared progress dialog
	 * while it runs.
	 */
	class LoadTask extends AsyncTask<String, Integer, FyPay>{
		
		@Override
		protected FyPay doInBackground(String... strs) {
			FyPay pay = new FyPay();
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("merId", strs[0]);
				map.put("beginDate", strs[1]);
				map.put("endDate", strs[2]);
				map.put("acctType", strs[3]);
				map.put("pageNum", strs[4]);
				map.put("pageSize", strs[5]);
				// A body of "999999" is treated as a failure, with code 999 and that text as the
				// description. Any other body is parsed as FyPay JSON.
				String res = HttpRequest.getResponse(Constants.server_host+Constants.server_queryAcctList_url, map);
				if("999999".equals(res)){
					pay.setRespCode("999");
					pay.setRespDesc(res);
				}else{
					return JSON.parseObject(res, FyPay.class);
				}
			} catch (Exception e) {
				// Any exception, a parse failure included, gives code 999 with an empty
				// description, so onPostExecute shows an empty toast.
				e.printStackTrace();
				pay.setRespCode("999");
				pay.setRespDesc("");
			}
			return pay;
		}

		@Override
		protected void onPostExecute(FyPay result) {
			super.onPostExecute(result);
			dialog.hide();
			try {
				// On code 000 the page's rows are appended, and a new adapter over the same list
				// is set each time.
				if("000".equals(result.getRespCode())){
					list_pay.addAll(result.getOrdersInfo());
					financialFlowtAdapter = new FinancialFlowtAdapter(financialFlowActivity,list_pay);
					pay_list_data_list.setAdapter(financialFlowtAdapter);
				}else{
					// Codes 005 and 028 are handled apart from other failures. 028 also notifies
					// the adapter, so rows cleared before the request vanish from view.
					if(result.getRespCode().equals("005")){
						showToast("请选择账户类型");
					}else if(result.getRespCode().equals("028")){
						showToast(result.getRespDesc());
						financialFlowtAdapter.notifyDataSetChanged();
					}else{
						showToast(result.getRespDesc());
					}
				}
			} catch (Exception e) {
				// Any exception while binding results is only logged.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在加载...");
			dialog.show();
		}
	}

	/**
	 * Pulling down restarts at page 1 with the current filters. The indicator closes at once with
	 * code 0, since getData only starts the task.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		try {
			list_pay.clear();
			pageNum = 1;
			getData(state,pageNum,beginDate,endDate);
			financialFlowtAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pullToRefreshLayout.refreshFinish(0);
	}



	/**
	 * Pulling up raises pageNum before the request, so repeated pulls ask for successive pages.
	 * Their rows are appended in onPostExecute.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		try {
			pageNum++;
			getData(state,pageNum,beginDate,endDate);
			financialFlowtAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
