// Part of the backend stand-in: the member web panel, upgrade orders and their pay page, the
// activation codes it issued, the promotion QR poster and the registration page its links open.
package backend;

import static backend.Backend.esc;
import static backend.Backend.page;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

class ShareApi {

	static void register(final Backend b) {
		final Store store = b.store;
		// The member web panel a WebView opens by merId (the app hands the WebView its session cookie).
		b.on("extSysLogin.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			return page("会员中心", m == null ? "商户不存在" : esc(m.merName) + "（" + m.merId + "）<br>系统："
					+ esc(r.get("extSysId")) + "<br>智能还款：" + ("Y".equals(m.isSimple) ? "已开通" : "未开通"));
		});
		// An upgrade order, recorded against the merchant as unpaid, and the page that pays it.
		b.on("doMerUpgrade.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return page("升级", "商户不存在");
			}
			Map<String, String> order = new LinkedHashMap<String, String>(r.form);
			synchronized (store) {
				order.put("ordId", "U" + (store.upgrades.size() + 1));
				order.put("stat", "I");
				store.upgrades.add(order);
			}
			String gate = r.get("gateId");
			return page("升级支付", "订单号：" + order.get("ordId") + "<br>商户：" + esc(m.merName) + "<br>升级："
					+ esc(r.get("upgradeRemark")) + "<br>金额：" + esc(r.get("transAmt")) + " 元<br>支付方式："
					+ ("merbal".equals(gate) ? "余额" : gate.isEmpty() ? "刷卡" : esc(gate)) + "<br>状态：待支付");
		});
		// A code the stand-in issued and no one has used turns on the merchant's web panel.
		b.onMerchant("jihuoma.do", (r, m) -> {
			synchronized (store) {
				String usedBy = store.activationCodes.get(r.get("tgCodeNo"));
				if (usedBy == null || !usedBy.isEmpty()) {
					return Backend.answer("005", usedBy == null ? "激活码不存在" : "激活码已被使用");
				}
				store.activationCodes.put(r.get("tgCodeNo"), m.merId);
				m.isSimple = "Y";
			}
			Backend.log("activation code " + r.get("tgCodeNo") + " used by " + m.merId);
			return Backend.ok();
		});
		// The promotion poster: a page around the QR code of the registration link, or with
		// model=images the QR code alone as a PNG. loginId is the inviter the link names.
		b.on("createTgQrCode.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return page("推广二维码", "商户不存在");
			}
			String link = b.url() + "doReg.do?agentId=" + enc(r.get("agentId")) + "&mobile=" + enc(r.get("loginId"))
					+ "&appId=" + enc(r.get("appId"));
			if ("images".equals(r.get("model"))) {
				return Backend.qr(link);
			}
			return page(esc(m.merName) + "的推广二维码", "<img src=\"createTgQrCode.do?merId=" + enc(m.merId) + "&loginId="
					+ enc(r.get("loginId")) + "&agentId=" + enc(r.get("agentId")) + "&appId=" + enc(r.get("appId"))
					+ "&model=images\"><br>扫码注册：" + esc(link));
		});
		// The registration page a shared link opens; mobile is the inviter's phone or promotion code.
		b.on("doReg.do", r -> {
			Merchant inviter = store.byLoginId(r.get("mobile"));
			inviter = inviter != null ? inviter : store.byCode(r.get("mobile"));
			return page("注册", "邀请人：" + esc(inviter == null ? r.get("mobile") : inviter.merName)
					+ "<br>下载 App，用手机号注册即可开始收款。");
		});
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
