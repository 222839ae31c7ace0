/*
 * Drives the cart, checkout, payment and order-list screens under Robolectric. The server's data
 * is set up through call with SESSION, not through the screens. Helpers place cart lines,
 * addresses and orders on the server, start screens while keeping their controllers so back can
 * resume a screen after a child finishes, and find rows in lists by the texts they show. Each test
 * logs in first, builds its data, then checks the joined screen texts, the intents started and the
 * server's records after each step. Initialize.lastXml holds the last payment request, which pay
 * reads and resets.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.CancellationActivity;
import com.aldadex.lhmartm.amos.activity.CheckOrdersActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.OrderDetailsActivity;
import com.aldadex.lhmartm.amos.activity.OrderSHActivity;
import com.aldadex.lhmartm.amos.activity.OrderSuccessActivity;
import com.aldadex.lhmartm.amos.activity.ShoppingCartActivity;
import com.aldadex.lhmartm.bean.PaymentsBean;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.AnalyzeJSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.util.Utils;

/** The cart, checkout, payment and order jobs, each from its start through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

	static void addToCart(String itemId, int quantity) throws Exception {
		// The quantity is sent as a string, and the server must accept the line.
		assertTrue(call(SESSION, "cart.add2Cart", "itemId", itemId, "quantity", String.valueOf(quantity)).getBoolean("successful"));
	}

	/** A delivery address made on the server as test input. */
	static void address(String memberId, String consignee, String mobile, String address, String area1, String area2,
			String isdefault) throws Exception {
		// isdefault is a string flag. The tests pass 1 for the default address and 0 for another.
		assertTrue(call(SESSION, "address.addConsignee", "memberId", memberId, "consignee", consignee, "mobile", mobile,
				"address", address, "isdefault", isdefault, "areaCode1", area1, "areaCode2", area2).getBoolean("successful"));
	}

	/** Starts an activity fully and keeps its controller, so a test can bring it back to the front. */
	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// The controller is returned so that back can pause and resume the screen later. settle
		// runs the work that setup began.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		settle();
		return c;
	}

	/** Starts the activity that the last startActivity of from asked for, keeping its controller. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> next(Activity from) throws Exception {
		// The intent is taken off the shadow's queue, so a second call sees the next one. The
		// class named in its component is loaded by name and started with that same intent, so its
		// extras reach the screen.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no activity was started");
		return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** The screen below comes back to the front after the one above it closed. */
	static void back(ActivityController<?> c) {
		c.pause().resume();
		settle();
	}

	static void clickRow(ListView list, String text) {
		// The row is clicked with its real position and the adapter's id for that position.
		// Listeners reading either one get the true values.
		View v = row(list, text);
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** An order row's button after the list recycles the row for its order once done (gain flag 0, 完成订单). */
	static Button recycledAsDone(Activity orders, String poId) {
		// The row is found by its order-number label. The bean behind it is set to gain flag 0,
		// and the adapter then rebinds that same row view, as the list does when it reuses a row.
		View row = rowOf(orders, "订单号:" + poId);
		WcListView list = (WcListView) row.getParent();
		int position = list.getPositionForView(row);
		((PosBean) list.getItemAtPosition(position)).setGainFlag("0");
		// Passing row as the view to reuse makes getView bind into it, so the returned button is
		// the one that earlier showed pay now.
		list.getBaseAdapter().getView(position, row, list);
		return (Button) row.findViewById(R.id.btn_isfinished);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** An order placed on the server from the session's cart, as test input; answers the server's result. */
	static JSONObject placeOrder(String payment, String bank) throws Exception {
		// The order goes to a fixed consignee and address in areas SH and PD. The caller picks
		// payment and bank: 02 with 0201 is paid online, and 00 with an empty bank is cash on
		// delivery.
		JSONObject r = call(SESSION, "po.placeAnOrder", "orderForm", "{\"consignee\":\"张三\",\"mobile\":\"13800138000\","
				+ "\"address\":\"世纪大道1号\",\"area1\":\"SH\",\"area2\":\"PD\",\"payment\":\"" + payment + "\",\"bank\":\"" + bank + "\"}");
		// The server's whole answer is the assertion message, so a refused order shows the reason.
		assertTrue(r.toString(), r.getBoolean("successful"));
		return r;
	}

	/** A mobile top-up order (50 yuan, paid online) placed on the server as test input; answers its number. */
	static String placeTopUp() throws Exception {
		JSONObject r = call(SESSION, "recharge.placeAnMobileOrder", "orderForm",
				"{\"payment\":\"02\",\"bank\":\"0201\",\"ofParam\":{\"amount\":\"50\",\"mobile\":\"13800138000\"}}");
		assertTrue(r.toString(), r.getBoolean("successful"));
		// The first entry of poIds is the new order's number.
		return r.getJSONArray("poIds").getString(0);
	}

	/** A game top-up order (player1 on 魔兽世界 一区 艾泽拉斯, paid online) placed on the server as test input; answers its number. */
	static String placeGameTopUp() throws Exception {
		JSONObject r = call(SESSION, "recharge.placeAnGameOrder", "orderForm", "{\"payment\":\"02\",\"bank\":\"0201\",\"gameParam\":{"
				+ "\"game_groupId\":\"G01\",\"gameid\":\"G0101\",\"gameUserid\":\"player1\",\"gameArea\":\"一区 艾泽拉斯\",\"cardnum\":\"1\"}}");
		assertTrue(r.toString(), r.getBoolean("successful"));
		return r.getJSONArray("poIds").getString(0);
	}

	/** The row (a child of a list) that shows the given text somewhere on the screen. */
	static View rowOf(Activity a, String text) {
		// The text must match one TextView exactly and must sit inside a list row. The loop climbs
		// parents until the next parent is a ListView.
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + texts(a));
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View find(View v, String text) {
		// Equality, not containment, is used, so callers pass the whole text of one view, such as
		// the order-number label with its number.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				// The first match in depth-first order is returned, so the view found is the first
				// one in layout order.
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Taps the first goods line of the order row showing this text (the order lists open details from a goods line). */
	static void openGoodsLine(Activity a, String orderText, int innerList) {
		ListView inner = (ListView) rowOf(a, orderText).findViewById(innerList);
		// Child 0 of the inner list is the first goods line shown. It is clicked with position and
		// id 0.
		inner.performItemClick(inner.getChildAt(0), 0, 0);
		settle();
	}

	/** The row of a list whose texts hold the given text. */
	static View row(ListView list, String text) {
		// Only the list's child views are searched, so a row outside the visible part is not
		// found. The first row whose joined texts contain the text is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (rowTexts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/**
	 * Each TextView, buttons included, adds its text and " | ", depth first, as in
	 * MemberJobsTest's rowTexts.
	 */
	static String rowTexts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append(" | ");
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(rowTexts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Cart: tab 4 shows the packages' lines and totals; a quantity change and removals move the totals; empty offers the favourites. */
	@Test
	public void cart() throws Exception {
		logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		addToCart("10008", 2);
		addToCart("10006", 1);
		IndexActivity index = open(IndexActivity.class, null);
		index.findViewById(R.id.radio_button4).performClick();
		settle();
		Activity cart = follow(index);
		String screen = texts(cart);
		assertTrue(screen, screen.contains("每日坚果 25g×30袋 | ￥89.00 | 1"));
		assertTrue(screen, screen.contains("浓缩洗衣液 2kg | ￥39.90 | 2"));
		// The three lines add up: 89.00 + 2 × 39.90 + 16.80 = 185.60 for 1 + 2 + 1 = 4 items.
		assertTrue(screen, screen.contains("￥185.6 | 共4件,6.8kg"));

		ListView list = (ListView) cart.findViewById(R.id.asc_listview);
		// right_iv raises the nuts to 2. That adds 89 to make 274.6 and 0.9kg to make 7.7kg.
		row(list, "每日坚果").findViewById(R.id.right_iv).performClick();
		settle();
		screen = texts(cart);
		assertTrue(screen, screen.contains("每日坚果 25g×30袋 | ￥89.00 | 2"));
		assertTrue(screen, screen.contains("￥274.6 | 共5件,7.7kg"));

		// Removing the detergent takes off 79.8 and 4.4kg, leaving 194.8 and 3.3kg. The server's
		// cart count must fall to 3 as well.
		row(list, "浓缩洗衣液").findViewById(R.id.delete_btn).performClick();
		settle();
		screen = texts(cart);
		assertTrue(screen, !screen.contains("浓缩洗衣液"));
		assertTrue(screen, screen.contains("￥194.8 | 共3件,3.3kg"));
		assertEquals(3, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));

		// After the nuts and then the banana line go, the cart is empty. no_ll shows, and toc_btn
		// leads to the favourites screen.
		row(list, "每日坚果").findViewById(R.id.delete_btn).performClick();
		settle();
		assertTrue(texts(cart), texts(cart).contains("￥16.8 | 共1件,1.5kg"));
		row(list, "进口香蕉").findViewById(R.id.delete_btn).performClick();
		settle();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.no_ll).getVisibility());
		cart.findViewById(R.id.toc_btn).performClick();
		assertEquals(CollectionActivity.class.getName(),
				Shadows.shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Checkout: the default address, then another chosen, freight per package (a recycled package row shows its new
	 * package), a coupon, online payment, part from the balance, an invoice and a delivery date; placing the order shows
	 * its amount, count and number, and empties the cart.
	 */
	@Test
	public void checkout() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		address(memberId, "张三", "13800138000", "世纪大道1号", "SH", "PD", "1");
		address(memberId, "李四", "13900139000", "建国路8号", "BJ", "CY", "0");
		addToCart("10002", 1);
		addToCart("10005", 1);
		ShoppingCartActivity cart = open(ShoppingCartActivity.class, null);
		cart.findViewById(R.id.settlement_btn).performClick();
		ActivityController<Activity> checkoutC = next(cart);
		Activity checkout = checkoutC.get();
		String screen = texts(checkout);
		// The two packages come from two warehouses. The first holds the nuts at 0.90kg with
		// freight 12.0; the second weighs 1.00kg with freight 18.0. Goods come to 188.0 and
		// freight to 30.0.
		assertTrue(screen, screen.contains("常温仓 | 重量： | 0.90kg | 每日坚果 25g×30袋 | x1 | ￥89.00 | 配送方式： | ￥12.0 | 生鲜仓"));
		assertTrue(screen, screen.contains("生鲜仓 | 重量： | 1.00kg | 配送方式： | ￥18.0"));
		assertTrue(screen, screen.contains("商品金额 | ￥188.0 | 运费 | +￥30.0"));
		assertEquals("张三\n上海\n世纪大道1号\n13800138000", text(checkout, R.id.address_tv));
		// Once filled in, the address is drawn in the colour 0xFF333333.
		assertEquals(0xFF333333, ((TextView) checkout.findViewById(R.id.address_tv)).getCurrentTextColor());
		ListView packList = (ListView) rowOf(checkout, "常温仓").getParent();
		// The second package is bound into the first row's view, as a list reusing a row would do.
		// The result must start with the second package's header, not the first's.
		View recycled = packList.getAdapter().getView(1, packList.getChildAt(0), packList);
		assertTrue(rowTexts(recycled), rowTexts(recycled).startsWith("生鲜仓 | 重量： | 1.00kg"));
		settle();

		checkout.findViewById(R.id.address_rl).performClick();
		Activity addresses = next(checkout).get();
		// Choosing the second address finishes the address screen. back resumes the checkout,
		// which must show that address and new freights, 8.0 and 12.0, for 20.0 in all.
		clickRow((ListView) addresses.findViewById(R.id.fragment_adresslist), "李四");
		assertTrue(addresses.isFinishing());
		back(checkoutC);
		assertEquals("李四\n北京\n建国路8号\n13900139000", text(checkout, R.id.address_tv));
		screen = texts(checkout);
		assertTrue(screen, screen.contains("配送方式： | ￥8.0 | 生鲜仓 | 重量： | 1.00kg | 配送方式： | ￥12.0"));
		assertTrue(screen, screen.contains("运费 | +￥20.0"));

		checkout.findViewById(R.id.payment_rl).performClick();
		Activity payment = next(checkout).get();
		// The online payment is chosen and used. The pay screen finishes, and the checkout must
		// name the chosen payment.
		payment.findViewById(R.id.yl_online_rb).performClick();
		payment.findViewById(R.id.use_btn).performClick();
		assertTrue(payment.isFinishing());
		back(checkoutC);
		assertEquals("银联全民付", text(checkout, R.id.choose_payment_tv));

		checkout.findViewById(R.id.use_couon_rl).performClick();
		Activity coupons = next(checkout).get();
		// Tapping the first unused coupon finishes the coupon screen.
		clickRow((ListView) coupons.findViewById(R.id.no_listview), "新会员礼券");
		assertTrue(coupons.isFinishing());
		back(checkoutC);

		checkout.findViewById(R.id.yu_rl).performClick();
		Activity balance = next(checkout).get();
		// The balance screen shows 50.0. 20 is entered and used, and the screen is then left with
		// the back key.
		assertEquals("￥ 50.0", text(balance, R.id.balance_tv));
		((EditText) balance.findViewById(R.id.balance_et)).setText("20");
		balance.findViewById(R.id.use_btn).performClick();
		balance.onBackPressed();
		back(checkoutC);

		((RadioButton) checkout.findViewById(R.id.yes_rb)).setChecked(true);
		Activity invoice = next(checkout).get();
		((RadioButton) invoice.findViewById(R.id.department_rb)).setChecked(true);
		((EditText) invoice.findViewById(R.id.title_et)).setText("某某公司");
		invoice.findViewById(R.id.complete_btn).performClick();
		assertTrue(invoice.isFinishing());
		back(checkoutC);

		checkout.findViewById(R.id.date_ll).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The delivery date is three days from today. The expected text adds 1 to the month
		// because Calendar counts months from 0, and no zeros are padded, so the seventh day of
		// the third month reads 3-7 after the year.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
		screen = texts(checkout);
		// Two spaces follow the date in the checked text.
		assertTrue(screen, screen.contains("支付方式 | 银联全民付 | 配送日期 | " + date + "  | 优惠券 | 抵用￥ 10 | 余额￥ 50.0 | 抵用￥ 20.0"));
		assertTrue(screen, screen.contains("需要发票 | 某某公司 | 酒 |"));
		// The amount to pay is the goods plus freight, less the balance and the coupon: 188.0 +
		// 20.0 − 20.0 − 10.0 = 178.0.
		assertTrue(screen, screen.contains("余额抵用 | -￥20.0 | 优惠券抵用 | -￥10.0 | 合计 | ￥188.0 | 实付款： | ￥178.0"));

		checkout.findViewById(R.id.settlement_btn).performClick();
		settle();
		// The order form the screen sent is read from its private orderForm field. Its cartPacks
		// must carry the freights for the chosen address, 8.0 and 12.0.
		JSONArray packs = new JSONObject((String) ReflectionHelpers.getField(checkout, "orderForm")).getJSONArray("cartPacks");
		assertEquals("8.0 12.0", packs.getJSONObject(0).getString("freight") + " " + packs.getJSONObject(1).getString("freight"));
		Activity success = follow(checkout);
		// The server returns two orders, one per package. Index 1 is the goods order, with poType
		// 01, and index 0 the fresh one, with 04.
		JSONArray orders = call(SESSION, "po.memberOrders", "memberId", memberId, "status", "00,01,02,03,04").getJSONArray("pos");
		assertEquals(2, orders.length());
		JSONObject goods = orders.getJSONObject(1), fresh = orders.getJSONObject(0);
		assertEquals("01", goods.getString("poType"));
		assertEquals("04", fresh.getString("poType"));
		// online payment, 20 of it from the balance; the coupon is shown but the order form carries none (coupons null)
		assertEquals("订单号： | " + goods.getString("poId") + " | 应付金额： | ￥188.00 | 商品数量： | 2 | 包裹数量： | 2 | 支付方式： | 银联全民付",
				texts(success).replaceAll("^下单成功 \\| | \\| 立即支付 \\| $", ""));
		// Both orders carry the chosen consignee, the area code BJ plus CY, the invoice title and
		// the picked date.
		for (JSONObject o : new JSONObject[] { goods, fresh }) {
			assertEquals("李四", o.getString("consignee"));
			assertEquals("BJCY", o.getString("areacode"));
			assertEquals("某某公司", o.getString("invoiceTitle"));
			assertEquals(date, o.getString("distributionTime"));
		}
		// The goods order records the 20.00 taken from the balance as prepay.
		assertEquals("20.00", goods.getString("prepay"));
		// The cart is empty on the server, and a new cart screen shows its empty view.
		assertEquals(0, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));
		ShoppingCartActivity after = open(ShoppingCartActivity.class, null);
		assertEquals(View.VISIBLE, after.findViewById(R.id.no_ll).getVisibility());
	}

	/**
	 * Pay: online payment from the order-placed screen, from the top-up order screen and the 'pay now' of an unpaid order
	 * each hand the server's pay page to the payment plug-in, which leaves the order unpaid; a 'pay now' row recycled for
	 * an order done takes no tap; cash on delivery goes home.
	 */
	@Test
	public void pay() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		JSONObject placed = placeOrder("02", "0201");
		String poId = placed.getJSONArray("poIds").getString(0);
		// The success screen gets its bean from the server's own answer, parsed with AnalyzeJSON.
		OrderSuccessActivity success = open(OrderSuccessActivity.class, new Intent(context(), OrderSuccessActivity.class)
				.putExtra("BEAN", new AnalyzeJSON().getOrderResultBean(placed.toString())));
		// 101.00 is the nuts at 89.00 plus the 12.0 freight of the first package.
		assertEquals("￥101.00", text(success, R.id.amount_tv));
		success.findViewById(R.id.now_btn).performClick();
		settle();
		Activity ums = follow(success);
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<orderId>" + poId + "</orderId>"));
		// The pay request gives the amount in hundredths, so 101.00 becomes 10100, followed by the
		// bank code.
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<amount>10100</amount><bank>0201</bank>"));
		assertTrue(texts(ums).contains("未支付"));
		// settle stays 0 on the server, so the order is still unpaid after the plug-in screen.
		assertEquals("0", call(SESSION, "po.memberOrder", "memberId", memberId, "poNo", poId).getJSONObject("po").getString("settle"));

		String topUp = placeTopUp();
		// The amount and the bank are passed as extras, and the screen shows the amount it was
		// given.
		OrderSHActivity sh = open(OrderSHActivity.class, new Intent(context(), OrderSHActivity.class).putExtra("poId", topUp)
				.putExtra("amount", "49.25").putExtra("bank", "0201"));
		assertEquals(topUp + " | ￥49.25", text(sh, R.id.poid_tv) + " | " + text(sh, R.id.amount_tv));
		sh.findViewById(R.id.now_btn).performClick();
		settle();
		follow(sh);
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<orderId>" + topUp + "</orderId>"));

		GeneralOrdersActivity orders = open(GeneralOrdersActivity.class,
				new Intent(context(), GeneralOrdersActivity.class).putExtra("FLAGE", "01"));
		Button payNow = (Button) rowOf(orders, "订单号:" + poId).findViewById(R.id.btn_isfinished);
		assertEquals("立即付款", payNow.getText().toString());
		// lastXml is cleared first, so the next check can only pass on the request this tap made.
		Initialize.lastXml = null;
		payNow.performClick();
		settle();
		follow(orders);
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<orderId>" + poId + "</orderId>"));
		assertEquals("unpaid", Utils.getPayResult());
		// Rebound as done, the button shows the done label and is not clickable. This holds on the
		// goods list, FLAGE 01, and on the mobile top-up list, FLAGE 09.
		Button done = recycledAsDone(orders, poId);
		assertEquals("完成订单 false", done.getText() + " " + done.isClickable());
		done = recycledAsDone(open(GeneralOrdersActivity.class,
				new Intent(context(), GeneralOrdersActivity.class).putExtra("FLAGE", "09")), topUp);
		assertEquals("完成订单 false", done.getText() + " " + done.isClickable());

		addToCart("10003", 1);
		OrderSuccessActivity cash = open(OrderSuccessActivity.class, new Intent(context(), OrderSuccessActivity.class)
				.putExtra("BEAN", new AnalyzeJSON().getOrderResultBean(placeOrder("00", "").toString())));
		// For cash on delivery, the payment label and the button text change, and the button leads
		// home.
		assertEquals("货到付现金 | 返回首页", text(cash, R.id.payment_tv) + " | " + text(cash, R.id.now_btn));
		cash.findViewById(R.id.now_btn).performClick();
		Intent home = Shadows.shadowOf(cash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		// Masking with the flag checks only that CLEAR_TOP is set, whatever other flags the intent
		// has.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * Orders: the goods-orders tile lists the orders in progress, page by page; an order's details, its delivery
	 * tracking, and cancelling it with a reason moves it from the list in progress to the finished one; a change reloads
	 * the tab shown.
	 */
	@Test
	public void orders() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		List<String> ids = new ArrayList<String>();
		// Five orders of item 10001 are placed, with quantities 1 to 5. ids keeps them in order,
		// so the newest is at index 4.
		for (int n = 1; n <= 5; n++) {
			addToCart("10001", n);
			ids.add(placeOrder("00", "").getJSONArray("poIds").getString(0));
		}
		IndexActivity index = open(IndexActivity.class, null);
		index.findViewById(R.id.radio_button3).performClick();
		settle();
		index.findViewById(R.id.fragment_mylh_rugularorders).performClick();
		ActivityController<Activity> listC = next(index);
		Activity list = listC.get();
		assertEquals("普通订单", text(list, R.id.title_tv));
		// The first child of the view pager is the list of orders in progress.
		WcListView progress = (WcListView) ((ViewGroup) list.findViewById(R.id.viewpage)).getChildAt(0);
		// The first load shows 4 of the 5 orders, and onRefresh(1) brings in the fifth.
		assertEquals(4, progress.getBaseAdapter().getCount());
		progress.onRefresh(1);
		settle();
		assertEquals(5, progress.getBaseAdapter().getCount());

		String newest = ids.get(4);
		openGoodsLine(list, "订单号:" + newest, R.id.list_chidren);
		// The details screen was asked for with a result, so its request is kept and later
		// answered through receiveResult.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(list).getNextStartedActivityForResult();
		Activity details = start(OrderDetailsActivity.class, request.intent).get();
		String screen = texts(details);
		assertTrue(screen, screen.contains(newest));
		assertTrue(screen, screen.contains("待付款"));
		assertTrue(screen, screen.contains("张三"));
		// The goods line may carry either of two names, and both are accepted.
		assertTrue(screen, screen.contains("原味薯片") || screen.contains("奥利奥夹心饼干"));
		// The count of 5 matches the quantity of the newest order.
		assertTrue(screen, screen.contains("共5件"));

		details.findViewById(R.id.btn_checkwuliu).performClick();
		Activity tracking = follow(details);
		screen = texts(tracking);
		assertTrue(screen, screen.contains(newest));
		assertTrue(screen, screen.contains("订单已提交"));

		// addadrees on the details screen opens the cancel dialog. The typed reason must be stored
		// on the server with status 04.
		details.findViewById(R.id.addadrees).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dia_edit_cance)).setText("不想要了");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		JSONObject po = call(SESSION, "po.memberOrder", "memberId", memberId, "poNo", newest).getJSONObject("po");
		assertEquals("04 不想要了", po.getString("poStatus") + " " + po.getString("cancelCause"));
		// After the back key, the details screen's result code and data go to the list through
		// receiveResult. The list must reload and drop the cancelled order.
		details.onBackPressed();
		Shadows.shadowOf(list).receiveResult(request.intent, Shadows.shadowOf(details).getResultCode(),
				Shadows.shadowOf(details).getResultIntent());
		settle();
		assertEquals(4, progress.getBaseAdapter().getCount());
		assertTrue(!texts(list).contains(newest));

		((RadioButton) list.findViewById(R.id.completed_rb)).setChecked(true);
		settle();
		// The second child of the view pager is the finished list. It holds only the cancelled
		// order, whose button shows the cancelled label.
		WcListView finished = (WcListView) ((ViewGroup) list.findViewById(R.id.viewpage)).getChildAt(1);
		assertEquals(1, finished.getBaseAdapter().getCount());
		Button state = (Button) rowOf(list, "订单号:" + newest).findViewById(R.id.btn_isfinished);
		assertEquals("已取消", state.getText().toString());

		// a change told while the finished tab shows reloads that tab; the list in progress loads again when shown
		Intent changed = new Intent().putExtra("CHANGE", true);
		// With the finished tab showing, the change reloads that tab and drops the in-progress
		// adapter. That adapter must be rebuilt with 4 rows when its tab is chosen again.
		Shadows.shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, changed);
		settle();
		assertEquals(1, finished.getBaseAdapter().getCount());
		assertNull(progress.getBaseAdapter());
		((RadioButton) list.findViewById(R.id.processing_rb)).setChecked(true);
		settle();
		assertEquals(4, progress.getBaseAdapter().getCount());
		// a tab switch during a load leaves no loading dialog up; a pull during the reload after a change starts at page 1
		progress.onRefresh(1);
		((RadioButton) list.findViewById(R.id.completed_rb)).setChecked(true);
		settle();
		// The tab switch during the pull must leave the latest dialog closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((RadioButton) list.findViewById(R.id.processing_rb)).setChecked(true);
		Shadows.shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, changed);
		progress.onRefresh(1);
		settle();
		// Four rows after a change followed by a pull show that the pull started again from the
		// first page.
		assertEquals(4, progress.getBaseAdapter().getCount());
	}

	/**
	 * Orders: each order tile lists its own type (goods, group-buy, fresh, mobile and game top-up; no film orders are
	 * made); the details of a fresh order show its goods, those of a top-up order the number and the amount.
	 */
	@Test
	public void eachOrderType() throws Exception {
		logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		String goods = placeOrder("00", "").getJSONArray("poIds").getString(0);
		addToCart("10006", 2);
		String fresh = placeOrder("00", "").getJSONArray("poIds").getString(0);
		// The group-buy order is placed through action.placeAnOrder with payment 05 and bank 0501.
		// Its number is the first entry of poIds.
		JSONObject r = call(SESSION, "action.placeAnOrder", "orderForm", "{\"actId\":\"T001\",\"quantity\":\"1\",\"consignee\":\"张三\","
				+ "\"address\":\"世纪大道1号\",\"area1\":\"SH\",\"area2\":\"PD\",\"payment\":\"05\",\"bank\":\"0501\"}");
		String group = r.getJSONArray("poIds").getString(0);
		String topUp = placeTopUp();
		String game = placeGameTopUp();

		IndexActivity index = open(IndexActivity.class, null);
		index.findViewById(R.id.radio_button3).performClick();
		settle();
		int[] tiles = { R.id.fragment_mylh_rugularorders, R.id.fragment_mylh_grouporders, R.id.fragment_mylh_vgorders,
				R.id.fragment_mylh_mobileorders, R.id.fragment_mylh_gameorders };
		// Each expected entry is an order number, a space, then a text. The number decides which
		// order a list must hold, and the rest is a text that list must show.
		String[] expected = { goods + " 每日坚果 25g×30袋", group + " 坚果零食团购礼包", fresh + " 进口香蕉 1.5kg",
				topUp + " 充值号码:13800138000", game + " 充值游戏名：魔兽世界 一区 艾泽拉斯" };
		Activity[] lists = new Activity[tiles.length];
		for (int i = 0; i < tiles.length; i++) {
			index.findViewById(tiles[i]).performClick();
			lists[i] = follow(index);
			String screen = texts(lists[i]);
			for (String other : new String[] { goods, group, fresh, topUp, game }) {
				// For each order number, appearing in list i must equal being list i's own order.
				// So each list shows its own order and none of the others.
				assertEquals(screen, expected[i].startsWith(other), screen.contains("订单号:" + other));
			}
			// The text after the first space must appear in list i.
			assertTrue(screen, screen.contains(expected[i].substring(expected[i].indexOf(' ') + 1)));
		}
		index.findViewById(R.id.fragment_mylh_movieorders).performClick();
		// No film order was placed, so the film list shows its nogoods view.
		assertEquals(View.VISIBLE, follow(index).findViewById(R.id.nogoods).getVisibility());

		assertTrue(texts(lists[2]), texts(lists[2]).contains("共2件"));
		// The fresh order's details are opened from its first goods line, and must show the
		// number, the goods and the count of 2.
		openGoodsLine(lists[2], "订单号:" + fresh, R.id.list_chidren);
		String screen = texts(follow(lists[2]));
		assertTrue(screen, screen.contains(fresh));
		assertTrue(screen, screen.contains("进口香蕉 1.5kg"));
		assertTrue(screen, screen.contains("共2件"));

		// The top-up list keeps its goods lines in a view with the id listview, not list_chidren.
		openGoodsLine(lists[3], "订单号:" + topUp, R.id.listview);
		screen = texts(follow(lists[3]));
		assertTrue(screen, screen.contains(topUp));
		assertTrue(screen, screen.contains("网上银行"));
		assertTrue(screen, screen.contains("￥49.25"));
		assertTrue(screen, screen.contains("共1件"));
	}

	/** All orders from the home page, then the details of a goods, a fresh and a game order fetched from the server. */
	@Test
	public void allOrders() throws Exception {
		logIn("buyer@example.com", "secret1");
		addToCart("10008", 1);
		String goods = placeOrder("00", "").getJSONArray("poIds").getString(0);
		String topUp = placeTopUp();
		addToCart("10006", 3);
		String fresh = placeOrder("00", "").getJSONArray("poIds").getString(0);
		String game = placeGameTopUp();
		IndexActivity index = open(IndexActivity.class, null);
		index.findViewById(R.id.order_ll).performClick();
		Activity all = follow(index);
		String screen = texts(all);
		// LocalDate.toString gives the date in yyyy-mm-dd form, as the rows must show it.
		String day = java.time.LocalDate.now().toString();
		// The top-up order must be listed just before the goods order, each with today's date and
		// the same status text.
		assertTrue(screen, screen.contains(topUp + " | " + day + " | 未审核 | " + goods + " | " + day + " | 未审核"));
		ListView list = (ListView) all.findViewById(R.id.listview);
		// Each order is opened by its number. follow returns the details screen started by that
		// click.
		clickRow(list, goods);
		Activity details = follow(all);
		screen = texts(details);
		assertTrue(screen, screen.contains(goods));
		assertTrue(screen, screen.contains("世纪大道1号"));
		assertTrue(screen, screen.contains("浓缩洗衣液 2kg"));

		clickRow(list, fresh);
		screen = texts(follow(all));
		assertTrue(screen, screen.contains(fresh));
		assertTrue(screen, screen.contains("进口香蕉 1.5kg"));
		assertTrue(screen, screen.contains("共3件"));

		clickRow(list, game);
		screen = texts(follow(all));
		assertTrue(screen, screen.contains("充值游戏名：魔兽世界 一区 艾泽拉斯"));
		assertTrue(screen, screen.contains("共1件"));
	}

	/** The screens nothing starts: the older checkout shows the cart, address, freight and balance and offers the pay ways; CancellationActivity cancels its fixed order. */
	@Test
	public void unstartedScreens() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		address(memberId, "张三", "13800138000", "世纪大道1号", "SH", "PD", "1");
		addToCart("10002", 1);
		// The launcher is opened before the older checkout, though nothing on it is checked.
		open(IndexActivity.class, null);
		CheckOrdersActivity old = open(CheckOrdersActivity.class, null);
		String screen = texts(old);
		// The older checkout must show the address, the one nuts line at 0.9kg, the freight of
		// 12.0, a total of 89.0, and a balance of 50.
		assertTrue(screen, screen.contains("张三 | 13800138000 | 世纪大道1号 | 常温仓 | 每日坚果 25g×30袋、 | 商品： | 共1件,0.9kg | 运费： | 12.0 | 合计： | ￥89.0"));
		assertTrue(screen, screen.contains("乐惠账户余额 | 50"));
		old.findViewById(R.id.payment_rl).performClick();
		settle();
		Dialog ways = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) ways.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((PaymentsBean) grid.getAdapter().getItem(i)).getPaymentName().equals("银联全民付")) {
				// The item click passes a null view and the position as the id, so the handler
				// must read only the position.
				grid.performItemClick(null, i, i);
			}
		}
		assertEquals("银联全民付", text(old, R.id.choose_payment_tv));

		CancellationActivity cancellation = open(CancellationActivity.class, null);
		// Opened with no extras, the screen shows this exact toast text.
		assertEquals("false===", ShadowToast.getTextOfLatestToast());
	}
}
