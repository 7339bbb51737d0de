/*
 * Shows a paged article feed. onCreateView styles the top bar, connects a ListView to a
 * NineGridTestAdapter that shares mList, and sets the refresh and load-more handlers before asking
 * for the first page. initData posts one page request, and Gson parses the reply into a
 * FriendBean. show() then turns each article into a NineGridTestModel, replacing the rows for page
 * 1 and appending them for later pages. pageNum is the shared page cursor: refresh resets it,
 * load-more advances it, and a failed later page winds it back.
 */
package pos.cn.mylibrary.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The article feed of RecyclerViewExampleActivity as a fragment, with the same request and rows:
 * the articles of agentId from url, page by page; pull down for page 1 again, pull up for the next.
 * Pictures are cached in file_path. ALLCOlOR colours the top bar, title_color the title; flag shows
 * the back button, which closes the host screen.
 */
public class FriendsFragment1 extends Fragment {
	private String url;
	private String agentId;
	private String file_path;
	private String title;
	/**
	 * Resource id for the top bar background. title_color is a colour resource id.
	 */
	private int ALLCOlOR;
	private int title_color;
	private boolean flag;
	private List<NineGridTestModel> mList = new ArrayList<>();
	private NineGridTestAdapter mAdapter;
	/**
	 * Last page asked for; it moves before the request is sent.
	 */
	private int pageNum = 1;
	private String pageSize = "10";

	public FriendsFragment1(String url, String agentId, String file_path, String title, int ALLCOlOR, int title_color, boolean flag) {
		this.url = url;
		this.agentId = agentId;
		this.file_path = file_path;
		this.title = title;
		this.ALLCOlOR = ALLCOlOR;
		this.title_color = title_color;
		this.flag = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_recycler_view_example, container, false);
		view.findViewById(R.id.top).setBackgroundResource(ALLCOlOR);
		TextView tv_title_name = (TextView) view.findViewById(R.id.tv_title);
		tv_title_name.setText(title);
		tv_title_name.setTextColor(getResources().getColor(title_color));
		Button back = (Button) view.findViewById(R.id.btn_back);
		back.setVisibility(flag ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});
		mAdapter = new NineGridTestAdapter(getActivity());
		// The adapter holds mList itself, so show() changes the rows by editing mList and calling
		// notifyDataSetChanged.
		mAdapter.setList(mList);
		((ListView) view.findViewById(R.id.lv_listdate)).setAdapter(mAdapter);
		RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new WaterDropHeader(getActivity()));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				pageNum = 1;
				initData(pageNum);
				// The spinner closes at once; the rows change later, when the reply arrives.
				refreshlayout.finishRefresh();
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				pageNum = pageNum + 1;
				initData(pageNum);
				refreshlayout.finishLoadmore();
			}
		});
		// mAdapter is set above, before this first request, because show() uses it.
		initData(pageNum);
		return view;
	}

	/**
	 * Posts agentId, pageNum and pageSize to url; a network failure shows a toast and leaves the
	 * list as it is, and a failed later page is asked for again by the next pull-up.
	 */
	private void initData(final int page) {
		OkHttpUtils.post().url(url)
				.addParams("agentId", agentId)
				.addParams("pageNum", String.valueOf(page))
				.addParams("pageSize", pageSize)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// Winds back only if no newer refresh or load-more has moved the cursor
						// since. A failed page 3 sets pageNum to 2, so the next pull-up asks for 3
						// again. A failure that arrives after a refresh leaves pageNum at 1.
						if (page > 1 && pageNum == page) {
							pageNum = page - 1;
						}
						// Null once the fragment is detached, and then no toast is shown.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response) {
						show(page, new Gson().fromJson(response, FriendBean.class));
					}
				});
	}

	// Page 1 replaces the rows, a later page adds to them.
	private void show(int page, FriendBean friendBean) {
		// A reply that arrives after the fragment is detached is dropped.
		if (getActivity() == null) {
			return;
		}
		// Only respCode "000" counts as success. Any other code shows respDesc and keeps the
		// current rows, even on a refresh, because page 1 clears them only after this check.
		if (!"000".equals(friendBean.getRespCode())) {
			Toast.makeText(getActivity(), friendBean.getRespDesc(), Toast.LENGTH_LONG).show();
			return;
		}
		if (page == 1) {
			mList.clear();
		}
		List<FriendBean.ArtiInfoBean> artiInfo = friendBean.getArtiInfo();
		// On page 1 the rows are already cleared, so an empty first page leaves the list empty.
		if (artiInfo == null || artiInfo.isEmpty()) {
			Toast.makeText(getActivity(), page == 1 ? "暂无数据！" : "没有数据了~", Toast.LENGTH_LONG).show();
		} else {
			for (FriendBean.ArtiInfoBean arti : artiInfo) {
				NineGridTestModel model = new NineGridTestModel();
				// Empty or null links are skipped and the rest keep their order, so an article
				// with only pictures 1 and 3 gets two pictures.
				for (String img : new String[] {arti.getArtiImgUrl1(), arti.getArtiImgUrl2(), arti.getArtiImgUrl3(),
						arti.getArtiImgUrl4(), arti.getArtiImgUrl5(), arti.getArtiImgUrl6(),
						arti.getArtiImgUrl7(), arti.getArtiImgUrl8(), arti.getArtiImgUrl9()}) {
					if (!TextUtils.isEmpty(img)) {
						model.urlList.add(img);
					}
				}
				model.setUrListCount(model.urlList.size());
				model.setUrlContent(arti.getArtiTitle());
				model.setArtiCount(arti.getArtiCount());
				// 日期格式 yyyyMMdd，时间取前四位 HHmm
				model.setMonth(arti.getOpenDate().substring(4, 6));
				model.setDay(arti.getOpenDate().substring(6, 8));
				// The first four characters of the time, "0930" from "093015", become "09:30".
				model.setTimes(CommUtil.addColonToTimeStrings(arti.getOpenTime().substring(0, 4)));
				// Lets the adapter find this feed's cache folder.
				model.file_path = file_path;
				mList.add(model);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
