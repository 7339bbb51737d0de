/*
 * Builds the account page of the main screen. It fills profile labels from the "pos" shared
 * preferences, opens other screens from the list rows and runs the avatar change flow. An avatar
 * change goes from a popup to a camera or gallery activity, then a crop activity, then local
 * downsampling and JPEG compression. After that an upload task runs, and then a merchant-info
 * query that stores the new image URL and redraws the avatar. The request codes link each launched
 * activity to its branch in onActivityResult, while takeImageFile, photoUri and miniBitmap carry
 * the image between steps. Three AsyncTasks make the network calls off the UI thread; init needs
 * sp to be set first and runs again when an EventBus refresh message arrives.
 */
package cn.nordezo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.dialog.CustomDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.nordezo.R;
import cn.nordezo.activity.AcctInfoActivity;
import cn.nordezo.activity.Authentication1;
import cn.nordezo.activity.AuthenticationActivity;
import cn.nordezo.activity.CardManagerActivity;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.activity.PwdMngActivity;
import cn.nordezo.activity.RateInformationActivity;
import cn.nordezo.activity.UpdatePhoneActivity;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.CropImageUtils;
import cn.nordezo.util.FirstEvent;
import cn.nordezo.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("deprecation")
public class MainT5Fragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the cast result of getActivity() taken in onCreateView. It is the Context for intents,
     * toasts, preferences and FileProvider, and stays null until that method runs.
     */
    private MainAct mainActivity;
    private ImageView iv_touxiang;
    private ImageView iv_renzheng;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_dengji;
    private TextView tv_zhanghu;
    private TextView tv_mima;
    private TextView tv_feilv;
    private TextView tv_shouji;
    private TextView tv_shouce;
    private TextView tv_xieyi;
    private TextView tv_jiesuanka;
    private TextView tv_banben;
    private TextView tv_guanyu;
    private TextView tv_exit;
    /**
     * The popup's camera, gallery and close buttons. The first two are disabled when their picker
     * starts and enabled again in onActivityResult, so a second tap cannot start a second picker
     * while one is open.
     */
    private Button mUserIconPhoteGraph, mUserIconPhote, mUserIconExit;
    /**
     * The lay_1 view inside the popup. It is made visible when the popup opens and hidden when the
     * close button dismisses it; its own clicks reach onClick's default branch.
     */
    private View mTransationLayout;
    private View popView;
    private PopupWindow popWindow;
    private LinearLayout ll_parentView;
    private View t5Layout;
    /**
     * The "pos" preferences file: the store for merId, loginId, merName, merType, isAuthentication
     * and faceImgUrl read all over the class. It is assigned in onCreateView before init and
     * assigned again in uploadIcon.
     */
    private SharedPreferences sp;
    protected ProgressDialog dialog;

    /**
     * The downsampled avatar made by CompressionPhoto. It stays null until a compression succeeds,
     * and the upload success handler saves a copy and refreshes merchant info only when it is
     * non-null.
     */
    private Bitmap miniBitmap = null;
    private String merId;
    private String login_phone;
    /**
     * Output path of the crop on the camera path, built from merId by
     * CropImageUtils.createImagePath.
     */
    private String crop_image;
    /**
     * API level read once per instance. onCreateView uses it to show the status bar spacer view on
     * KitKat and later.
     */
    private final int sdk = android.os.Build.VERSION.SDK_INT;
    private View statusBarView;
    private String url;
    /**
     * Copy of the isAuthentication preference. It decides both the label and icon set in init and
     * what the settlement-card row does in onClick. Values other than "S", "I", "A" or "F" keep
     * the layout's text, and a click on the row then does nothing.
     */
    private String authStat;
    private String merType;
    private String merName;
    /**
     * Shared between avatar steps. init sets it to a file URI for takeImageFile, and the camera
     * path may replace it with a FileProvider content URI. It is the EXTRA_OUTPUT of the gallery
     * pick and the gallery crop, and a crop result is processed only while it is non-null.
     */
    private Uri photoUri;
    /**
     * Static because VersionTask sets it just before showing the update dialog, and the dialog's
     * update button reads it later, when tapped.
     */
    private static String APPURL;
    /**
     * One options object shared by all instances. It shows the touxiang drawable while loading and
     * for an empty URL, and caches in memory and on disk, so showing the same URL again may be
     * served from cache.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.touxiang).showImageOnLoading(R.drawable.touxiang).cacheOnDisk(true).build();
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Request codes for startActivityForResult. PIC_FROM_LOCALPHOTO is the request code of both
     * crop launches, so the camera and gallery paths end in the same onActivityResult branch.
     */
    private final int PIC_FROM_SHOW = 0;
    private final int PIC_FROM_CAMERA = 1;
    private final int PIC_FROM_LOCALPHOTO = 2;

    File picFile;

    /**
     * Decodes the image at picturePath at reduced size through getSmallBitmap and writes it as
     * JPEG quality 70 to external storage /upload/<merId>.jpg. That is the same file init assigns
     * to takeImageFile, which UploadFaceImgTask sends. A null path does nothing. Any failure is
     * rethrown as a RuntimeException: a false result from compress, or a file that does not decode
     * (decodeFile then returns null, so the compress call throws). decodeUriAsBitmap catches it
     * and shows the upload-failed toast, so no upload starts.
     */
    @SuppressWarnings("resource")
    private void CompressionPhoto(String picturePath) {
        try {
            if (picturePath != null) {
                // Kept in the field, not a local, because the upload success handler later saves
                // this bitmap to /uploadTemp.
                miniBitmap = getSmallBitmap(picturePath);// 我是获取压缩后的Bitmap
                String merId = sp.getString("merId", "");
                // 2.声明图片压缩后的位置；
                FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/upload/" + merId + ".jpg"));
                boolean written = miniBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                // The stream is closed before the written check, so the file handle is released
                // when compress reports false.
                fos.close();
                if (!written) {
                    throw new IOException("avatar not written");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads outHeight and outWidth from a bounds-only decode and returns 1 when the image already
     * fits reqWidth by reqHeight. Otherwise it rounds each side's ratio and takes the smaller one,
     * so the tighter side stays near its target. Example: 1080 wide by 1920 high against 480 by
     * 800 gives heightRatio round(2.4)=2 and widthRatio round(2.25)=2, so 2. For 4000 wide by 3000
     * high, widthRatio round(8.33)=8 and heightRatio round(3.75)=4, so 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Either side over its target starts the ratio step. Rounding can still give 1: for 500
        // wide by 700 high, round(1.04)=1 and round(0.875)=1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Called after the camera returns RESULT_OK. It hands the photo in takeImageFile to an
     * activity for the "com.android.camera.action.CROP" action and asks for output at crop_image.
     * The result comes back under PIC_FROM_LOCALPHOTO. The parent directory is created first in
     * case it was removed since init.
     */
    private void cropImageUriByTakePhoto() {
        if (!takeImageFile.getParentFile().exists()) {
            takeImageFile.getParentFile().mkdirs();
        }
        // 裁剪后图片的输出地址
        crop_image = CropImageUtils.createImagePath(merId + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri inputUri;
        Uri cropUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            inputUri = FileProvider.getUriForFile(mainActivity,CommUtil.getFileProviderName(mainActivity),takeImageFile);
            cropUri = Uri.fromFile(new File(crop_image));
        }else {
            inputUri = Uri.fromFile(takeImageFile);
            cropUri = Uri.fromFile(new File(crop_image));
        }
        intent.setDataAndType(inputUri,"image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        // Adds the square 300 by 300 crop extras before launch.
        setIntentParams(intent);
        startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
    }


    /**
     * Goes on only when CommUtil.checkNetState reports a network; otherwise it shows the "网络异常"
     * toast. It compresses /upload/<merId>.jpg in place and only then starts the upload, because
     * the upload sends that same file. An exception from the compression lands in the catch block,
     * which shows the "上传头像失败" toast, and no upload task is started.
     */
    private void decodeUriAsBitmap(Uri uri) {
        try {
            if(CommUtil.checkNetState(mainActivity)){

                String merId = sp.getString("merId", "");
                CompressionPhoto(Environment.getExternalStorageDirectory() + "/upload/" + merId + ".jpg");
                uploadIcon();
            }else {
                Toast.makeText(mainActivity,"网络异常",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mainActivity, "上传头像失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * PIC_FROM_SHOW opens the gallery picker. PIC_FROM_CAMERA starts an image capture that saves
     * into a <merId>.jpg file. Any other type does nothing.
     */
    private void doHandlerPhoto(int type) {
        try {
            Intent intent;
            if (type == PIC_FROM_SHOW) {
                getCropImageIntent();
            } else if (type == PIC_FROM_CAMERA) {
                // 调用相机拍照
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With external storage the photo goes to its upload folder; otherwise it goes
                // under Environment.getDataDirectory().
                if (CommUtil.existSDCard()) {
                    takeImageFile = new File(Environment.getExternalStorageDirectory(), "upload");
                } else {
                    takeImageFile = Environment.getDataDirectory();
                }
                // takeImageFile now points at the capture target, so the later crop on the camera
                // path reads this file.
                takeImageFile = new File(takeImageFile,merId + ".jpg");
                if(takeImageFile != null){
                    // 判断是否安卓7.0
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                        photoUri = Uri.fromFile(takeImageFile);
                    }else {
                        //通过FileProvider创建一个content类型的Uri
                        photoUri = FileProvider.getUriForFile(mainActivity, CommUtil.getFileProviderName(mainActivity), takeImageFile);
                        // The capture intent is served by another app that must write into
                        // photoUri. Every activity able to handle ACTION_IMAGE_CAPTURE gets read
                        // and write permission on the URI, since which one the user picks is not
                        // known in advance.
                        List<ResolveInfo> resInfoList =
                                mainActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            mainActivity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    // With EXTRA_OUTPUT the capture app saves the full image at photoUri rather
                    // than returning a small thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, PIC_FROM_CAMERA);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Decodes in two passes. The first sets inJustDecodeBounds, so only outWidth and outHeight are
     * filled and no pixels are allocated. Then inSampleSize is computed for a 480 wide by 800 high
     * target, and the second pass decodes the pixels. A 1080 by 1920 photo decoded with sample
     * size 2 comes out at about 540 by 960. It returns null when the file cannot be decoded.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置只读取图片的边界值
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        // 使用获取到的inSampleSize值再次解析图片
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Set in init to external /upload/<merId>.jpg and created empty if missing. doHandlerPhoto may
     * point it elsewhere. It is the crop input on the camera path and the file UploadFaceImgTask
     * uploads.
     */
    private File takeImageFile;
    private Uri outputUri;

    /**
     * 初始化界面
     */
    private void init() {
        // Finds all views in t5Layout, so t5Layout and sp must be assigned first. Calling init
        // again only reassigns the same views and listeners and rereads the preferences.
        iv_touxiang = (ImageView) t5Layout.findViewById(R.id.yingxuan_mine_iv_touxiang);
        iv_renzheng = (ImageView) t5Layout.findViewById(R.id.yingxuan_mine_iv_renzheng);

        tv_name = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_name);
        tv_tel = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_tel);
        tv_dengji = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_dengji);
        tv_zhanghu = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_zhanghuxiangqing);
        tv_mima = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_mima);
        tv_feilv = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_feilv);
        tv_shouji = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_shouji);
        tv_shouce = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_shouce);
        tv_xieyi = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_xieyi);
        tv_jiesuanka = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_jiesuanka);
        tv_banben = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_banben);
        tv_guanyu = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_guanyu);
        tv_exit = (TextView) t5Layout.findViewById(R.id.yingxuan_mine_tv_exit);

        iv_touxiang.setOnClickListener(this);
        tv_zhanghu.setOnClickListener(this);
        tv_mima.setOnClickListener(this);
        tv_feilv.setOnClickListener(this);
        tv_shouji.setOnClickListener(this);
        tv_shouce.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_jiesuanka.setOnClickListener(this);
        tv_banben.setOnClickListener(this);
        tv_guanyu.setOnClickListener(this);
        tv_exit.setOnClickListener(this);

        // Name, phone and the raw merType code are shown first; the merType branches below
        // overwrite the level text for known codes.
        tv_name.setText(sp.getString("merName", ""));
        tv_tel.setText(sp.getString("loginId", ""));
        tv_dengji.setText(sp.getString("merType", ""));
        this.authStat = sp.getString("isAuthentication", "");
        this.merType = sp.getString("merType", "");

        ll_parentView = (LinearLayout) t5Layout.findViewById(R.id.parentView);

        // "S" shows the settlement-card label with the verified icon. "I", "A" and "F" show the
        // real-name verification label with the unverified icon.
        if ("S".equals(this.authStat)) {
            tv_jiesuanka.setText("结算卡管理");
            iv_renzheng.setImageResource(R.drawable.yirenzheng);
        }

        if ("I".equals(this.authStat)) {
            tv_jiesuanka.setText("实名认证");
            iv_renzheng.setImageResource(R.drawable.weirenzheng);
        }
        if ("A".equals(this.authStat) || "F".equals(this.authStat)) {
            tv_jiesuanka.setText("实名认证");
            iv_renzheng.setImageResource(R.drawable.weirenzheng);
        }
        // Codes A, B and C map to ordinary, silver and gold user text; any other code stays on
        // screen as its raw string.
        if ("A".equals(this.merType)) {
            tv_dengji.setText("普通用户");
        }
        if ("B".equals(this.merType)) {
            tv_dengji.setText("银牌用户");
        }
        if ("C".equals(this.merType)) {
            tv_dengji.setText("金牌用户");
        }
        merId = sp.getString("merId", "");
        String faceImgUrl = sp.getString("faceImgUrl", "");
        // Loads the stored avatar URL through Universal Image Loader; with an empty URL, mOptions
        // makes it show the default drawable.
        ImageLoader.getInstance().displayImage(faceImgUrl, iv_touxiang, mOptions);

        // Makes sure the upload folder and an empty target file exist, so the camera and
        // FileProvider have a file to point at. A createNewFile failure is only printed.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "/upload");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        takeImageFile = new File(fileDir,merId + ".jpg");
        if (!takeImageFile.exists()) {
            try {
                takeImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each init run resets photoUri to a plain file URI, undoing any content URI left by an
        // earlier camera launch.
        photoUri = Uri.fromFile(takeImageFile);
    }

    /**
     * Inflates upload_usericon_dialog once and wraps it in a full-screen PopupWindow created with
     * focusable false. The three buttons and the backdrop all go to onClick. It needs mainActivity
     * to be assigned first.
     */
    private void initPw() {
        popView = mainActivity.getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
        mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
        mUserIconPhoteGraph.setOnClickListener(this);
        mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
        mUserIconPhote.setOnClickListener(this);
        mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
        mUserIconExit.setOnClickListener(this);
        mTransationLayout = popView.findViewById(R.id.lay_1);
        mTransationLayout.setOnClickListener(this);

        popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        popWindow.setAnimationStyle(R.style.usericonPopupAnimation);

    }

    /**
     * Queries merchant info with params[0] as loginId and params[1] as merId. The result map
     * always holds respCode and respDesc: the server's values, "999" for the network marker, or
     * "998" for any exception, including a missing JSON key. merName and faceImgUrl are added only
     * on "000".
     */
    class InitMerInfoTask extends AsyncTask<String, Integer, HashMap<String, String> /* 任务执行的结果 */
            > {

        @Override
        // 方法1：
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) { // 方法2：
            // 在doInBackground 方法中进行 异步任务的处理.
            // 如果需要在执行后台任务的过程中 更新进度条 ，
            // 可直接在该方法内调用 publishProgress(progress)实现.

            HashMap<String, String> result = new HashMap<String, String>();
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("loginId", params[0]);
                map.put("merId", params[1]);

                String response = HttpRequest.getResponse(Constants.server_host + Constants.server_queryMerInfo_url, map);
                // The string "999999" is taken as the transport-failure marker and turned into
                // respCode "999" with the network-error text, without parsing.
                if ("999999".equals(response)) {
                    result.put("respCode", "999");
                    result.put("respDesc", "网络异常");
                    return result;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                // A response whose top-level JSON value is not an object makes this cast throw,
                // which ends in the "998" branch.
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String respCode = jsonObject.getString("respCode");
                String respDesc = jsonObject.getString("respDesc");
                result.put("respCode", respCode);
                result.put("respDesc", respDesc);
                // check the result!
                if (!respCode.equals("000")) {
                    return result;
                }

                // 查询成功时取商户名称和头像地址
                result.put("merName", jsonObject.getString("merName"));
                result.put("faceImgUrl", jsonObject.getString("faceImgUrl"));

                return result;

            } catch (Exception e) {
                e.printStackTrace();
                result.put("respCode", "998");
                result.put("respDesc", "系统异常");
            }
            return result;
        }

        @Override
        // 方法3：
        protected void onPostExecute(HashMap<String, String> result) {
            String respCode = result.get("respCode");
            String respDesc = result.get("respDesc");

            if ("008".equals(respCode)) {
                if (isAdded()) {
                    Intent intent = new Intent(mainActivity, LoginActivity.class);
                    startActivity(intent);

                }
            } else if (!"000".equals(respCode)) {
                ToastUtils.showToast(mainActivity, respDesc);
                return;
            }
            if ("000".equals(respCode)) {
                try {
                    String merId = "";

                    merId = sp.getString("merId", "");
                    File ff = new File(Environment.getExternalStorageDirectory(), "/uploadTemp/" + merId + ".jpg");
                    if (ff.exists()) {
                        // 图片存在
                    }
                    SharedPreferences aboutpos = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor shared = aboutpos.edit();
                    shared.putString("faceImgUrl", result.get("faceImgUrl"));
                    // commit writes synchronously, so the next init run reads the new URL.
                    shared.commit();
                    ImageLoader.getInstance().displayImage(result.get("faceImgUrl"), iv_touxiang, mOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Handles the gallery result. It crops the picked image, data.getData(), into photoUri with
     * the same square extras, and the result comes back under PIC_FROM_LOCALPHOTO. data must be
     * non-null; onActivityResult calls this only on RESULT_OK.
     */
    private void picImageUriByTakPhoto(Intent data) {
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(data.getData(), "image/*");
        intent2.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        setIntentParams(intent2);
        startActivityForResult(intent2, PIC_FROM_LOCALPHOTO);
    }
    /**
     * Sets the extras crop activities read: crop on, aspect 1:1, output 300 by 300, no face
     * detection, scaling on. return-data false makes the result go to EXTRA_OUTPUT instead of a
     * bitmap in the result intent, and the format is named by the CompressFormat string "JPEG".
     */
    private void setIntentParams(Intent intent){
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        //设置可以缩放
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

    }

    /**
     * Reloads sp from the host activity and starts the upload with the current merId.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    private void uploadIcon() {
        sp = this.getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
        String merId = sp.getString("merId", "");
        new UploadFaceImgTask().execute(new String[] { merId });
    }

    /**
     * Sends merId as a field and takeImageFile under the "attachPath" key to the upload URL. It
     * uses the same code convention as InitMerInfoTask ("999" network, "998" exception), so
     * respDesc is always present for the log call in onPostExecute.
     */
    class UploadFaceImgTask extends AsyncTask<String, Integer, HashMap<String, String> /* 任务执行的结果 */
            > {

        @Override
        protected HashMap<String, String> doInBackground(String... params) { // 方法2：
            // 在doInBackground 方法中进行 异步任务的处理.
            // 如果需要在执行后台任务的过程中 更新进度条 ，
            // 可直接在该方法内调用 publishProgress(progress)实现.

            HashMap<String, String> result = new HashMap<String, String>();
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("merId", params[0]);

                HashMap<String, Object> uploadFile = new HashMap<String, Object>();
                uploadFile.put("attachPath",takeImageFile);

                String response = HttpRequest.getResponse(Constants.server_host + Constants.server_uploadFaceImg_url, map, uploadFile);
                if ("999999".equals(response)) {
                    result.put("respCode", "999");
                    result.put("respDesc", "网络异常");
                    return result;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String respCode = jsonObject.getString("respCode");
                String respDesc = jsonObject.getString("respDesc");
                result.put("respCode", respCode);
                result.put("respDesc", respDesc);
                // check the result!
                if (!respCode.equals("000")) {
                    return result;
                }

                return result;

            } catch (Exception e) {
                e.printStackTrace();
                result.put("respCode", "998");
                result.put("respDesc", "系统异常");
            }
            return result;
        }

        @Override
        // 方法3：
        protected void onPostExecute(HashMap<String, String> result) {
            String respCode = result.get("respCode");
            Log.i("返回结果", result.get("respDesc"));
            if ("000".equals(respCode)) {
                if(miniBitmap != null){
                    saveMyBitmap(miniBitmap);
                    login_phone = sp.getString("loginId", "");
                    String merId = sp.getString("merId", "");
                    InitMerInfoTask merInfoTask = new InitMerInfoTask();
                    merInfoTask.execute(new String[]{login_phone,merId});
                }
                // 清除（释放内存）
                cn.nordezo.view.ImageLoader.getInstence(mainActivity).clearCache();
                Toast.makeText(mainActivity, "上传头像成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 从相册选择图片
    public void getCropImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent, PIC_FROM_SHOW);
    }

    /**
     * Makes a GET with DefaultHttpClient, reads the whole body in 1024-byte chunks into memory and
     * decodes it. A status other than 200 and a missing entity are only logged. It returns null
     * when the bytes do not decode, and I/O errors go to the caller.
     */
    public Bitmap loadImageFromUrl(String url) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        // 1. 向指定的URL地址发送GET方式的请求
        HttpResponse response = httpclient.execute(request);
        // 2. 获取状态码，如果为200 表示请求成功
        int responeCode = response.getStatusLine().getStatusCode();
        if (responeCode != 200) {
            Log.e("PicShow", "Request URL failed, error code =" + responeCode);
        }
        // 3. 获取响应正文
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            Log.e("PicShow", "HttpEntity is null");
        }
        // 4. 创建字节数组输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // 5. 从响应中获取数据流（输入流）
            in = entity.getContent();
            byte buffer[] = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns the full body after the finally block.
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PIC_FROM_SHOW:
            mUserIconPhote.setEnabled(true);
            if (resultCode == Activity.RESULT_OK) {
                picImageUriByTakPhoto(data);
            }
            break;
        case PIC_FROM_CAMERA:
            try {
                mUserIconPhoteGraph.setEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    cropImageUriByTakePhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case PIC_FROM_LOCALPHOTO:
            try {
                mUserIconPhote.setEnabled(true);
                // A crop that returns no intent, or a missing photoUri, is treated as cancelled
                // and shows the "取消设置" toast.
                if (!(photoUri == null || data == null)) {
                    popWindow.dismiss();
                    decodeUriAsBitmap(photoUri);
                } else {

                    Toast.makeText(mainActivity, "取消设置", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        default:
            break;
        }

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.yingxuan_mine_iv_touxiang:
                // 用户头像设置
                mTransationLayout.setVisibility(View.VISIBLE);
                popWindow.showAtLocation(ll_parentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.yingxuan_mine_tv_zhanghuxiangqing:
                Intent intent1 = new Intent(mainActivity, AcctInfoActivity.class);
                mainActivity.startActivity(intent1);
                break;
            case R.id.yingxuan_mine_tv_mima:
                Intent intent2 = new Intent(mainActivity, PwdMngActivity.class);
                mainActivity.startActivity(intent2);
                break;
            case R.id.yingxuan_mine_tv_feilv:
                Intent intent3 = new Intent(mainActivity, RateInformationActivity.class);
                mainActivity.startActivity(intent3);
                break;
            case R.id.yingxuan_mine_tv_shouji:
                Intent intent4 = new Intent(mainActivity, UpdatePhoneActivity.class);
                mainActivity.startActivity(intent4);
                break;
            case R.id.yingxuan_mine_tv_shouce:
                Intent intent5 = new Intent(mainActivity, WebViewActivity.class);
                // The manual, agreement and about pages are web pages under
                // Constants.server_host_http on a fixed port. Each passes the same text as "type"
                // and "title".
                intent5.putExtra("url", Constants.server_host_http + ":9999/manual");
                intent5.putExtra("type", "操作手册");
                intent5.putExtra("title", "操作手册");
                mainActivity.startActivity(intent5);
                break;
            case R.id.yingxuan_mine_tv_xieyi:
                Intent intent6 = new Intent(mainActivity, WebViewActivity.class);
                intent6.putExtra("url", Constants.server_host_http + ":9999/xieyi.html");
                intent6.putExtra("type", "用户协议");
                intent6.putExtra("title", "用户协议");
                mainActivity.startActivity(intent6);
                break;
            case R.id.yingxuan_mine_tv_jiesuanka:
                // The row's action follows authStat. "S" opens card management, "I" shows the
                // under-review toast, and "A" or "F" offers a verification dialog.
                if ("S".equals(this.authStat)) {
                    Intent intent7 = new Intent(mainActivity, CardManagerActivity.class);
                    mainActivity.startActivity(intent7);
                } else if ("I".equals(this.authStat)) {
                    Toast.makeText(mainActivity, "您的实名正在审核中", Toast.LENGTH_LONG).show();
                } else if ("A".equals(this.authStat) || "F".equals(this.authStat)) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
                    builder.setCancelable(true);
                    builder.setTitle("提示");
                    builder.setMessage("您未提交实名认证，是否立即实名！");
                    // "自动扫描" opens Authentication1 and "手动输入" opens AuthenticationActivity; each
                    // closes the dialog after starting its screen.
                    builder.setPositiveButton("自动扫描", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mainActivity, Authentication1.class);
                            mainActivity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("手动输入", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
                            mainActivity.startActivity(intent);
                            dialog.dismiss();

                        }
                    });

                    builder.create().show();

                }

                break;
            case R.id.yingxuan_mine_tv_banben:
                // A new task is made per click, since an AsyncTask instance can be executed only
                // once.
                VersionTask versionTask = new VersionTask();
                versionTask.execute(new String[] {});
                break;
            case R.id.yingxuan_mine_tv_guanyu:
                Intent intent8 = new Intent(mainActivity, WebViewActivity.class);
                intent8.putExtra("url", Constants.server_host_http + ":9999/about.html");
                intent8.putExtra("title", "关于我们");
                intent8.putExtra("type", "关于我们");
                mainActivity.startActivity(intent8);
                break;
            case R.id.yingxuan_mine_tv_exit:// 会出现退出的对话框
                // The positive button, labelled cancel, only dismisses. The negative button,
                // labelled exit, opens login and blanks certId, loginId and loginPwd in "pos";
                // other keys such as merId are kept.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("提示");
                builder.setMessage("退出当前账号？");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出登陆的显示界面
                        Intent intent = new Intent(mainActivity, LoginActivity.class);
                        startActivity(intent);
                        // 把保存到本地的用户信息清空
                        SharedPreferences sp = mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("certId", "");
                        editor.putString("loginId", "");
                        editor.putString("loginPwd", "");
                        editor.commit();
                    }
                });

                builder.create().show();
                break;
            case R.id.usericon_pw_photograph:
                // Disabled before launch so repeated taps cannot start a second capture;
                // onActivityResult enables it again.
                mUserIconPhoteGraph.setEnabled(false);
                doHandlerPhoto(PIC_FROM_CAMERA);
                break;
            case R.id.usericon_pw_photo:
                mUserIconPhote.setEnabled(false);
                doHandlerPhoto(PIC_FROM_SHOW);
                break;
            case R.id.usericon_pw_exit:
                // Hides the backdrop and closes the popup without starting any picker.
                mTransationLayout.setVisibility(View.GONE);
                popWindow.dismiss();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t5Layout = inflater.inflate(R.layout.mian_t5_lay, container, false);
        mainActivity = (MainAct) getActivity();
        initPw();

        sp = getActivity().getSharedPreferences("pos", Context.MODE_PRIVATE);
        login_phone = sp.getString("loginId", "");
        merName = sp.getString("merName", "");
        merId = sp.getString("merId", "");

        init();

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        statusBarView = t5Layout.findViewById(R.id.view);
        ShareSDK.initSDK(mainActivity);
        // The status bar spacer view is shown only from KitKat on.
        if (sdk >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
        }
        try {
            // Reads the installed package's version name; a lookup failure is only printed.
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mainActivity.getApplication().getPackageName(), 0);
            String versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t5Layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popWindow != null) {
            popWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
	public void onEventMainThread(FirstEvent event) {
		if (event.getMsg().equals("5")) {
            init();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts agentId, appType "android" and appId to the version URL. doInBackground returns the
     * raw response, or "999999" on an exception, the same marker HttpRequest may return, and
     * onPostExecute stops silently on it.
     */
    class VersionTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("agentId", Constants.server_agent_id);
                map.put("appType", "android");
                map.put("appId", Constants.APPID);
                String response = HttpRequest.getResponse(Constants.server_host + Constants.server_version_url, map);
                System.out.println("http:" + response);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return "999999";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if ("999999".equals(result)) {
                return;
            }
            try {
                // 2.解析响应的信息
                JSONTokener jsonTokener = new JSONTokener(result);
                // All five keys are read with getString, so a response missing any of them throws
                // into the catch block and no dialog appears.
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String respCode = jsonObject.getString("respCode");
                String respDesc = jsonObject.getString("respDesc");
                String versionId = jsonObject.getString("versionId");
                String needUpate = jsonObject.getString("needUpate");
                String appUrl = jsonObject.getString("appUrl");

                // 判断是否是000
                if ("000".equals(respCode)) {
                    // 获取当前版本号
                    PackageManager packageManager = mainActivity.getPackageManager();

                    PackageInfo packageInfo = packageManager.getPackageInfo(mainActivity.getApplication().getPackageName(),0);
                    // 获取应用的名称
                    String appName = packageInfo.applicationInfo.loadLabel(mainActivity.getPackageManager()).toString();
                    // 获取应用的版本号
                    String versionName = packageInfo.versionName;
                    System.out.println("appName:" + appName);
                    System.out.println("versionName:" + versionName);
                    // 与当前版本号比较
                    if (versionName.equals(versionId)) {
                        // 更新版本一致
                        Toast.makeText(mainActivity, "您已经是最新版本了！", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // 弹出升级通知对话框
                        APPURL = appUrl;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle("版本更新");
                        builder.setMessage("存在最新的版本程序，确认是否更新！");
                        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_VIEW on the URL leaves opening it to whichever app
                                // handles that URI.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(APPURL));
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the bitmap as JPEG quality 100 to external /uploadTemp/<merId>.jpg, creating the
     * folder if needed. An existing file is overwritten through FileOutputStream. Each step
     * catches and prints its own error.
     */
    public void saveMyBitmap(Bitmap bitmap) {
        String merId = "";
        merId = sp.getString("merId", "");
        File f = new File(Environment.getExternalStorageDirectory(), "/uploadTemp");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(f, merId + ".jpg");
        try {
            f.createNewFile();
        } catch (IOException e) {
            System.out.println("在保存图片时出错：" + e.toString());
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // This copy uses quality 100, while the uploaded file was written at 70, so the two files
        // differ in size even though they hold the same downsampled bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
