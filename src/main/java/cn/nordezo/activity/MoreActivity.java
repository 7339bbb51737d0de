/*
 * Shows a grid of shortcut labels. Each label opens WebViewActivity with a url extra, a title
 * extra and usually a type extra, launched through CircularAnimUtil with the tapped label as the
 * animation origin. Most targets are fixed web addresses. The recharge entry is built from
 * Constants and the merchant id that init reads from the "pos" preferences, so init must run
 * before any click.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.util.Constants;
import cn.nordezo.view.CircularAnimUtil;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_shangcheng,tv_bianmin,tv_chongzhi,tv_dididache,
				tv_shunfeng,tv_xiecheng,tv_taobao,tv_meituan;
	private Button btn_back ;
	/**
	 * Overwritten by every click, so the field only ever holds the last address opened.
	 */
	private String url;
	private MoreActivity moreActivity;
	private SharedPreferences sp;
	private String isAuthentication,merId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		init();
	}

	private void init() {
		// Preferences are read once at creation, so later changes are not seen until the activity
		// is created again.
		SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
		isAuthentication = sharedPreferences.getString("isAuthentication", "");
		// If the key is absent, the fallback is the field's own value, which is still null on the
		// first run of init.
		merId = sharedPreferences.getString("merId", merId);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_shangcheng = (TextView) findViewById(R.id.kbb_more_tv_shangcheng);
		tv_bianmin = (TextView) findViewById(R.id.kbb_more_tv_bianminjiaofei);
		tv_chongzhi = (TextView) findViewById(R.id.kbb_more_tv_chongzhi);
		tv_dididache = (TextView) findViewById(R.id.kbb_more_tv_didi);
		tv_shunfeng = (TextView) findViewById(R.id.kbb_more_tv_shunfeng);
		tv_xiecheng = (TextView) findViewById(R.id.kbb_more_tv_xiecheng);
		tv_taobao = (TextView) findViewById(R.id.kbb_more_tv_taobao);
		tv_meituan = (TextView) findViewById(R.id.kbb_more_tv_meituan);
		tv_shangcheng.setOnClickListener(this);
		tv_bianmin.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		tv_dididache.setOnClickListener(this);
		tv_shunfeng.setOnClickListener(this);
		tv_xiecheng.setOnClickListener(this);
		tv_taobao.setOnClickListener(this);
		tv_meituan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
			Intent it;
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.kbb_more_tv_shangcheng:
				
				// Every web entry builds the same intent shape: the target class, the url, a title
				// for the page and, for most entries, a type.
				it= new Intent(this, WebViewActivity.class);
				url="https://m.jd.com/?cu=true&utm_source=kong&utm_medium=tuiguang&utm_campaign=t_278446001_&utm_term=33104a3080534d4893ed7129a264e6f4&abt=3";
				it.putExtra("url", url);
				it.putExtra("title", "商城");
				it.putExtra("type", "商城");
				// CircularAnimUtil receives the tapped view and the white colour, so the
				// transition starts from that label.
				CircularAnimUtil.startActivity(this, it, tv_shangcheng, R.color.white);
				
				break;
			case R.id.kbb_more_tv_bianminjiaofei:
				// Unlike the other entries, this one sets no "type" extra, so WebViewActivity
				// receives only url and title.
				it= new Intent(this, WebViewActivity.class);
				url="https://bianmin.chinapay.com/SCWeb/vfour/index";
				it.putExtra("url", url);
				it.putExtra("title", "便民缴费");
				CircularAnimUtil.startActivity(this, it, tv_bianmin, R.color.white);
				break;
			case R.id.kbb_more_tv_chongzhi:
				it= new Intent(this, WebViewActivity.class);
				// The query string is appended to the server host and the extSysLogin path. For
				// example, merId "M1" yields "...?agentId=" plus the agent id, then
				// "&merId=M1&extSysId=0001".
				url= Constants.server_host + Constants.server_extSysLogin_url + "?agentId=" + Constants.server_agent_id+"&merId="+merId+"&extSysId=0001";
				it.putExtra("url", url);
				it.putExtra("title", "手机充值");
				it.putExtra("type", "手机充值");
				CircularAnimUtil.startActivity(this, it, tv_chongzhi, R.color.white);
				break;
			case R.id.kbb_more_tv_didi:
				it= new Intent(this, WebViewActivity.class);
				url="http://www.didichuxing.com/#";
				it.putExtra("url", url);
				it.putExtra("title", "滴滴打车");
				it.putExtra("type", "滴滴打车");
				CircularAnimUtil.startActivity(this, it, tv_dididache, R.color.white);
				break;
			case R.id.kbb_more_tv_shunfeng:
				it= new Intent(this, WebViewActivity.class);
				url="http://www.sf-express.com/mobile/cn/sc/index.html";
				it.putExtra("url", url);
				it.putExtra("title", "顺丰");
				it.putExtra("type", "顺丰");
				CircularAnimUtil.startActivity(this, it, tv_shunfeng, R.color.white);
				break;
			case R.id.kbb_more_tv_xiecheng:
				it= new Intent(this, WebViewActivity.class);
				url="http://m.ctrip.com/html5/?allianceid=283272&sid=1097663&sourceid=2135&popup=close&autoawaken=close";
				it.putExtra("url", url);
				it.putExtra("title", "携程");
				it.putExtra("type", "携程");
				CircularAnimUtil.startActivity(this, it, tv_xiecheng, R.color.white);
				break;
			case R.id.kbb_more_tv_taobao:
				it= new Intent(this, WebViewActivity.class);
				url="https://www.tmall.com/?pid=mm_26632158_2456665_53070404&b=P005000031404247&disablePopup=true&disableSJ=1&spm=0.0.0.0#/main";
				it.putExtra("url", url);
				it.putExtra("title", "淘宝");
				it.putExtra("type", "淘宝");
				CircularAnimUtil.startActivity(this, it, tv_taobao, R.color.white);
				break;
			case R.id.kbb_more_tv_meituan:
				it= new Intent(this, WebViewActivity.class);
				url="http://i.meituan.com/";
				it.putExtra("url", url);
				it.putExtra("title", "美团");
				it.putExtra("type", "美团");
				CircularAnimUtil.startActivity(this, it, tv_meituan, R.color.white);
				break;
			default:
				break;
			}
		}catch(Exception e){
		}
	}
}
