/*
 * Stand-in (test side): the data of the shop server stand-in ShopServer. The catalogue
 * (categories, items, packages, freight rules, promotions, group-buys, games, mobile operators,
 * pay banks, regions, news, home and featured pages, the new-member gift) is read once from
 * shop.json beside this file; members, carts, orders and the rest are held in memory and changed
 * by ShopServer's calls. Not the shop's real back end.
 */
package com.aldadex.lhmartm.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

class ShopData {

	/** The data file, relative to the project root (the working directory of mvn and of the start command). */
	static final Path FILE = Paths.get("stubs", "run", "com", "aldadex", "lhmartm", "server", "shop.json");

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---- catalogue, as in shop.json ----

	static class Item {
		String itemId, deptCode, itemCode, itemName, shortName, hasAttrValue, imgQty, capacity, stockunit,
				storeFlag, classId, classId2, classId3, shDate, newitem;
		@SerializedName("package")
		String pack;
		double salePrice, lhmartPrice, marketPrice, vipPrice, weight;
		int point, sales, views, stock, minSaleQty, multipleSale, greensDays;
	}

	static class Pack {
		String packageName, freightruleId, packageMode, deliveryRule, deliveryDays, deliveryLastTime, noticeOption,
				payruleId, storeCode, companyId, distributionSection, poType;
	}

	static class FreightRule {
		double base, firstWeight, perKg, freeAbove;
		Map<String, Double> regions;
	}

	static class ProItem {
		String itemId;
		double price;
		int quota;
	}

	static class Promotion {
		String proId, proName, proDescription, discount, proRuleType, proRuleLim, discType, proGiftType, lineType,
				multiple, quotaType, adImg, proDateBegin, proDateEnd;
		List<ProItem> items;
	}

	static class Line {
		String itemId;
		int quantity;
	}

	static class GroupBuy {
		String actId, actName, actSubject, actDateBegin, actDateEnd, adImg, actDes, freightRule, limitType, limitCount,
				procType, isListTime, actcountMin, actcountMax;
		@SerializedName("package")
		String pack;
		double price;
		List<Line> items;
		transient int views, sold;
		transient LinkedHashSet<String> buyers = new LinkedHashSet<String>();
	}

	static class Card {
		String cardid, cardname, accountdesc, pervalue, inprice;
	}

	static class Game {
		String cardid, cardname, classid, othername;
		List<String> areas;
		List<Card> cards;
	}

	static class Operator {
		String name;
		double rate;
		List<String> prefixes;
	}

	static class CouponGift {
		String actName, couponValue, startvalue, endvalue, actinScope, actIntro, customertype;
		int days, from;
	}

	static class NewMember {
		double balance;
		int points;
		List<CouponGift> coupons;
	}

	static class Catalogue {
		JsonObject catalogs, payments, regions, pages;
		Map<String, Pack> packages;
		Map<String, FreightRule> freightRules;
		List<Item> items;
		List<Promotion> promotions;
		List<GroupBuy> groupBuys;
		List<Game> games;
		List<Operator> mobileOperators;
		Map<String, String> news;
		NewMember newMember;
	}

	// ---- state held in memory ----

	static class Address {
		String cid, consignee, tel, mobile, zipcode, address, isdefault, areaCode1, areaCode2;
	}

	static class Coupon {
		String couponNo, actName, couponValue, startvalue, endvalue, actinScope, actIntro, customertype,
				startvaluedate, endvaluedate, usestatus;
	}

	/** One row of the money ledger (jamt credit, damt debit) or of the points ledger. */
	static class Entry {
		String date, type, poNo;
		double amount;

		Entry(String type, double amount, String poNo) {
			this.date = now();
			this.type = type;
			this.amount = amount;
			this.poNo = poNo;
		}
	}

	static class Member {
		String memberId, mid, mail, mobile, password, nickname, sex = "0", address = "";
		double balance;
		final List<Entry> ledger = new ArrayList<Entry>();
		final List<Entry> points = new ArrayList<Entry>();
		final List<Coupon> coupons = new ArrayList<Coupon>();
		final List<Address> addresses = new ArrayList<Address>();
		final LinkedHashSet<String> favourites = new LinkedHashSet<String>();
	}

	static class CartLine {
		String id, addCartTime;
		Item item;
		int quantity;
	}

	static class Goods {
		String itemId, itemName, itemType, deptCode = "", itemCode = "", subCode = "", mobile, gameName;
		int num;
		double price;
	}

	static class Order {
		String poId, memberId, poType, poStatus = "00", settle = "0", gainFlag, payment, bank, cdate, remark = "",
				consignee = "", consTel = "", consMobile = "", telephone = "", address = "", zipcode = "",
				areacode = "", distributionTime = "", distributionSection = "", invoice = "01", invoiceTitle,
				invoiceContent, invoiceType, ip = "", cancelCause = "", actId;
		double freight, prepay;
		final List<Goods> goods = new ArrayList<Goods>();
		final List<String[]> logs = new ArrayList<String[]>();

		double price() {
			double sum = 0;
			for (Goods g : goods) {
				sum += g.price * g.num;
			}
			return round(sum);
		}

		int quantity() {
			int sum = 0;
			for (Goods g : goods) {
				sum += g.num;
			}
			return sum;
		}

		double sumTotal() {
			return round(price() + freight);
		}

		void log(String desc) {
			logs.add(new String[] { desc, "系统", "LHMart", now() });
		}
	}

	final Catalogue cat;
	final Map<String, Item> items = new LinkedHashMap<String, Item>();
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, List<CartLine>> carts = new HashMap<String, List<CartLine>>();
	final Map<String, LinkedList<String>> viewed = new HashMap<String, LinkedList<String>>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final List<String[]> suggestions = new ArrayList<String[]>();
	private int seq;

	ShopData() {
		try (Reader in = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
			cat = new Gson().fromJson(in, Catalogue.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE.toAbsolutePath(), e);
		}
		for (Item item : cat.items) {
			items.put(item.itemId, item);
		}
	}

	int next() {
		return ++seq;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	Member member(String memberId) {
		return memberId == null ? null : members.get(memberId);
	}

	Member sessionMember(String sessionId) {
		return member(sessions.get(sessionId));
	}

	List<CartLine> cart(String sessionId) {
		List<CartLine> cart = carts.get(sessionId);
		if (cart == null) {
			cart = new ArrayList<CartLine>();
			carts.put(sessionId, cart);
		}
		return cart;
	}

	/** The running promotion that gives this item a special price, or null. */
	Promotion promotionOf(Item item) {
		for (Promotion p : cat.promotions) {
			if (running(p) && proItem(p, item.itemId) != null) {
				return p;
			}
		}
		return null;
	}

	static boolean running(Promotion p) {
		String today = today();
		return p.proDateBegin.compareTo(today) <= 0 && p.proDateEnd.compareTo(today) >= 0;
	}

	static ProItem proItem(Promotion p, String itemId) {
		for (ProItem pi : p.items) {
			if (pi.itemId.equals(itemId)) {
				return pi;
			}
		}
		return null;
	}

	Promotion promotion(String proId) {
		for (Promotion p : cat.promotions) {
			if (p.proId.equals(proId)) {
				return p;
			}
		}
		return null;
	}

	/** Unit price of a cart line: the promotion price while a promotion runs, else the sale price. */
	double unitPrice(Item item) {
		Promotion p = promotionOf(item);
		return p == null ? item.salePrice : proItem(p, item.itemId).price;
	}

	GroupBuy groupBuy(String actId) {
		for (GroupBuy g : cat.groupBuys) {
			if (g.actId.equals(actId)) {
				return g;
			}
		}
		return null;
	}

	Game game(String gameId) {
		for (Game g : cat.games) {
			if (g.cardid.equals(gameId)) {
				return g;
			}
		}
		return null;
	}

	Operator operator(String mobile) {
		for (Operator o : cat.mobileOperators) {
			if (mobile != null && mobile.length() == 11 && o.prefixes.contains(mobile.substring(0, 3))) {
				return o;
			}
		}
		return null;
	}

	/** Freight by a rule: free above an amount, else base plus a rate per kg above the first weight, plus a region surcharge. */
	int freight(FreightRule rule, String areaCode, double amount, int quantity, double weight) {
		if (quantity <= 0 || amount >= rule.freeAbove) {
			return 0;
		}
		double f = rule.base + Math.ceil(Math.max(0, weight - rule.firstWeight)) * rule.perKg;
		if (rule.regions != null && areaCode != null) {
			for (Map.Entry<String, Double> e : rule.regions.entrySet()) {
				if (areaCode.startsWith(e.getKey())) {
					f += e.getValue();
				}
			}
		}
		return (int) Math.ceil(f);
	}

	/** Catalogue name of a class id, searched through the tree. */
	String className(String classId) {
		return className(cat.catalogs, classId);
	}

	private static String className(JsonObject level, String classId) {
		if (level == null) {
			return null;
		}
		for (String key : level.keySet()) {
			JsonObject node = level.getAsJsonObject(key);
			if (key.equals(classId)) {
				return node.get("name").getAsString();
			}
			String name = className(node.getAsJsonObject("subCatalog"), classId);
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	void view(String sessionId, String itemId) {
		LinkedList<String> list = viewed.get(sessionId);
		if (list == null) {
			list = new LinkedList<String>();
			viewed.put(sessionId, list);
		}
		list.remove(itemId);
		list.addFirst(itemId);
	}

	/** Points that wait for their order to finish. */
	int frozenPoints(Member m) {
		int frozen = 0;
		for (Entry e : m.points) {
			Order o = orders.get(e.poNo);
			if (o != null && !o.poStatus.equals("03") && !o.poStatus.equals("04")) {
				frozen += (int) e.amount;
			}
		}
		return frozen;
	}

	int totalPoints(Member m) {
		int sum = 0;
		for (Entry e : m.points) {
			sum += (int) e.amount;
		}
		return sum;
	}
}
