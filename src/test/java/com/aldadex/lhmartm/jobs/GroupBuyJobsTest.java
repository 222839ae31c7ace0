package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BuyActivity;
import com.aldadex.lhmartm.amos.activity.BuyCheckOrdersActivity;
import com.aldadex.lhmartm.amos.activity.BuyDetailsActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.OrderSHActivity;
import com.aldadex.lhmartm.utils.EncryptStr;
import com.lanvilio.umspay.activity.Initialize;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Group-buy (tab 2): list, detail with its countdown, the order and the payment offer. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest extends AppTest {

	/** One call to the server stand-in outside the app (to make the input a test needs). */
	static JSONObject call(String... params) throws Exception {
		StringBuilder q = new StringBuilder(System.getProperty("lhmart.server") + "/lhb2cservice/router?sessionId=setup");
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A member with an address at the server, logged in through the app's login screen; returns the memberId. */
	static String member(AppTest t, String mail) throws Exception {
		String memberId = call("method", "member.emailReg", "loginId", mail, "password", EncryptStr.getDBCISCPWD("secret"))
				.getJSONObject("member").getString("memberId");
		call("method", "address.addConsignee", "memberId", memberId, "consignee", "张三", "mobile", "13812345678",
				"address", "世纪大道100号", "zipcode", "200120", "isdefault", "1", "areaCode1", "SH", "areaCode2", "PD");
		LoginActivity login = t.open(LoginActivity.class, new Intent(context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_account)).setText(mail);
		((EditText) login.findViewById(R.id.pwd_et)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());
		return memberId;
	}

	private ActivityController<BuyDetailsActivity> details;

	/** Opens the detail screen; it is destroyed after the test, which stops its countdown thread. */
	private BuyDetailsActivity details(Intent intent) {
		details = Robolectric.buildActivity(BuyDetailsActivity.class, intent).setup();
		settle();
		return details.get();
	}

	@After
	public void closeDetails() {
		if (details != null) {
			details.pause().stop().destroy();
		}
	}

	@Test
	public void groupBuyFromTabToPaymentOffer() throws Exception {
		member(this, "tuan@example.com");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.radio_button2).performClick();
		settle();
		Activity list = follow(index);
		assertTrue(list instanceof BuyActivity);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(texts(list), texts(list).contains("坚果零食团购礼包"));

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		settle();
		BuyDetailsActivity details = details(Shadows.shadowOf(list).getNextStartedActivity());
		assertTrue(texts(details), texts(details).contains("￥99.00"));
		Thread.sleep(1200);
		settle();
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31));
		assertTrue(texts(details), texts(details).matches(".*剩余" + days + "天\\d\\d时\\d\\d分\\d\\d秒.*"));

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
		assertNotNull(ShadowToast.getTextOfLatestToast() + "", sh.getIntent().getStringExtra("poId"));
		assertTrue(texts(sh), texts(sh).contains(sh.getIntent().getStringExtra("poId")));
		sh.findViewById(R.id.now_btn).performClick();
		settle();
		assertTrue(follow(sh) instanceof Initialize);
		assertTrue(Initialize.lastXml, Initialize.lastXml.contains("<orderId>" + sh.getIntent().getStringExtra("poId") + "</orderId>"));
	}

	@Test
	public void orderRefusedOnBadMailAndOverTheLimit() throws Exception {
		member(this, "limit@example.com");
		BuyDetailsActivity details = details(new Intent(context(), BuyDetailsActivity.class).putExtra("ACTID", "T002"));
		details.findViewById(R.id.minues_iv).performClick();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.plus_iv).performClick();
		details.findViewById(R.id.plus_iv).performClick();
		details.findViewById(R.id.cart_btn).performClick();
		BuyCheckOrdersActivity check = (BuyCheckOrdersActivity) follow(details);
		EditText mail = (EditText) check.findViewById(R.id.note_et);

		mail.setText("limit@example");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

		mail.setText("limit@example.com");
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(check).getNextStartedActivity());

		check.findViewById(R.id.left_iv).performClick();
		settle();
		check.findViewById(R.id.settlement_btn).performClick();
		settle();
		assertTrue(follow(check) instanceof OrderSHActivity);
	}
}
