/*
 * Hosts the app's main screen, where five tab fragments share one container and only one is
 * visible at a time. Both the bottom navigation bar and EventBus DataEvent messages switch tabs
 * through setTabSelection, which hides the current fragment and adds or shows the next. Each
 * switch also posts a FirstEvent naming the fragment shown. On creation the screen may prompt for
 * identity verification and requests runtime permissions when the camera one is missing. It also
 * starts ShowMessageTask, whose background request fills showMessage for a dialog shown on the UI
 * thread.
 */
package cn.nordezo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.nordezo.R;
import cn.nordezo.eneity.DataEvent;
import cn.nordezo.fragment.MainT1Fragment;
import cn.nordezo.fragment.MainT2Fragment;
import cn.nordezo.fragment.MainT3Fragment;
import cn.nordezo.fragment.MainT4Fragment;
import cn.nordezo.fragment.MainT5Fragment;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.util.ToastUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import pos.cn.mylibrary.activity.FriendsFragment1;

public class MainAct extends BaseActivity  implements BottomNavigationBar.OnTabSelectedListener{


    protected static final String    APPURL                  = null;
    private BottomNavigationBar bottomNavigationBar;
    private MainT1Fragment mainT1Fragment ;
    private MainT3Fragment mainT3Fragment;
    private MainT2Fragment mainT2Fragment;
    private MainT4Fragment mainT4Fragment;
    private MainT5Fragment mainT5Fragment;
    /**
     * Fragment currently visible in R.id.main_viewArea; null until the first startFragmentAdd
     * call, and never reset to null after that.
     */
    private Fragment current_fragment;
    /**
     * pageNum and pageSize are sent as the paging parameters of the message query, and pageNum is
     * also copied into the task's result map.
     */
    private  int pageNum = 1;
    private FriendsFragment1 friendsFragment1;
    private  String pageSize   ="10";
    private  CustomDialog.Builder builder;
    private  String showMessage;
    /**
     * Never assigned in this class, so the FriendsFragment1 constructor receives false.
     */
    private  boolean flag;
    private MainAct mainActivity;
    /**
     * The index here is a fragment slot, not a bar position: 0 to 4 pick mainT1Fragment to
     * mainT5Fragment and post FirstEvent "1" to "5", and any other index does nothing.
     * onTabSelected translates bar positions into these indices.
     */
    private  void setTabSelection(int index) {
        switch (index) {
            case 0:
                startFragmentAdd(mainT1Fragment);
                EventBus.getDefault().post(new FirstEvent("1"));
                break;
            case 1:
                startFragmentAdd(mainT2Fragment);
                EventBus.getDefault().post(new FirstEvent("2"));
                break;
            case 2:
                startFragmentAdd(mainT3Fragment);
                EventBus.getDefault().post(new FirstEvent("3"));
                break;
            case 3:
                startFragmentAdd(mainT4Fragment);
                EventBus.getDefault().post(new FirstEvent("4"));
                break;
            case 4:
                startFragmentAdd(mainT5Fragment);
                EventBus.getDefault().post(new FirstEvent("5"));
                break;
            default:
                break;
        }
    }

    /**
     * Begins one transaction per call. On the very first call the fragment is added and
     * current_fragment is set to it, so the second check sees them equal and no second commit is
     * attempted. Passing the fragment that is already current leaves the transaction uncommitted
     * and changes nothing.
     */
    private void startFragmentAdd(Fragment to){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(current_fragment==null){
            transaction.add(R.id.main_viewArea, to).commit();
            current_fragment=to;
        }
        // The isAdded check chooses between add and show, so each fragment is added to the
        // container at most once and is only hidden and shown after that.
        if(current_fragment!=to){
            if(!to.isAdded()){
                //隐藏当前子Fragment,添加下一个子Fragment 并提交
                transaction.hide(current_fragment).add(R.id.main_viewArea, to).commit();
            }else{
                //隐藏当前子Fragment,显示下一个子Fragment 并提交
                transaction.hide(current_fragment).show(to).commit();
            }
            current_fragment=to;
        }
    }
    /**
     * 创建Fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        mainActivity=this;
        //屏蔽侧滑
        setSwipeBackEnabled(false);
        // Registered here and unregistered in onDestroy, so onEvent receives DataEvent posts only
        // between those two calls.
        EventBus.getDefault().register(this);
        mainT3Fragment = new MainT3Fragment();
        mainT2Fragment = new MainT2Fragment();
        mainT4Fragment  = new MainT4Fragment();
        mainT1Fragment =  new MainT1Fragment();
        mainT5Fragment =  new MainT5Fragment();
        friendsFragment1 = new FriendsFragment1(Constants.server_host + Constants.server_queryFriendArticle_url, Constants.server_agent_id, "kbb_cache", "卡友圈", Constants.ALLCOlOR, R.color.black, flag);
        // Index 2 is mainT3Fragment, the fragment onTabSelected shows for bar position 0, which
        // matches setFirstSelectedPosition(0) below.
        setTabSelection(2);
        //验证是否认证
        String isAuthentication = getIntent().getStringExtra("isAuthentication");
        // Only the extra values "A" and "F" trigger the prompt. A missing extra is null, and the
        // equals calls on the literals then return false.
        if("A".equals(isAuthentication)||"F".equals(isAuthentication)){
            final CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
            builder.setCancelable(true);
            builder.setTitle("提示");
            builder.setMessage("您未提交实名认证，是否立即实名！");
            // The positive button only dismisses the dialog, while the negative one opens
            // Authentication1 and then dismisses.
            builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("自动扫描", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    Intent intent = new Intent(mainActivity,Authentication1.class);
                    mainActivity.startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        //动态权限
        if(!AndPermission.hasPermission(mContext, Manifest.permission.CAMERA)){
            // The check looks at CAMERA alone, but the request asks for all seven permissions
            // under request code 101. The outcome comes back through onRequestPermissionsResult to
            // lisner.
            AndPermission.with(mContext).requestCode(101).permission(Manifest.permission.CAMERA,Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_CONTACTS,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE).send();
        }
        /**
         * 底部导航栏
         *
         */
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottomNavigationBar);
        // These bar positions 0 to 4 are not fragment indices; onTabSelected maps each position to
        // the fragment it shows.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_shouye_select, "首页").setInactiveIconResource(R.drawable.icon_shouye_diselect))
                .addItem(new BottomNavigationItem(R.drawable.icon_zhinenghuankuan_select, "智能还款").setInactiveIconResource(R.drawable.icon_zhinenghuankuan_diselect))
                .addItem(new BottomNavigationItem(R.drawable.icon_fenxiang_select, "分享").setInactiveIconResource(R.drawable.icon_fenxaing_diselect))
                .addItem(new BottomNavigationItem(R.drawable.icon_shoukuan_select, "收款").setInactiveIconResource(R.drawable.icon_shoukuan_diselect))
                .addItem(new BottomNavigationItem(R.drawable.icon_wode_select, "我的").setInactiveIconResource(R.drawable.icon_wode_diselect))
                .setFirstSelectedPosition(0)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
        // Missing preferences fall back to empty strings, which are still sent in the request.
        String merId = sp.getString("merId","");
        String loginId= sp.getString("loginId","");
        String sessionId= sp.getString("sessionId","");

        String endDate =CommUtil.getDate();
        // The query window ends at the date from CommUtil.getDate and begins at that date shifted
        // by -7 through getNextDate.
        String beginDate = CommUtil.getNextDate(endDate,-7);
        //请求服务消息
        if(CommUtil.isConnected(mainActivity)){
            // Arguments are positional and must match the indices read in doInBackground: 0
            // sessionId, 1 merId, 2 loginId, 3 beginDate, 4 endDate, 5 pageNum, 6 pageSize.
            new ShowMessageTask().execute(sessionId,merId,loginId,beginDate,endDate,String.valueOf(pageNum),pageSize);
        }else {
            ToastUtils.showToast(mainActivity, "您当前手机没有网络");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(DataEvent event){
        // event.message must be non-null because equals is called on it. "shoukuan" shows fragment
        // index 0 and selects bar position 3, the same pairing onTabSelected uses. "zhineng" pairs
        // index 1 with position 1.
        if(event.message.equals("shoukuan")){
            setTabSelection(0);
            bottomNavigationBar.selectTab(3);
        }else if(event.message.equals("zhineng")){
            setTabSelection(1);
            bottomNavigationBar.selectTab(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back does not go to the default handling here. It starts the home-screen intent, so the
        // launcher comes to the front. The method returns false for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(home);
        }
        return false;

    }

    /**
     * 权限回调对象。
     */
    private PermissionListener lisner           = new PermissionListener() {

        // Only request code 101 produces the success toast.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            if(requestCode == 101)
            {
                ToastUtils.showToast(mContext, "权限获取成功");
            }
        }

        // The settings dialog, tagged with request code 300, appears only when some denied
        // permission is marked always-denied; otherwise a denial shows nothing.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if(AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions))
            {
                // 用自定义的提示语。
                AndPermission.defaultSettingDialog(mContext, 300).setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置").show();
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to AndPermission, which routes it to lisner's onSucceed or
        // onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, lisner);
    }

    @Override
    public void onTabSelected(int position) {
        // Translates bar position to fragment index: position 0 shows index 2, 1 shows 1, 2 shows
        // 3, 3 shows 0 and 4 shows 4. For example, tapping the fourth item (position 3) shows
        // mainT1Fragment.
        switch (position){
            case 0:
                setTabSelection(2);
                break;
            case 1:
                setTabSelection(1);
                break;
            case 2:
                setTabSelection(3);
                break;
            case 3:
                setTabSelection(0);
                break;
            case 4:
                setTabSelection(4);
                break;
            default:
                break;

        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }
    /**
     * 消息提醒任务
     */

    class ShowMessageTask extends AsyncTask<String, Integer, HashMap<String,String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Runs off the UI thread and returns a map with respCode and respDesc in every path.
            // On a parsed reply these are the server's values. When the raw response is the 999999
            // marker, respCode is 999 and respDesc holds the marker. When anything throws,
            // respCode is 999 and respDesc is empty.
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                HashMap<String, String> inparams=new HashMap<String, String>();
                inparams.put("sessionId", params[0]);
                inparams.put("merId", params[1]);
                // params[2], the loginId, is not put into the request.
                inparams.put("beginDate", params[3]);
                inparams.put("endDate", params[4]);
                inparams.put("pageNum", params[5]);
                inparams.put("pageSize", params[6]);
                inparams.put("clientModel", Build.MODEL);
                inparams.put("appId", Constants.APPID);
                map.put("pageNum", params[5]);
                String respose=HttpRequest.getResponse(Constants.server_host+Constants.server_queryMsgList_url,inparams);
                if("999999".equals(respose)){//加载失败
                    map.put("respCode", "999");
                    map.put("respDesc", respose);
                    return map;
                }
                //获取返回报文
                JSONObject response = (JSONObject)new JSONTokener(respose).nextValue();
                String respCode = response.getString("respCode");
                String respMsg = response.getString("respDesc");
                int recordSum = 0;
                // totalNum arrives as a string and is parsed, so a non-numeric value throws into
                // the catch. Only the first ordersInfo entry's msgCon is kept, in the showMessage
                // field that onPostExecute reads after this returns. recordSum counts every entry,
                // so three entries give 3 even though only one message is used.
                if(respCode.equals("000") && Integer.parseInt(response.getString("totalNum"))>0) {
                    JSONArray arrays = response.getJSONArray("ordersInfo");
                    JSONObject orders = arrays.getJSONObject(0);
                    recordSum = arrays.length();
                    showMessage=orders.getString("msgCon");
                }
                map.put("respCode", respCode);
                map.put("respDesc", respMsg);
                map.put("recordSum", String.valueOf(recordSum));
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                map.put("respCode", "999");
                map.put("respDesc","");
                return map;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            String respCode = result.get("respCode");
            String respMsg = result.get("respDesc");
            // 008 opens LoginActivity and returns before any message dialog. Any other code except
            // 000 shows respDesc as a long toast, which is empty text in the exception case.
            if ("008".equals(respCode)) {
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                startActivity(intent);
                return;
            } else if (!"000".equals(respCode)) {
                Toast.makeText(mainActivity, respMsg, Toast.LENGTH_LONG).show();
                return;
            }
            // A null, empty or whitespace-only message shows no dialog.
            if(showMessage != null && !showMessage.trim().equals("")){
                builder =  new CustomDialog.Builder(mainActivity);
                builder.setCancelable(true);
                builder.setTitle("消息提示");
                builder.setMessage(showMessage);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        }

        /**
         * Nothing is prepared before the request runs.
         */
        @Override
        protected void onPreExecute() {
        }

    }

}
