// Part of the backend stand-in: transaction records, account flows, rebate records and members,
// answered from the orders, rebates and merchants the store holds.
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordApi {

	static void register(final Backend b) {
		final Store store = b.store;
		// The merchant's orders in the date range, by state and channel ("" for any), newest first.
		b.on("queryPayList.do", r -> {
			Merchant m = store.session(r.get("sessionId"));
			if (m == null) {
				return Backend.answer("008", "会话已过期，请重新登录");
			}
			List<Order> found = new ArrayList<Order>();
			BigDecimal amt = BigDecimal.ZERO, fee = BigDecimal.ZERO;
			synchronized (store) {
				for (Order o : store.orders) {
					if (o.merId.equals(m.merId) && inRange(o.createDate, r) && any(r.get("transStat"), o.transStat)
							&& any(r.get("gateId"), o.gateId)) {
						found.add(0, o);
						amt = amt.add(new BigDecimal(o.transAmt));
						fee = fee.add(new BigDecimal(o.transFee));
					}
				}
			}
			int size = number(r.get("pageSize"), 10);
			return Backend.ok("currentDate", today(), "pageNum", r.get("pageNum"), "pageSize", String.valueOf(size),
					"totalPage", String.valueOf((found.size() + size - 1) / size), "totalNum", String.valueOf(found.size()),
					"totalTransAmt", yuan(amt), "totalTransFee", yuan(fee), "ordersInfo", page(found, r));
		});
		// Flows of one account: PAY0 the paid orders less their fee, RATE the rebates; JF00 has none.
		b.on("queryAcctList.do", r -> {
			String type = r.get("acctType");
			if (!type.matches("PAY0|RATE|JF00")) {
				return Backend.answer("005", "请选择账户类型");
			}
			Merchant m = store.byMerId(r.get("merId"));
			List<Map<String, String>> flows = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (Order o : type.equals("PAY0") ? store.orders : new ArrayList<Order>()) {
					if (o.merId.equals(r.get("merId")) && "S".equals(o.transStat)) {
						flows.add(flow(o.createDate, o.createTime, new BigDecimal(o.transAmt).subtract(new BigDecimal(o.transFee)),
								"收款入账", o.transSeqId));
					}
				}
				for (Map<String, String> x : type.equals("RATE") && m != null ? m.rebates : new ArrayList<Map<String, String>>()) {
					flows.add(flow(x.get("transDate"), x.get("transTime"), new BigDecimal(x.get("rebateAmt")), "分润入账", ""));
				}
			}
			flows.sort((x, y) -> (x.get("acctDate") + x.get("acctTime")).compareTo(y.get("acctDate") + y.get("acctTime")));
			BigDecimal bal = BigDecimal.ZERO;
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (int i = 0; i < flows.size(); i++) {
				Map<String, String> f = flows.get(i);
				bal = bal.add(new BigDecimal(f.get("transAmt")));
				f.put("acctBal", yuan(bal));
				f.put("acctSeqId", type + (i + 1));
				if (inRange(f.get("acctDate"), r)) {
					found.add(0, f);
				}
			}
			List<Map<String, String>> rows = page(found, r);
			if (rows.isEmpty()) {
				return Backend.answer("028", "暂无更多记录");
			}
			return Backend.ok("currentDate", today(), "pageNum", r.get("pageNum"), "totalNum", String.valueOf(found.size()),
					"ordersInfo", rows);
		});
		// The merchant's rebate records in the date range and of the level asked ("" for all).
		b.on("queryRebateInList.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			BigDecimal total = BigDecimal.ZERO;
			synchronized (store) {
				for (Map<String, String> x : m == null ? new ArrayList<Map<String, String>>() : m.rebates) {
					if (inRange(x.get("transDate"), r)
							&& any(r.get("rebateLevel"), x.get("rebateLevel"))) {
						found.add(0, x);
						total = total.add(new BigDecimal(x.get("rebateAmt")));
					}
				}
			}
			return Backend.ok("totalNum", String.valueOf(found.size()), "totalRebateAmt", yuan(total), "ordersInfo", page(found, r));
		});
		// Members: direct ones registered with this merchant's promotion code, indirect ones with a
		// direct member's. The merchant is the one of merId, else of the session cookie.
		b.on("getNextUseNumByRef.do", r -> {
			Merchant me = !r.get("merId").isEmpty() ? store.byMerId(r.get("merId"))
					: store.session(r.cookie.replaceAll("^(.*; *)?JSESSIONID=([^;]*).*$|.*", "$2"));
			if (me == null) {
				return Backend.answer("008", "会话已过期，请重新登录");
			}
			Map<String, Object> answer = Backend.ok();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (String t : new String[] { "A", "B", "C" }) {
					answer.put("merType" + t + "1", "0");
					answer.put("merType" + t + "2", "0");
				}
				for (Merchant d : store.merchants) {
					if (!d.chnlId.isEmpty() && d.chnlId.equalsIgnoreCase(me.tgCodeNo)) {
						member(answer, rows, d, "1");
						for (Merchant i : store.merchants) {
							if (!i.chnlId.isEmpty() && i.chnlId.equalsIgnoreCase(d.tgCodeNo)) {
								member(answer, rows, i, "2");
							}
						}
					}
				}
			}
			answer.put("ordersInfo", rows);
			return answer;
		});
	}

	/** Counts a member under its type and level (merTypeA1 direct, merTypeA2 indirect, ...) and lists it. */
	private static void member(Map<String, Object> answer, List<Map<String, String>> rows, Merchant m, String level) {
		String key = "merType" + m.merType + level;
		if (answer.containsKey(key)) {
			answer.put(key, String.valueOf(Integer.parseInt((String) answer.get(key)) + 1));
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("merName", m.merName);
		row.put("merTypeName", "B".equals(m.merType) ? "银牌会员" : "C".equals(m.merType) ? "金牌会员" : "普通用户");
		row.put("loginId", m.loginId);
		rows.add(row);
	}

	private static Map<String, String> flow(String date, String time, BigDecimal amt, String typeName, String ordId) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("acctDate", date);
		f.put("acctTime", time);
		f.put("transAmt", yuan(amt));
		f.put("transTypeName", typeName);
		f.put("ordId", ordId);
		return f;
	}

	/** Whether a yyyyMMdd date lies within the request's beginDate and endDate (either may be empty). */
	private static boolean inRange(String date, Backend.Request r) {
		return (r.get("beginDate").isEmpty() || date.compareTo(r.get("beginDate")) >= 0)
				&& (r.get("endDate").isEmpty() || date.compareTo(r.get("endDate")) <= 0);
	}

	/** An empty filter matches any value. */
	private static boolean any(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	/** The request's page (pageNum from 1, pageSize rows) of the list. */
	private static <T> List<T> page(List<T> all, Backend.Request r) {
		int size = number(r.get("pageSize"), 10);
		int from = Math.min(all.size(), (number(r.get("pageNum"), 1) - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static int number(String text, int otherwise) {
		return text.matches("\\d+") && Integer.parseInt(text) > 0 ? Integer.parseInt(text) : otherwise;
	}

	private static String yuan(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
