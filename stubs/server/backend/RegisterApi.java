// Part of the backend stand-in: SMS codes, registration and the trade password.
package backend;

import java.security.MessageDigest;
import java.util.Random;

class RegisterApi {
	/** The key the app appends before hashing a chkValue (its Constants.server_md5key). */
	static final String MD5KEY = "nordezo0001";
	private static final Random RANDOM = new Random();

	static void register(final Backend b) {
		final Store store = b.store;
		// The SMS gateway is a host: the code it "sends" goes to the log.
		b.on("sendSms.do", r -> {
			String mobile = r.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return Backend.answer("001", "手机号错误");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			synchronized (store) {
				store.smsCodes.put(mobile, code);
			}
			Backend.log("SMS to " + mobile + ": 【收银台】您的验证码：" + code + "，请勿泄露。");
			return Backend.ok();
		});
		b.on("mobileExistVerify.do", r -> {
			String loginId = r.get("loginId");
			if (!md5(r.get("agentId") + loginId + MD5KEY).equalsIgnoreCase(r.get("chkValue"))) {
				return Backend.answer("003", "校验值错误", "isExist", "");
			}
			return Backend.ok("isExist", store.byLoginId(loginId) == null ? "N" : "Y");
		});
		b.on("smsCodeVerify.do", r -> Backend.ok("isTrue", codeOk(store, r) ? "Y" : "N"));
		b.on("register.do", r -> {
			String loginId = r.get("loginId");
			synchronized (store) {
				if (store.byLoginId(loginId) != null) {
					return Backend.answer("001", "该手机号已注册");
				}
				if (!codeOk(store, r)) {
					return Backend.answer("004", "验证码错误");
				}
				Merchant m = new Merchant();
				int n = store.merchants.size() + 1;
				while (store.byMerId(String.format("M%04d", n)) != null) {
					n++;
				}
				m.merId = String.format("M%04d", n);
				m.loginId = loginId;
				m.loginPwd = r.get("loginPwd");
				m.transPwd = r.get("transPwd");
				m.merName = r.get("merName");
				m.chnlId = r.get("chnlId");
				store.merchants.add(m);
				store.smsCodes.remove(loginId);
				return Backend.ok("merId", m.merId);
			}
		});
		b.on("updateTransPwd.do", r -> {
			Merchant m = store.byLoginId(r.get("loginId"));
			if (m == null) {
				return Backend.answer("001", "该手机号未注册");
			}
			if (!m.transPwd.equalsIgnoreCase(r.get("oldPwd"))) {
				return Backend.answer("002", "原交易密码错误");
			}
			synchronized (store) {
				m.transPwd = r.get("newPwd");
			}
			return Backend.ok();
		});
	}

	/** Whether the request's smsCode is the last one sent to its loginId. */
	private static boolean codeOk(Store store, Backend.Request r) {
		synchronized (store) {
			String code = store.smsCodes.get(r.get("loginId"));
			return code != null && code.equals(r.get("smsCode"));
		}
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}
}
