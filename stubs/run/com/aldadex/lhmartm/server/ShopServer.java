/*
 * Stand-in (test side) for the shop's back end, the "router" the app calls at
 * http://203.0.113.8/lhb2cservice/, /shopservice/, /b2cservice/ and http://203.0.113.10/lhb2cservice/.
 * A small working replacement on the JDK's com.sun.net.httpserver: every path ending in /router
 * answers GET query or POST form parameters (UTF-8) by the "method" parameter with one JSON object;
 * any other path (product and ad images) answers a small solid-colour PNG. The app reaches it only
 * through the lhmart.server system property, e.g. http://127.0.0.1:18080.
 * Catalogue data comes from shop.json (see ShopData); members, carts, orders and the rest live in
 * memory. A bad request gets {"successful":false,"message":...}; a refused cart.add2Cart also gives the cart's
 * itemQty, which the promotion page reads on every answer. The sign parameter is not checked; lastCall(method)
 * gives the parameters the method was last called with.
 *
 *   ShopServer server = new ShopServer();
 *   int port = server.start(0);   // 0 = a free port on 127.0.0.1
 *   ...
 *   server.stop();
 */
package com.aldadex.lhmartm.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ObjIntConsumer;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.aldadex.lhmartm.server.ShopData.Address;
import com.aldadex.lhmartm.server.ShopData.Card;
import com.aldadex.lhmartm.server.ShopData.CartLine;
import com.aldadex.lhmartm.server.ShopData.Coupon;
import com.aldadex.lhmartm.server.ShopData.CouponGift;
import com.aldadex.lhmartm.server.ShopData.Entry;
import com.aldadex.lhmartm.server.ShopData.FreightRule;
import com.aldadex.lhmartm.server.ShopData.Game;
import com.aldadex.lhmartm.server.ShopData.Goods;
import com.aldadex.lhmartm.server.ShopData.GroupBuy;
import com.aldadex.lhmartm.server.ShopData.Item;
import com.aldadex.lhmartm.server.ShopData.Line;
import com.aldadex.lhmartm.server.ShopData.Member;
import com.aldadex.lhmartm.server.ShopData.Operator;
import com.aldadex.lhmartm.server.ShopData.Order;
import com.aldadex.lhmartm.server.ShopData.Pack;
import com.aldadex.lhmartm.server.ShopData.ProItem;
import com.aldadex.lhmartm.server.ShopData.Promotion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final String IMAGE_HOST = "http://img.shop.example/b2cimage/image?thumb=true&size=100&itemCode=";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final byte[] png = placeholder();
	private final ShopData data;
	private final Map<String, Map<String, String>> lastCalls = new HashMap<String, Map<String, String>>();
	private HttpServer http;
	private ExecutorService pool;

	public ShopServer() {
		data = new ShopData();
	}

	/** Starts on 127.0.0.1 at the given port (0 = a free one) and returns the bound port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	/** The last verification code texted to a mobile number: what the member reads on the phone. */
	public String sentCode(String mobile) {
		synchronized (data) {
			return data.codes.get(mobile);
		}
	}

	/** The parameters of the method's last call, as the app sent them; null before any. */
	public Map<String, String> lastCall(String method) {
		synchronized (data) {
			return lastCalls.get(method);
		}
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** Start command: runs the server at the project root on the given port (default 18080) until killed. */
	public static void main(String[] args) throws IOException {
		int port = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("shop server at http://127.0.0.1:" + port);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body;
			String type;
			if (ex.getRequestURI().getPath().endsWith("/router")) {
				Map<String, String> p = parse(ex.getRequestURI().getRawQuery(), false);
				if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
					p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), true));
				}
				Object answer;
				synchronized (data) {
					lastCalls.put(p.get("method"), p);
					answer = route(new Req(p, ex.getRemoteAddress().getAddress().getHostAddress()));
				}
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
				type = "application/json;charset=UTF-8";
			} else {
				body = png;
				type = "image/png";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			ex.close();
		}
	}

	/** Splits a query or form body; "+" is a space only in a form body, %XX are UTF-8 bytes. */
	static Map<String, String> parse(String s, boolean form) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			m.put(decode(eq < 0 ? pair : pair.substring(0, eq), form), eq < 0 ? "" : decode(pair.substring(eq + 1), form));
		}
		return m;
	}

	private static String decode(String s, boolean form) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c == '+' && form) {
				out.write(' ');
			} else if (c < 256) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	private static byte[] placeholder() {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, new Color(0xB0, 0xBE, 0xC5).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** One request: its parameters ("null" and missing read as ""), session and caller address. */
	static class Req {
		final Map<String, String> p;
		final String session, ip;

		Req(Map<String, String> p, String ip) {
			this.p = p;
			this.ip = ip;
			this.session = get("sessionId");
		}

		String get(String name) {
			String v = p.get(name);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int num(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		double dbl(String name) {
			try {
				return Double.parseDouble(get(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** A bad request: answered with successful false and the message. */
	static class Bad extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Bad(String message) {
			super(message);
		}
	}

	// ---- router ----

	private Object route(Req r) {
		try {
			switch (r.get("method")) {
			case "account.getAccountBalance": return obj("balance", member(r).balance);
			case "account.getAccountLog": return accountLog(member(r));
			case "action.getTuanGouPloys": return groupBuys(r);
			case "action.getTuanGouPloy": return groupBuy(r);
			case "action.placeAnOrder": return placeGroupBuy(r);
			case "address.addConsignee": return saveAddress(r, null);
			case "address.editConsignee": return saveAddress(r, address(member(r), r.get("cid")));
			case "address.delConsignee": return delAddress(r);
			case "address.getAreas": return obj("regions", data.cat.regions);
			case "address.getConsignees": return consignees(member(r));
			case "block.getPageBlockAllDatas": return pageBlocks(r.get("classId"));
			case "cart.add2Cart": try { return addToCart(r); } catch (Bad e) { return obj("successful", false, "message", e.getMessage(), "itemQty", cartQty(r.session)); }
			case "cart.execCartPackage": return packs(r);
			case "cart.getCartItemQty": return obj("successful", true, "itemQty", cartQty(r.session));
			case "cart.modCartItemQty": return changeCart(r);
			case "cart.removeCartItem": return removeFromCart(r);
			case "class.getAllClass": return obj("catalogs", data.cat.catalogs);
			case "coupon.getCartCoupon": return cartCoupons(r);
			case "coupon.getMyCoupons": return obj("coupons", page(coupons(member(r).coupons), r));
			case "favority.addMemberFavorite": member(r).favourites.add(item(r.get("itemId")).itemId); return obj("successful", true);
			case "favority.deleteFavoriteItem": return obj("successful", member(r).favourites.remove(r.get("itemId")));
			case "favority.getMemberFavority": return favourites(member(r));
			case "item.clearPreviewItems": data.viewed.remove(r.session); return obj("successful", true, "message", "已清空浏览记录");
			case "item.findItems": return findItems(r);
			case "item.findLikeItemName": return likeNames(r.get("keyword"));
			case "item.findSmallCatalogItems": return catalogItems(r);
			case "item.getItemById": return itemDetail(r);
			case "item.getPreviewItems": return previewItems(r);
			case "member.bindMobile": return bindMobile(r);
			case "member.emailReg": return emailReg(r);
			case "member.getMyLHInfor": return lhInfo(member(r));
			case "member.getMyPointList": return pointList(member(r));
			case "member.login": return login(r);
			case "member.mobileReg": return mobileReg(r);
			case "member.postSuggest": return suggest(r);
			case "member.sendVerificationCode": return sendCode(r.get("mobile"));
			case "news.getNews": return news(r.get("newsId"));
			case "payment.getPayBanks": return obj("payments", data.cat.payments);
			case "payment.getPayPage": return payPage(r);
			case "po.calaFreight": return obj("freight", data.freight(rule(r.get("freightId")), r.get("areaCode"), r.dbl("amount"), r.num("quantity", 0), r.dbl("weight")));
			case "po.cancel": return cancel(r);
			case "po.getLogistics": return logistics(r);
			case "po.groupPoUnSettle": return unsettled(member(r));
			case "po.memberOrder": return obj("po", orderJson(order(member(r), r.get("poNo"))));
			case "po.memberOrders": return memberOrders(r);
			case "po.placeAnOrder": return placeOrder(r);
			case "promotion.getPromotionDiscountItems": return discountItems(promotion(r.get("proId")));
			case "promotion.getPromotionItems": return promotionItems(promotion(r.get("proId")));
			case "promotion.getPromotions": return promotions();
			case "recharge.getGameAreas": return gameAreas(game(r.get("gameId")));
			case "recharge.getGameDetail": return gameCards(game(r.get("gameId")));
			case "recharge.listGames": return games();
			case "recharge.placeAnGameOrder": return placeGameOrder(r);
			case "recharge.placeAnMobileOrder": return placeMobileOrder(r);
			case "recharge.queryMobileDiscount": return mobileDiscount(r.get("mobile"), r.get("amount"));
			default: throw new Bad("未知的方法: " + r.get("method"));
			}
		} catch (Bad e) {
			return obj("successful", false, "message", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return obj("successful", false, "message", "服务器错误: " + e);
		}
	}

	// ---- helpers ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String str(int v) {
		return String.valueOf(v);
	}

	private Member member(Req r) {
		Member m = data.member(r.get("memberId"));
		if (m == null) {
			throw new Bad("会员不存在");
		}
		return m;
	}

	private Member sessionMember(Req r) {
		Member m = data.sessionMember(r.session);
		if (m == null) {
			throw new Bad("请先登录");
		}
		return m;
	}

	private Item item(String itemId) {
		Item i = data.items.get(itemId);
		if (i == null) {
			throw new Bad("商品不存在");
		}
		return i;
	}

	private Promotion promotion(String proId) {
		Promotion p = data.promotion(proId);
		if (p == null) {
			throw new Bad("促销不存在");
		}
		return p;
	}

	private Game game(String gameId) {
		Game g = data.game(gameId);
		if (g == null) {
			throw new Bad("游戏不存在");
		}
		return g;
	}

	private FreightRule rule(String freightId) {
		FreightRule f = data.cat.freightRules.get(freightId);
		if (f == null) {
			throw new Bad("运费方案不存在");
		}
		return f;
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int size = Math.max(1, r.num("pageSize", 10));
		int from = (Math.max(1, r.num("pageIndex", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static String oos(Item i) {
		return i.stock > 0 ? "0" : "1";
	}

	private static JsonObject form(Req r) {
		try {
			return JsonParser.parseString(r.get("orderForm")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Bad("订单信息不正确");
		}
	}

	private static String fs(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
	}

	// ---- items and search ----

	private Map<String, Object> searchItem(Item i) {
		return obj("itemId", i.itemId, "deptCode", i.deptCode, "itemCode", i.itemCode, "itemName", i.itemName,
				"salePrice", money(i.salePrice), "lhmartPrice", money(i.lhmartPrice), "marketPrice", money(i.marketPrice),
				"point", str(i.point), "sales", str(i.sales), "outOfStockFlag", oos(i), "imgQty", i.imgQty,
				"minSaleQty", str(i.minSaleQty), "hasAttrValue", i.hasAttrValue, "proprice", data.promotionOf(i) != null ? "1" : "0");
	}

	private Map<String, Object> catalogItem(Item i, String session) {
		Map<String, Object> m = searchItem(i);
		boolean groupBuy = false;
		for (GroupBuy g : data.cat.groupBuys) {
			for (Line l : g.items) {
				groupBuy |= l.itemId.equals(i.itemId) && running(g);
			}
		}
		Promotion p = data.promotionOf(i);
		m.putAll(obj("shDate", i.shDate, "newitem", i.newitem, "promotion", p != null ? "1" : "0", "proaction", groupBuy ? "1" : "0",
				"largess", p != null && p.proGiftType.equals("2") ? "1" : "0",
				"preview", data.viewed.containsKey(session) && data.viewed.get(session).contains(i.itemId) ? "1" : "0",
				"classId", i.classId, "classId2", i.classId2, "classId3", i.classId3, "classInfo2", data.className(i.classId2),
				"classInfo3", data.className(i.classId3), "defaultSort", str(data.cat.items.indexOf(i) + 1), "vipPrice", money(i.vipPrice)));
		return m;
	}

	/** orderBy: 0 catalogue order; 1/2 sales, 3/4 popularity (views), 5/6 price; odd ascending, even descending. */
	private static List<Item> sort(List<Item> list, int orderBy) {
		Comparator<Item> c = null;
		if (orderBy == 1 || orderBy == 2) {
			c = Comparator.comparingInt(i -> i.sales);
		} else if (orderBy == 3 || orderBy == 4) {
			c = Comparator.comparingInt(i -> i.views);
		} else if (orderBy == 5 || orderBy == 6) {
			c = Comparator.comparingDouble(i -> i.salePrice);
		}
		if (c != null) {
			list.sort(orderBy % 2 == 0 ? c.reversed() : c);
		}
		return list;
	}

	private Map<String, Object> findItems(Req r) {
		String keyword = r.get("keyword").toLowerCase(), proId = r.get("proId"), catalog = r.get("catalog");
		Promotion pro = proId.isEmpty() ? null : promotion(proId);
		List<Item> found = new ArrayList<Item>();
		for (Item i : data.cat.items) {
			String cls = r.get("level").equals("1") ? i.classId : r.get("level").equals("2") ? i.classId2 : i.classId3;
			if ((keyword.isEmpty() || (i.itemName + " " + i.shortName + " " + i.itemCode).toLowerCase().contains(keyword))
					&& (pro == null || ShopData.proItem(pro, i.itemId) != null) && (catalog.isEmpty() || catalog.equals(cls))) {
				found.add(i);
			}
		}
		return searchResult(sort(found, r.num("orderBy", 0)), r);
	}

	private Map<String, Object> searchResult(List<Item> found, Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Item i : page(found, r)) {
			list.add(searchItem(i));
		}
		return obj("totalRows", found.size(), "items", list);
	}

	private Map<String, Object> catalogItems(Req r) {
		boolean third = r.get("level").equals("3") && !r.get("classId3").isEmpty();
		List<Item> found = new ArrayList<Item>();
		for (Item i : data.cat.items) {
			if (i.classId.equals(r.get("classId1")) && i.classId2.equals(r.get("classId2")) && (!third || i.classId3.equals(r.get("classId3")))) {
				found.add(i);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Item i : page(sort(found, r.num("orderBy", 0)), r)) {
			list.add(catalogItem(i, r.session));
		}
		return obj("totalRows", found.size(), "items", list);
	}

	private Map<String, Object> likeNames(String keyword) {
		List<Object> list = new ArrayList<Object>();
		for (Item i : data.cat.items) {
			if (!keyword.isEmpty() && i.itemName.toLowerCase().contains(keyword.toLowerCase()) && list.size() < 10) {
				list.add(obj("keyword", i.itemName));
			}
		}
		return obj("keywords", list);
	}

	private Map<String, Object> itemDetail(Req r) {
		Item i = item(r.get("itemId"));
		i.views++;
		data.view(r.session, i.itemId);
		Map<String, Object> item = obj("itemId", i.itemId, "deptCode", i.deptCode, "itemCode", i.itemCode, "itemName", i.itemName,
				"shortName", i.shortName, "salePrice", money(i.salePrice), "lhmartPrice", money(i.lhmartPrice),
				"marketPrice", money(i.marketPrice), "point", str(i.point), "sales", str(i.sales), "weightValue", money(i.weight),
				"outOfStockFlag", oos(i), "tradeStatus", "1", "imgQty", i.imgQty, "capacity", i.capacity, "stockunit", i.stockunit,
				"oosflag", oos(i), "safeStock", str(i.stock), "storeFlag", i.storeFlag,
				"describe", "img.shop.example/b2cimage/describe?itemCode=" + i.deptCode + i.itemCode,
				"minSaleQty", str(i.minSaleQty), "hasAttrValue", i.hasAttrValue);
		List<Object> pros = new ArrayList<Object>();
		for (Promotion p : data.cat.promotions) {
			if (ShopData.running(p) && ShopData.proItem(p, i.itemId) != null) {
				pros.add(obj("discount", p.discount, "proId", p.proId, "proDescription", p.proDescription, "proName", p.proName,
						"proRuleType", p.proRuleType, "proRuleLim", p.proRuleLim, "discType", p.discType, "proGiftType", p.proGiftType));
			}
		}
		return obj("item", item, "promotions", pros);
	}

	private Map<String, Object> previewItems(Req r) {
		List<Item> list = new ArrayList<Item>();
		if (data.viewed.containsKey(r.session)) {
			for (String id : data.viewed.get(r.session)) {
				if (!id.equals(r.get("itemId"))) {
					list.add(data.items.get(id));
				}
			}
		}
		return searchResult(list, r);
	}

	private Map<String, Object> favourites(Member m) {
		List<Object> list = new ArrayList<Object>();
		for (String id : m.favourites) {
			Item i = data.items.get(id);
			list.add(obj("itemId", i.itemId, "deptCode", i.deptCode, "itemCode", i.itemCode, "itemName", i.itemName,
					"salePrice", money(i.salePrice), "lhmartPrice", money(i.lhmartPrice), "marketPrice", money(i.marketPrice),
					"outOfStockFlag", oos(i), "tradeStatus", "1", "oosflag", oos(i), "safeStock", str(i.stock)));
		}
		return obj("items", list);
	}

	/** A home or featured page; product entries (an itemId and no adTitle) get the item's fields. */
	private Map<String, Object> pageBlocks(String classId) {
		JsonObject page = data.cat.pages.getAsJsonObject(classId);
		if (page == null) {
			throw new Bad("页面不存在");
		}
		JsonObject blocks = page.deepCopy();
		for (String part : blocks.keySet()) {
			for (JsonElement block : blocks.getAsJsonArray(part)) {
				JsonObject subBlocks = block.getAsJsonObject().getAsJsonObject("subBlocks");
				for (String key : subBlocks.keySet()) {
					for (JsonElement sub : subBlocks.getAsJsonArray(key)) {
						Iterator<JsonElement> it = sub.getAsJsonObject().getAsJsonArray("items").iterator();
						while (it.hasNext()) {
							JsonObject entry = it.next().getAsJsonObject();
							if (entry.has("itemId") && !entry.has("adTitle")) {
								Item i = data.items.get(entry.get("itemId").getAsString());
								if (i == null) {
									it.remove();
									continue;
								}
								entry.addProperty("itemName", i.itemName);
								entry.addProperty("salePrice", money(i.salePrice));
								entry.addProperty("marketPrice", money(i.marketPrice));
								entry.addProperty("deptCode", i.deptCode);
								entry.addProperty("itemCode", i.itemCode);
								entry.addProperty("hasAttrValue", i.hasAttrValue);
							}
						}
					}
				}
			}
		}
		return obj("blocks", blocks);
	}

	private Map<String, Object> news(String newsId) {
		String content = data.cat.news.get(newsId);
		if (content == null) {
			throw new Bad("公告不存在");
		}
		return obj("news", obj("newsContent", content));
	}

	// ---- promotions and group-buys ----

	private Map<String, Object> promotions() {
		List<Object> list = new ArrayList<Object>();
		for (Promotion p : data.cat.promotions) {
			if (ShopData.running(p)) {
				list.add(obj("discount", p.discount, "proId", p.proId, "proName", p.proName, "proDescription", p.proDescription,
						"proRuleType", p.proRuleType, "proRuleLim", p.proRuleLim, "discType", p.discType, "proGiftType", p.proGiftType,
						"lineType", p.lineType, "multiple", p.multiple, "adImg", p.adImg));
			}
		}
		return obj("promotions", list);
	}

	private Map<String, Object> promotionItems(Promotion p) {
		List<Object> list = new ArrayList<Object>();
		for (ProItem pi : p.items) {
			Item i = item(pi.itemId);
			list.add(obj("proId", p.proId, "itemId", i.itemId, "price", money(pi.price), "proLim", str(pi.quota), "quotaType", p.quotaType,
					"proGiftType", p.proGiftType, "proDateBegin", p.proDateBegin, "proDateEnd", p.proDateEnd,
					"proDescription", p.proDescription, "safeStock", str(i.stock), "oosFlag", oos(i), "storeFlag", i.storeFlag,
					"itemName", i.itemName, "deptCode", i.deptCode, "itemCode", i.itemCode));
		}
		return obj("items", list);
	}

	private Map<String, Object> discountItems(Promotion p) {
		List<Object> list = new ArrayList<Object>();
		for (ProItem pi : p.items) {
			Item i = item(pi.itemId);
			list.add(obj("itemId", i.itemId, "deptCode", i.deptCode, "itemCode", i.itemCode, "itemName", i.itemName,
					"salePrice", money(i.salePrice), "lhmartPrice", money(i.lhmartPrice), "marketPrice", money(i.marketPrice),
					"outOfStockFlag", oos(i), "tradeStatus", "1", "imgQty", i.imgQty, "proQuota", str(pi.quota), "oosflag", oos(i),
					"safeStock", str(i.stock), "discountPrice", money(pi.price), "proName", p.proName, "proId", p.proId));
		}
		return obj("items", list);
	}

	private static boolean running(GroupBuy g) {
		String now = ShopData.now();
		return g.actDateBegin.compareTo(now) <= 0 && g.actDateEnd.compareTo(now) >= 0;
	}

	private Map<String, Object> action(GroupBuy g) {
		double ori = 0, weight = 0;
		int count = 0;
		for (Line l : g.items) {
			Item i = item(l.itemId);
			ori += i.salePrice * l.quantity;
			weight += i.weight * l.quantity;
			count += l.quantity;
		}
		String save = money(ori - g.price), disc = money(g.price / ori * 10);
		return obj("actcountMax", g.actcountMax, "actcountMin", g.actcountMin, "actDateBegin", g.actDateBegin,
				"actDateEnd", g.actDateEnd, "actDes", g.actDes, "actId", g.actId, "actItemCount", str(count),
				"actItemSpecies", str(g.items.size()), "actItemWeight", money(weight), "actName", g.actName,
				"actParticipants", str(g.buyers.size()), "actPurchaseQty", str(g.sold), "actSubject", g.actSubject,
				"actTAmountMax", money(g.price), "actTAmountMin", money(g.price), "actViews", str(g.views), "adImg", g.adImg,
				"saveAmountMin", save, "saveAmountMax", save, "purchaseQty", str(g.buyers.size()), "procType", g.procType,
				"packageId", g.pack, "oriTAmount", money(ori), "limitType", g.limitType, "limitCount", g.limitCount,
				"isListTime", g.isListTime, "freightRule", g.freightRule, "discountMin", disc, "discountMax", disc);
	}

	private Map<String, Object> groupBuys(Req r) {
		List<GroupBuy> open = new ArrayList<GroupBuy>();
		for (GroupBuy g : data.cat.groupBuys) {
			if (running(g)) {
				open.add(g);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (GroupBuy g : page(open, r)) {
			list.add(action(g));
		}
		return obj("actions", list);
	}

	private Map<String, Object> groupBuy(Req r) {
		GroupBuy g = data.groupBuy(r.get("actId"));
		if (g == null) {
			throw new Bad("团购不存在");
		}
		g.views++;
		return obj("action", action(g));
	}

	// ---- cart ----

	private int cartQty(String session) {
		int sum = 0;
		for (CartLine l : data.cart(session)) {
			sum += l.quantity;
		}
		return sum;
	}

	/** Throws when the quantity breaks the item's stock or its promotion's quota. */
	private void checkQty(Item i, int quantity) {
		if (quantity < 1) {
			throw new Bad("数量不正确");
		}
		if (quantity > i.stock) {
			throw new Bad("库存不足");
		}
		Promotion p = data.promotionOf(i);
		if (p != null && quantity > ShopData.proItem(p, i.itemId).quota) {
			throw new Bad("超出限购数量");
		}
	}

	private Map<String, Object> addToCart(Req r) {
		Item i = item(r.get("itemId"));
		int quantity = r.num("quantity", 0);
		if (quantity < 1) {
			throw new Bad("数量不正确");
		}
		List<CartLine> cart = data.cart(r.session);
		CartLine line = null;
		for (CartLine l : cart) {
			if (l.item == i) {
				line = l;
			}
		}
		int total = line == null ? Math.max(quantity, i.minSaleQty) : line.quantity + quantity;
		checkQty(i, total);
		if (line == null) {
			line = new CartLine();
			line.id = "C" + data.next();
			line.item = i;
			line.addCartTime = ShopData.now();
			cart.add(line);
		}
		line.quantity = total;
		return obj("successful", true, "itemQty", cartQty(r.session));
	}

	private CartLine line(Req r) {
		for (CartLine l : data.cart(r.session)) {
			if (l.id.equals(r.get("id"))) {
				return l;
			}
		}
		throw new Bad("购物车中没有该商品");
	}

	private Map<String, Object> changeCart(Req r) {
		CartLine l = line(r);
		int quantity = r.num("quantity", 0);
		checkQty(l.item, quantity);
		l.quantity = quantity;
		return obj("successful", true, "itemQty", cartQty(r.session));
	}

	private Map<String, Object> removeFromCart(Req r) {
		data.cart(r.session).remove(line(r));
		return obj("successful", true, "itemQty", cartQty(r.session));
	}

	private Map<String, List<CartLine>> byPackage(List<CartLine> cart) {
		Map<String, List<CartLine>> packs = new LinkedHashMap<String, List<CartLine>>();
		for (CartLine l : cart) {
			packs.computeIfAbsent(l.item.pack, k -> new ArrayList<CartLine>()).add(l);
		}
		return packs;
	}

	/** The session's cart by package; a member named here becomes the session's member (placing an order sends no memberId). */
	private Map<String, Object> packs(Req r) {
		if (!r.get("memberId").isEmpty()) {
			data.sessions.put(r.session, member(r).memberId);
		}
		Map<String, Object> packs = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, List<CartLine>> e : byPackage(data.cart(r.session)).entrySet()) {
			packs.put(e.getKey(), pack(e.getKey(), e.getValue()));
		}
		return obj("packs", packs);
	}

	private Map<String, Object> pack(String packageId, List<CartLine> lines) {
		Pack pk = data.cat.packages.get(packageId);
		List<Object> cartItems = new ArrayList<Object>(), greens = new ArrayList<Object>(), promoted = new ArrayList<Object>();
		Map<String, Double> saved = new LinkedHashMap<String, Double>();
		double amount = 0, weight = 0;
		int qty = 0;
		for (CartLine l : lines) {
			Item i = l.item;
			Promotion p = data.promotionOf(i);
			double price = data.unitPrice(i);
			amount += price * l.quantity;
			weight += i.weight * l.quantity;
			qty += l.quantity;
			Map<String, Object> m = obj("addCartTime", l.addCartTime, "deptCode", i.deptCode, "itemCode", i.itemCode,
					"icon", IMAGE_HOST + i.deptCode + i.itemCode, "id", l.id, "itemId", i.itemId,
					"itemType", p != null ? "3" : i.greensDays > 0 ? "2" : "1", "name", i.itemName, "point", str(i.point),
					"price", money(price), "quantity", str(l.quantity), "weight", money(i.weight));
			if (p != null) {
				m.put("proId", p.proId);
				saved.merge(p.proId, (i.salePrice - price) * l.quantity, Double::sum);
				promoted.add(m);
			} else if (i.greensDays > 0) {
				LocalDate start = LocalDate.now().plusDays(1);
				m.put("startDate", start.toString());
				m.put("endDate", start.plusDays(i.greensDays - 1).toString());
				greens.add(m);
			} else {
				m.put("minSaleQty", str(i.minSaleQty));
				m.put("multipleSale", str(i.multipleSale));
				cartItems.add(m);
			}
		}
		Map<String, Object> m = obj("packageId", packageId, "packageName", pk.packageName, "freightruleId", pk.freightruleId,
				"packageMode", pk.packageMode, "deliveryRule", pk.deliveryRule, "deliveryDays", pk.deliveryDays,
				"deliveryLastTime", pk.deliveryLastTime, "noticeOption", pk.noticeOption, "payruleId", pk.payruleId,
				"storeCode", pk.storeCode, "companyId", pk.companyId, "amount", money(amount),
				"freight", money(data.freight(rule(pk.freightruleId), "", amount, qty, weight)), "weight", money(weight),
				"itemQty", str(qty), "cartItems", cartItems, "greensItems", greens, "promotionItems", promoted);
		if (!saved.isEmpty()) {
			List<Object> pas = new ArrayList<Object>();
			for (Map.Entry<String, Double> e : saved.entrySet()) {
				pas.add(obj("proId", e.getKey(), "amount", money(e.getValue())));
			}
			m.put("pas", pas);
		}
		return m;
	}

	// ---- members ----

	private Map<String, Object> memberJson(Member m) {
		return obj("successful", true, "member", obj("address", m.address, "mail", m.mail == null ? "" : m.mail, "memberId", m.memberId,
				"mid", m.mid, "mobile", m.mobile == null ? "" : m.mobile, "nickname", m.nickname, "sex", m.sex));
	}

	private Member newMember(Req r, String mail, String mobile, String password) {
		Member m = new Member();
		int n = data.members.size() + 1;
		m.memberId = String.format("LH%08d", n);
		m.mid = str(n);
		m.mail = mail;
		m.mobile = mobile;
		m.password = password;
		m.nickname = mail != null ? mail.substring(0, mail.indexOf('@')) : mobile;
		m.balance = data.cat.newMember.balance;
		m.ledger.add(new Entry("04", m.balance, "REG" + m.memberId));
		m.points.add(new Entry("注册赠送", data.cat.newMember.points, "REG" + m.memberId));
		for (CouponGift gift : data.cat.newMember.coupons) {
			Coupon c = new Coupon();
			c.couponNo = String.format("CP%010d", data.next());
			c.actName = gift.actName;
			c.couponValue = gift.couponValue;
			c.startvalue = gift.startvalue;
			c.endvalue = gift.endvalue;
			c.actinScope = gift.actinScope;
			c.actIntro = gift.actIntro;
			c.customertype = gift.customertype;
			c.startvaluedate = LocalDate.now().plusDays(gift.from).toString();
			c.endvaluedate = LocalDate.now().plusDays(gift.days).toString();
			c.usestatus = "1";
			m.coupons.add(c);
		}
		data.members.put(m.memberId, m);
		data.sessions.put(r.session, m.memberId);
		return m;
	}

	private Member byLogin(String loginId) {
		for (Member m : data.members.values()) {
			if (loginId.equals(m.mail) || loginId.equals(m.mobile) || loginId.equals(m.memberId)) {
				return m;
			}
		}
		return null;
	}

	private Map<String, Object> sendCode(String mobile) {
		if (!MOBILE.matcher(mobile).matches()) {
			throw new Bad("手机号码不正确");
		}
		// No text message is sent here: the code is only stored, and tests read it back through
		// sentCode. The real back end, by contrast, texts the code to the phone, as the reply
		// below claims.
		String code = String.format("%06d", random.nextInt(1000000));
		data.codes.put(mobile, code);
		return obj("successful", true, "message", "验证码已发送");
	}

	private void checkCode(Req r) {
		if (r.get("verifCode").isEmpty() || !r.get("verifCode").equals(data.codes.get(r.get("mobile")))) {
			throw new Bad("验证码错误");
		}
		data.codes.remove(r.get("mobile"));
	}

	private Map<String, Object> mobileReg(Req r) {
		checkCode(r);
		if (byLogin(r.get("mobile")) != null) {
			throw new Bad("该手机号已注册");
		}
		return memberJson(newMember(r, null, r.get("mobile"), null));
	}

	private Map<String, Object> emailReg(Req r) {
		String mail = r.get("loginId");
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Bad("邮箱格式不正确");
		}
		if (r.get("password").isEmpty()) {
			throw new Bad("请输入密码");
		}
		if (byLogin(mail) != null) {
			throw new Bad("该邮箱已注册");
		}
		return memberJson(newMember(r, mail, null, r.get("password")));
	}

	private Map<String, Object> login(Req r) {
		Member m = byLogin(r.get("loginId"));
		if (m == null) {
			throw new Bad("会员不存在");
		}
		if (m.password == null || !m.password.equals(r.get("password"))) {
			throw new Bad("密码错误");
		}
		data.sessions.put(r.session, m.memberId);
		return memberJson(m);
	}

	private Map<String, Object> bindMobile(Req r) {
		Member m = sessionMember(r);
		checkCode(r);
		Member other = byLogin(r.get("mobile"));
		if (other != null && other != m) {
			throw new Bad("该手机号已绑定其他会员");
		}
		m.mobile = r.get("mobile");
		return obj("successful", true);
	}

	private Map<String, Object> suggest(Req r) {
		if (r.get("suggestContext").isEmpty()) {
			throw new Bad("请填写反馈内容");
		}
		data.suggestions.add(new String[] { r.session, r.get("suggestType"), r.get("suggestContext"), ShopData.now() });
		return obj("successful", true, "message", "感谢您的反馈");
	}

	private Map<String, Object> lhInfo(Member m) {
		int unpay = 0;
		for (Order o : data.orders.values()) {
			if (o.memberId.equals(m.memberId) && o.gainFlag.equals("2") && o.settle.equals("0") && !o.poStatus.equals("04")) {
				unpay++;
			}
		}
		return obj("balance", money(m.balance), "point", str(data.totalPoints(m) - data.frozenPoints(m)), "successful", true,
				"unpay", str(unpay));
	}

	private Map<String, Object> pointList(Member m) {
		List<Object> rows = new ArrayList<Object>();
		for (Entry e : m.points) {
			rows.add(obj("billDate", e.date, "point", (int) e.amount, "billType", e.type));
		}
		int frozen = data.frozenPoints(m);
		return obj("balance", data.totalPoints(m) - frozen, "frozen", frozen, "points", rows);
	}

	private Map<String, Object> accountLog(Member m) {
		List<Object> logs = new ArrayList<Object>();
		for (Entry e : m.ledger) {
			boolean credit = Integer.parseInt(e.type) < 50;
			logs.add(obj("createDate", e.date, "createType", e.type, "damt", credit ? "0" : money(e.amount),
					"jamt", credit ? money(e.amount) : "0", "poNo", e.poNo));
		}
		return obj("balance", money(m.balance), "successful", true, "message", "", "logs", logs);
	}

	private List<Object> coupons(List<Coupon> list) {
		List<Object> out = new ArrayList<Object>();
		String today = ShopData.today();
		for (Coupon c : list) {
			boolean valid = c.startvaluedate.compareTo(today) <= 0 && c.endvaluedate.compareTo(today) >= 0;
			out.add(obj("actinScope", c.actinScope, "actIntro", c.actIntro, "endvalue", c.endvalue, "startvalue", c.startvalue,
					"amount", c.couponValue, "valid", valid ? "1" : "0", "usestatus", valid ? c.usestatus : "3", "actName", c.actName,
					"couponNo", c.couponNo, "couponReadNo", c.couponNo.substring(c.couponNo.length() - 6), "couponValue", c.couponValue,
					"customertype", c.customertype, "endvaluedate", c.endvaluedate, "startvaluedate", c.startvaluedate));
		}
		return out;
	}

	/** The member's unused coupons whose minimum amount the session's cart reaches. */
	private Map<String, Object> cartCoupons(Req r) {
		double amount = 0;
		for (CartLine l : data.cart(r.session)) {
			amount += data.unitPrice(l.item) * l.quantity;
		}
		List<Coupon> usable = new ArrayList<Coupon>();
		String today = ShopData.today();
		for (Coupon c : member(r).coupons) {
			if (c.usestatus.equals("1") && c.endvaluedate.compareTo(today) >= 0 && amount >= Double.parseDouble(c.startvalue)) {
				usable.add(c);
			}
		}
		return obj("coupons", coupons(usable));
	}

	// ---- addresses ----

	private Address address(Member m, String cid) {
		for (Address a : m.addresses) {
			if (a.cid.equals(cid)) {
				return a;
			}
		}
		throw new Bad("地址不存在");
	}

	private Map<String, Object> saveAddress(Req r, Address a) {
		Member m = member(r);
		if (r.get("consignee").isEmpty() || r.get("address").isEmpty()) {
			throw new Bad("请填写收货人和地址");
		}
		if (!data.cat.regions.has(r.get("areaCode1"))) {
			throw new Bad("地区不存在");
		}
		if (a == null) {
			a = new Address();
			a.cid = str(data.next());
			m.addresses.add(a);
		}
		a.consignee = r.get("consignee");
		a.tel = r.get("tel");
		a.mobile = r.get("mobile");
		a.zipcode = r.get("zipcode");
		a.address = r.get("address");
		a.areaCode1 = r.get("areaCode1");
		a.areaCode2 = r.get("areaCode2");
		a.isdefault = r.get("isdefault").equals("1") ? "1" : "0";
		if (a.isdefault.equals("1")) {
			for (Address other : m.addresses) {
				other.isdefault = other == a ? "1" : "0";
			}
		}
		keepDefault(m);
		return obj("successful", true, "message", "保存成功");
	}

	private static void keepDefault(Member m) {
		for (Address a : m.addresses) {
			if (a.isdefault.equals("1")) {
				return;
			}
		}
		if (!m.addresses.isEmpty()) {
			m.addresses.get(0).isdefault = "1";
		}
	}

	private Map<String, Object> delAddress(Req r) {
		Member m = member(r);
		m.addresses.remove(address(m, r.get("cid")));
		keepDefault(m);
		return obj("successful", true, "message", "删除成功");
	}

	private Map<String, Object> consignees(Member m) {
		List<Object> list = new ArrayList<Object>();
		for (Address a : m.addresses) {
			JsonObject region = data.cat.regions.getAsJsonObject(a.areaCode1);
			Map<String, Object> o = obj("cid", a.cid, "consignee", a.consignee);
			if (!a.tel.isEmpty()) {
				o.put("tel", a.tel);
			}
			if (!a.mobile.isEmpty()) {
				o.put("mobile", a.mobile);
			}
			o.putAll(obj("address", a.address, "zipcode", a.zipcode, "isdefault", a.isdefault, "areaName1", region.get("regionname").getAsString()));
			for (JsonElement area : region.getAsJsonArray("areas")) {
				if (area.getAsJsonObject().get("areacode").getAsString().equals(a.areaCode2)) {
					o.put("areaName2", area.getAsJsonObject().get("areaname").getAsString());
				}
			}
			o.putAll(obj("areaCode1", a.areaCode1, "areaCode2", a.areaCode2));
			list.add(o);
		}
		return obj("consignees", list);
	}

	// ---- orders ----

	private Order newOrder(Member m, String poType, Req r, String payment, String bank) {
		Order o = new Order();
		o.poId = "E" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", data.next());
		o.memberId = m == null ? "" : m.memberId;
		o.poType = poType;
		o.cdate = ShopData.now();
		o.ip = r.ip;
		o.payment = payment;
		o.bank = bank;
		o.log("订单已提交");
		return o;
	}

	private static void consignee(Order o, JsonObject f) {
		if (fs(f, "consignee").isEmpty() || fs(f, "address").isEmpty()) {
			throw new Bad("请填写收货地址");
		}
		o.consignee = fs(f, "consignee");
		o.telephone = fs(f, "telphone");
		o.consTel = fs(f, "telphone");
		o.consMobile = fs(f, "mobile");
		o.address = fs(f, "address");
		o.zipcode = fs(f, "zipcode");
		o.areacode = fs(f, "area1") + fs(f, "area2");
		o.remark = fs(f, "remark");
	}

	/** Runs fn over each catalogue item an order line stands for, with its unit count (a group-buy line stands for its items). */
	private void eachItem(Goods g, ObjIntConsumer<Item> fn) {
		Item i = data.items.get(g.itemId);
		GroupBuy act = data.groupBuy(g.itemId);
		if (i != null) {
			fn.accept(i, g.num);
		} else if (act != null) {
			for (Line l : act.items) {
				fn.accept(data.items.get(l.itemId), g.num * l.quantity);
			}
		}
	}

	/** Books stock, sales and group-buy counts for an order (sign 1) or its cancelling (sign -1). */
	private void book(Order o, int sign) {
		for (Goods g : o.goods) {
			eachItem(g, (i, n) -> {
				i.stock -= sign * n;
				i.sales += sign * n;
			});
			GroupBuy act = data.groupBuy(g.itemId);
			if (act != null) {
				act.sold += sign * g.num;
			}
		}
	}

	private void checkStock(List<Goods> goods) {
		Map<Item, Integer> need = new HashMap<Item, Integer>();
		for (Goods g : goods) {
			eachItem(g, (i, n) -> need.merge(i, n, Integer::sum));
		}
		for (Map.Entry<Item, Integer> e : need.entrySet()) {
			if (e.getValue() > e.getKey().stock) {
				throw new Bad("库存不足: " + e.getKey().itemName);
			}
		}
	}

	/** Takes up to useBalance from the member's account, sets the payment state, books points and keeps the order. */
	private double finish(Order o, Member m, double useBalance) {
		double prepay = m == null ? 0 : ShopData.round(Math.min(Math.max(0, useBalance), Math.min(m.balance, o.sumTotal())));
		if (prepay > 0) {
			m.balance = ShopData.round(m.balance - prepay);
			m.ledger.add(new Entry("51", prepay, o.poId));
		}
		o.prepay = prepay;
		o.settle = prepay >= o.sumTotal() ? "1" : "0";
		o.gainFlag = o.settle.equals("0") && (o.payment.equals("02") || o.payment.equals("05")) ? "2" : "1";
		int[] points = { 0 };
		for (Goods g : o.goods) {
			eachItem(g, (i, n) -> points[0] += i.point * n);
		}
		if (m != null && points[0] > 0) {
			m.points.add(new Entry("购物获得", points[0], o.poId));
		}
		book(o, 1);
		data.orders.put(o.poId, o);
		return prepay;
	}

	private Map<String, Object> orderResult(List<Order> list, String payment, String bank, boolean full) {
		double amount = 0;
		int count = 0;
		List<String> ids = new ArrayList<String>();
		for (Order o : list) {
			amount += o.sumTotal() - o.prepay;
			count += o.quantity();
			ids.add(o.poId);
		}
		Map<String, Object> m = full ? obj("poDate", list.get(0).cdate, "unionPo", String.join(",", ids), "itemCount", str(count),
				"packSize", str(list.size())) : obj();
		m.putAll(obj("successful", true, "amount", money(amount), "bank", bank, "poIds", ids));
		if (full) {
			m.putAll(obj("message", "下单成功", "errcode", "0", "payment", payment));
		}
		return m;
	}

	private Goods goods(Item i, int num, double price, String itemType) {
		Goods g = new Goods();
		g.itemId = i.itemId;
		g.itemName = i.itemName;
		g.itemType = itemType;
		g.deptCode = i.deptCode;
		g.itemCode = i.itemCode;
		g.num = num;
		g.price = price;
		return g;
	}

	/** po.placeAnOrder: one order per package of the session's cart (those named in cartPacks, else all), then those lines leave the cart. */
	private Map<String, Object> placeOrder(Req r) {
		Member m = sessionMember(r);
		JsonObject f = form(r);
		Set<String> wanted = new LinkedHashSet<String>();
		Map<String, String> times = new HashMap<String, String>();
		if (f.has("cartPacks") && f.get("cartPacks").isJsonArray()) {
			for (JsonElement e : f.getAsJsonArray("cartPacks")) {
				wanted.add(fs(e.getAsJsonObject(), "packageId"));
				times.put(fs(e.getAsJsonObject(), "packageId"), fs(e.getAsJsonObject(), "distributionTime"));
			}
		}
		List<CartLine> cart = data.cart(r.session);
		List<Order> placed = new ArrayList<Order>();
		List<CartLine> taken = new ArrayList<CartLine>();
		for (Map.Entry<String, List<CartLine>> e : byPackage(cart).entrySet()) {
			if (!wanted.isEmpty() && !wanted.contains(e.getKey())) {
				continue;
			}
			Pack pk = data.cat.packages.get(e.getKey());
			Order o = newOrder(m, pk.poType, r, fs(f, "payment"), fs(f, "bank"));
			consignee(o, f);
			o.distributionTime = times.containsKey(e.getKey()) ? times.get(e.getKey()) : "";
			o.distributionSection = pk.distributionSection;
			if (fs(f, "invoice").equals("02")) {
				o.invoice = "02";
				o.invoiceTitle = fs(f, "invoiceHead");
				o.invoiceContent = fs(f, "invoiceContext");
				o.invoiceType = fs(f, "invoiceType");
			}
			double weight = 0;
			for (CartLine l : e.getValue()) {
				Promotion p = data.promotionOf(l.item);
				o.goods.add(goods(l.item, l.quantity, data.unitPrice(l.item), p != null ? "3" : l.item.greensDays > 0 ? "2" : "1"));
				weight += l.item.weight * l.quantity;
			}
			o.freight = data.freight(rule(pk.freightruleId), o.areacode, o.price(), o.quantity(), weight);
			placed.add(o);
			taken.addAll(e.getValue());
		}
		if (placed.isEmpty()) {
			throw new Bad("购物车为空");
		}
		List<Goods> all = new ArrayList<Goods>();
		for (Order o : placed) {
			all.addAll(o.goods);
		}
		checkStock(all);
		double account = 0;
		try {
			account = Double.parseDouble(fs(f, "account"));
		} catch (NumberFormatException e) {
			account = 0;
		}
		for (Order o : placed) {
			account -= finish(o, m, account);
		}
		cart.removeAll(taken);
		return orderResult(placed, fs(f, "payment"), fs(f, "bank"), true);
	}

	private Map<String, Object> placeGroupBuy(Req r) {
		Member m = sessionMember(r);
		JsonObject f = form(r);
		GroupBuy g = data.groupBuy(fs(f, "actId"));
		if (g == null) {
			throw new Bad("团购不存在");
		}
		if (!running(g)) {
			throw new Bad("团购已结束");
		}
		int n;
		try {
			n = Integer.parseInt(fs(f, "quantity"));
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 1) {
			throw new Bad("数量不正确");
		}
		int before = 0;
		for (Order o : data.orders.values()) {
			if (o.memberId.equals(m.memberId) && g.actId.equals(o.actId) && !o.poStatus.equals("04")) {
				before += o.quantity();
			}
		}
		if (before + n > Integer.parseInt(g.limitCount)) {
			throw new Bad("超出限购数量");
		}
		Order o = newOrder(m, "02", r, fs(f, "payment"), fs(f, "bank"));
		consignee(o, f);
		o.actId = g.actId;
		o.distributionSection = data.cat.packages.get(g.pack).distributionSection;
		Item first = item(g.items.get(0).itemId);
		Goods line = goods(first, n, g.price, "4");
		line.itemId = g.actId;
		line.itemName = g.actName;
		o.goods.add(line);
		checkStock(o.goods);
		double weight = 0;
		for (Line l : g.items) {
			weight += item(l.itemId).weight * l.quantity * n;
		}
		o.freight = data.freight(rule(g.freightRule), o.areacode, o.price(), n, weight);
		finish(o, m, 0);
		g.buyers.add(m.memberId);
		return orderResult(Collections.singletonList(o), o.payment, o.bank, true);
	}

	private Map<String, Object> mobileDiscount(String mobile, String amount) {
		Operator op = data.operator(mobile);
		if (op == null) {
			throw new Bad("手机号码不正确");
		}
		double face;
		try {
			face = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			face = 0;
		}
		if (face <= 0) {
			throw new Bad("充值金额不正确");
		}
		String price = money(face * op.rate);
		return obj("inprice", price, "ofPrice", money(face), "okPrice", price);
	}

	private Map<String, Object> placeMobileOrder(Req r) {
		JsonObject f = form(r);
		JsonObject of = f.has("ofParam") && f.get("ofParam").isJsonObject() ? f.getAsJsonObject("ofParam") : null;
		String mobile = fs(of, "mobile");
		Map<String, Object> price = mobileDiscount(mobile, fs(of, "amount"));
		Member m = data.sessionMember(r.session);
		Order o = newOrder(m, "09", r, fs(f, "payment"), fs(f, "bank"));
		o.telephone = mobile;
		o.consMobile = mobile;
		Goods g = new Goods();
		g.itemId = "MOB" + fs(of, "amount");
		g.itemName = data.operator(mobile).name + "话费充值" + fs(of, "amount") + "元";
		g.itemType = "9";
		g.num = 1;
		g.price = Double.parseDouble((String) price.get("inprice"));
		g.mobile = mobile;
		o.goods.add(g);
		finish(o, m, dbl(f, "accpayamount"));
		return orderResult(Collections.singletonList(o), o.payment, o.bank, false);
	}

	private Map<String, Object> placeGameOrder(Req r) {
		JsonObject f = form(r);
		JsonObject gp = f.has("gameParam") && f.get("gameParam").isJsonObject() ? f.getAsJsonObject("gameParam") : null;
		Game game = game(fs(gp, "game_groupId"));
		Card card = null;
		for (Card c : game.cards) {
			if (c.cardid.equals(fs(gp, "gameid"))) {
				card = c;
			}
		}
		if (card == null) {
			throw new Bad("点卡不存在");
		}
		if (fs(gp, "gameUserid").isEmpty()) {
			throw new Bad("请输入游戏账号");
		}
		if (!fs(gp, "gameArea").isEmpty() && !game.areas.contains(fs(gp, "gameArea"))) {
			throw new Bad("游戏区服不存在");
		}
		int n;
		try {
			n = Integer.parseInt(fs(gp, "cardnum"));
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 1) {
			throw new Bad("数量不正确");
		}
		Member m = data.sessionMember(r.session);
		Order o = newOrder(m, "10", r, fs(f, "payment"), fs(f, "bank"));
		Goods g = new Goods();
		g.itemId = card.cardid;
		g.itemName = card.cardname;
		g.itemType = "10";
		g.num = n;
		g.price = Double.parseDouble(card.inprice);
		g.mobile = fs(gp, "gameUserid");
		g.gameName = (game.cardname + " " + fs(gp, "gameArea")).trim();
		o.goods.add(g);
		finish(o, m, dbl(f, "accpayamount"));
		return orderResult(Collections.singletonList(o), o.payment, o.bank, false);
	}

	private static double dbl(JsonObject f, String key) {
		try {
			return Double.parseDouble(fs(f, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The order with this number, if it is the member's (or a guest order and no member is asked). */
	private Order order(Member m, String poNo) {
		Order o = data.orders.get(poNo);
		if (o == null || !o.memberId.equals(m == null ? "" : m.memberId)) {
			throw new Bad("订单不存在");
		}
		return o;
	}

	private Map<String, Object> orderJson(Order o) {
		int q = o.quantity();
		Map<String, Object> m = obj("poId", o.poId, "memberId", o.memberId, "poType", o.poType, "poStatus", o.poStatus, "poSource", "3",
				"cdate", o.cdate, "settle", o.settle, "gainFlag", o.gainFlag, "payment", o.payment, "prepay", money(o.prepay),
				"minPrepay", "0.00", "price", money(o.price()), "freight", money(o.freight), "sumTotal", money(o.sumTotal()),
				"quantity", str(q), "cnt", str(q), "checkout", o.poStatus.equals("03") ? str(q) : "0", "consignee", o.consignee,
				"consTel", o.consTel, "consMobile", o.consMobile, "telephone", o.telephone, "address", o.address, "zipcode", o.zipcode,
				"areacode", o.areacode, "distributionTime", o.distributionTime, "distributionSection", o.distributionSection,
				"invoice", o.invoice, "ip", o.ip, "remark", o.remark, "cancelCause", o.cancelCause);
		if (o.invoiceTitle != null) {
			m.putAll(obj("invoiceContent", o.invoiceContent, "invoiceTitle", o.invoiceTitle, "invoiceType", o.invoiceType));
		}
		List<Object> goods = new ArrayList<Object>();
		for (Goods g : o.goods) {
			Map<String, Object> gm = obj("itemId", g.itemId, "itemName", g.itemName, "itemType", g.itemType,
					"orderAmount", money(g.price * g.num), "orderNum", str(g.num), "orderPrice", money(g.price), "subCode", g.subCode,
					"deptCode", g.deptCode, "itemCode", g.itemCode);
			if (g.mobile != null) {
				gm.put("mobile", g.mobile);
			}
			if (g.gameName != null) {
				gm.put("gameName", g.gameName);
			}
			if (o.poType.equals("04")) {
				gm.put("greengs", Collections.singletonList(obj("itemId", g.itemId, "itemName", g.itemName, "quantity", str(g.num),
						"deptCode", g.deptCode, "itemCode", g.itemCode)));
			}
			goods.add(gm);
		}
		m.put("goods", goods);
		return m;
	}

	private Map<String, Object> memberOrders(Req r) {
		Member m = member(r);
		List<String> status = r.get("status").isEmpty() ? null : Arrays.asList(r.get("status").split(","));
		List<Order> found = new ArrayList<Order>();
		for (Order o : data.orders.values()) {
			if (o.memberId.equals(m.memberId) && (r.get("poType").isEmpty() || o.poType.equals(r.get("poType")))
					&& (status == null || status.contains(o.poStatus))) {
				found.add(0, o);
			}
		}
		List<Object> pos = new ArrayList<Object>();
		for (Order o : page(found, r)) {
			pos.add(orderJson(o));
		}
		return obj("count", found.size(), "pos", pos);
	}

	private Map<String, Object> unsettled(Member m) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (String type : new String[] { "01", "02", "04", "07", "09", "10" }) {
			int n = 0;
			for (Order o : data.orders.values()) {
				if (o.memberId.equals(m.memberId) && o.poType.equals(type) && o.settle.equals("0") && !o.poStatus.equals("04")) {
					n++;
				}
			}
			result.put(type, str(n));
		}
		return obj("result", result);
	}

	/** Cancels an order not yet shipped: status 04, stock and group-buy counts back, the balance paid refunded, its points withdrawn. */
	private Map<String, Object> cancel(Req r) {
		Member m = member(r);
		Order o = order(m, r.get("poNo"));
		if (!o.poStatus.equals("00") && !o.poStatus.equals("01")) {
			throw new Bad("订单已发货或已取消，不能取消");
		}
		o.poStatus = "04";
		o.cancelCause = r.get("causes");
		o.gainFlag = "0";
		o.log("订单已取消: " + o.cancelCause);
		book(o, -1);
		if (o.prepay > 0) {
			m.balance = ShopData.round(m.balance + o.prepay);
			m.ledger.add(new Entry("03", o.prepay, o.poId));
		}
		for (Entry e : new ArrayList<Entry>(m.points)) {
			if (o.poId.equals(e.poNo) && e.amount > 0) {
				m.points.add(new Entry("订单取消", -e.amount, o.poId));
			}
		}
		return obj("successful", true, "message", "订单已取消");
	}

	private Map<String, Object> logistics(Req r) {
		Order o = order(member(r), r.get("poNo"));
		List<Object> logs = new ArrayList<Object>();
		for (String[] l : o.logs) {
			logs.add(obj("desc", l[0], "operator", l[1], "site", l[2], "time", l[3]));
		}
		return obj("orderInfo", Collections.singletonList(obj("poId", o.poId, "finishTime", "", "status", o.poStatus,
				"deliveryFinishTime", "", "logs", logs)));
	}

	/** The payment content handed to the payment plug-in, built from the unpaid order. */
	private Map<String, Object> payPage(Req r) {
		Order o = data.orders.get(r.get("poNo"));
		if (o == null || !(o.memberId.isEmpty() || o.memberId.equals(r.get("memberId")))) {
			throw new Bad("订单不存在");
		}
		if (o.settle.equals("1") || o.poStatus.equals("04")) {
			throw new Bad("订单无需支付");
		}
		String bank = r.get("bank").isEmpty() ? o.bank : r.get("bank");
		long cents = Math.round((o.sumTotal() - o.prepay) * 100);
		String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><payment><orderId>" + o.poId + "</orderId><orderTime>"
				+ o.cdate.replaceAll("[^0-9]", "") + "</orderTime><amount>" + cents + "</amount><bank>" + bank + "</bank><memberId>"
				+ o.memberId + "</memberId></payment>";
		return obj("params", obj("content", content));
	}

	// ---- recharge ----

	private Map<String, Object> games() {
		List<Object> list = new ArrayList<Object>();
		for (Game g : data.cat.games) {
			list.add(obj("cardid", g.cardid, "cardname", g.cardname, "classid", g.classid, "othername", g.othername));
		}
		return obj("games", list);
	}

	private Map<String, Object> gameCards(Game g) {
		List<Object> list = new ArrayList<Object>();
		for (Card c : g.cards) {
			list.add(obj("cardid", c.cardid, "cardname", c.cardname, "accountdesc", c.accountdesc, "pervalue", c.pervalue, "inprice", c.inprice));
		}
		return obj("games", list);
	}

	private Map<String, Object> gameAreas(Game g) {
		List<Object> list = new ArrayList<Object>();
		for (String area : g.areas) {
			list.add(obj("gameId", g.cardid, "gameName", g.cardname, "area", area));
		}
		return obj("areas", list);
	}
}
