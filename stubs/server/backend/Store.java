// Part of the backend stand-in: the records it keeps in memory, seeded from seed.json.
package backend;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	/** The seed file, read from the project's folder (the start and the tests run there). */
	static final String SEED = "stubs/server/backend/seed.json";

	public List<Merchant> merchants = new ArrayList<Merchant>();
	public String versionId;

	transient Map<String, Merchant> sessions = new HashMap<String, Merchant>();

	static Store seeded() throws Exception {
		Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8);
		try {
			return Backend.GSON.fromJson(in, Store.class);
		} finally {
			in.close();
		}
	}

	public synchronized Merchant byLoginId(String loginId) {
		for (Merchant m : merchants) {
			if (m.loginId.equals(loginId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized Merchant byMerId(String merId) {
		for (Merchant m : merchants) {
			if (m.merId.equals(merId)) {
				return m;
			}
		}
		return null;
	}

	/** The merchant whose promotion code this is (referral codes are typed in upper case), or null. */
	public synchronized Merchant byCode(String code) {
		for (Merchant m : merchants) {
			if (!m.tgCodeNo.isEmpty() && m.tgCodeNo.equalsIgnoreCase(code)) {
				return m;
			}
		}
		return null;
	}

	public synchronized String openSession(Merchant m) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, m);
		return id;
	}

	/** The merchant of a live session, or null when the session id is unknown (expired). */
	public synchronized Merchant session(String sessionId) {
		return sessions.get(sessionId);
	}

	/**
	 * The flows of one of the merchant's accounts, oldest first: PAY0 its paid orders less their fee,
	 * RATE its rebates; JF00 (points) has none. Each: acctDate, acctTime, transAmt, transTypeName, ordId.
	 */
	public synchronized List<Map<String, String>> flows(Merchant m, String acctType) {
		List<Map<String, String>> flows = new ArrayList<Map<String, String>>();
		for (Order o : "PAY0".equals(acctType) ? orders : new ArrayList<Order>()) {
			if (o.merId.equals(m.merId) && "S".equals(o.transStat)) {
				flows.add(flow(o.createDate, o.createTime, new BigDecimal(o.transAmt).subtract(new BigDecimal(o.transFee)),
						"收款入账", o.transSeqId));
			}
		}
		for (Map<String, String> x : "RATE".equals(acctType) ? m.rebates : new ArrayList<Map<String, String>>()) {
			flows.add(flow(x.get("transDate"), x.get("transTime"), new BigDecimal(x.get("rebateAmt")), "分润入账", ""));
		}
		flows.sort((x, y) -> (x.get("acctDate") + x.get("acctTime")).compareTo(y.get("acctDate") + y.get("acctTime")));
		return flows;
	}

	/** The balance of one of the merchant's accounts: the sum of its flows. */
	public BigDecimal balance(Merchant m, String acctType) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> f : flows(m, acctType)) {
			sum = sum.add(new BigDecimal(f.get("transAmt")));
		}
		return sum;
	}

	private static Map<String, String> flow(String date, String time, BigDecimal amt, String typeName, String ordId) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("acctDate", date);
		f.put("acctTime", time);
		f.put("transAmt", Backend.yuan(amt));
		f.put("transTypeName", typeName);
		f.put("ordId", ordId);
		return f;
	}

	/** The last SMS code sent to each mobile (RegisterApi). */
	public transient Map<String, String> smsCodes = new HashMap<String, String>();
	/** Activation codes the stand-in issued, each with the merId that used it ("" while unused). */
	public Map<String, String> activationCodes = new HashMap<String, String>();
	/** Member upgrade orders (doMerUpgrade.do): the fields sent, ordId, and stat ("I" unpaid). */
	public List<Map<String, String>> upgrades = new ArrayList<Map<String, String>>();
	/** Broadcast messages of queryMsgList (HomeApi), newest first: msgCon, msgDate (yyyyMMdd; none = today). */
	public List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	/** Home banners of queryClientImg: imgId (its picture in images), imgDesc, imgTime, actionsPath. */
	public List<Map<String, String>> banners = new ArrayList<Map<String, String>>();
	/** Pictures served at img/<name>, as PNGs of one colour (#rrggbb). */
	public Map<String, String> images = new HashMap<String, String>();
	/** Articles of queryFriendArticle, newest first: artiId, artiTitle, artiCount, openDate, openTime, artiImgUrl1-9 (picture names). */
	public List<Map<String, String>> articles = new ArrayList<Map<String, String>>();
	/** Settlement cards of queryMerLiqCard: merId, cardType ("J"), openBankName, openAcctName, openAcctId. */
	public List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
	/** The agent's withdrawal terms (minLiqAmt, maxLiqAmt, feeRateLiq1-3), part of queryMerInfo. */
	public Map<String, String> liqTerms = new HashMap<String, String>();
	/** Collection gates and their fee rates (seed "gates"), for queryMerFeeInfo and createPay. */
	public List<PayApi.Gate> gates = new ArrayList<PayApi.Gate>();
	/** Orders created by createPay, oldest first (lock the store to use). */
	public List<Order> orders = new ArrayList<Order>();
	/** Feedback messages of addFeedback.do (MineApi): merchant id, text, time. */
	public final List<String[]> feedback = new ArrayList<String[]>();
	/** Whether the version on offer (version.do) must be installed: "Y" or "N". */
	public String needUpate = "N";
}
