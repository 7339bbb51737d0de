// Part of the backend stand-in: collecting a payment. Gates and fee rates (seed "gates"),
// orders created by createPay with their fee, the order's code link (doQrCode), the pay page
// (doPay) and the merchant's one-code QR (doRecvQrCode). model=images answers a PNG QR of the link.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class PayApi {

	/** A collection gate: gateType "1" bank card, "2" scan; t0Stat/t1Stat "Y" when D+0/T+1 is open; rates in percent; maxAmt in yuan. */
	public static class Gate {
		public String gateId, gateName, gateType, t0Stat, t1Stat, feeRateT0, feeRateT1, maxAmt;
	}

	static void register(final Backend b) {
		final Store store = b.store;
		b.on("queryMerFeeInfo.do", r -> {
			if (store.byMerId(r.get("merId")) == null) {
				return Backend.answer("001", "商户不存在");
			}
			return Backend.ok("currentDate", new SimpleDateFormat("yyyyMMdd").format(new Date()),
					"totalNum", String.valueOf(store.gates.size()), "merFeeInfo", store.gates);
		});
		b.on("createPay.do", r -> {
			Merchant m = store.session(r.get("sessionId"));
			if (m == null) {
				return Backend.answer("008", "会话已过期，请重新登录");
			}
			Gate gate = null;
			for (Gate g : store.gates) {
				if (g.gateId.equals(r.get("gateId"))) {
					gate = g;
				}
			}
			boolean t0 = "T0".equals(r.get("liqType"));
			if (gate == null || !"Y".equals(t0 ? gate.t0Stat : "T1".equals(r.get("liqType")) ? gate.t1Stat : "")) {
				return Backend.answer("002", "该通道未开通");
			}
			BigDecimal amt;
			try {
				amt = new BigDecimal(r.get("transAmt")).movePointLeft(2).setScale(2);
			} catch (RuntimeException e) {
				amt = BigDecimal.ZERO;
			}
			if (amt.signum() <= 0) {
				return Backend.answer("003", "交易金额有误");
			}
			if (amt.compareTo(new BigDecimal(gate.maxAmt)) > 0) {
				return Backend.answer("004", "超过单笔限额" + gate.maxAmt + "元");
			}
			Order o = new Order();
			Date now = new Date();
			o.merId = m.merId;
			o.loginId = m.loginId;
			o.credNo = r.get("credNo");
			o.createDate = new SimpleDateFormat("yyyyMMdd").format(now);
			o.createTime = new SimpleDateFormat("HHmmss").format(now);
			o.ordRemark = r.get("ordRemark");
			o.transAmt = amt.toPlainString();
			o.transFee = amt.multiply(new BigDecimal(t0 ? gate.feeRateT0 : gate.feeRateT1)).movePointLeft(2)
					.setScale(2, RoundingMode.HALF_UP).toPlainString();
			o.transStat = "I";
			o.liqType = r.get("liqType");
			o.gateId = gate.gateId;
			o.gateName = gate.gateName;
			o.clientModel = r.get("clientModel");
			synchronized (store) {
				o.transSeqId = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", store.orders.size() + 1);
				store.orders.add(o);
			}
			return Backend.ok("transSeqId", o.transSeqId, "credNo", o.credNo, "transAmt", o.transAmt, "transFee", o.transFee);
		});
		b.on("doQrCode.do", r -> {
			Order o = order(store, r);
			if (o == null) {
				return Backend.answer("005", "订单不存在");
			}
			String link = b.url() + "doPay.do?merId=" + o.merId + "&transSeqId=" + o.transSeqId + "&credNo=" + o.credNo;
			if ("images".equals(r.get("model"))) {
				return qr(link);
			}
			return Backend.ok("codeUrl", link, "qrCodeUrl", b.url() + "doQrCode.do?merId=" + o.merId + "&transSeqId="
					+ o.transSeqId + "&credNo=" + o.credNo + "&model=images");
		});
		b.on("doPay.do", r -> {
			Order o = order(store, r);
			return page("收款", r, o == null ? "订单不存在" : o.gateName + " " + o.transAmt + " 元（手续费 " + o.transFee + " 元）");
		});
		b.on("doRecvQrCode.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			if ("images".equals(r.get("model"))) {
				return qr(b.url() + "doRecvQrCode.do?agentId=" + r.get("agentId") + "&merId=" + m.merId + "&liqType="
						+ r.get("liqType"));
			}
			return page("向" + m.merName + "付款", r, "T0".equals(r.get("liqType")) ? "D+0 到账" : "T+1 到账");
		});
	}

	private static Order order(Store store, Backend.Request r) {
		synchronized (store) {
			for (Order o : store.orders) {
				if (o.transSeqId.equals(r.get("transSeqId")) && o.credNo.equals(r.get("credNo"))
						&& o.merId.equals(r.get("merId"))) {
					return o;
				}
			}
		}
		return null;
	}

	/** A plain page: the title, a line, and the fields it was given. */
	private static String page(String title, Backend.Request r, String line) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
				.append("</title></head><body><h2>").append(esc(title)).append("</h2><p>").append(esc(line)).append("</p><table>");
		for (Map.Entry<String, String> e : new TreeMap<String, String>(r.form).entrySet()) {
			sb.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A PNG QR code of the text. */
	static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
