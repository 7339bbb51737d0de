/*
 * Shows a promotion QR code downloaded from the server and lets the user share a registration
 * link. onCreate builds regUrl and the QR image URL from Constants and stored login values, wires
 * the buttons, then calls getCode; getCode loads the image into iv_ewm and only then makes the
 * save button work. The share button opens a dialog whose four rows reuse the same IDs as four
 * layouts on the page, so both reach the same onClick cases: SMS, a QQ-limited send intent, or
 * ShareSDK webpage shares to WeChat friends or Moments. ShareSDK callbacks post codes 0, 1 or 2 to
 * handler, which shows the matching toast.
 */
package cn.nordezo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.nordezo.util.FlieUtils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.util.HashMap;

/**
 *分享赚钱
 *
 */
public class ShareMoneyActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	
	/**
	 * These dialog views are reassigned each time btn_share is clicked and a new dialog is
	 * inflated.
	 */
	private View share_wechat_layout; //微信分享
	
	private View share_wxfriend_layout;//微信朋友圈分享
	
	private View share_ewm_layout;//短信分享
	
	private View share_qq_layout;//qq分享
	
	private ImageView txt_cancel;//取消
	
	/**
	 * Holds only the most recently created dialog and stays null until btn_share is first clicked,
	 * which is why the share cases check it before dismissing.
	 */
	private Dialog Wxdialog;
	
	private TextView tv_title_name;//标题栏名字
	
	private Button back;
	
	private TextView tv_right;
	
	private TextView btn_baocun;
	private View view;
	private Button btn_share;
	private ImageView iv_ewm;
	
	private BitmapUtils bitmapUtils;
	
	private String merName;
	private String loginId;
	private String merId;
	private String merType;
	private String memberName;
	private String regUrl;
	/**
	 * These page layouts share IDs with the dialog rows, so onClick treats a tap on either one the
	 * same way.
	 */
	private View lay_wx ,lay_dx,lay_ewm,lay_qq,share_record;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_money_activity);
	
		
		// Must run before ShareSDK.getPlatform is called in onClick.
		ShareSDK.initSDK(ShareMoneyActivity.this);
		
		bitmapUtils=new BitmapUtils(this);
		// Clearing both the disk and memory caches makes getCode download the QR code again
		// instead of reusing a cached image.
		bitmapUtils.clearDiskCache();
		
		bitmapUtils.clearCache();
		merName=sp.getString("merName", "");
		loginId=sp.getString("loginId", "");
		merId=sp.getString("merId", "");
		merType=sp.getString("merType", "");
		memberName=sp.getString("merTypeName", "");
		
		// With loginId "abc", the query ends in "&mobile=abc&appId=" followed by Constants.APPID;
		// an empty loginId leaves "mobile=" blank.
		regUrl=Constants.server_host+Constants.server_doReg_url+"?agentId="+Constants.server_agent_id+"&mobile="+loginId+"&appId="+Constants.APPID;
		
		// Requests the QR code image for this merId and loginId; getCode loads it into iv_ewm.
		String url=Constants.server_host+Constants.server_createtgqrcode_url+"?agentId="+Constants.server_agent_id+"&merId="+merId+"&loginId="+loginId+"&appId="+Constants.APPID+"&model="+"images";
		back = (Button) findViewById(R.id.button1);
		
		back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title);
		tv_title_name.setText("分享");
		
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("分享记录");
		
		iv_ewm=(ImageView) findViewById(R.id.iv_ewm);
		
		btn_baocun =  (TextView) findViewById(R.id.tv_te1);
		btn_share=(Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		lay_wx=findViewById(R.id.share_wechat_layout);
		lay_dx=findViewById(R.id.share_wxfriend_layout);
		lay_ewm=findViewById(R.id.share_ewm_layout);
		lay_qq=findViewById(R.id.share_qq_layout);
		
		lay_wx.setOnClickListener(this);
		lay_dx.setOnClickListener(this);
		lay_ewm.setOnClickListener(this);
		lay_qq.setOnClickListener(this);
		
		getCode(url);
		
	}
	 
	/**
	 * The handler is created with the activity, so toasts for share results are posted through it
	 * to the thread that built the activity.
	 */
	@SuppressLint("ShowToast") 
	Handler handler = new Handler()
	{
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) 
		{
			// 0 comes from onCancel and 1 from onComplete. Every other code, including the 2 sent
			// by onError, shows the not-installed message whatever the real error was.
			if(msg.what==0)
			{
				Toast.makeText(ShareMoneyActivity.this, "取消分享", Toast.LENGTH_LONG).show();
			}
			else if(msg.what==1)
			{
				Toast.makeText(ShareMoneyActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ShareMoneyActivity.this, "您的手机未安装微信，请安装……", Toast.LENGTH_LONG).show();
			}
		
		};
	};

	
	@Override
	public void onClick(View v)
	{
		// appName is used only as the chooser title in the QQ case. text ends with regUrl, so SMS
		// and QQ recipients get the link.
		String appName=getString(R.string.app_name1);
		String text="你和财富之间只差一个『金手付』，邀请好友注册即享佣金！秒到账、费率低、渠道全、赚钱快，生财有道，只在金手付 。"+regUrl;
		switch (v.getId()) 
		{
		case R.id.button1:
			finish();
			break;
		case R.id.tv_right:
			startActivity(new Intent(this, MerListActivity.class));
			break;
		case R.id.btn_share:
			//分享弹窗
			View dialogView= LayoutInflater.from(this).inflate(R.layout.share_wx, null);
			// The casts require these IDs in share_wx to be RelativeLayouts; any other type throws
			// ClassCastException.
			share_wechat_layout = (RelativeLayout) dialogView.findViewById(R.id.share_wechat_layout);
			share_wxfriend_layout = (RelativeLayout) dialogView.findViewById(R.id.share_wxfriend_layout);
			share_ewm_layout = (RelativeLayout) dialogView.findViewById(R.id.share_ewm_layout);
			share_qq_layout = (RelativeLayout) dialogView.findViewById(R.id.share_qq_layout);
			txt_cancel = (ImageView) dialogView.findViewById(R.id.exec);
			
			//点击事件
			share_wechat_layout.setOnClickListener(ShareMoneyActivity.this);
			share_wxfriend_layout.setOnClickListener(ShareMoneyActivity.this);
			share_ewm_layout.setOnClickListener(ShareMoneyActivity.this);
			share_qq_layout.setOnClickListener(ShareMoneyActivity.this);
			txt_cancel.setOnClickListener(ShareMoneyActivity.this);
	
			// A new dialog is built on every click; only the latest one is kept in Wxdialog.
			Wxdialog=new Dialog(this, R.style.ActionSheetDialogStyle);
			
			Wxdialog.setContentView(dialogView);
			Window dialogWindow = Wxdialog.getWindow();//获得Window句柄
			//设置Window弹出窗体的位置
			dialogWindow.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			//Dialog布局设置
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// A full-width window with x and y at 0 and left, vertically centred gravity spans the
			// screen width at mid-height.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度  
			lp.x = 0;
			lp.y = 0;
			dialogWindow.setAttributes(lp);//将属性设置给窗体  
			Wxdialog.show();//显示对话框
			break;
		case R.id.share_ewm_layout:
			//短信分享
			if (Wxdialog != null) {
				Wxdialog.dismiss();
			}
			
			sendSms( this, text);

			break;
		case R.id.share_qq_layout:
			//qq分享
			if (Wxdialog != null) {
				Wxdialog.dismiss();
			}
			
			initShareIntent(appName,text);
			
			break;
		case R.id.share_wechat_layout:
			//微信分享
			if (Wxdialog != null) {
				Wxdialog.dismiss();
			}
			
			// Builds a webpage share: the title and text split the promotion message, the link is
			// regUrl, and the launcher icon is the image. Registering this as the listener routes
			// the result to onCancel, onComplete or onError.
			Platform.ShareParams sppParams=new Platform.ShareParams();
			
			sppParams.setShareType(Platform.SHARE_WEBPAGE);
			sppParams.setTitle("你和财富之间只差一个『金手付』，邀请好友注册即享佣金！");
			sppParams.setText("秒到账、费率低、渠道全、赚钱快，生财有道，只在金手付");
			sppParams.setUrl(regUrl);
			sppParams.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(sppParams);
			break;
		case R.id.share_wxfriend_layout:
			//微信朋友圈分享
			if (Wxdialog != null) {
				Wxdialog.dismiss();
			}
			
			Platform.ShareParams sppParams1=new Platform.ShareParams();
			
			sppParams1.setShareType(Platform.SHARE_WEBPAGE);
			sppParams1.setTitle("你和财富之间只差一个『金手付』，邀请好友注册即享佣金！");
			sppParams1.setText("秒到账、费率低、渠道全、赚钱快，生财有道，只在金手付");
			sppParams1.setUrl(regUrl);
			sppParams1.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			// Same parameters as the WeChat case, sent to the Moments platform instead.
			Platform wechatMoments=ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(sppParams1);
			break;
		case R.id.exec:
			//取消
			Wxdialog.dismiss();
			break;
        default:
			
			break;
		}
	}

	/**
	 * display loads asynchronously. On failure nothing is done and btn_baocun gets no listener, so
	 * tapping it does nothing.
	 */
	private void getCode(String url) {
		bitmapUtils.display(iv_ewm, url, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
				
			}

			@Override
			public void onLoadCompleted(View container, String uri,final Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
			
				iv_ewm.setImageBitmap(bitmap);
				// The save listener is attached only after a successful load, so the bitmap it
				// captures is the one shown; a later load would replace this listener.
				btn_baocun.setOnClickListener(new View.OnClickListener()
				{	
					@Override
					public void onClick(View v)
					{		
						try {
							// merName is read again at click time and prefixed to the file name;
							// an empty value leaves only the fixed suffix.
							FlieUtils.saveFile(bitmap, sp.getString("merName", "")+"金手付推广二维码.png", "",ShareMoneyActivity.this);
							Toast.makeText(ShareMoneyActivity.this, "金手付推广二维码图片保存成功，请在本地相册查看", Toast.LENGTH_SHORT).show();
							
						} catch (IOException e) {
							e.printStackTrace();
							
							System.out.println("保存失败");
							Toast.makeText(ShareMoneyActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				});	
			}
			});
	}


	
	/**
	 * smsto: with no number opens a messaging app with the body filled in and lets the user pick
	 * the recipient; startActivity throws ActivityNotFoundException if no app handles it.
	 */
	private void sendSms(Context context, String smsBody) {  
        Uri smsToUri = Uri.parse("smsto:");  
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
        intent.putExtra("sms_body",smsBody );  
        context.startActivity(intent);  
    }  
	
	private void initShareIntent(String title,String text)
	{
	      //通过Intent发送分享
	    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    // Limits the share to the QQ app package. The chooser title is the app name passed in as
	    // title.
	    shareIntent.setPackage("com.tencent.mobileqq");
	    //设置分享列表的标题，并且每次都显示分享列表
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	    // EXTRA_SUBJECT is fixed and only EXTRA_TEXT carries the link.
	    startActivity(Intent.createChooser(shareIntent, title));
	}


	@Override
	public void onCancel(Platform arg0, int arg1)
	{
		// A user cancel maps to code 0.
		handler.sendEmptyMessage(0);
	}


	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
	{
		// Success maps to code 1; the returned data map is ignored.
		handler.sendEmptyMessage(1);
	}


	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) 
	{
		// Every error maps to code 2, which the handler reports as a missing WeChat app.
		handler.sendEmptyMessage(2);
	}

}
