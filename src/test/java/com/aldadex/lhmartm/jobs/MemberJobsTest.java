/*
 * Runs the member's jobs end to end under Robolectric, mostly starting from the launcher's
 * IndexActivity: login, registration, logout, the mine page and its entries, favourites, feedback,
 * phone binding and the address book. One launcher controller stays alive through each test.
 * Screens the launcher starts are reached with follow, and back pauses and resumes the launcher
 * once such a screen has finished. tap, tapRow and tapInRow each settle after the click, so work
 * the click started has run before the next check. tap, type and toast are static and are imported
 * by MemberRulesTest.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AdreesControlActivity;
import com.aldadex.lhmartm.amos.activity.CellphoneActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.CouponActivity;
import com.aldadex.lhmartm.amos.activity.FeedbackActivity;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.MyAccountActivity;
import com.aldadex.lhmartm.amos.activity.MyJiFengActivity;
import com.aldadex.lhmartm.amos.activity.RegistActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's jobs, each from its start through the app's own screens against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends AppTest {

	/** The launcher with the app's home page. */
	protected ActivityController<IndexActivity> home() {
		// setup takes the activity through create, start and resume. settle then runs the home
		// page's pending work before the controller is returned.
		ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
		settle();
		return index;
	}

	/** Back on the launcher after the screen it started has finished. */
	protected static void back(ActivityController<IndexActivity> index) {
		// The pause and resume make the launcher run its resume work again after a screen above it
		// has finished.
		index.pause().resume();
		settle();
	}

	/**
	 * A missing id gives null from findViewById, so the click throws a NullPointerException.
	 */
	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/**
	 * The view is cast to EditText, so an id of any other kind of view throws a
	 * ClassCastException. No settle follows, since typing starts nothing that is checked.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Tab "mine" while logged out: the login screen. */
	protected Activity loginFromTab(ActivityController<IndexActivity> index) {
		// radio_button3 is the mine tab. With nobody logged in, the launcher must have started
		// LoginActivity, and follow returns that screen.
		tap(index.get(), R.id.radio_button3);
		Activity login = follow(index.get());
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/** Registers ann@example.com by e-mail from the login screen of tab "mine"; the launcher then shows her page. */
	protected ActivityController<IndexActivity> member() {
		// Each call builds a new launcher. email_rb is tapped first, so the e-mail and password
		// fields are filled on the e-mail form.
		ActivityController<IndexActivity> index = home();
		Activity login = loginFromTab(index);
		tap(login, R.id.login_regist);
		Activity regist = follow(login);
		tap(regist, R.id.email_rb);
		type(regist, R.id.email_et, "ann@example.com");
		type(regist, R.id.pwd_et, "secret1");
		tap(regist, R.id.regist_btn);
		// The registration screen finishing is the sign that registration worked. back then lets
		// the launcher show the new member.
		assertTrue(regist.isFinishing());
		back(index);
		return index;
	}

	protected static String toast() {
		// Only the newest toast is read. A check therefore sees a toast left from an earlier step
		// if the step under test showed none.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String rowTexts(ListView list, int position) {
		// The row is built fresh from the adapter with no view to reuse, so rows outside the
		// visible part of the list can be read too. The text of every TextView in the row is
		// joined depth first, each followed by " | ". A row showing a name and a phone reads "name
		// | phone | ".
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Buttons are TextViews, so their labels are collected as well; this is why the address
		// rows end with the delete label.
		if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append(" | ");
		if (v instanceof android.view.ViewGroup) {
			// Children are visited in index order, so the joined text follows the layout order.
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
		}
	}

	protected static void tapRow(ListView list, int position) {
		// The position is also passed as the row id, so a listener that reads the id gets the
		// position rather than the adapter's own id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	protected static void tapInRow(ListView list, int position, int id) {
		// The button is found in a newly built row, not in one the list shows. Its click reaches
		// the screen only if getView itself sets the handler.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		settle();
	}

	@Test
	public void logInWithRightAccountShowsMineAndRemembersIt() {
		// member leaves the new member logged in. exit_tv logs out and opens a login screen, which
		// is then filled by hand with the remember box ticked.
		ActivityController<IndexActivity> index = member();
		tap(index.get(), R.id.exit_tv);
		Activity login = follow(index.get());
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.login_account, "ann@example.com");
		type(login, R.id.pwd_et, "secret1");
		tap(login, R.id.remberpw_checkbox);
		tap(login, R.id.login_btn);
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		back(index);
		tap(index.get(), R.id.radio_button3);
		// On the mine tab, the joined texts must hold the member number, balance and points in
		// this order.
		assertTrue(texts(index.get()), texts(index.get()).contains("LH00000001 | 账户余额: ￥50.00 | 可用积分: 100"));

		// Logging out again opens a new login screen. An account field already filled with the
		// e-mail shows that the remember box took effect.
		tap(index.get(), R.id.exit_tv);
		Activity next = follow(index.get());
		assertEquals("ann@example.com", ((EditText) next.findViewById(R.id.login_account)).getText().toString());
	}

	@Test
	public void registerByMobileCodeLogsTheNewMemberIn() {
		ActivityController<IndexActivity> index = home();
		Activity login = loginFromTab(index);
		tap(login, R.id.login_regist);
		Activity regist = follow(login);
		assertTrue(regist instanceof RegistActivity);
		type(regist, R.id.tel_et, "13800138000");
		tap(regist, R.id.get_btn);
		assertEquals("验证码已发送，请查收短信", toast());
		// The code is read back from the server under the number it was sent to, so the typed code
		// is the one the server expects.
		type(regist, R.id.code_et, server.sentCode("13800138000"));
		tap(regist, R.id.regist_btn);
		assertEquals("注册成功", toast());
		back(index);
		assertTrue(texts(index.get()), texts(index.get()).contains("LH00000001 | 账户余额: ￥50.00"));
	}

	@Test
	public void changeAccountAndLogOutAskForLoginAgain() {
		ActivityController<IndexActivity> index = member();
		// menu_change logs out. The member id becomes null, and the mine and cart tabs both lead
		// to the login screen again. radio_button0 first returns to the home tab, so that
		// loginFromTab clicks the mine tab afresh.
		tap(index.get(), R.id.menu_change);
		Activity login = follow(index.get());
		assertTrue(login instanceof LoginActivity);
		assertNull(index.get().getMemberID());
		tap(index.get(), R.id.radio_button4);
		assertTrue(follow(index.get()) instanceof LoginActivity);
		tap(index.get(), R.id.radio_button0);
		assertTrue(loginFromTab(index) instanceof LoginActivity);

		// The login screen opened by menu_change is still usable and logs the member back in.
		type(login, R.id.login_account, "ann@example.com");
		type(login, R.id.pwd_et, "secret1");
		tap(login, R.id.login_btn);
		back(index);
		assertTrue(texts(index.get()), texts(index.get()).contains("LH00000001"));
		// exit_tv must act like menu_change: a login screen, a null member id, and login again
		// from both tabs.
		tap(index.get(), R.id.exit_tv);
		assertTrue(follow(index.get()) instanceof LoginActivity);
		assertNull(index.get().getMemberID());
		back(index);
		assertTrue(loginFromTab(index) instanceof LoginActivity);
		tap(index.get(), R.id.radio_button4);
		assertTrue(follow(index.get()) instanceof LoginActivity);
	}

	@Test
	public void minePageShowsBalancePointsUnpaidOrdersAndOpensEachEntry() throws Exception {
		ActivityController<IndexActivity> index = member();
		// A top-up order placed straight on the server gives the member one order for the mine
		// page to count. The form sets payup, accpayamount, the top-up type and the mobile number.
		assertTrue(call(SESSION, "recharge.placeAnMobileOrder", "orderForm", "{\"payment\":\"02\",\"bank\":\"0201\",\"payup\":true,"
				+ "\"accpayamount\":0.0,\"ofParam\":{\"rechargeType\":\"1\",\"mctype\":\"4\",\"amount\":\"50\",\"mobile\":\"13800138000\"}}")
				.getBoolean("successful"));
		// Going to the home tab and back to mine makes the page show again with the new order
		// counted: one order in the centre and the balance of 50.00.
		tap(index.get(), R.id.radio_button0);
		tap(index.get(), R.id.radio_button3);
		assertTrue(texts(index.get()), texts(index.get()).contains("LH00000001 | 账户余额: ￥50.00 | 可用积分: 100 | 订单中心 | 1 | 乐惠账户 | ￥50.00"));
		// The order centre must show one order in progress and split it by type: zero goods,
		// group-buy, virtual, game and film orders, and one mobile top-up.
		tap(index.get(), R.id.fragment_mylh_ordercenter);
		assertTrue(texts(index.get()), texts(index.get()).contains(
				"正在进行的订单 | 1 | 普通订单 | 0 | 团购订单 | 0 | 虚拟商品订单 | 0 | 手机充值订单 | 1 | 游戏充值订单 | 0 | 电影票订单 | 0"));
		int[] orders = { R.id.fragment_mylh_rugularorders, R.id.fragment_mylh_grouporders, R.id.fragment_mylh_vgorders,
				R.id.fragment_mylh_mobileorders, R.id.fragment_mylh_gameorders, R.id.fragment_mylh_movieorders };
		// The arrays are read in pairs, so types[i] is the FLAGE value that tile orders[i] must
		// send to GeneralOrdersActivity. Both arrays must keep the same order and length.
		String[] types = { "01", "02", "04", "09", "10", "07" };
		for (int i = 0; i < orders.length; i++) {
			index.get().findViewById(orders[i]).performClick();
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
			// only the intent its own click started.
			Intent next = Shadows.shadowOf(index.get()).getNextStartedActivity();
			assertEquals(GeneralOrdersActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getStringExtra("FLAGE"));
		}
		tap(index.get(), R.id.back_btn);
		int[] entries = { R.id.fragment_mylh_ygzhye, R.id.fragment_mylh_wdjf, R.id.fragment_mylh_wdyhj, R.id.fragment_mylh_wdsc,
				R.id.fragment_mylh_dzgl, R.id.fragment_mylh_sjbd };
		Class<?>[] screens = { MyAccountActivity.class, MyJiFengActivity.class, CouponActivity.class, CollectionActivity.class,
				AdreesControlActivity.class, CellphoneActivity.class };
		// As above, entries[i] must start screens[i]. Only the class name of the started intent is
		// compared, and the screen is not opened.
		for (int i = 0; i < entries.length; i++) {
			index.get().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), Shadows.shadowOf(index.get()).getNextStartedActivity().getComponent().getClassName());
		}

		// no answer from the server: the page says it has no data
		server.stop();
		// The same tab switch as before now makes the page ask the stopped server again.
		tap(index.get(), R.id.radio_button0);
		tap(index.get(), R.id.radio_button3);
		assertEquals("暂无数据", toast());
	}

	@Test
	public void accountLedgerPointsAndCouponsShowTheMembersOwn() {
		ActivityController<IndexActivity> index = member();
		tap(index.get(), R.id.fragment_mylh_ygzhye);
		Activity account = follow(index.get());
		ListView ledger = (ListView) account.findViewById(R.id.listview);
		// The account screen must show the 50.00 balance, and its ledger must hold exactly one
		// row.
		assertTrue(texts(account), texts(account).contains("￥50.00"));
		assertEquals(1, ledger.getAdapter().getCount());
		// The ledger row must hold the reward record's id, its kind, a date of the form
		// yyyy-mm-dd, and the amount. The dot-star lets any time part after the date vary.
		assertTrue(rowTexts(ledger, 0), rowTexts(ledger, 0).matches("REGLH00000001 \\| 奖励充值 \\| \\d{4}-\\d\\d-\\d\\d.* \\| ￥50.00 \\| "));

		// The launcher is still the screen that starts each entry, so the next tile is tapped on
		// it and follow returns the new screen.
		tap(index.get(), R.id.fragment_mylh_wdjf);
		Activity points = follow(index.get());
		assertTrue(texts(points), texts(points).contains("100"));
		assertTrue(rowTexts((ListView) points.findViewById(R.id.listview), 0).contains("注册赠送"));

		tap(index.get(), R.id.fragment_mylh_wdyhj);
		Activity coupons = follow(index.get());
		// Unused and used coupons sit in two lists. The used list is hidden until yes_rb is
		// tapped.
		ListView unused = (ListView) coupons.findViewById(R.id.no_listview);
		ListView used = (ListView) coupons.findViewById(R.id.yes_listview);
		assertEquals(2, unused.getAdapter().getCount());
		// There are two unused coupons. The first must begin with its name, its spending condition
		// and the validity label, and must show the value 10.
		assertTrue(rowTexts(unused, 0), rowTexts(unused, 0).startsWith("新会员礼券 | 满50元可用 | 有效期： | ") && rowTexts(unused, 0).contains("￥ 10"));
		assertEquals(View.GONE, used.getVisibility());
		tap(coupons, R.id.yes_rb);
		assertEquals(View.VISIBLE, used.getVisibility());
		assertEquals(1, used.getAdapter().getCount());
		assertTrue(rowTexts(used, 0), rowTexts(used, 0).startsWith("春节回馈券"));
	}

	@Test
	public void favouriteAddedOnProductScreenIsListedCartedAndDeleted() throws Exception {
		ActivityController<IndexActivity> index = member();
		// Only the item id is set on the bean. The product name checked later in the favourites
		// row is not set here.
		CategoryPruducts product = new CategoryPruducts();
		product.setItemId("10002");
		Activity details = open(CommodityDetailsActivity.class,
				new Intent(context(), CommodityDetailsActivity.class).putExtra("BEAN", product));
		tap(details, R.id.collect_btn);
		assertEquals("收藏成功", toast());

		tap(index.get(), R.id.fragment_mylh_wdsc);
		Activity favourites = follow(index.get());
		ListView list = (ListView) favourites.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("每日坚果 25g×30袋"));
		// Adding to the cart from a favourites row is checked on the server's cart count, not on
		// the screen.
		tapInRow(list, 0, R.id.add_cart_btn);
		assertEquals(1, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));
		// Tapping the row must start the details screen with a bean carrying the same item id,
		// 10002.
		tapRow(list, 0);
		Intent next = Shadows.shadowOf(favourites).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10002", ((CategoryPruducts) next.getSerializableExtra("BEAN")).getItemId());
		// After the delete, the list must be empty on the screen and the member's favourites empty
		// on the server.
		tapInRow(list, 0, R.id.delete_btn);
		assertEquals("删除成功", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, call(SESSION, "favority.getMemberFavority", "memberId", "LH00000001").getJSONArray("items").length());
	}

	@Test
	public void feedbackIsSentFromTheMenu() {
		// home is used instead of member, so feedback is sent while nobody is logged in.
		ActivityController<IndexActivity> index = home();
		tap(index.get(), R.id.menu_feed);
		Activity feedback = follow(index.get());
		assertTrue(feedback instanceof FeedbackActivity);
		type(feedback, R.id.connet_et, "配送很快，希望多些进口水果");
		tap(feedback, R.id.publication_btn);
		assertEquals("感谢您的宝贵意见！我们会尽快解决！", toast());
	}

	@Test
	public void bindMobileWithItsCode() throws Exception {
		ActivityController<IndexActivity> index = member();
		tap(index.get(), R.id.fragment_mylh_sjbd);
		Activity bind = follow(index.get());
		type(bind, R.id.tel_et, "13900139000");
		tap(bind, R.id.get_btn);
		assertEquals("验证码已发送，请查收短信", toast());
		type(bind, R.id.code_et, server.sentCode("13900139000"));
		tap(bind, R.id.regist_btn);
		assertEquals("手机绑定成功", toast());
		assertTrue(bind.isFinishing());
		// After binding, the new number must work as a login id with the member's password, sent
		// in the form EncryptStr.getDBCISCPWD gives.
		assertTrue(call(SESSION, "member.login", "loginId", "13900139000", "password",
				com.aldadex.lhmartm.utils.EncryptStr.getDBCISCPWD("secret1")).getBoolean("successful"));
	}

	/** Fills the address form: region and ring line by their place in the spinners (0 is "please choose"). */
	private static void fillAddress(Activity book, int region, int line, String name, String address, boolean isDefault) {
		((Spinner) book.findViewById(R.id.spinner)).setSelection(region);
		// settle after each selection lets the spinner listeners run before the next field is set,
		// so the region has been handled before the ring line is chosen.
		settle();
		((Spinner) book.findViewById(R.id.spinnerline)).setSelection(line);
		settle();
		type(book, R.id.name, name);
		type(book, R.id.moblie, "13800138000");
		type(book, R.id.adress, address);
		((CheckBox) book.findViewById(R.id.checkbox)).setChecked(isDefault);
		// save goes through tap, so the save has settled before the caller reads the list.
		tap(book, R.id.save);
	}

	@Test
	public void addressesAreAddedEditedDeletedAndPickedAtCheckout() {
		ActivityController<IndexActivity> index = member();
		tap(index.get(), R.id.fragment_mylh_dzgl);
		Activity book = follow(index.get());
		ListView list = (ListView) book.findViewById(R.id.fragment_adresslist);
		tap(book, R.id.addadrees);
		assertTrue(texts(book), texts(book).startsWith("新增收货地址"));
		fillAddress(book, 2, 1, "王小明", "世纪大道100号", false);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王小明 | 13800138000 | 上海 | 世纪大道100号 | 默认地址 | 删除 | ", rowTexts(list, 0));
		tap(book, R.id.addadrees);
		// The second address is saved as the default. The first row's label then becomes the
		// set-as-default text, and the new row takes the default label.
		fillAddress(book, 1, 2, "李华", "中关村大街1号", true);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("王小明 | 13800138000 | 上海 | 世纪大道100号 | 设为默认 | 删除 | ", rowTexts(list, 0));
		assertEquals("李华 | 13800138000 | 北京 | 中关村大街1号 | 默认地址 | 删除 | ", rowTexts(list, 1));

		// Tapping a row opens the edit form filled from that address, including the region and
		// line spinners. Only the street is changed before saving.
		tapRow(list, 0);
		assertTrue(texts(book), texts(book).startsWith("修改收货地址 | 收货人 | 王小明 | 手机号码 | 13800138000 | 所在区域 | 上海 | 环线 | 浦东新区"));
		type(book, R.id.adress, "世纪大道200号");
		tap(book, R.id.save);
		assertEquals("王小明 | 13800138000 | 上海 | 世纪大道200号 | 设为默认 | 删除 | ", rowTexts(list, 0));

		// Deleting the default address in row 1 leaves the other address as the only one, and it
		// then shows the default label.
		tapInRow(list, 1, R.id.btn_deltadress);
		assertEquals("删除成功", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王小明 | 13800138000 | 上海 | 世纪大道200号 | 默认地址 | 删除 | ", rowTexts(list, 0));

		// the checkout screen opens the book with TYPE 2; a tapped address becomes the order's
		LhmartApplication application = (LhmartApplication) book.getApplication();
		// The chosen address is cleared first, so the later read shows that the tap set it.
		application.setAdreesBean(null);
		// With TYPE 2 the book acts as a picker. Tapping a row must finish the screen and store
		// the address on the application.
		Activity pick = open(AdreesControlActivity.class, new Intent(context(), AdreesControlActivity.class).putExtra("TYPE", 2));
		tapRow((ListView) pick.findViewById(R.id.fragment_adresslist), 0);
		assertTrue(pick.isFinishing());
		assertEquals("世纪大道200号", application.getAdreesBean().getAddress());
		// areaCode joins the region code and the line code of the picked address.
		assertEquals("SHPD", application.areaCode);
	}
}
