/*
 * Drives the top-up screens through Robolectric the way a user would: each test opens an activity,
 * types into fields or picks spinner items, calls settle so pending work finishes, and then reads
 * the screen back as one string with texts. The mobile and game tests start from services(), which
 * walks from the home page's recharge entry to the services screen. After a click, follow returns
 * the activity that click started, so a test moves from the top-up screen to the order screen and
 * then to the payment plug-in's Initialize. Prices are checked as shown text, and the final
 * payment request is read from Initialize.lastXml.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.HumanServicesActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.MembmscActivity;
import com.aldadex.lhmartm.amos.activity.OrderSHActivity;
import com.aldadex.lhmartm.amos.activity.RechargeActivity;
import com.aldadex.lhmartm.amos.activity.RechargeGameActivity;
import com.aldadex.lhmartm.amos.activity.RechargeMobileActivity;
import com.lanvilio.umspay.activity.Initialize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Mobile and game top-ups from the home page's services entry, and the older top-up screen. */
@RunWith(RobolectricTestRunner.class)
public class TopUpJobsTest extends AppTest {

	/**
	 * Opens a fresh home page on every call, so each test that uses this starts from the same
	 * screen; callers then click mobile_rl or game_rl on the services screen it returns.
	 */
	private Activity services() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.recharge_ll).performClick();
		Activity services = follow(index);
		assertTrue(services instanceof HumanServicesActivity);
		return services;
	}

	@Test
	public void mobileTopUpPricedAndOrdered() {
		Activity services = services();
		services.findViewById(R.id.mobile_rl).performClick();
		RechargeMobileActivity mobile = (RechargeMobileActivity) follow(services);
		((EditText) mobile.findViewById(R.id.amount_et)).setText("13812345678");
		// The carrier name and price appear only once the typed number has been handled, so settle
		// must run before texts is read.
		settle();
		assertTrue(texts(mobile), texts(mobile).contains("移动"));
		assertTrue(texts(mobile), texts(mobile).contains("￥29.55"));
		((Spinner) mobile.findViewById(R.id.spinner)).setSelection(1);
		// Picking the second face value reprices the order to ￥49.25; the next step types another
		// valid number and checks that the chosen face value's price is kept rather than reset.
		settle();
		assertTrue(texts(mobile), texts(mobile).contains("￥49.25"));
		((EditText) mobile.findViewById(R.id.amount_et)).setText("13912345678");
		settle();
		assertTrue(texts(mobile), texts(mobile).contains("￥49.25"));

		// The order screen must show the same price as the top-up screen, and the poId it was
		// started with, which it takes from its own intent extra.
		mobile.findViewById(R.id.now_btn).performClick();
		settle();
		Activity sh = follow(mobile);
		assertTrue(sh instanceof OrderSHActivity);
		assertTrue(texts(sh), texts(sh).contains("￥49.25"));
		assertTrue(texts(sh), texts(sh).contains(sh.getIntent().getStringExtra("poId")));
		// The payment XML carries the amount in cents: ￥49.25 becomes 4925.
		sh.findViewById(R.id.now_btn).performClick();
		settle();
		assertTrue(follow(sh) instanceof Initialize);
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<amount>4925</amount>"));
	}

	@Test
	public void gameTopUpWithValueAndArea() {
		Activity services = services();
		services.findViewById(R.id.game_rl).performClick();
		RechargeGameActivity game = (RechargeGameActivity) follow(services);
		Spinner games = (Spinner) game.findViewById(R.id.game_spinner);
		// The game spinner's adapter holds two games; the first game, its first card and its first
		// area are shown before anything is picked.
		assertEquals(2, games.getAdapter().getCount());
		assertTrue(texts(game), texts(game).contains("魔兽世界"));
		assertTrue(texts(game), texts(game).contains("魔兽世界30元点卡"));
		assertTrue(texts(game), texts(game).contains("一区 艾泽拉斯"));
		((Spinner) game.findViewById(R.id.num_spinner)).setSelection(2);
		// Settling after the quantity and again after the card and area lets each change be
		// repriced before the next one is read.
		settle();
		((Spinner) game.findViewById(R.id.money_spinner)).setSelection(1);
		((Spinner) game.findViewById(R.id.area_spinner)).setSelection(1);
		settle();
		assertTrue(texts(game), texts(game).contains("￥85.00"));

		((EditText) game.findViewById(R.id.game_et)).setText("hero01");
		((EditText) game.findViewById(R.id.confirm_et)).setText("hero01");
		// The account is typed twice and both fields match, which the screen needs before it will
		// place the order.
		game.findViewById(R.id.now_btn).performClick();
		settle();
		Activity sh = follow(game);
		assertTrue(sh instanceof OrderSHActivity);
		// The order total of ￥255.00 is three times the ￥85.00 shown, so the quantity picked at
		// index 2 multiplies the per-card price.
		assertTrue(texts(sh), texts(sh).contains("￥255.00"));
	}

	/** A card picked while another game's cards are on their way is taken from the cards shown; the new game's first follows. */
	@Test
	public void cardPickedWhileTheGameChanges() throws Exception {
		// Opened directly rather than through the home page, so only the game screen's own loading
		// is involved.
		RechargeGameActivity game = open(RechargeGameActivity.class, new Intent(context(), RechargeGameActivity.class));
		Spinner games = (Spinner) game.findViewById(R.id.game_spinner), money = (Spinner) game.findViewById(R.id.money_spinner);
		// The spinner listeners are called directly with position 1, so the selection happens at
		// once without the spinner's own event dispatch.
		games.getOnItemSelectedListener().onItemSelected(games, null, 1, 1);
		// Sleeps in 50 ms steps, at most 100 times (about 5 s), and stops as soon as
		// appThreadBusy() reports false.
		for (int i = 0; i < 100 && appThreadBusy(); i++) {
			Thread.sleep(50);
		}
		money.getOnItemSelectedListener().onItemSelected(money, null, 1, 1);
		settle();
		// The card list shown must be the newly picked game's, with its first card priced at
		// ￥14.20.
		assertTrue(texts(game), texts(game).contains("梦幻西游15元点卡"));
		assertTrue(texts(game), texts(game).contains("￥14.20"));
	}

	@Test
	public void olderTopUpScreenAsksItsPrices() {
		RechargeActivity recharge = open(RechargeActivity.class, new Intent(context(), RechargeActivity.class));
		((EditText) recharge.findViewById(R.id.amount_et)).setText("13312345678");
		((Spinner) recharge.findViewById(R.id.spinner)).setSelection(2);
		settle();
		// With the third payment choice picked, the older screen shows the online-bank price 29.40
		// for this number.
		assertTrue(texts(recharge), texts(recharge).contains("网银支付：29.40"));

		Spinner games = (Spinner) recharge.findViewById(R.id.game_spinner);
		assertEquals(2, games.getAdapter().getCount());
		// Switching to the game option must have loaded the same two games before one is picked.
		recharge.findViewById(R.id.game_rb).performClick();
		settle();
		games.setSelection(1);
		settle();
		// The money spinner's first entry after picking the second game matches the ￥14.20 card
		// price the newer game screen shows.
		assertEquals("14.20", ((Spinner) recharge.findViewById(R.id.money_spinner)).getAdapter().getItem(0));
	}

	@Test
	public void badPhoneNumberIsNotPricedOrTaken() {
		// A number beginning with 12 is refused as soon as it is typed: a toast appears and the
		// payment section stays hidden.
		RechargeMobileActivity mobile = open(RechargeMobileActivity.class, new Intent(context(), RechargeMobileActivity.class));
		ShadowToast.reset();
		((EditText) mobile.findViewById(R.id.amount_et)).setText("12812345678");
		settle();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, mobile.findViewById(R.id.zhifu_ll).getVisibility());
		// The toast is reset first so the assertion below proves the button raised its own toast,
		// and no activity was started.
		ShadowToast.reset();
		mobile.findViewById(R.id.now_btn).performClick();
		settle();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(mobile).getNextStartedActivity());

		// The member screen refuses a 10-digit number with the same toast and stays open.
		MembmscActivity msc = open(MembmscActivity.class, new Intent(context(), MembmscActivity.class));
		((EditText) msc.findViewById(R.id.tel_et)).setText("1391234567");
		msc.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(!msc.isFinishing());
	}
}
