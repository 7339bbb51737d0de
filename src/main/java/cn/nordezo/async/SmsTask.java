/*
 * Posts agentId, mobile and appId to the sendsms endpoint on a background thread. The caller gets
 * no sign of success or failure.
 */
package cn.nordezo.async;

import android.os.AsyncTask;

import java.util.HashMap;

import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

/** Asks the backend to send an SMS code to the mobile number; the answer is only logged. */
public class SmsTask extends AsyncTask<Void, Integer, String> {
	private final String mobile;

	public SmsTask(String mobile) {
		this.mobile = mobile;
	}

	@Override
	protected String doInBackground(Void... params) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("agentId", Constants.server_agent_id);
		param.put("mobile", mobile);
		param.put("appId", Constants.APPID);
		return HttpRequest.getResponse(Constants.server_host + Constants.server_sendsms_url, param);
	}

	@Override
	protected void onPostExecute(String result) {
		// The raw answer is printed only; no toast, retry or callback follows.
		System.out.println("sms:" + result);
	}
}
