// Part of the backend stand-in: collecting a payment. Gates and fee rates (seed "gates"),
// orders created by createPay with their fee, the order's code link (doQrCode), the pay page
// (doPay) and the merchant's one-code QR (doRecvQrCode). model=images answers a PNG QR of the link.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class PayApi {

	/** A collection gate: gateType "1" bank card, "2" scan; t0Stat/t1Stat "Y" when D+0/T+1 is open; rates in percent; maxAmt in yuan. */
	public static class Gate {
		public String gateId, gateName, gateType, t0Stat, t1Stat, feeRateT0, feeRateT1, maxAmt;
	}

	static void register(final Backend b) {
		final Store store = b.store;
		b.onMerchant("queryMerFeeInfo.do", (r, m) -> Backend.ok("currentDate", Backend.day(0),
				"totalNum", String.valueOf(store.gates.size()), "merFeeInfo", store.gates));
		b.on("createPay.do", r -> {
			Merchant m = store.session(r.get("sessionId"));
			if (m == null) {
				return Backend.expired();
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
				return Backend.qr(link);
			}
			return Backend.ok("codeUrl", link, "qrCodeUrl", b.url() + "doQrCode.do?merId=" + o.merId + "&transSeqId="
					+ o.transSeqId + "&credNo=" + o.credNo + "&model=images");
		});
		b.on("doPay.do", r -> {
			Order o = order(store, r);
			return page("收款", r, o == null ? "订单不存在" : o.gateName + " " + o.transAmt + " 元（手续费 " + o.transFee + " 元）");
		});
		b.onMerchant("doRecvQrCode.do", (r, m) -> {
			if ("images".equals(r.get("model"))) {
				return Backend.qr(b.url() + "doRecvQrCode.do?agentId=" + r.get("agentId") + "&merId=" + m.merId + "&liqType="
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
		StringBuilder sb = new StringBuilder(Backend.esc(line)).append("<table>");
		for (Map.Entry<String, String> e : new TreeMap<String, String>(r.form).entrySet()) {
			sb.append("<tr><td>").append(Backend.esc(e.getKey())).append("</td><td>").append(Backend.esc(e.getValue()))
					.append("</td></tr>");
		}
		return Backend.page(Backend.esc(title), sb.append("</table>").toString());
	}
}
