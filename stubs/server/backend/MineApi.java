// Part of the backend stand-in: the mine tab's avatar upload (stored and served back), feedback,
// and the pages of the external systems the web screens open (extSysLogin.do).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MineApi {

	static void register(final Backend b) {
		final Store store = b.store;
		/* the uploaded avatars by merchant id */
		final Map<String, byte[]> faces = new HashMap<String, byte[]>();
		b.on("uploadFaceImg.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			byte[] image = r.files.get("attachPath");
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			if (image == null || image.length == 0) {
				return Backend.answer("002", "未收到头像图片");
			}
			synchronized (faces) {
				faces.put(m.merId, image);
			}
			m.faceImgUrl = b.url() + "faceImg/" + m.merId + ".jpg";
			return Backend.ok("faceImgUrl", m.faceImgUrl);
		});
		b.on("faceImg/", r -> {
			String name = r.path.substring("faceImg/".length());
			synchronized (faces) {
				byte[] image = faces.get(name.replaceFirst("\\.jpg$", ""));
				return image != null ? image : Backend.answer("001", "无此头像");
			}
		});
		b.on("addFeedback.do", r -> {
			if (store.byMerId(r.get("merId")) == null) {
				return Backend.answer("001", "商户不存在");
			}
			synchronized (store) {
				store.feedback.add(new String[] { r.get("merId"), r.get("msgCon"),
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) });
			}
			Backend.log("feedback from " + r.get("merId") + ": " + r.get("msgCon"));
			return Backend.ok();
		});
		// An external system's page, entered with the session cookie of the app's login.
		b.on("extSysLogin.do", r -> {
			Matcher id = Pattern.compile("JSESSIONID=(\\w+)").matcher(r.cookie);
			Merchant m = id.find() ? store.session(id.group(1)) : null;
			if (m == null || !m.merId.equals(r.get("merId"))) {
				return "<html><body><p>会话已失效，请重新登录</p></body></html>";
			}
			return "<html><body><h3>外部系统 " + r.get("extSysId") + "</h3><p>" + m.merName + " (" + m.merId
					+ ") 已登录</p></body></html>";
		});
	}
}
