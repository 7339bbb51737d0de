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
		b.onMerchant("uploadFaceImg.do", (r, m) -> {
			byte[] image = r.files.get("attachPath");
			if (image == null || image.length == 0) {
				return Backend.answer("002", "未收到头像图片");
			}
			synchronized (faces) {
				faces.put(m.merId, image);
			}
			String url = b.url() + "faceImg/" + m.merId + ".jpg";
			synchronized (store) {
				m.faceImgUrl = url;
			}
			return Backend.ok("faceImgUrl", url);
		});
		b.on("faceImg/", r -> {
			String name = r.path.substring("faceImg/".length());
			synchronized (faces) {
				return faces.get(name.replaceFirst("\\.jpg$", ""));
			}
		});
		b.onMerchant("addFeedback.do", (r, m) -> {
			synchronized (store) {
				store.feedback.add(new String[] { r.get("merId"), r.get("msgCon"),
						new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) });
			}
			Backend.log("feedback from " + r.get("merId") + ": " + r.get("msgCon"));
			return Backend.ok();
		});
	}
}
