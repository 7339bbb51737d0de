// Part of the backend stand-in: what the main screen's home tab asks for. Messages, the promotion
// code and its short link, merchant info, settlement cards, balances, rebate totals, banners with
// their pictures, and the article feed.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class HomeApi {
	private static final Random RANDOM = new Random();
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	static void register(final Backend b) {
		final Store store = b.store;
		b.on("queryMsgList.do", r -> {
			if (store.session(r.get("sessionId")) == null) {
				return Backend.expired();
			}
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (Map<String, String> msg : store.messages) {
					Map<String, String> m = new LinkedHashMap<String, String>(msg);
					m.putIfAbsent("msgDate", Backend.day(0));
					if (m.get("msgDate").compareTo(r.get("beginDate")) >= 0 && m.get("msgDate").compareTo(r.get("endDate")) <= 0) {
						hits.add(m);
					}
				}
			}
			return paged(hits, r, "ordersInfo");
		});
		b.onMerchant("queryTgCode.do", (r, m) -> {
			synchronized (store) {
				while (m.tgCodeNo.isEmpty() || store.byCode(m.tgCodeNo) != m) {
					StringBuilder code = new StringBuilder();
					for (int i = 0; i < 6; i++) {
						code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
					}
					m.tgCodeNo = code.toString();
				}
			}
			return Backend.ok("tgCodeNo", m.tgCodeNo);
		});
		// The short link HttpRequest.getShortConnection builds: s/ + merId + promotion code.
		b.on("s/", r -> {
			synchronized (store) {
				for (Merchant m : store.merchants) {
					if (!m.tgCodeNo.isEmpty() && r.path.equals("s/" + m.merId + m.tgCodeNo)) {
						return Backend.page(Backend.esc(m.merName) + " 邀请您注册", "注册时填写推荐码：" + m.tgCodeNo
								+ "<br><a href=\"" + b.url() + "app.apk\">下载App</a>");
					}
				}
			}
			return Backend.page("注册", "链接已失效");
		});
		b.onMerchant("queryMerLiqCard.do", (r, m) -> {
			List<Map<String, String>> cards = cards(store, m, r.get("cardType"));
			return Backend.ok("totalNum", String.valueOf(cards.size()), "ordersInfo", cards);
		});
		b.onMerchant("queryMerInfo.do", (r, m) -> {
			synchronized (store) {
				Merchant high = m.chnlId.isEmpty() ? null : store.byCode(m.chnlId);
				List<Merchant> lev1 = referred(store, Arrays.asList(m));
				List<Merchant> lev2 = referred(store, lev1);
				int verified = 0;
				for (Merchant x : lev1) {
					verified += "S".equals(x.isAuthentication) ? 1 : 0;
				}
				BigDecimal pay = store.balance(m, "PAY0");
				Map<String, Object> answer = Backend.ok("merName", m.merName, "certId", m.certId, "corpName", m.merName,
						"chnlId", m.chnlId, "chnlName", high == null ? "" : high.merName, "chnlMp", high == null ? "" : high.loginId,
						"highMerId", high == null ? "" : high.merId, "highMerName", high == null ? "" : high.merName,
						"highMerMp", high == null ? "" : high.loginId, "tgSmSum", String.valueOf(verified),
						"tgBalSum", Backend.yuan(rebates(m, null)), "tgRecordSum", String.valueOf(lev1.size() + lev2.size()),
						"tgRecordSumLev1", String.valueOf(lev1.size()), "tgRecordSumLev2", String.valueOf(lev2.size()),
						"faceImgUrl", m.faceImgUrl, "totAmtT1", Backend.yuan(pay), "openDate", m.openDate,
						"isAuthentication", m.isAuthentication, "isFirstTrans", pay.signum() == 0 ? "Y" : "N",
						"liqStat", cards(store, m, "J").isEmpty() ? "N" : "Y", "merType", m.merType,
						"merTypeName", Backend.merTypeName(m), "isSimple", m.isSimple);
				answer.putAll(store.liqTerms);
				return answer;
			}
		});
		// The balance of an account is the sum of its flows (queryAcctList); nothing is frozen.
		b.onMerchant("queryMerBal.do", (r, m) -> {
			String bal = Backend.yuan(store.balance(m, r.get("acctType")));
			return Backend.ok("acctType", r.get("acctType"), "acctBal", bal, "frzBal", "0.00", "avlBal", bal);
		});
		// The merchant is the one of the session cookie (the request has no fields).
		b.on("queryMerTotRebate.do", r -> {
			Merchant m = store.session(r.cookie("JSESSIONID"));
			if (m == null) {
				return Backend.expired();
			}
			synchronized (store) {
				return Backend.ok("totRebateAmt", Backend.yuan(rebates(m, null)),
						"nowRebateAmt", Backend.yuan(rebates(m, Backend.day(0))),
						"yestdayRebateAmt", Backend.yuan(rebates(m, Backend.day(-1))));
			}
		});
		b.on("queryClientImg.do", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (store) {
				for (Map<String, String> banner : store.banners) {
					Map<String, Object> info = new LinkedHashMap<String, Object>(banner);
					info.put("imgTime", Integer.valueOf(banner.get("imgTime")));
					info.put("imgPath", b.url() + "img/" + banner.get("imgId"));
					list.add(info);
				}
			}
			return Backend.ok("imageInfo", list);
		});
		b.on("img/", r -> {
			String colour = store.images.get(r.path.substring(4));
			if (colour == null) {
				return null;
			}
			BufferedImage img = new BufferedImage(480, 180, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[480 * 180];
			Arrays.fill(pixels, Integer.parseInt(colour.substring(1), 16));
			img.setRGB(0, 0, 480, 180, pixels, 0, 480);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
		b.on("queryFriendArticle.do", r -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (Map<String, String> arti : store.articles) {
					Map<String, String> article = new LinkedHashMap<String, String>(arti);
					for (int i = 1; i <= 9; i++) {
						article.computeIfPresent("artiImgUrl" + i, (k, name) -> b.url() + "img/" + name);
					}
					list.add(article);
				}
			}
			return paged(list, r, "artiInfo");
		});
	}

	/** One page of the list under key, with the counts the callers read (all as strings). */
	private static Map<String, Object> paged(List<?> all, Backend.Request r, String key) {
		int size = Backend.number(r.get("pageSize"), 10);
		return Backend.ok("totalNum", String.valueOf(all.size()), "totalPage", String.valueOf((all.size() + size - 1) / size),
				"pageNum", String.valueOf(Backend.number(r.get("pageNum"), 1)), "pageSize", String.valueOf(size),
				"currentDate", Backend.day(0), key, Backend.page(all, r));
	}

	/** The merchants who registered with the promotion code of one of these. */
	static List<Merchant> referred(Store store, List<Merchant> by) {
		List<Merchant> list = new ArrayList<Merchant>();
		for (Merchant m : store.merchants) {
			if (!m.chnlId.isEmpty() && by.contains(store.byCode(m.chnlId))) {
				list.add(m);
			}
		}
		return list;
	}

	private static List<Map<String, String>> cards(Store store, Merchant m, String cardType) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (store) {
			for (Map<String, String> c : store.cards) {
				if (m.merId.equals(c.get("merId")) && cardType.equals(c.get("cardType"))) {
					list.add(c);
				}
			}
		}
		return list;
	}

	/** The sum of the merchant's rebates of that day, or of all days when day is null. */
	private static BigDecimal rebates(Merchant m, String day) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, String> x : m.rebates) {
			if (day == null || day.equals(x.get("transDate"))) {
				sum = sum.add(new BigDecimal(x.get("rebateAmt")));
			}
		}
		return sum;
	}
}
