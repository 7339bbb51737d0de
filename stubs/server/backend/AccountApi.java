// Part of the backend stand-in: login and the app version.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

class AccountApi {

	static void register(final Backend b) {
		final Store store = b.store;
		b.on("login.do", r -> {
			Merchant m = store.byLoginId(r.get("loginId"));
			if (m == null) {
				return Backend.answer("001", "该手机号未注册");
			}
			if (!m.loginPwd.equalsIgnoreCase(r.get("loginPwd"))) {
				return Backend.answer("002", "登录密码错误");
			}
			String last;
			synchronized (store) {
				last = m.lastLoginDate;
				m.lastLoginDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			}
			return Backend.ok("merId", m.merId, "merName", m.merName, "lastLoginDate", last,
					"isAuthentication", m.isAuthentication, "sessionId", store.openSession(m));
		});
		b.on("version.do", r -> Backend.ok("versionId", store.versionId, "appUrl", b.url() + "app.apk",
				"needUpate", store.needUpate));
	}
}
