/*
 * Inflates the framwork1 layout and loads merchant details from the private "pos" preferences in
 * init. BindingPaymentTask creates a payment on the server from seven caller-supplied strings plus
 * session values from the same preferences, and reduces every outcome to a map that always holds
 * respCode and respDesc. onPreExecute shows a progress dialog, doInBackground makes the network
 * call off the UI thread, and onPostExecute dismisses the dialog and then either opens the payment
 * page or shows the server's description as a toast.
 */
package cn.nordezo.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.nordezo.R;
import cn.nordezo.activity.WebViewActivity;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.CommUtil;
import cn.nordezo.util.Constants;
import cn.nordezo.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectFragment1 extends Fragment implements OnClickListener {
	protected ProgressDialog dialog;
	private String merType;
	/**
	 * Assigned in init, which runs from onCreateView; onResume and BindingPaymentTask dereference
	 * it, so they rely on the view having been created first.
	 */
	private SharedPreferences sp;
	private String loginId;
	private String merName;
	private String regUrl;
	private String url;
	private ImageView join;
	private String merId;
	private View t1Layout;
	private String memberName;
	private FragmentActivity mainActivity;
	private Button btn_sj;
	private Button btn_fx;
	private Dialog Wxdialog;
	private View view;
	private double longitude;//经度
	private double latitude;//	纬度
	
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		t1Layout = inflater.inflate(R.layout.framwork1, null);
		mainActivity = getActivity();
		init();
		return t1Layout;
	}

	private void init() {
		sp=mainActivity.getSharedPreferences("pos", Context.MODE_PRIVATE);
		merName =sp.getString("merName", "");
		loginId=sp.getString("loginId","");
		merId=sp.getString("merId","");
		merType=sp.getString("merType","");
		memberName=sp.getString("merTypeName", "");
	}

	@Override
	public void onClick(View v) {
		try{
			int id = v.getId();
		}catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		sp.getString("merType", "");
	}
	
	/**
	 * execute must be passed at least seven strings in this order: amount, remark, liqType,
	 * cardType, longitude, latitude, gateId. With fewer, strings[n] throws inside the try and the
	 * result becomes 998.
	 */
	class BindingPaymentTask extends AsyncTask<String,Integer,HashMap<String,String>>{
		
		@Override
		protected HashMap<String,String> doInBackground(String... strings) {
			HashMap<String,String> result = new HashMap<String,String>();
			// Session values are read from preferences when the task runs, not from the fragment's
			// fields, so they reflect the latest stored login.
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");
			
			try {
				HashMap<String,String> values = new HashMap<String,String>();
				values.put("merId", merId);
				values.put("loginId", loginId);
				values.put("credNo", CommUtil.getTime());
				values.put("sessionId", sessionId);
				values.put("transAmt", strings[0]);
				values.put("ordRemark", strings[1]);
				values.put("liqType", strings[2]);
				values.put("cardType", strings[3]);
				values.put("longitude", strings[4]);
				values.put("latitude", strings[5]);
				values.put("gateId", strings[6]);
				values.put("clientModel", Build.MODEL);
				values.put("appId", Constants.APPID);
				String jsonData = HttpRequest.getResponse(Constants.server_host+Constants.server_createpay_url, values);
				
				// The sentinel must be checked before parsing: "999999" would otherwise parse as a
				// number, fail the JSONObject cast and be reported as 998 instead of 999.
				if("999999".equals(jsonData)){
					result.put("respCode", "999");
					result.put("respDesc", "网络异常");
					return result;
				}
				// Non-object JSON, or a missing respCode or respDesc key, throws here and falls to
				// the catch, which overwrites both keys with 998.
				JSONObject jsonObj = (JSONObject) new JSONTokener(jsonData).nextValue();
				String respCode = jsonObj.getString("respCode");
				String respDesc = jsonObj.getString("respDesc");
				
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				// Only a "000" reply is read for transaction fields; for any other code the map
				// holds just respCode and respDesc, which onPostExecute shows as a toast.
				if(!respCode.equals("000")){
					return result;
				}
				String transSeqId = jsonObj.getString("transSeqId");
				String credNo = jsonObj.getString("credNo");
				String transAmt = jsonObj.getString("transAmt");
				String transFee = jsonObj.getString("transFee");
				
				result.put("transSeqId", transSeqId);
				result.put("credNo", credNo);
				result.put("transAmt", transAmt);
				result.put("transFee", transFee);
				
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", "系统异常");
				return result;
			}
			return result;
		}
		
		/**
		 * The dialog built in onPreExecute is dismissed on both branches. On "000", the payment page
		 * opens with the server's transSeqId and credNo, and merId is read again from preferences.
		 */
		protected void onPostExecute(HashMap<String,String> result){
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
				
			if("000".equals(respCode)){
				String merId = sp.getString("merId", "");
				String transSeqId = result.get("transSeqId");
				String credNo = result.get("credNo");
				dialog.dismiss();
				try{
					// The page URL carries merId, the server's transSeqId and credNo, a fixed
					// paySrc of nor and the app id, concatenated as they are.
					String url = Constants.server_host+Constants.server_dopay_url+"?merId="+merId+"&transSeqId="+transSeqId+"&credNo="+credNo+"&paySrc=nor"+"&appId="+Constants.APPID;
					Intent intent = new Intent(mainActivity,WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "会员升级");
					intent.putExtra("back", "back");
					startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				dialog.dismiss();
				ToastUtils.showToast(mainActivity, respDesc);
				return;
			}
		}

		@Override
		protected void onPreExecute() {
			// Kept in the fragment's dialog field so that onPostExecute, which runs on the UI
			// thread after doInBackground, can dismiss this same instance.
			dialog = new ProgressDialog(mainActivity);
			dialog.setMessage("系统处理中...");
			dialog.show();
		}
		
	}
}
