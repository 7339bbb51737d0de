/*
 * Shows a three-page member-tier screen and its sharing actions inside MainAct. onCreateView
 * inflates the layout and wires a ViewPager of three child fragments to a three-tab TabLayout;
 * initView then reads the "pos" preferences, starts InitQueryTgCodeTask and selects the page that
 * matches merType A, B or C. The task fetches tgCodeNo over HTTP, saves it to the same preferences
 * and builds regUrl, which the SMS, chooser and ShareSDK Wechat shares carry. onClick routes every
 * button, including those in the two bottom-sheet dialogs held in Wxdialog, and ShareSDK results
 * come back through the PlatformActionListener methods into a Handler that shows a toast. The
 * EventBus events FirstEvent and DataEvent reselect the page while the fragment is registered.
 */
package cn.nordezo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.ProgressDialogUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.MerListActivity;
import cn.nordezo.activity.ShenjiActivity;
import cn.nordezo.activity.WebViewMoretwoActivity;
import cn.nordezo.adapder.ZxzcAdapter;
import cn.nordezo.eneity.DataEvent;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.view.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click, share-result and page-change listener, so onClick, the three Platform
 * callbacks and onPageSelected all work on the fields below; init must have set vp and tab before
 * any of them runs.
 */
public class MainT4Fragment extends Fragment implements View.OnClickListener, PlatformActionListener,
        ViewPager.OnPageChangeListener {
    private TextView jinpai, yinpai, putong, earnings;
    private ViewPager vp;//左右滑动的视图
    private TabLayout tab;
    private List<Fragment> list;
    /**
     * Root of whichever share sheet was inflated last; the first and the second sheet both reuse
     * this field.
     */
    private View view;
    private View statusBarView;
    private TextView mainT1Text, mainT2Text;
    private ImageView mainT1Image, mainT2Image;
    protected ProgressDialog progressDialog;
    private ImageView iv_banner;
    private View share_wechat_layout, share_erweima_layout, share_duanxin_layout, share_qq_layout, share_wechat_layout1, share_wxfriend_layout1, txt_cancel1;
    private View share_frineds_layout, share_record;
    private View viewShare1, viewShare2, viewShare3, viewShare4;
    private TextView txt_cancel;
    private TextView tv_jilu, tv_shengji, tv_fenxiang;
    /**
     * Always the "pos" preferences of the host activity; several methods reassign it, but always
     * to that same file.
     */
    private SharedPreferences sp;
    /**
     * Set in onCreateView; the null checks before each page selection test this field.
     */
    private MainAct mainActivity;
    private Button btn_share;
    /**
     * Root view returned from onCreateView; every findViewById in init reads from it.
     */
    private View t4Layout;
    /**
     * The share sheet that is shown or was shown last; null until the share button is first
     * tapped.
     */
    private Dialog Wxdialog;
    /**
     * Filled from the "pos" preferences in initView and onPostExecute; merType picks the page (A,
     * B, C) and the upgrade target.
     */
    private String tgCodeNo, loginId, merType, merId, merName, memberName, chnlId, appId;
    private ProgressDialogUtil dialog;
    public int stype = 1;
    private TextView tv_rumenjb, tv_dashijb, tv_zongshijb, tv_yiji, tv_erji, tv_sanji;
    private View rumenjb_layout, dashijb_layout, zongshijb_layout;
    /**
     * Read once at construction and compared with KITKAT to decide whether the status bar spacer
     * view is shown.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    /**
     * Runs the tgCodeNo query off the main thread; initView starts a new instance on each call and
     * passes the agent id and merId as params[0] and params[1].
     */
    class InitQueryTgCodeTask extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Returned on every path and never null: it always carries respCode and respDesc, and
            // it carries tgCodeNo and payUrl only when they were obtained.
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("agentId", Constants.server_agent_id);
                // Only params[1] is read here; the agent id that is sent comes from Constants.
                paramMap.put("merId", params[1]);
                String result = HttpRequest.getResponse(Constants.server_host
                                + Constants.server_queryTgCode_url,
                        paramMap);
                Log.i("MainT4Fragment", "推广码" + result);
                // HttpRequest signals a failed request with the string 999999, which becomes the
                // local code 999 before any JSON parsing is tried.
                if ("999999".equals(result)) {
                    map.put("respCode", "999");
                    map.put("respDesc", "网络异常");
                    return map;
                } else {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                    JSONObject jsonObject;
                    // This task's own code: the tgCodeNo field belongs to the main thread.
                    String tgCodeNo;
                    try {
                        // nextValue on a fresh tokener returns the top-level value. If the body is
                        // not an object, the cast throws; if a key is missing, getString throws.
                        // Either way the catch below yields 998.
                        jsonObject = (JSONObject) jsonParser.nextValue();
                        String respCode = jsonObject.getString("respCode");
                        String respDesc = jsonObject.getString("respDesc");
                        tgCodeNo = jsonObject.getString("tgCodeNo");
                        map.put("respCode", respCode);
                        map.put("respDesc", respDesc);
                        map.put("tgCodeNo", tgCodeNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        map.put("respCode", "998");
                        map.put("respDesc", "系统异常");
                        return map;
                    }
                    try {
                        // The second request's input is merId and tgCodeNo joined with nothing
                        // between them, e.g. merId M01 and tgCodeNo T9 give M01T9. If this call
                        // fails, the map already holds tgCodeNo and only respCode becomes 998, so
                        // onPostExecute still saves the new tgCodeNo.
                        String shortUrl = HttpRequest.getShortConnection(params[1] + tgCodeNo);
                        map.put("payUrl", shortUrl);
                        // shareUrl is written here on the background thread, whereas regUrl is set
                        // on the main thread in onPostExecute.
                        shareUrl = shortUrl;
                    } catch (Exception e) {
                        e.printStackTrace();
                        map.put("respCode", "998");
                        map.put("respDesc", "系统异常");
                        return map;
                    }
                    return map;
                }

            } catch (Exception e) {
                // Catches anything thrown by the first request or by creating the tokener, which
                // gives 998 with no tgCodeNo.
                e.printStackTrace();
                map.put("respCode", "998");
                map.put("respDesc", "系统异常");
                return map;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Runs on the main thread. Only respCode 008 is shown to the user; every other code,
            // including the local 998 and 999, passes without a message.
            String respCode = result.get("respCode");
            String respDesc = result.get("respDesc");
            if ("008".equals(respCode)) {
                Toast.makeText(mainActivity, respDesc,
                        Toast.LENGTH_SHORT).show();
            }
            sp = mainActivity.getSharedPreferences("pos",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            // On the 999 and 998-before-parse paths the map has no tgCodeNo, and the code saved
            // earlier is kept.
            if (result.get("tgCodeNo") != null) ed.putString("tgCodeNo", result.get("tgCodeNo"));
            // commit is synchronous, and the reads below take tgCodeNo back from the preferences,
            // so a failed query leaves the previously stored code in the field.
            ed.commit();
            chnlId = sp.getString("chnlId", "");
            loginId = sp.getString("loginId", "");
            tgCodeNo = sp.getString("tgCodeNo", "");
            // regUrl depends only on loginId and constants, e.g. loginId u1 gives host + doReg
            // path + ?agentId=<agent id>&mobile=u1&appId=<APPID>. It stays null until the first
            // task finishes, and each later task rebuilds it.
            regUrl = Constants.server_host + Constants.server_doReg_url
                    + "?agentId=" + Constants.server_agent_id + "&mobile="
                    + loginId + "&appId=" + Constants.APPID;
        }
    }

    /**
     * 广告点击事件
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {


        }
    };
    //分享
    private String regUrl, shareUrl;

    /**
     * 分享结果提示
     */
    @SuppressLint("ShowToast")
    Handler handler = new Handler() {
        // msg.what 0 and 1 come from onCancel and onComplete; any other value, which here is the 2
        // sent by onError, shows the not-installed toast whatever the actual error was. The
        // Handler is bound to the thread that built the fragment, so the toasts are shown there
        // rather than on the thread that called the listener.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "取消分享", Toast.LENGTH_LONG).show();
            } else if (msg.what == 1) {
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
            }
        }


    };

    /**
     * Order matters: the layout must be inflated before init binds its views, and init must create
     * vp and tab before initView selects a page. The host activity is cast to MainAct, so hosting
     * this fragment in any other activity throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        t4Layout = inflater.inflate(R.layout.main_4_layout, null);
        sp = getActivity().getSharedPreferences("pos",
                Context.MODE_PRIVATE);
        mainActivity = (MainAct) getActivity();
        // Registered here and unregistered in onDestroy. Both @Subscribe methods below receive
        // events only in between. A view made again for the same fragment keeps the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        statusBarView = t4Layout.findViewById(R.id.view);
        // ShareSDK is initialised here, before any share in onClick asks it for a platform.
        ShareSDK.initSDK(mainActivity);
        // The spacer view is made visible only from KITKAT up; on older versions it keeps the
        // visibility set in the layout.
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
        }
        init();
        initView();
        return t4Layout;
    }

    /**
     * Unregisters from EventBus so that no event reaches a destroyed fragment, and dismisses any
     * open share sheet so that its window does not outlive the host activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (Wxdialog != null) {
            Wxdialog.dismiss();
        }

    }

    /**
     * Binds views and listeners once per created view. It reads no preferences, so initView has to
     * follow it.
     */
    private void init() {
        rumenjb_layout = t4Layout.findViewById(R.id.rumenjb_layout);
        dashijb_layout = t4Layout.findViewById(R.id.dashijb_layout);
        zongshijb_layout = t4Layout.findViewById(R.id.zongshijb_layout);
        rumenjb_layout.setOnClickListener(this);
        dashijb_layout.setOnClickListener(this);
        zongshijb_layout.setOnClickListener(this);
        tv_rumenjb = (TextView) t4Layout.findViewById(R.id.tv_rumenjb);
        tv_dashijb = (TextView) t4Layout.findViewById(R.id.tv_dashijb);
        tv_zongshijb = (TextView) t4Layout.findViewById(R.id.tv_zongshijb);
        putong = (TextView) t4Layout.findViewById(R.id.putong);
        yinpai = (TextView) t4Layout.findViewById(R.id.yinpai);
        jinpai = (TextView) t4Layout.findViewById(R.id.jinpai);
        tv_jilu = (TextView) t4Layout.findViewById(R.id.jsf_fenxiang_tv_jilu);
        tv_jilu.setOnClickListener(this);
        tv_shengji = (TextView) t4Layout.findViewById(R.id.yingxuan_fenxiang_tv_shengji);
        tv_fenxiang = (TextView) t4Layout.findViewById(R.id.yingxuan_fenxiang_tv_fenxiang);
        tv_shengji.setOnClickListener(this);
        tv_fenxiang.setOnClickListener(this);
        vp = (ViewPager) t4Layout.findViewById(R.id.vp_pager);
        // The list order fixes the page indexes: SelectFragment1 is page 0, SelectFragment2 is
        // page 1 and SelectFragment3 is page 2, in the same order as the tabs and as merType A, B
        // and C.
        list = new ArrayList<Fragment>();
        SelectFragment1 fragment1 = new SelectFragment1();
        SelectFragment2 fragment2 = new SelectFragment2();
        SelectFragment3 fragment3 = new SelectFragment3();
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        // The child fragment manager is used because the pages are nested inside this fragment.
        ZxzcAdapter adapter = new ZxzcAdapter(getChildFragmentManager(), list);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);
        adapter.notifyDataSetChanged();
        tab = (TabLayout) t4Layout.findViewById(R.id.tab);
        tab.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are added in the same order as the pages, so a tab's position and its page index
        // are the same number.
        tab.addTab(tab.newTab().setText("普通用户"));
        tab.addTab(tab.newTab().setText("银牌会员"));
        tab.addTab(tab.newTab().setText("金牌会员"));
        // Tab selection drives the pager and onPageSelected drives the tabs. The loop stops
        // because selecting the tab that is already selected goes to onTabReselected, and setting
        // the page that is already current does not fire onPageSelected.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Positions outside 0 to 2 are ignored; with three tabs none can occur.
                switch (tab.getPosition()){
                    case 0:
                        vp.setCurrentItem(0);
                        break;
                    case 1:
                        vp.setCurrentItem(1);
                        break;
                    case 2:
                        vp.setCurrentItem(2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        initView();
        if (event.getMsg().equals("4")) {
            if (merType.equals("A")) {
                if (mainActivity != null) {
                    vp.setCurrentItem(0);
                    tab.getTabAt(0).select();
                }
                return;
            } else if (merType.equals("B")) {
                if (mainActivity != null) {
                    vp.setCurrentItem(1);
                    tab.getTabAt(1).select();
                }
                return;
            } else if (merType.equals("C")) {
                if (mainActivity != null) {
                    vp.setCurrentItem(2);
                    tab.getTabAt(2).select();
                }
                return;
            }
        }
    }

    @Subscribe
    public void onEvent(DataEvent event) {
        if (event.message.equals("A")) {
            if (mainActivity != null) {
                vp.setCurrentItem(0);
                tab.getTabAt(0).select();
            }
        } else if (event.message.equals("B")) {
            if (mainActivity != null) {
                vp.setCurrentItem(1);
                tab.getTabAt(1).select();
            }
        } else if (event.message.equals("C")) {
            if (mainActivity != null) {
                vp.setCurrentItem(2);
                tab.getTabAt(2).select();
            }
        }
    }

    /**
     * Reloads the stored member fields and starts a fresh InitQueryTgCodeTask on each call.
     * Because execute is asynchronous, the tgCodeNo read here is the value saved by an earlier
     * task, not by the one just started. merType A, B and C select pages 0, 1 and 2; the empty
     * default or any other value leaves the current page.
     */
    private void initView() {
        sp = mainActivity.getSharedPreferences("pos",
                Context.MODE_PRIVATE);
        merId = sp.getString("merId", "");
        new InitQueryTgCodeTask().execute(Constants.server_agent_id,
                merId); // 推广
        appId = sp.getString("appId", "");
        tgCodeNo = sp.getString("tgCodeNo", "");
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        merType = sp.getString("merType","");
        memberName = sp.getString("merTypeName","");
        if(merType.equals("A")){
            if(mainActivity!=null) {
                vp.setCurrentItem(0);
                tab.getTabAt(0).select();
            }
        }else if(merType.equals("B")){
            if(mainActivity!=null) {
                vp.setCurrentItem(1);
                tab.getTabAt(1).select();
            }
        }else if(merType.equals("C")){
            if(mainActivity!=null) {
                vp.setCurrentItem(2);
                tab.getTabAt(2).select();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Keeps the tab strip in step with swipes; each position maps directly to the tab with the
     * same index.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tab.getTabAt(0).select();
                break;
            case 1:
                tab.getTabAt(1).select();

                break;
            case 2:
                tab.getTabAt(2).select();

                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles the screen's buttons and the entries of both share sheets, because each sheet's
     * views get this fragment as their listener. The text built here is put in front of regUrl for
     * the SMS and chooser shares, so both carry the URL from the latest finished query.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String appName = getString(R.string.app_name);
        String text = "我是"+memberName+merName+",正在使用英选智能管家收款，特推荐您下载体验！";
        switch (v.getId()) {
            case R.id.jsf_fenxiang_tv_jilu:
                startActivity(new Intent(mainActivity,
                        MerListActivity.class));
                break;
            case R.id.yingxuan_fenxiang_tv_shengji: //升级
                // merType C is the top page, so only A, B and other values reach the upgrade
                // screen. Any other value, including the empty default, sends ab.
                if (merType.equals("C")) {
                    Toast.makeText(getActivity(), "您已是金牌会员，无需升级", Toast.LENGTH_LONG).show();

                } else {
                    // ShenjiActivity is the upgrade screen; money_type names the tier held and the
                    // one shown next (A is its b, B its c).
                    startActivity(new Intent(mainActivity, ShenjiActivity.class).putExtra("money_type",
                            merType.equals("A") ? "bc" : merType.equals("B") ? "cd" : "ab"));
                }
                break;

            case R.id.yingxuan_fenxiang_tv_fenxiang:    //分享
                // First sheet: four entries whose clicks come back to this method; the dialog is
                // pinned to the bottom edge at full width.
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.share1, null);
                share_wechat_layout = view.findViewById(R.id.share_wechat_layout);
                share_erweima_layout = view.findViewById(R.id.share_erweima_layout);
                share_duanxin_layout = view.findViewById(R.id.share_duanxin_layout);
                share_qq_layout = view.findViewById(R.id.share_qq_layout);

                share_wechat_layout.setOnClickListener(this);
                share_erweima_layout.setOnClickListener(this);
                share_duanxin_layout.setOnClickListener(this);
                share_qq_layout.setOnClickListener(this);
                Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
                Wxdialog.setContentView(view);

                Window dialogWindow = Wxdialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.x = 0;
                p.y = 0;

                dialogWindow.setAttributes(p);
                Wxdialog.show();
                break;
            // Reachable only from the first sheet, so Wxdialog is already set when it is dismissed
            // below.
            case R.id.share_wechat_layout:
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.share, null);
                share_wechat_layout1 = view.findViewById(R.id.share_wechat_layout1);
                share_wxfriend_layout1 = view.findViewById(R.id.share_wxfriend_layout1);
                txt_cancel1 = view.findViewById(R.id.txt_cancel1);
                share_wechat_layout1.setOnClickListener(this);
                share_wxfriend_layout1.setOnClickListener(this);
                txt_cancel1.setOnClickListener(this);
                // The first sheet is closed, and Wxdialog then points to this second sheet, which
                // onDestroy and the cancel entry dismiss.
                Wxdialog.dismiss();
                Wxdialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
                Wxdialog.setContentView(view);
                Window dialogWindow1 = Wxdialog.getWindow();
                dialogWindow1.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                WindowManager.LayoutParams p1 = dialogWindow1.getAttributes(); // 获取对话框当前的参数值
                p1.width = WindowManager.LayoutParams.MATCH_PARENT;
                p1.x = 0;
                p1.y = 0;

                dialogWindow1.setAttributes(p1);
                Wxdialog.show();
                break;
            case R.id.share_erweima_layout:
                // The QR page is a URL opened in WebViewMoretwoActivity, built from merId and
                // loginId as initView last read them, with merName as the title.
                Intent intent = new Intent(getActivity(), WebViewMoretwoActivity.class);

                intent.putExtra("url", Constants.server_host + Constants.server_createtgqrcode_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&loginId=" + loginId + "&appId=" + Constants.APPID);
                intent.putExtra("title", merName);
                startActivity(intent);
                break;
            case R.id.share_duanxin_layout:
                sendSms(getActivity(), text + regUrl);
                break;
            case R.id.share_qq_layout:
                // appName is passed as the type argument, which initShareIntent uses only as the
                // chooser title.
                initShareIntent(appName, text + regUrl);
                break;
            case R.id.share_wechat_layout1:
                // The second sheet is closed before sharing. The result arrives later in onCancel,
                // onComplete or onError, because this fragment is set as the platform listener.
                Wxdialog.dismiss();
                Platform.ShareParams chatParams = new Platform.ShareParams();
                chatParams.setShareType(Platform.SHARE_WEBPAGE);
                chatParams.setTitle("我是"+memberName+merName+",邀请您注册英选智能管家！");
                chatParams.setText("英选智能管家——您身边的综合性收支服务平台！");
                chatParams.setUrl(regUrl);
                chatParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                wechat.share(chatParams);
                break;
            case R.id.share_wxfriend_layout1:
                Wxdialog.dismiss();
                // Builds the same webpage card as the entry above (title, text, regUrl and
                // launcher icon); the only difference is the target platform, WechatMoments
                // instead of Wechat.
                Platform.ShareParams momentsParams = new Platform.ShareParams();
                momentsParams.setShareType(Platform.SHARE_WEBPAGE);
                momentsParams.setTitle("我是"+memberName+merName+",邀请您注册英选智能管家！");
                momentsParams.setText("英选智能管家——您身边的综合性收支服务平台！");
                momentsParams.setUrl(regUrl);
                momentsParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
                moments.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                moments.share(momentsParams);
                break;
            case R.id.txt_cancel1:
                Wxdialog.dismiss();
                break;
        }
    }

    /**
     * 短信分享
     */
    private void sendSms(Context context, String sms) {
        // ACTION_SENDTO with a bare smsto: URI opens an SMS composer with no recipient and the
        // sms_body extra as its prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"));
        intent.putExtra("sms_body", sms);
        context.startActivity(intent);
    }

    /**
     * Limits the plain-text send to the single package set below and wraps it in a chooser whose
     * title is the type argument.
     */
    private void initShareIntent(String type, String text) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.setPackage("com.tencent.mobileqq");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        share_intent.putExtra(Intent.EXTRA_TEXT, text);
        share_intent = Intent.createChooser(share_intent, type);
        startActivity(share_intent);
    }

    /**
     * Each ShareSDK callback only posts a code to handler: 0 for cancel, 1 for success and 2 for
     * error.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        handler.sendEmptyMessage(2);
    }


}
