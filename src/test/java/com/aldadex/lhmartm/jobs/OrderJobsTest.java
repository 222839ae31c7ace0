package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.ShoppingCartActivity;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.EncryptStr;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The cart, checkout, payment and order jobs, each from its start through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

	/** The app's session id under Robolectric (no device id). */
	static final String SESSION = "0123456789";

	/** One call to the server stand-in, as test input; answers the JSON. */
	static JSONObject call(String session, String method, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("method", method));
		p.add(new BasicNameValuePair("sessionId", session));
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return new JSONObject(AsyncHttp.getResultPost("http://203.0.113.8/lhb2cservice/router?", p));
	}

	/** A member with an account made on the server, then logged in through LoginActivity; answers the memberId. */
	String login() throws Exception {
		String memberId = call("setup", "member.emailReg", "loginId", "buyer@example.com", "password",
				EncryptStr.getDBCISCPWD("secret1")).getJSONObject("member").getString("memberId");
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_account)).setText("buyer@example.com");
		((EditText) login.findViewById(R.id.pwd_et)).setText("secret1");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());
		return memberId;
	}

	static void addToCart(String itemId, int quantity) throws Exception {
		assertTrue(call(SESSION, "cart.add2Cart", "itemId", itemId, "quantity", String.valueOf(quantity)).getBoolean("successful"));
	}

	/** The row of a list whose texts hold the given text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (rowTexts(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row with " + text);
	}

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
		login();
		addToCart("10002", 1);
		addToCart("10008", 2);
		IndexActivity index = open(IndexActivity.class, null);
		index.findViewById(R.id.radio_button4).performClick();
		settle();
		Activity cart = follow(index);
		String screen = texts(cart);
		assertTrue(screen, screen.contains("每日坚果 25g×30袋 | ￥89.00 | 1"));
		assertTrue(screen, screen.contains("浓缩洗衣液 2kg | ￥39.90 | 2"));
		assertTrue(screen, screen.contains("￥168.8 | 共3件,5.3kg"));

		ListView list = (ListView) cart.findViewById(R.id.asc_listview);
		row(list, "每日坚果").findViewById(R.id.right_iv).performClick();
		settle();
		screen = texts(cart);
		assertTrue(screen, screen.contains("每日坚果 25g×30袋 | ￥89.00 | 2"));
		assertTrue(screen, screen.contains("￥257.8 | 共4件,6.2kg"));

		row(list, "浓缩洗衣液").findViewById(R.id.delete_btn).performClick();
		settle();
		screen = texts(cart);
		assertTrue(screen, !screen.contains("浓缩洗衣液"));
		assertTrue(screen, screen.contains("￥178.0 | 共2件,1.8kg"));
		assertEquals(2, call(SESSION, "cart.getCartItemQty").getInt("itemQty"));

		row(list, "每日坚果").findViewById(R.id.delete_btn).performClick();
		settle();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.no_ll).getVisibility());
		cart.findViewById(R.id.toc_btn).performClick();
		assertEquals(CollectionActivity.class.getName(),
				Shadows.shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
