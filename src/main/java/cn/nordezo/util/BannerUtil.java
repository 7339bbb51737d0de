/*
 * Fetches the banner image list from the server, decides per position whether each image must be
 * downloaded again, and feeds the filtered list to an ImageCycleViews carousel. loadBanners posts
 * the agent and app ids, parses the reply with fastjson into an ImageList, refills the caller's
 * bannerNames list in place, and hands the result to the carousel together with
 * mAdCycleViewListener. That listener draws each slide from the local copy when one exists,
 * otherwise downloads it or shows the launcher icon. A click on a slide starts an activity chosen
 * by the item's actions path. The constructor's list, preferences and context are shared by all
 * these steps.
 */
package cn.nordezo.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.nordezo.R;
import cn.nordezo.activity.MyToZhuanZhangActivity;
import cn.nordezo.activity.RebateOutActivity;
import cn.nordezo.activity.ScoreDetailsAcitivty;
import cn.nordezo.activity.Statistics_Activity;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.activity.WebViewMoretwoActivity;
import cn.nordezo.eneity.ImageInfo;
import cn.nordezo.eneity.ImageList;
import cn.nordezo.view.ImageCycleViews;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class BannerUtil {

    private ImageCycleViews mImageCycleViews;
    /**
     * Replaced on every response, before parsing, and then holds the filtered list the carousel is
     * given.
     */
    private ImageList imageList;
    /**
     * Supplied by the caller and changed in place: cleared and refilled on each response, it then
     * holds the kept image ids in banner order.
     */
    private List<String> bannerNames;
    private SharedPreferences sp;
    private Context context;

    /**
     * No request is made here; loadBanners must be called to fill the carousel.
     */
    public BannerUtil(List<String> bannerNames, ImageCycleViews mImageCycleViews, SharedPreferences sp, Context context) {
        this.bannerNames = bannerNames;
        this.mImageCycleViews = mImageCycleViews;
        this.sp = sp;
        this.context = context;
    }

    //获取轮播图数据并更新轮播图
    public void loadBanners() {

        // The reply arrives through the callback below, so loadBanners returns before bannerNames
        // or the carousel change.
        OkHttpUtils.post().url(Constants.server_host + Constants.server_queryClientImg_url)
                .addParams("agentId", Constants.server_agent_id)
                .addParams("appId", Constants.APPID)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On a failed request the carousel, bannerNames and the stored times are left
                // untouched.
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s) {
                Log.i("wang","图片数据"+s);
                // This empty ImageList is what stays in the field if parseObject throws.
                imageList = new ImageList();
                // Any exception in parsing or in the loop is caught below; then neither the commit
                // nor the carousel update runs, although bannerNames may already have been
                // cleared.
                try {
                    imageList = JSON.parseObject(s, ImageList.class);//解析多层嵌套的json,使用alibaba的fastjson
                    Log.i("wang", "数组长度" + imageList.getImageInfo().size());
                    SharedPreferences.Editor ed = sp.edit();
                    bannerNames.clear();//清除
                    for (int i = 0; i < imageList.getImageInfo().size(); i++) {
                        String imgId = imageList.getImageInfo().get(i).getImgId();
                        // Items whose description is "yongjinfangan" or whose id is null are
                        // removed from the list itself, so the carousel is never given them.
                        if (!imageList.getImageInfo().get(i).getImgDesc().equals("yongjinfangan") && imgId != null) {
                            // Because each removal is followed by i--, i always equals the number
                            // of items kept so far, so add(i, ...) appends; for items A,
                            // "yongjinfangan", B the loop keeps A at 0, removes the second, and B
                            // then sits at index 1.
                            bannerNames.add(i, imgId);
                            //判断时间
                            if (
                                    sp.getInt("imgTime" + i, 0)
                                            != imageList.getImageInfo().get(i).getImgTime()
                                    ) {
                                // The stored time is keyed by position in the filtered list, not
                                // by id, so when the order or the set of dropped items changes, a
                                // position's time can differ and its image is fetched again. The
                                // task gets the id and path but no view, so nothing is drawn here.
                                new ImageAsyncTask1(context, imgId, null).execute(imageList.getImageInfo().get(i).getImgPath());
                                // Only written to the editor; the new time is saved by the single
                                // commit after the loop.
                                ed.putInt("imgTime" + i, imageList.getImageInfo().get(i).getImgTime());
                            } else {
                                //判断文件是否存在
                                if (SDCardUtils.readImage(imgId) == null) {
                                    // Same time but no local file: the image is fetched again
                                    // while the stored time stays as it is.
                                    new ImageAsyncTask1(context, imgId, null).execute(imageList.getImageInfo().get(i).getImgPath());
                                }
                            }
                        } else {
                            // Removing shifts later items down one place, so i-- makes the next
                            // pass read the item that moved into slot i.
                            imageList.getImageInfo().remove(i);
                            i--;
                        }
                    }
                    // All changed times are stored in one commit, after every item has been
                    // checked and before the carousel is updated.
                    ed.commit();
                    //更新轮播图
                    mImageCycleViews.setImageResources(imageList.getImageInfo(), imageList.getImageInfo().size(), mAdCycleViewListener);
                } catch (Exception e) {
                    // Failures are only printed; no toast is shown, unlike the network error
                    // above.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Reads the list the banner shows, so a later refresh that fails part way (its names cleared,
     * imageList replaced) leaves the shown banner as it was.
     */
    private ImageCycleViews.ImageCycleViewListener mAdCycleViewListener = new ImageCycleViews.ImageCycleViewListener() {
        @Override
        public void displayImage(ArrayList<ImageInfo> list, int pos, ImageView bannerIV) {

            // Each position is resolved by its image id in the shown list.
            notNetRead(bannerIV, list.get(pos).getImgId(), list, pos);

        }

        // With no network only a toast is shown; with a network, a path that matches none of the
        // names below starts nothing.
        @Override
        public void onImageClick(ImageInfo info, int pos, View imageView) {

            // A null actions path throws from contains and lands in the catch, so the click is
            // ignored.
            try {
                if (HttpUtils.isNetWork(context)) {
                    // Both values default to an empty string, which then goes into the URLs as is.
                    String merId = sp.getString("merId", "");//从sp中获取商户号
                    String loginId = sp.getString("loginId", "");//登录账号
                    // The target is read from the clicked item. Any path containing "http" opens
                    // as a web page.
                    if (info.getActionsPath().contains("http")) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", info.getActionsPath());
                        intent.putExtra("type", "关于我们");
                        intent.putExtra("title", "汇收宜");
                        context.startActivity(intent);
                    } else {
                        // Matches are exact and case-sensitive; each matching branch starts one
                        // activity.
                        String s = info.getActionsPath();
                        //我的余额
                        if (s.equals("balance")) {
                            Intent intent = new Intent(context, Statistics_Activity.class);
                            context.startActivity(intent);
                        } else if (s.equals("commission")) {
                            //反佣提现
                            Intent intent = new Intent(context, RebateOutActivity.class);
                            context.startActivity(intent);
                        } else if (s.equals("located")) {
                            // 门店登记
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // The located, repayment, apply, recharge, cp, reward and zjd branches
                            // share one login URL and differ only in extSysId, extra query fields
                            // and the title and type extras.
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0017");
                            intent.putExtra("type", "关于我们");
                            intent.putExtra("title", "门店登记");
                            context.startActivity(intent);
                        } else if (s.equals("repayment")) {
                            // 信用卡还款
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0012");
                            intent.putExtra("type", "信用卡还款");
                            intent.putExtra("title", "信用卡还款");
                            context.startActivity(intent);
                        } else if (s.equals("apply")) {
                            // 信用卡申请
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0035");
                            // Only this branch adds the falg extra, and its type is "wx" rather
                            // than the text the other web branches pass.
                            intent.putExtra("falg","xyk");
                            intent.putExtra("type", "wx");
                            intent.putExtra("title", "信用卡申请");
                            context.startActivity(intent);
                        } else if (s.equals("accumulate")) {
                            Intent intent = new Intent(context, ScoreDetailsAcitivty.class);
                            context.startActivity(intent);
                        } else if (s.equals("recharge")) {
                            //手机充值
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0001");
                            intent.putExtra("type", "关于我们");
                            intent.putExtra("title", "手机充值");
                            context.startActivity(intent);
                        } else if (s.equals("share")) {
                            Intent intent = new Intent(context, WebViewMoretwoActivity.class);
                            // The share URL also carries loginId and appId, and this activity gets
                            // no type extra.
                            intent.putExtra("url", Constants.server_host + Constants.server_createtgqrcode_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&loginId=" + loginId + "&appId=" + Constants.APPID);
                            intent.putExtra("title", "二维码分享");
                            context.startActivity(intent);
                            //操作手册
                        } else if (s.equals("instructions")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // The instructions, contact and agreement pages use fixed addresses
                            // rather than server_host, and carry no merchant id.
                            intent.putExtra("url", "http://203.0.113.10:9999/manual");
                            intent.putExtra("title", "操作手册");
                            intent.putExtra("type", "关于我们");
                            context.startActivity(intent);
                            //联系我们
                        } else if (s.equals("contact")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", "http://203.0.113.10:9999/about.html");
                            intent.putExtra("title", "关于我们");
                            intent.putExtra("type", "关于我们");
                            context.startActivity(intent);
                            //用户协议
                        } else if (s.equals("agreement")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", "http://203.0.113.10:9999/xieyi.html");
                            intent.putExtra("title", "用户协议");
                            intent.putExtra("type", "关于我们");
                            context.startActivity(intent);

                        } else if (s.equals("cp")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0032");
                            intent.putExtra("title", "彩票");
                            intent.putExtra("type", "关于我们");
                            context.startActivity(intent);
                        } else if (s.equals("reward")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + merId + "&extSysId=0040");
                            intent.putExtra("title", "鼓励金");
                            intent.putExtra("type", "贷款");
                            context.startActivity(intent);
                        } else if (s.equals("zjd")) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // locate is called just before the static longitude and latitude are
                            // read, so the URL carries whatever values LocationUtils holds at that
                            // moment.
                            LocationUtils.locate(context);
                            // clientModel joins manufacturer and model with no separator: ABC and
                            // X1 give ABCX1.
                            intent.putExtra("url", Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id + "&merId=" + sp.getString("merId", "")
                                    + "&extSysId=0020&longitude=" + LocationUtils.longitude + "&latitude=" + LocationUtils.latitude
                                    + "&appType=android" + "&clientModel=" + Build.MANUFACTURER
                                    + Build.MODEL);
                            intent.putExtra("type", "关于我们");
                            intent.putExtra("title", "自己借");
                            context.startActivity(intent);
                        } else if (s.equals("remittance")) {
                            Intent intent = new Intent(context, MyToZhuanZhangActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                    // Errors from building the intent or starting the activity are printed and the
                    // click is dropped.
                    e.printStackTrace();
            }
        }
    };

    //判断是否有网络读取本地页面
    private void notNetRead(ImageView imageView, String imgId, ArrayList<ImageInfo> imagelist, int pos) {
        // The local copy is tried first, a null from readImage meaning none is stored for this id;
        // when one is found, readImage runs a second time to get the bitmap that is set.
        if (SDCardUtils.readImage(imgId) == null) {
            if (!HttpUtils.isNetWork(context)) {
                // Offline and with no stored copy, the slide shows the app icon instead of staying
                // empty.
                imageView.setImageResource(R.drawable.ic_launcher);
            } else {
                //加载网络图片
                new ImageAsyncTask1(context, imgId, imageView).execute(imagelist.get(pos).getImgPath());
            }
        } else {
            //加载本地图片
            imageView.setImageBitmap(SDCardUtils.readImage(imgId));
        }
    }
}
