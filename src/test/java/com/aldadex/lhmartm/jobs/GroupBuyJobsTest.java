/*
 * Robolectric tests that walk the group-buy flow from the index tab through list, detail, order
 * check and order summary to the payment screen, and that also cover paging, refused orders and
 * freight. member logs a user in and stores a default address, which the order check screen then
 * shows. The detail screen is built through its own controller and destroyed in closeDetails after
 * each test, which stops its countdown thread. Prices and counts in the assertions are those of
 * the group-buy data the screens load.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BuyActivity;
import com.aldadex.lhmartm.amos.activity.BuyCheckOrdersActivity;
import com.aldadex.lhmartm.amos.activity.BuyDetailsActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.OrderSHActivity;
import com.aldadex.lhmartm.bean.ActionsBean;
import com.lanvilio.umspay.activity.Initialize;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Group-buy (tab 2): list, detail with its countdown, the order and the payment offer. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest extends AppTest {

	/** A member logged in through the app's login screen, with an address at the server; returns the memberId. */
	private String member(String mail) throws Exception {
		// logIn returns the memberId that the address is stored under.
		String memberId = logIn(mail, "secret");
		// isdefault "1" makes this the default consignee, the address the order check screen
		// shows.
		call("setup", "address.addConsignee", "memberId", memberId, "consignee", "张三", "mobile", "13812345678",
				"address", "世纪大道100号", "zipcode", "200120", "isdefault", "1", "areaCode1", "SH", "areaCode2", "PD");
		return memberId;
	}

	/**
	 * Controller of the last detail screen opened. It is null when no test opened one or a test
	 * already closed it.
	 */
	private ActivityController<BuyDetailsActivity> details;

	/** Opens the detail screen; it is destroyed after the test, which stops its countdown thread. */
	private BuyDetailsActivity details(Intent intent) {
		// setup runs create, start and resume, so the countdown starts at once.
		details = Robolectric.buildActivity(BuyDetailsActivity.class, intent).setup();
		settle();
		return details.get();
	}

	@After
	public void closeDetails() {
		// Tests that open no detail screen leave the field null, and teardown skips them.
		if (details != null) {
			details.pause().stop().destroy();
		}
	}

	@Test
	public void groupBuyFromTabToPaymentOffer() throws Exception {
		member("tuan@example.com");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.radio_button2).performClick();
		settle();
		Activity list = follow(index);
		assertTrue(list instanceof BuyActivity);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Footers are subtracted so that only group buys are counted: the first page holds 10.
		assertEquals(10, lv.getCount() - lv.getFooterViewsCount());
		assertTrue(texts(list), texts(list).contains("坚果零食团购礼包"));

		// The clicked row view is built from the adapter rather than taken from the list's
		// children.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		settle();
		// The started intent is reopened through details(), which registers the screen for
		// teardown. This local variable hides the field of the same name.
		BuyDetailsActivity details = details(Shadows.shadowOf(list).getNextStartedActivity());
		assertTrue(texts(details), texts(details).contains("￥99.00"));
		// Sleeping more than a second lets the countdown thread tick once, and settle then runs
		// the update it posted to the main looper.
		Thread.sleep(1200);
		settle();
		// The expected day count is computed from today, so the pattern fits any run day. Hours,
		// minutes and seconds are only matched as two digits each.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31));
		assertTrue(texts(details), texts(details).matches(".*剩余" + days + "天\\d\\d时\\d\\d分\\d\\d秒.*"));

		// Plus raises the quantity from 1 to 2, so the check screen shows 2 × 99.00 = ￥198.0.
		details.findViewById(R.id.plus_iv).performClick();
		details.findViewById(R.id.cart_btn).performClick();
		BuyCheckOrdersActivity check = (BuyCheckOrdersActivity) follow(details);
		String shown = texts(check);
		assertTrue(shown, shown.contains("世纪大道100号"));
		assertTrue(shown, shown.contains("￥198.0"));
		((EditText) check.findViewById(R.id.note_et)).setText("tuan@example.com");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		Activity sh = follow(check);
		assertTrue(sh instanceof OrderSHActivity);
		// The latest toast is the failure message, so a refused order shows why no poId arrived.
		// Appending "" keeps a null toast printable.
		assertNotNull(ShadowToast.getTextOfLatestToast() + "", sh.getIntent().getStringExtra("poId"));
		assertTrue(texts(sh), texts(sh).contains(sh.getIntent().getStringExtra("poId")));
		sh.findViewById(R.id.now_btn).performClick();
		settle();
		assertTrue(follow(sh) instanceof Initialize);
		// Initialize.lastXml holds the request the payment screen received, and its orderId must
		// be the summary's poId.
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<orderId>" + sh.getIntent().getStringExtra("poId") + "</orderId>"));
	}

	/** Drags the list up by a finger from near its bottom, as a user pulls at its end. */
	private static void pullUp(ListView lv) {
		// All events share down time t. There are 40 moves, 10 ms and 40 px apart, ending 1600 px
		// up, where ACTION_UP is sent.
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f, y = lv.getHeight() - 5;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
			// Idling the main looper after each move lets the list handle the scroll before the
			// next event.
			ShadowLooper.idleMainLooper();
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 1600, 0));
		settle();
	}

	@Test
	public void furtherPagesOnPullingAtTheEnd() {
		BuyActivity list = open(BuyActivity.class, new Intent(context(), BuyActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// The footer label is found through the activity, because it sits in the list's footer
		// view.
		TextView footer = (TextView) list.findViewById(R.id.pull_to_refresh_text);
		assertEquals(10, lv.getCount() - lv.getFooterViewsCount());
		pullUp(lv);
		// The second page adds 2 for 12 in all, and the footer reports that the refresh finished.
		assertEquals(12, lv.getCount() - lv.getFooterViewsCount());
		assertEquals("刷新完毕", footer.getText().toString());
		pullUp(lv);
		// Another pull finds no further page, so the footer switches and the count stays at 12.
		assertEquals("没有更多数据了", footer.getText().toString());
		assertTrue(texts(list), texts(list).contains("零食大礼包团 | ￥99.00"));
		// Listing the actIds in order shows that each page was appended once, with no repeats or
		// gaps.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			ids.append(((ActionsBean) lv.getItemAtPosition(i)).getActId()).append(' ');
		}
		assertEquals("T001 T002 T003 T004 T005 T006 T007 T008 T009 T010 T011 T012 ", ids.toString());
	}

	@Test
	public void orderRefusedOnBadMailAndOverTheLimit() throws Exception {
		member("limit@example.com");
		// ACTID opens one group buy directly. T002 is the one whose purchase limit this order goes
		// over.
		BuyDetailsActivity details = details(new Intent(context(), BuyDetailsActivity.class).putExtra("ACTID", "T002"));
		details.findViewById(R.id.minues_iv).performClick();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.num_et)).setText("");
		ShadowToast.reset();
		details.findViewById(R.id.cart_btn).performClick();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		// No activity started, so the empty quantity stopped the order before the check screen.
		assertNull(Shadows.shadowOf(details).getNextStartedActivity());
		details.findViewById(R.id.plus_iv).performClick();
		details.findViewById(R.id.plus_iv).performClick();
		details.findViewById(R.id.cart_btn).performClick();
		BuyCheckOrdersActivity check = (BuyCheckOrdersActivity) follow(details);
		EditText mail = (EditText) check.findViewById(R.id.note_et);

		// A domain without a dot is refused with the mail-format toast. Only the next, valid
		// address reaches the limit check, so the mail check comes first.
		mail.setText("limit@example");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		mail.setText("limit@example.com");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		// No activity starts, so a refused order leaves the user on the check screen.
		assertNull(Shadows.shadowOf(check).getNextStartedActivity());

		check.findViewById(R.id.left_iv).performClick();
		settle();
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		// After left_iv, the same settlement is accepted and leads to the order summary.
		assertTrue(follow(check) instanceof OrderSHActivity);
	}

	@Test
	public void freightIsAskedForTheWeightOfTheSetsOrdered() throws Exception {
		member("freight@example.com");
		BuyDetailsActivity buy = details(new Intent(context(), BuyDetailsActivity.class).putExtra("ACTID", "T003"));
		buy.findViewById(R.id.cart_btn).performClick();
		// The detail screen is closed here and the field cleared, so the @After teardown does not
		// destroy it a second time.
		closeDetails();
		details = null;
		BuyCheckOrdersActivity check = (BuyCheckOrdersActivity) follow(buy);
		TextView address = (TextView) check.findViewById(R.id.address_tv), pay = (TextView) check.findViewById(R.id.also_pay_tv);
		// 0xFF333333 is the opaque ARGB text colour that the address is drawn in.
		assertEquals(0xFF333333, address.getCurrentTextColor());
		// The total reads ￥52.0 before right_iv is clicked. After it and the settlement, the check
		// screen shows ￥102.0.
		assertEquals("￥52.0", pay.getText().toString());
		check.findViewById(R.id.right_iv).performClick();
		settle();
		((EditText) check.findViewById(R.id.note_et)).setText("freight@example.com");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		Activity sh = follow(check);
		// Joining both values compares in one assertion the check screen's total and the amount
		// passed to the summary, formatted there with two decimals.
		assertEquals("￥102.0 102.00", pay.getText() + " " + sh.getIntent().getStringExtra("amount"));
	}
}
