// Part of the backend stand-in: what the main screen's home tab asks for. Messages, the promotion
// code and its short link, merchant info, settlement cards, balances, rebate totals, banners with
// their pictures, and the article feed.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
				return Backend.answer("008", "会话已过期，请重新登录");
			}
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			synchronized (store) {
				for (Map<String, String> msg : store.messages) {
					Map<String, String> m = new LinkedHashMap<String, String>(msg);
					m.putIfAbsent("msgDate", day(0));
					if (m.get("msgDate").compareTo(r.get("beginDate")) >= 0 && m.get("msgDate").compareTo(r.get("endDate")) <= 0) {
						hits.add(m);
					}
				}
			}
			return page(hits, r, "ordersInfo");
		});
		b.on("queryTgCode.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			synchronized (store) {
				while (m.tgCodeNo.isEmpty() || byCode(store, m.tgCodeNo) != m) {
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
						return "<html><head><meta charset=\"utf-8\"><title>注册</title></head><body><h3>" + m.merName
								+ " 邀请您注册</h3><p>注册时填写推荐码：" + m.tgCodeNo + "</p><a href=\"" + store.appUrl
								+ "\">下载App</a></body></html>";
					}
				}
			}
			return "<html><head><meta charset=\"utf-8\"></head><body>链接已失效</body></html>";
		});
		b.on("queryMerLiqCard.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			List<Map<String, String>> cards = cards(store, m, r.get("cardType"));
			return Backend.ok("totalNum", String.valueOf(cards.size()), "ordersInfo", cards);
		});
		b.on("queryMerInfo.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			synchronized (store) {
				Merchant high = m.chnlId.isEmpty() ? null : byCode(store, m.chnlId);
				List<Merchant> lev1 = referred(store, Arrays.asList(m));
				List<Merchant> lev2 = referred(store, lev1);
				int verified = 0;
				for (Merchant x : lev1) {
					verified += "S".equals(x.isAuthentication) ? 1 : 0;
				}
				BigDecimal pay = m.balances.getOrDefault("PAY0", BigDecimal.ZERO);
				Map<String, Object> a = Backend.ok("merName", m.merName, "certId", m.certId, "corpName", m.merName,
						"chnlId", m.chnlId, "chnlName", high == null ? "" : high.merName, "chnlMp", high == null ? "" : high.loginId,
						"highMerId", high == null ? "" : high.merId, "highMerName", high == null ? "" : high.merName,
						"highMerMp", high == null ? "" : high.loginId, "tgSmSum", String.valueOf(verified),
						"tgBalSum", yuan(rebates(m, null)), "tgRecordSum", String.valueOf(lev1.size() + lev2.size()),
						"tgRecordSumLev1", String.valueOf(lev1.size()), "tgRecordSumLev2", String.valueOf(lev2.size()),
						"faceImgUrl", m.faceImgUrl, "totAmtT1", yuan(pay), "openDate", m.openDate,
						"isAuthentication", m.isAuthentication, "isFirstTrans", pay.signum() == 0 ? "Y" : "N",
						"liqStat", cards(store, m, "J").isEmpty() ? "N" : "Y", "merType", m.merType,
						"merTypeName", "B".equals(m.merType) ? "银牌会员" : "C".equals(m.merType) ? "金牌会员" : "普通用户",
						"isSimple", m.isSimple);
				a.putAll(store.liqTerms);
				return a;
			}
		});
		b.on("queryMerBal.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			synchronized (store) {
				BigDecimal bal = m.balances.getOrDefault(r.get("acctType"), BigDecimal.ZERO);
				BigDecimal frz = m.frozen.getOrDefault(r.get("acctType"), BigDecimal.ZERO);
				return Backend.ok("acctType", r.get("acctType"), "acctBal", yuan(bal), "frzBal", yuan(frz),
						"avlBal", yuan(bal.subtract(frz)));
			}
		});
		b.on("queryMerTotRebate.do", r -> {
			Merchant m = store.byMerId(r.get("merId"));
			if (m == null) {
				return Backend.answer("001", "商户不存在");
			}
			synchronized (store) {
				return Backend.ok("totRebateAmt", yuan(rebates(m, null)), "nowRebateAmt", yuan(rebates(m, day(0))),
						"yestdayRebateAmt", yuan(rebates(m, day(-1))));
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
				return Backend.answer("001", "图片不存在");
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
					Map<String, String> a = new LinkedHashMap<String, String>(arti);
					for (int i = 1; i <= 9; i++) {
						a.computeIfPresent("artiImgUrl" + i, (k, name) -> b.url() + "img/" + name);
					}
					list.add(a);
				}
			}
			return page(list, r, "artiInfo");
		});
	}

	/** One page of the list under key, with the counts the callers read (all as strings). */
	private static Map<String, Object> page(List<?> all, Backend.Request r, String key) {
		int size = Integer.parseInt(r.get("pageSize"));
		int num = Integer.parseInt(r.get("pageNum"));
		int from = Math.min(all.size(), (num - 1) * size);
		return Backend.ok("totalNum", String.valueOf(all.size()), "totalPage", String.valueOf((all.size() + size - 1) / size),
				"pageNum", String.valueOf(num), "pageSize", String.valueOf(size), "currentDate", day(0),
				key, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
	}

	/** The merchant whose promotion code this is (referral codes are typed in upper case). */
	private static Merchant byCode(Store store, String code) {
		for (Merchant m : store.merchants) {
			if (m.tgCodeNo.equalsIgnoreCase(code)) {
				return m;
			}
		}
		return null;
	}

	/** The merchants who registered with the promotion code of one of these. */
	private static List<Merchant> referred(Store store, List<Merchant> by) {
		List<Merchant> list = new ArrayList<Merchant>();
		for (Merchant m : store.merchants) {
			if (!m.chnlId.isEmpty() && by.contains(byCode(store, m.chnlId))) {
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

	private static String yuan(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The day that many days from today, yyyyMMdd. */
	static String day(int days) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
	}
}
