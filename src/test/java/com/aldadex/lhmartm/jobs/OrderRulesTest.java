/*
 * Robolectric tests that drive the cart, checkout, order list and order details screens and check
 * both the toasts shown and the server state read back through call with the SESSION session. Each
 * test logs in, fills the cart with the helpers imported from OrderJobsTest, then moves between
 * screens with next, back and start. It calls settle after each click before reading the latest
 * toast. A refused action is proved on both sides: the toast text, and unchanged order or cart
 * data on the server.
 */
package com.aldadex.lhmartm.jobs;

import static com.aldadex.lhmartm.jobs.OrderJobsTest.addToCart;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.address;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.back;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.clickRow;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.next;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.openGoodsLine;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.placeOrder;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.row;
import static com.aldadex.lhmartm.jobs.OrderJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.amos.activity.OrderDetailsActivity;
import com.aldadex.lhmartm.amos.activity.ShoppingCartActivity;
import com.aldadex.lhmartm.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the order jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends AppTest {

	/**
	 * Counts the member's orders in the five listed statuses, so a result of zero shows that a
	 * refused checkout created no order.
	 */
	private static int orderCount(String memberId) throws Exception {
		return call(SESSION, "po.memberOrders", "memberId", memberId, "status", "00,01,02,03,04").getInt("count");
	}

	/**
	 * Opens the cart and presses its settle button, then returns the controller of the screen that
	 * click started, so callers can later back() into it.
	 */
	private ActivityController<Activity> checkout() throws Exception {
		ShoppingCartActivity cart = open(ShoppingCartActivity.class, null);
		cart.findViewById(R.id.settlement_btn).performClick();
		return next(cart);
	}

	/** An order is placed only with a delivery address and a pay way chosen. */
	@Test
	public void checkoutNeedsAnAddressAndAPayWay() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		ActivityController<Activity> checkoutC = checkout();
		Activity checkout = checkoutC.get();
		// No address or pay way is chosen yet, so this first settle must be refused before any
		// order is made.
		checkout.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		// an address made meanwhile, then chosen on the address screen
		address(memberId, "张三", "13800138000", "世纪大道1号", "SH", "PD", "1");
		checkout.findViewById(R.id.address_rl).performClick();
		Activity addresses = next(checkout).get();
		clickRow((ListView) addresses.findViewById(R.id.fragment_adresslist), "张三");
		// Returning through the controller lets the checkout take the address screen's result. The
		// shown text is name, region, street and phone joined with newlines.
		back(checkoutC);
		assertEquals("张三\n上海\n世纪大道1号\n13800138000", ((TextView) checkout.findViewById(R.id.address_tv)).getText().toString());
		checkout.findViewById(R.id.yu_rl).performClick();
		Activity balance = next(checkout).get();
		((EditText) balance.findViewById(R.id.balance_et)).setText("12.5");
		balance.findViewById(R.id.use_btn).performClick();
		// Pressing back on the balance screen after use hands the 12.5 amount back to the
		// checkout, which the next assertion finds among its texts.
		balance.onBackPressed();
		back(checkoutC);
		// All of the screen's texts are passed as the failure message, so a miss shows what was
		// shown instead.
		assertTrue(texts(checkout), texts(checkout).contains("抵用￥ 12.5"));
		checkout.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// Both checks together show the refused settle neither made an order nor emptied the
		// one-item cart.
		assertEquals(0, orderCount(memberId));
		assertEquals(1, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));
	}

	/** Cancelling needs a reason, and an order cancelled meanwhile can't be cancelled again; the list is not told of a change. */
	@Test
	public void cancelNeedsAReasonAndAnOpenOrder() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		String poId = placeOrder("00", "").getJSONArray("poIds").getString(0);
		GeneralOrdersActivity list = open(GeneralOrdersActivity.class,
				new Intent(context(), GeneralOrdersActivity.class).putExtra("FLAGE", "01"));
		openGoodsLine(list, "订单号:" + poId, R.id.list_chidren);
		// The list starts the details screen for a result, so the test takes that intent and
		// starts the details activity from it.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(list).getNextStartedActivityForResult();
		Activity details = start(OrderDetailsActivity.class, request.intent).get();

		details.findViewById(R.id.addadrees).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button is pressed with the reason field left empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("请输入取消原因！", ShadowToast.getTextOfLatestToast());
		assertEquals("00", order(memberId, poId).getString("poStatus"));

		// The order is cancelled on the server behind the open details screen, so the screen still
		// offers a cancel.
		assertTrue(call(SESSION, "po.cancel", "memberId", memberId, "poNo", poId, "causes", "电话取消").getBoolean("successful"));
		details.findViewById(R.id.addadrees).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dia_edit_cance)).setText("不想要了");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("取消订单失败！", ShadowToast.getTextOfLatestToast());
		// The first cancel cause is kept, showing that the second cancel changed nothing.
		assertEquals("电话取消", order(memberId, poId).getString("cancelCause"));
		details.onBackPressed();
		// The default is true, so false here means the screen set CHANGE to false explicitly.
		assertFalse(Shadows.shadowOf(details).getResultIntent().getBooleanExtra("CHANGE", true));
	}

	/** Cancelling a paid order sends the refund way chosen in the dialog, signed as sent. */
	@Test
	public void paidOrderCancelSendsTheRefundWay() throws Exception {
		String memberId = logIn("buyer@example.com", "secret1");
		addToCart("10003", 1);
		// The order is placed straight on the server with an account amount of 50, which the next
		// line checks comes back with settle "1".
		String poId = call(SESSION, "po.placeAnOrder", "orderForm", "{\"consignee\":\"张三\",\"mobile\":\"13800138000\",\"address\":\"世纪大道1号\","
				+ "\"area1\":\"SH\",\"area2\":\"PD\",\"payment\":\"00\",\"bank\":\"\",\"account\":\"50\"}").getJSONArray("poIds").getString(0);
		assertEquals("1", order(memberId, poId).getString("settle"));
		Activity details = open(OrderDetailsActivity.class, new Intent(context(), OrderDetailsActivity.class).putExtra("TYPE", 1)
				.putExtra("POID", poId).putExtra("POTYPE", "01"));
		details.findViewById(R.id.addadrees).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dia_edit_cance)).setText("不想要了");
		((RadioButton) dialog.findViewById(R.id.no)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		// The recorded call is copied into a new map because the sign is removed from it next.
		Map<String, String> sent = new HashMap<String, String>(server.lastCall("po.cancel"));
		assertEquals("1", sent.get("backMode"));
		String sign = sent.remove("sign");
		// The sign is recomputed from the remaining keys and values, each joined with '#'. Both
		// joins walk the same HashMap, so each key lines up with its value.
		assertEquals(Tool.setSign(String.join("#", sent.keySet()), String.join("#", sent.values())), sign);
	}

	/**
	 * Reads one order's po object from the server, used to check status and cancel cause without
	 * the UI.
	 */
	private static JSONObject order(String memberId, String poId) throws Exception {
		return call(SESSION, "po.memberOrder", "memberId", memberId, "poNo", poId).getJSONObject("po");
	}

	/** A quantity goes no lower than one, with no call to the server; the server holds a promotion's quota. */
	@Test
	public void quantityStaysWithinItsLimits() throws Exception {
		logIn("buyer@example.com", "secret1");
		addToCart("10002", 1);
		addToCart("10001", 5);
		ShoppingCartActivity cart = open(ShoppingCartActivity.class, null);
		ListView list = (ListView) cart.findViewById(R.id.asc_listview);

		// The nut row holds 1 (added as 1), so minus is refused and the cart total stays 1 + 5 =
		// 6.
		row(list, "每日坚果").findViewById(R.id.left_iv).performClick();
		settle();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		assertEquals(6, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));

		// The Oreo row holds 5 and plus is refused by the server's quota. The field stays at 5 and
		// the total at 6.
		row(list, "奥利奥").findViewById(R.id.right_iv).performClick();
		settle();
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((EditText) row(list, "奥利奥").findViewById(R.id.num_et)).getText().toString());
		assertEquals(6, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));
	}
}
