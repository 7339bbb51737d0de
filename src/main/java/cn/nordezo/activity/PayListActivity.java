/*
 * Shows the merchant's transactions for the last sixty days in a paged list, filtered by a payment
 * status and a channel picked from two popups. Every load goes through getData, which reads
 * session values from sp and starts LoadTask; its onPostExecute replaces the list on page 1 and
 * appends on later pages. pageNum, state, feilv and list_pay are shared by the refresh, load-more
 * and popup handlers and by the task callbacks, and each filter change resets pageNum to 1 and
 * clears list_pay before loading. The channel popup can only be opened once QueryMerFeeInfoTask
 * succeeds.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.adapder.PayFeiLvAdapter;
import cn.nordezo.adapder.PayListAdapter;
import cn.nordezo.adapder.PayStateAdapter;
import cn.nordezo.eneity.FeiLv;
import cn.nordezo.eneity.FeiLvList;
import cn.nordezo.eneity.Pay;
import cn.nordezo.eneity.PayList;
import cn.nordezo.eneity.PayState;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//交易记录界面
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PayListActivity extends BaseActivity {
    private List<FeiLvList> list_feilv; // 费率列表数据
    private List<PayState> list_pay_state; // 支付状态数据
    // Backs the visible list; a page 1 result replaces this reference, so code must reach the rows
    // through this field rather than keeping its own copy.
    private List<PayList> list_pay; // 支付列表数据
    private TextView txt_pay_state; // 支付状态
    private RefreshLayout refreshLayout; // 下拉刷新
    private ListView payStateListView;
    private ListView feiLvListView;
    private PayListAdapter payListAdapter;
    private PopupWindow pop_feilv;
    private PopupWindow pop_state;
    private ListView pay_list_data_list;

    private String state; // 支付状态字段
    private Button btn_feilv;// 按钮
    private String feilv; // 费率字段
    private String pageSize; // 每页多少条
    // Page the next LoadTask result belongs to; onPostExecute reads it to choose replace or
    // append, so it must be set before getData is called.
    private int pageNum; // 第几页
    private ProgressDialog progressDialog;
    // Set to this in onCreate and used as the Context inside listeners and tasks.
    private PayListActivity payListActivity;
    private Button btnBack;

    public PayListActivity() {
        list_feilv = new ArrayList<>();
        list_pay_state = new ArrayList<>();
        list_pay = new ArrayList<>();
        state = "";
        feilv = "";
        // Kept as a string because it travels with the other task arguments as String varargs; the
        // empty state and feilv send empty strings for status and channel on the first load.
        pageSize = "10";
        pageNum = 1;
    }

    private void getData(String state, String descNo, int page) {
        String merId = sp.getString("merId", "");
        String loginId = sp.getString("loginId", "");
        String sessionId = sp.getString("sessionId", "");
        String currentDate = CommUtil.getDate();
        // 通过获取到的时间得到六十天前的时间
        String beginDate = CommUtil.getNextDate(currentDate, -60);
        // Positions matter: LoadTask reads these by index, so inserting or reordering an argument
        // shifts every field it sends.
        new LoadTask().execute(sessionId, merId, loginId, beginDate, currentDate, state, descNo, String.valueOf(page), pageSize);
    }

    // 获取屏幕的高度
    @SuppressWarnings("deprecation")
    private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Size in pixels of the default display; both popups size and place themselves as
        // fractions of these values.
        return wm.getDefaultDisplay().getHeight();
    }

    // 获取屏幕的宽度
    @SuppressWarnings("deprecation")
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private void initViewsForFind() {
        txt_pay_state = (TextView) findViewById(R.id.txt_pay_state);
        pay_list_data_list = (ListView) findViewById(R.id.lv_listdate);
        // An empty list until the first page arrives, so refresh and load more have an adapter.
        payListAdapter = new PayListAdapter(this, list_pay);
        pay_list_data_list.setAdapter(payListAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(this));//设置 Header 为圆形 Header
        refreshLayout.setPrimaryColorsId(R.color.blue);//设置主题颜色

        btn_feilv = (Button) findViewById(R.id.btn_feilv);
        btnBack = (Button) findViewById(R.id.pay_list_btn_back);
        // 初始化费率数据
        new QueryMerFeeInfoTask().execute(sp.getString("merId", ""));


        // 初始化交易数据支付数据
        list_pay_state.add(new PayState("全部交易", ""));
        // Built once, since initViewsForFind runs only from onCreate; the status popup's adapter
        // reads this list each time it opens.
        list_pay_state.add(new PayState("交易成功", "S"));
        list_pay_state.add(new PayState("交易失败", "F"));
        list_pay_state.add(new PayState("未付款", "I"));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化支付状态框
        txt_pay_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPayStatePowWindow();// 调出窗口
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page so onPostExecute swaps in a new list instead of
                // appending.
                pageNum = 1;
                list_pay.clear();
                getData(state, feilv, pageNum);
                payListAdapter.notifyDataSetChanged();
                // Clearing and notifying empties the list at once and the indicator stops right
                // away; the rows come back later, when LoadTask finishes.
                refreshlayout.finishRefresh();
            }
        });
        // 上拉加载更多
        refreshLayout.setOnLoadmoreListener(new PayListLoadmoreListener(this));

    }

    // Called by the load-more listener. pageNum is raised before the request so the result is
    // appended; e.g. showing page 1, a pull asks for page 2, and if that fails onPostExecute drops
    // pageNum back to 1 so the next pull asks for page 2 again.
    void handleLoadmore(RefreshLayout refreshlayout) {
            pageNum++;
            getData(state, feilv, pageNum);
            payListAdapter.notifyDataSetChanged();

            refreshlayout.finishLoadmore();
    }

    // 初始化费率框
    private void showFeiLvPowWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
        feiLvListView = (ListView) contentView.findViewById(R.id.pop_listview);
        feiLvListView.setAdapter(new PayFeiLvAdapter(payListActivity, list_feilv));
        // A third of the screen in each direction; on a 1080x1920 display it is 360x640 and opens
        // below txt_pay_state, shifted 270 px right and 26 px down.
        pop_feilv = new PopupWindow(contentView, PayListActivity.getScreenWidth(payListActivity) / 3, getScreenHeight(payListActivity) / 3, true);

        // 设置PopupWindow可触摸
        pop_feilv.setTouchable(true);
        // 设置PopupWindow的触摸拦截
        pop_feilv.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 设置popwindow展示的背景
        pop_feilv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));
        // 设置window的位置,即Popupwindow在屏幕的哪个位置显示
        pop_feilv.showAsDropDown(txt_pay_state, getScreenWidth(payListActivity) / 4, 26);

        // 选择不同的支付费率时
        feiLvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop_feilv.dismiss();// 关闭PopupWindow

                // Choosing a channel restarts paging from page 1 and keeps the current status
                // filter.
                pageNum = 1;
                list_pay.clear();
                feilv = list_feilv.get(position).getGateId();
                getData(state, feilv, pageNum);
            }
        });
    }

    // 初始化支付状态框
    private void showPayStatePowWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(payListActivity).inflate(R.layout.popwindow_layout, null);
        payStateListView = (ListView) contentView.findViewById(R.id.pop_listview);
        payStateListView.setAdapter(new PayStateAdapter(payListActivity, list_pay_state));
        // A third of the width and a fifth of the height; at 1080x1920 that is 360x384, placed
        // under txt_pay_state and shifted left by 1080/13 = 83 px with integer division.
        pop_state = new PopupWindow(contentView, getScreenWidth(payListActivity) / 3, getScreenHeight(payListActivity) / 5, true);

        // 设置PopupWindow可触摸
        pop_state.setTouchable(true);

        // 设置PopupWindow的触摸拦截
        pop_state.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;// 这里如果返回true的话，touch事件将被拦截
            }
        });

        // 设置popwindow展示的背景
        pop_state.setBackgroundDrawable(getResources().getDrawable(R.drawable.tanchukuang));

        // 设置window的位置,即Popupwindow在屏幕的哪个位置显示
        pop_state.showAsDropDown(txt_pay_state, -getScreenWidth(payListActivity) / 13, 26);

        // 选择不同的支付状态时
        payStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop_state.dismiss();// 关闭PopupWindow

                pageNum = 1;
                list_pay.clear();
                // The status code goes into the request and the label replaces the header text;
                // the channel filter in feilv stays as it was.
                state = list_pay_state.get(position).getPayCode();
                txt_pay_state.setText(list_pay_state.get(position).getPayName());

                getData(state, feilv, pageNum);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allActivity.add(this);
        setContentView(R.layout.activity_pay_list);
        payListActivity = this;
        initViewsForFind();// 初始化界面上的控件
        // The first load uses the same empty filters as the field defaults and runs alongside the
        // fee query started in initViewsForFind.
        getData("", "", pageNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks only hide the shared dialog after each run, so it is dismissed here when the
        // activity goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 加载交易明细列表数据
    class LoadTask extends AsyncTask<String, Integer, Pay> {

        @Override
        protected Pay doInBackground(String... params) {
            // Carries the error codes for the sentinel and exception paths; a successful reply is
            // parsed into a fresh Pay instead.
            Pay pay = new Pay();
            try {
                Map<String, String> params2 = new HashMap<>();
                params2.put("sessionId", params[0]);
                params2.put("merId", params[1]);
                params2.put("beginDate", params[3]);
                params2.put("endDate", params[4]);
                params2.put("transStat", params[5]);
                params2.put("gateId", params[6]);
                params2.put("pageNum", params[7]);
                params2.put("pageSize", params[8]);
                params2.put("clientModel", Build.MODEL);
                String resposeJson = HttpRequest.getResponse(Constants.server_host + Constants.server_queryPayList_url, params2);
                // A body equal to 999999 becomes code 999 with that text as its description, so
                // the toast shows it; an exception, including a parse failure, gives code 999 with
                // an empty description.
                if ("999999".equals(resposeJson)) {
                    pay.setRespCode("999");
                    pay.setRespDesc(resposeJson);
                    return pay;
                }
                return JSON.parseObject(resposeJson, Pay.class);
            } catch (Exception e) {
                e.printStackTrace();
                pay.setRespCode("999");
                pay.setRespDesc("");
                return pay;
            }
        }

        @Override
        protected void onPreExecute() {
            // Both tasks use this same dialog, so when they overlap, the first one to finish hides
            // it for the other too.
            dialog.setMessage("正在加载。。。");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Pay result) {
            super.onPostExecute(result);
            dialog.hide();
            try {
                // Any code other than "000" shows respDesc, or 系统异常 when there is none, and
                // leaves the list as it was.
                if (!"000".equals(result.getRespCode())) {
                    // A failed load-more asks for the same page again next time.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    ToastUtils.showToast(payListActivity, result.getRespDesc() == null ? "系统异常" : result.getRespDesc());
                    return;
                } else {
                    // Page 1 replaces list_pay with the server's list and rebuilds the adapter
                    // around that new list. Later pages append to the same list the adapter
                    // already holds. A page without ordersInfo counts as empty.
                    if (result.getOrdersInfo() == null) {
                        result.setOrdersInfo(new ArrayList<PayList>());
                    }
                    if (pageNum == 1) {
                        // Later clear() calls from refresh or the popups now act on this server
                        // list, which the new adapter holds.
                        list_pay = result.getOrdersInfo();
                        payListAdapter = new PayListAdapter(payListActivity, list_pay);
                        pay_list_data_list.setAdapter(payListAdapter);
                    } else {
                        list_pay.addAll(result.getOrdersInfo());
                        payListAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    // Loads the merchant's channel fee list once, from initViewsForFind, and wires the channel
    // button only when the reply succeeds.
    class QueryMerFeeInfoTask extends AsyncTask<String, Integer, FeiLv> {


        @Override
        protected FeiLv doInBackground(String... params) {
            FeiLv feiLv = new FeiLv();
            try {
                Map<String, String> params2 = new HashMap<>();
                params2.put("merId", params[0]);
                String repsoneJson = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerFeeInfo_url, params2);
                System.out.println(repsoneJson);
                // The network sentinel maps to 999 and exceptions to 998; in both cases
                // onPostExecute shows the description and leaves the channel button without a
                // listener.
                if ("999999".equals(repsoneJson)) {
                    feiLv.setRespCode("999");
                    feiLv.setRespDesc("网络异常");
                    return feiLv;
                }
                return JSON.parseObject(repsoneJson, FeiLv.class);
            } catch (Exception e) {
                e.printStackTrace();
                feiLv.setRespCode("998");
                feiLv.setRespDesc("系统异常");
            }
            return feiLv;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("加载中...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(FeiLv feiLv) {
            super.onPostExecute(feiLv);
            String repsonseCode = feiLv.getRespCode();
            String reposeDesc = feiLv.getRespDesc();
            dialog.hide();
            if (!"000".equals(repsonseCode)) {
                showToast(reposeDesc);
                return;
            } else {
                list_feilv = feiLv.getMerFeeInfo();
                // 去掉 T0 和 T1 都未开通的通道
                for(int i = 0; i < list_feilv.size(); i++){
                    if(list_feilv.get(i).getT0Stat().equals("N") && list_feilv.get(i).getT1Stat().equals("N")){
                        list_feilv.remove(i);
                        // Step back so the item that shifted into index i is checked too; e.g.
                        // with [N/N, N/N, open], index 0 is removed twice and the open channel
                        // stays.
                        i--;
                    }
                }
                // Added after filtering, so the all-channels entry is never removed and always
                // sits first in the popup.
                list_feilv.add(0, new FeiLvList("", "全部通道", "", "", "", ""));
                // The channel popup can only open from here on, so it never shows list_feilv
                // before filtering.
                btn_feilv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFeiLvPowWindow();
                    }
                });
            }
        }
    }
}
