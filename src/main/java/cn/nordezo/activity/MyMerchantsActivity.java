/*
 * Shows how many direct and indirect members exist for three merchant levels. init reads merType
 * from the inherited sp to hide level views, then starts Merchants. Merchants fetches six counts
 * in the background into activity fields, and onPostExecute writes them into six text views only
 * when the code is "000". Tapping any visible level opens MerListActivity.
 */
package cn.nordezo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.nordezo.R;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyMerchantsActivity extends BaseActivity implements View.OnClickListener{

	private View viewyg,viewdz,viewlb;
	private Button btn_back;
	private MyMerchantsActivity myMerchantsActivity;
	private  TextView tv_yg_zj,tv_yg_jj,tv_dz_zj,tv_dz_jj,tv_lb_zj,tv_lb_jj;
	private String merType;
	/**
	 * Fields ending in 1 feed the direct-count text and fields ending in 2 the indirect text; A
	 * maps to the yg views, B to dz and C to lb. They are written in doInBackground and read in
	 * onPostExecute.
	 */
	private String merTypeA1,merTypeB1,merTypeC1;
	private String merTypeA2,merTypeB2,merTypeC2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		myMerchantsActivity = MyMerchantsActivity.this;
		allActivity.add(myMerchantsActivity);
		init();
	}

	private void init() {
		// sp is inherited. A missing key gives "", which matches no branch below, so all three
		// level views stay visible.
		merType = sp.getString("merType", "");
		btn_back = (Button) findViewById(R.id.pay_list_btn_back);
		viewyg = findViewById(R.id.viewyg);
		viewdz = findViewById(R.id.viewdz);
		viewlb = findViewById(R.id.viewlb);
		btn_back.setOnClickListener(this);
		viewyg.setOnClickListener(this);
		viewdz.setOnClickListener(this);
		viewlb.setOnClickListener(this);
		tv_yg_zj = (TextView) findViewById(R.id.textView2);
		tv_yg_jj = (TextView) findViewById(R.id.textView3);
		tv_dz_zj = (TextView) findViewById(R.id.textView21);
		tv_dz_jj = (TextView) findViewById(R.id.textView31);
		tv_lb_zj = (TextView) findViewById(R.id.textView22);
		tv_lb_jj = (TextView) findViewById(R.id.textView32);
		// Type A hides the dz and lb views, B hides only lb, and C leaves all visible. INVISIBLE
		// keeps the hidden views' space in the layout.
		if(merType.equals("A")){
			viewdz.setVisibility(View.INVISIBLE);
			viewlb.setVisibility(View.INVISIBLE);
		}else if(merType.equals("B")){
			viewlb.setVisibility(View.INVISIBLE);
		}else if(merType.equals("C")){
			
		}
		
		Merchants task = new Merchants();
		// The single empty string becomes the merStat request parameter.
		task.execute("");
		
	}

	@Override
	public void onClick(View v) {
		try{
			Intent it;
			switch (v.getId()) {
			case R.id.pay_list_btn_back:
				finish();
				break;
			// All three level views open the same MerListActivity with no extras, so the screen
			// opened does not depend on which level was tapped.
			case R.id.viewyg:
					it = new Intent(myMerchantsActivity , MerListActivity.class);
					startActivity(it);
					break;
			case R.id.viewdz:
				
					it = new Intent(myMerchantsActivity , MerListActivity.class);
					startActivity(it);
					break;
			case R.id.viewlb:
				it = new Intent(myMerchantsActivity , MerListActivity.class);
				startActivity(it);
				break;
			default:
				break;
			}
		}catch(Exception e){
		}
		
	}
	class Merchants extends AsyncTask<String,Integer,HashMap<String,String>>{
		
    	@Override
		protected HashMap<String,String> doInBackground(String... param) {
    		
			HashMap<String,String> map = new HashMap<String,String>();
			
			try{
				
				Map<String,String> mapParam = new HashMap<String,String>();
				mapParam.put("merStat",param[0]);
			
				String url = Constants.server_host + Constants.server_getNextUseNumByRef_url;

				String strRet = HttpRequest.getResponse(url, mapParam);
				// The same "999999" network-failure string is mapped to code "999", with a fixed
				// description for the toast.
				if("999999".equals(strRet)){//网络异常
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				}
				
				JSONTokener jsonParser = new JSONTokener(strRet);
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				String respCode = jsonObj.getString("respCode");
				map.put("respCode", respCode);
				map.put("respDesc", jsonObj.getString("respDesc"));
				// Counts are read only on "000". A missing count key makes getString throw, and
				// the catch then turns the whole result into "998".
				if(respCode.equals("000")){
					merTypeA1 = jsonObj.getString("merTypeA1");
					merTypeB1 = jsonObj.getString("merTypeB1");
					merTypeC1 = jsonObj.getString("merTypeC1");
					merTypeA2 = jsonObj.getString("merTypeA2");
					merTypeB2 = jsonObj.getString("merTypeB2");
					merTypeC2 = jsonObj.getString("merTypeC2");
				}
			}catch(Exception e){
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(HashMap<String, String> resultHash) {
			super.onPostExecute(resultHash);
			// Any code other than "000" shows its description as a toast and leaves the text views
			// at their layout defaults.
			if (!"000".equals(resultHash.get("respCode"))) {
				showToast(resultHash.get("respDesc"));
				return;
			}
			// For example, merTypeA1 "3" produces "直接3人". A null field would be concatenated as
			// the text "null".
			tv_yg_zj.setText("直接"+ merTypeA1 +"人");
			tv_yg_jj.setText("间接"+ merTypeA2 +"人");
			tv_dz_zj.setText("直接"+ merTypeB1 +"人");
			tv_dz_jj.setText("间接"+ merTypeB2 +"人");
			tv_lb_zj.setText("直接"+ merTypeC1 +"人");
			tv_lb_jj.setText("间接"+ merTypeC2 +"人");
		}
		
    }
}
