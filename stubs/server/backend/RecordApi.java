// Part of the backend stand-in: transaction records, account flows, rebate records and members,
// answered from the orders, rebates and merchants the store holds.
package backend;

import static backend.Backend.page;
import static backend.Backend.yuan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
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
				return Backend.expired();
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
			int size = Backend.number(r.get("pageSize"), 10);
			return Backend.ok("currentDate", Backend.day(0), "pageNum", r.get("pageNum"), "pageSize", String.valueOf(size),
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
			List<Map<String, String>> flows = m == null ? new ArrayList<Map<String, String>>() : store.flows(m, type);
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
			return Backend.ok("currentDate", Backend.day(0), "pageNum", r.get("pageNum"), "totalNum", String.valueOf(found.size()),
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
			Merchant me = !r.get("merId").isEmpty() ? store.byMerId(r.get("merId")) : store.session(r.cookie("JSESSIONID"));
			if (me == null) {
				return Backend.expired();
			}
			Map<String, Object> answer = Backend.ok();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (String t : new String[] { "A", "B", "C" }) {
					answer.put("merType" + t + "1", "0");
					answer.put("merType" + t + "2", "0");
				}
				List<Merchant> direct = HomeApi.referred(store, Arrays.asList(me));
				for (Merchant d : direct) {
					member(answer, rows, d, "1");
				}
				for (Merchant i : HomeApi.referred(store, direct)) {
					member(answer, rows, i, "2");
				}
			}
			answer.put("ordersInfo", rows);
			return answer;
		});
	}

	/** Counts a member under its type and level (merTypeA1 direct, merTypeA2 indirect, ...) and lists it. */
	private static void member(Map<String, Object> answer, List<Map<String, String>> rows, Merchant m, String level) {
		String key = "merType" + m.merType + level;
		answer.put(key, String.valueOf(Integer.parseInt((String) answer.get(key)) + 1));
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("merName", m.merName);
		row.put("merTypeName", Backend.merTypeName(m));
		row.put("loginId", m.loginId);
		rows.add(row);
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
}
