/*
 * Checks the refusals the member's jobs rest on: empty fields, wrong or missing codes, malformed
 * phone numbers and e-mails, and errors returned by the server. Each refusal is read from the
 * newest toast or alert dialog. Screens are opened alone through screen, not from the launcher,
 * and the tap, type and toast helpers come from MemberJobsTest. Most checks pair the message with
 * something that must not have happened: the screen finishing, a member id being set, a code being
 * sent, or a row being added.
 */
package com.aldadex.lhmartm.jobs;

import static com.aldadex.lhmartm.jobs.MemberJobsTest.tap;
import static com.aldadex.lhmartm.jobs.MemberJobsTest.toast;
import static com.aldadex.lhmartm.jobs.MemberJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AdreesControlActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CellphoneActivity;
import com.aldadex.lhmartm.amos.activity.FeedbackActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.RegistActivity;
import com.aldadex.lhmartm.utils.EncryptStr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules and error paths the member's jobs rest on: empty fields, wrong codes, bad formats, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class MemberRulesTest extends AppTest {

	/**
	 * The screen opens with no extras, and settle runs the work its start began. settle is reached
	 * through MemberJobsTest, which has the same base class.
	 */
	private Activity screen(Class<? extends Activity> type) {
		Activity a = open(type, new Intent(context(), type));
		MemberJobsTest.settle();
		return a;
	}

	private static void assertLoggedOut(BaseActivity a) {
		// A null member id counts as logged out.
		assertNull(a.getMemberID());
	}

	@Test
	public void emptyFieldsAreRefusedOnTheDevice() {
		Activity login = screen(LoginActivity.class);
		// Only the account is filled, so the empty password alone must bring the message and keep
		// the screen open.
		type(login, R.id.login_account, "ann@example.com");
		tap(login, R.id.login_btn);
		assertEquals("用户名或密码不能为空", toast());
		assertFalse(login.isFinishing());

		Activity feedback = screen(FeedbackActivity.class);
		tap(feedback, R.id.publication_btn);
		assertEquals("请输入您的反馈意见！", toast());

		Activity book = screen(AdreesControlActivity.class);
		// Saving an empty address form lists every failed field in one dialog message. Each field
		// is on its own line after a leading newline, and no row is added.
		tap(book, R.id.addadrees);
		tap(book, R.id.save);
		assertEquals("\n没有选择地区\n没有选择环线\n地址输入有误\n输入联系人有误\n固定电话输入有误\n手机号码输入有误",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ListView) book.findViewById(R.id.fragment_adresslist)).getAdapter().getCount());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Activity regist = screen(RegistActivity.class);
		type(regist, R.id.tel_et, "13800138000");
		tap(regist, R.id.get_btn);
		// Whatever code the server sent, the typed code differs from it: 000000, unless that is
		// the code that was sent, in which case 111111.
		type(regist, R.id.code_et, "000000".equals(server.sentCode("13800138000")) ? "111111" : "000000");
		tap(regist, R.id.regist_btn);
		assertEquals("验证码错误", toast());
		assertFalse(regist.isFinishing());
		assertLoggedOut((BaseActivity) regist);

		Activity bind = screen(CellphoneActivity.class);
		type(bind, R.id.tel_et, "13900139000");
		// With no code typed, the bind screen refuses with the wrong-code message. With a code the
		// server never sent, it reports a failed binding and stays open.
		tap(bind, R.id.regist_btn);
		assertEquals("验证码错误", toast());
		type(bind, R.id.code_et, "123456");
		tap(bind, R.id.regist_btn);
		assertEquals("手机绑定失败", toast());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void badPhoneAndMailFormatsAreRefusedByConstantsPatterns() {
		Activity regist = screen(RegistActivity.class);
		// The bad numbers are ten digits long, have 9 as the second digit, or start with 2. Each
		// must bring the format message, and no code may be recorded on the server for it. The
		// number is the assertion message, so a failure names the input.
		for (String phone : new String[] { "1380013800", "19800138000", "23800138000" }) {
			type(regist, R.id.tel_et, phone);
			tap(regist, R.id.get_btn);
			assertEquals(phone, "请输入正确的手机号码", toast());
			assertNull(server.sentCode(phone));
		}
		tap(regist, R.id.email_rb);
		type(regist, R.id.pwd_et, "secret1");
		// The bad addresses have no dot after the at sign, no at sign, or two at signs. The
		// password is filled once beforehand, so only the address can cause the refusal.
		for (String mail : new String[] { "ann@example", "ann.example.com", "ann@@example.com" }) {
			type(regist, R.id.email_et, mail);
			tap(regist, R.id.regist_btn);
			assertEquals(mail, "请输入正确的邮箱地址", toast());
		}
		assertLoggedOut((BaseActivity) regist);

		Activity bind = screen(CellphoneActivity.class);
		type(bind, R.id.tel_et, "1380013800");
		tap(bind, R.id.get_btn);
		assertEquals("请输入正确的手机号码", toast());
	}

	@Test
	public void theServersRefusalsAreShownAndRememberingCanBeUndone() throws Exception {
		// The account is registered straight on the server, with the password in the form
		// EncryptStr gives, so the login screen meets a known member.
		assertTrue(call(SESSION, "member.emailReg", "loginId", "ann@example.com", "password", EncryptStr.getDBCISCPWD("secret1")).getBoolean("successful"));
		Activity login = screen(LoginActivity.class);
		type(login, R.id.login_account, "ann@example.com");
		type(login, R.id.pwd_et, "wrong");
		tap(login, R.id.login_btn);
		// A wrong password and an unknown account each bring their own message from the server.
		// The screen stays logged out after both.
		assertEquals("密码错误", toast());
		type(login, R.id.login_account, "bob@example.com");
		tap(login, R.id.login_btn);
		assertEquals("会员不存在", toast());
		assertLoggedOut((BaseActivity) login);

		Activity regist = screen(RegistActivity.class);
		// Registering the same e-mail again is refused by the server, even with a different
		// password.
		tap(regist, R.id.email_rb);
		type(regist, R.id.email_et, "ann@example.com");
		type(regist, R.id.pwd_et, "other");
		tap(regist, R.id.regist_btn);
		assertEquals("该邮箱已注册", toast());

		// remembered once, then logged in with "remember" off: the next login screen starts empty
		type(login, R.id.login_account, "ann@example.com");
		type(login, R.id.pwd_et, "secret1");
		// The box is tapped on both screens. On the second screen the tap must leave it off, or
		// the third login screen would not start empty.
		tap(login, R.id.remberpw_checkbox);
		tap(login, R.id.login_btn);
		Activity second = screen(LoginActivity.class);
		assertEquals("ann@example.com", ((EditText) second.findViewById(R.id.login_account)).getText().toString());
		type(second, R.id.pwd_et, "secret1");
		tap(second, R.id.remberpw_checkbox);
		tap(second, R.id.login_btn);
		assertEquals("", ((EditText) screen(LoginActivity.class).findViewById(R.id.login_account)).getText().toString());
	}
}
