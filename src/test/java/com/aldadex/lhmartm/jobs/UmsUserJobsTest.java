/*
 * Opens the payment plug-in's account screen after putting a session straight into the static
 * UserSession.current and opening Initialize with a minimal payment XML. It then checks what the
 * screen shows, how the login is masked, and where each entry leads. signOut resets both the
 * static session and the static card list after every test, so neither carries over into the next.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.activity.ModifyPhone;
import com.lanvilio.umspay.more.adpater.UmsMore;
import com.lanvilio.umspay.other.OrderCache;
import com.lanvilio.umspay.other.UserSession;
import com.lanvilio.umspay.user.adpater.UmsChangePs;
import com.lanvilio.umspay.user.adpater.UmsUser;
import com.lanvilio.umspay.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment plug-in's account screen, opened by its intent inside the plug-in (entered through Initialize as the app does). */
@RunWith(RobolectricTestRunner.class)
public class UmsUserJobsTest extends AppTest {

	@After
	public void signOut() {
		UserSession.current = new UserSession(null, null, null);
		OrderCache.cardList.clear();
	}

	/**
	 * The session is replaced before Initialize and UmsUser are opened, so the screen shows the
	 * login and name given here; the user id is fixed.
	 */
	private UmsUser account(String login, String realName) {
		UserSession.current = new UserSession(login, "U0001", realName);
		open(Initialize.class, new Intent(context(), Initialize.class).putExtra("xml", "<payment/>").putExtra("istest", "0"));
		return open(UmsUser.class, new Intent(context(), UmsUser.class));
	}

	/**
	 * The plug-in's views are looked up by resource name through Utils.getResId instead of R
	 * fields.
	 */
	private View view(UmsUser user, String id) {
		return user.findViewById(Utils.getResId(context(), "id", id));
	}

	@Test
	public void accountShowsTheUserAndReachesEachEntry() {
		// Two cached cards make the bank card entry show the count 2.
		OrderCache.cardList.add("6222020000000001");
		OrderCache.cardList.add("6222020000000002");
		UmsUser user = account("13812345678", "李四");
		String shown = texts(user);
		// An 11-digit phone login keeps its first three and last four digits: 13812345678 is shown
		// as 138****5678.
		assertTrue(shown, shown.contains("账号： | 138****5678 | 姓名： | 李四"));
		assertTrue(shown, shown.contains("银行卡管理 | 2"));

		view(user, "user_modify").performClick();
		assertTrue(follow(user) instanceof ModifyPhone);
		view(user, "user_modify_password").performClick();
		assertTrue(follow(user) instanceof UmsChangePs);
		view(user, "user_about_us").performClick();
		assertTrue(follow(user) instanceof UmsMore);
		view(user, "user_manage_bank").performClick();
		assertEquals("银行卡服务暂不可用", ShadowToast.getTextOfLatestToast());
		view(user, "user_serch_order").performClick();
		assertEquals("订单查询服务暂不可用", ShadowToast.getTextOfLatestToast());

		// Back only asks for confirmation; the screen finishes after the positive button is
		// clicked and the main looper has settled.
		view(user, "btn_back").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认退出吗?", Shadows.shadowOf(ask).getMessage().toString());
		assertTrue(!user.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(user.isFinishing());
	}

	@Test
	public void loginMaskedOnlyForPhoneAndIdNumbers() {
		// An 18-character ID login is masked the same way, giving 110****1234; an empty name shows
		// ---, and the phone change entry is hidden.
		UmsUser id = account("110105199001011234", "");
		assertTrue(texts(id), texts(id).contains("账号： | 110****1234 | 姓名： | ---"));
		assertEquals(View.INVISIBLE, view(id, "user_modify").getVisibility());

		// A login that is neither a phone nor an ID number is shown as is, and a null name also
		// shows ---.
		UmsUser plain = account("lisi2013", null);
		assertTrue(texts(plain), texts(plain).contains("账号： | lisi2013 | 姓名： | ---"));
	}
}
