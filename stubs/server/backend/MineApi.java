// Part of the backend stand-in: the mine tab's avatar upload (stored and served back) and feedback.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
	}
}
