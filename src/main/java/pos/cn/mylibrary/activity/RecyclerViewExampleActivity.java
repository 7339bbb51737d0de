/*
 * Shows a paged feed of articles in a ListView with pull-to-refresh and load-more. onCreate reads
 * the endpoint, agent number, cache path, title and header background from the launching Intent,
 * sets up the refresh layout and asks for page 1. Each gesture calls initData with a page number.
 * initData posts that page to the server and, in the async callback, turns each returned article
 * into a NineGridTestModel appended to mList. The shared pageNum field holds the last page asked
 * for, and mList keeps growing until a refresh clears it.
 */
package pos.cn.mylibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import pos.cn.mylibrary.NineGridTestAdapter;
import pos.cn.mylibrary.R;
import pos.cn.mylibrary.model.FriendBean;
import pos.cn.mylibrary.model.NineGridTestModel;
import pos.cn.mylibrary.util.CommUtil;

public class RecyclerViewExampleActivity extends Activity {

	/**
	 * Rows shown by the adapter; every page's models are appended here, and only a refresh empties
	 * it.
	 */
	private List<NineGridTestModel> mList = new ArrayList<>();

	private static final String ARG_LIST = "list";

	private NineGridTestAdapter mAdapter;

	private RefreshLayout refreshLayout;
	private ListView mListView;
	/**
	 * Page most recently requested, starting at 1; load-more raises it, refresh resets it, and a
	 * failed request for the current page lowers it again.
	 */
	private int pageNum = 1;
	private String pageSize ="10";
	private Button back;
	private TextView tv_title_name;
	private String title="营销圈";
	private View top;
	private String file_path;
	int ALLCOlOR;//全局背景色
	int title_color;//标题背景色
	private String url;
	private FriendBean friendBean;
	private String agentId;//代理商编号
	/**
	 * Posts agentId, the given page and pageSize as form parameters to url. The reply is handled
	 * later in the callback, so this returns before any rows change.
	 */
	private void initData(int pageNum) {
		OkHttpUtils
				.post()
				.url(url)
				.addParams("agentId", agentId)
				.addParams("pageNum", String.valueOf(pageNum))
				.addParams("pageSize", pageSize)
				.build()
				.execute(new StringCallback() {
					// A network failure shows a toast and leaves the list unchanged; a failed
					// later page is asked for again by the next load-more.
					@Override
					public void onError(Request request, Exception e) {
						// Here the bare pageNum is initData's argument and the qualified name is
						// the field. Example: load-more raises the field to 3, page 3 fails, and
						// the field goes back to 2. If a refresh has meanwhile reset the field to
						// 1, the check fails and the field is left alone.
						if(pageNum > 1 && RecyclerViewExampleActivity.this.pageNum == pageNum){
							RecyclerViewExampleActivity.this.pageNum = pageNum - 1;
						}
						Toast.makeText(RecyclerViewExampleActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.i("数据",response);
//				解析
						Gson gson = new Gson();
						friendBean = gson.fromJson(response, FriendBean.class);


						// Only respCode "000" counts as success; any other code shows the server's
						// respDesc.
						if(friendBean.getRespCode().equals("000")){
							if(friendBean.getArtiInfo().size() != 0 ){

								if(friendBean.getRespCode().equals("000")){

									// Each article becomes one model at the end of mList. Image
									// URLs 1 to 9 are checked in that order and only non-empty
									// ones are kept. For example, with only URL 1 and URL 3 set,
									// urlList holds those two and count ends at 2.
									for (int i = 0; i < friendBean.getArtiInfo().size(); i++) {
										NineGridTestModel model = new NineGridTestModel();
										int count = 0;
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl1())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl1());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl2())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl2());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl3())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl3());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl4())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl4());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl5())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl5());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl6())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl6());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl7())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl7());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl8())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl8());
										}
										if(!TextUtils.isEmpty(friendBean.getArtiInfo().get(i).getArtiImgUrl9())){
											count++;
											model.urlList.add(friendBean.getArtiInfo().get(i).getArtiImgUrl9());
										}

										model.setUrListCount(count);
										model.setUrlContent(friendBean.getArtiInfo().get(i).getArtiTitle());
										model.setArtiCount(friendBean.getArtiInfo().get(i).getArtiCount());
										String openDate = friendBean.getArtiInfo().get(i).getOpenDate();
										String time = friendBean.getArtiInfo().get(i).getOpenTime();
										// 日期格式 yyyyMMdd，时间取前四位 HHmm
										String month = openDate.substring(4,6);
										String day = openDate.substring(6,8);
										String times =time.substring(0,4);
										model.setMonth(month);
										model.setDay(day);
										model.setTimes(CommUtil.addColonToTimeStrings(times));
										// Replaces the model's default path with the one from the
										// launching Intent.
										model.file_path = file_path;
										mList.add(model);
									}

								}

								// The server's pageNum string is compared as text, so exactly "1"
								// builds a fresh adapter and binds it to the ListView. Any other
								// value reuses mAdapter, or builds it when no page-1 response has
								// been shown yet.
								if(mAdapter != null && !friendBean.getPageNum().equals("1")){
									// mList is the same list each time and already holds earlier
									// pages, so notifying is enough to show the new rows.
									mAdapter.setList(mList);
									mAdapter.notifyDataSetChanged();
								}else {
									mAdapter = new NineGridTestAdapter(RecyclerViewExampleActivity.this);
									mAdapter.setList(mList);
									mListView.setAdapter(mAdapter);
								}
							}else{
								// An empty later page means the feed is at its end.
								Toast.makeText(RecyclerViewExampleActivity.this, friendBean.getPageNum().equals("1") ? "暂无数据！" : "没有数据了~", Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							// mList and the adapter stay as they were.
							Toast.makeText(RecyclerViewExampleActivity.this, friendBean.getRespDesc(), Toast.LENGTH_LONG).show();
							return;
						}
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler_view_example);
		back = (Button) findViewById(R.id.btn_back);
		top = findViewById(R.id.top);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//设置标题名称
		tv_title_name = (TextView)findViewById(R.id.tv_title);
		mListView = (ListView) findViewById(R.id.lv_listdate);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new WaterDropHeader(this));

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		agentId = intent.getStringExtra("agentId");
		file_path = intent.getStringExtra("file_path");
		// Replaces the initial title with the extra, which is null when the Intent carries none.
		title = intent.getStringExtra("title");
		// The extra is a resource id. Without it, the field's default 0 is used, and
		// setBackgroundResource(0) removes the background.
		ALLCOlOR = intent.getIntExtra("ALLCOlOR",ALLCOlOR);
		top.setBackgroundResource(ALLCOlOR);
		tv_title_name.setText(title);
		// Requests are set up only when both url and agentId are non-empty; otherwise the error
		// toast is shown.
		if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(agentId)){
			refreshLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh(RefreshLayout refreshLayout) {
					pageNum = 1;
					initData(pageNum);
					// Page 1 has already been requested, but its rows come back through the
					// callback later, so the list they land in starts empty.
					mList.clear();
					// The header is closed at once rather than when the reply arrives.
					refreshLayout.finishRefresh();
				}
			});

			refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
				@Override
				public void onLoadmore(RefreshLayout refreshLayout) {
					// The page number advances before the request is sent. It is stepped back if
					// the request fails, not if it returns an error code.
					pageNum = pageNum + 1;
					initData(pageNum);
					// As with refresh, the footer is closed without waiting for the reply.
					refreshLayout.finishLoadmore();
				}
			});

			// First load uses the field's starting value, page 1.
			initData(pageNum);
		}else{
			Toast.makeText(RecyclerViewExampleActivity.this, "参数错误", Toast.LENGTH_LONG).show();
		}
	}


}
