package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.server.ShopServer;
import com.aldadex.lhmartm.utils.EncryptStr;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Base of the job tests: the shop server stand-in on a free loopback port, the app pointed at it. */
public abstract class AppTest {

	/** The app's session id under Robolectric (no device id). */
	protected static final String SESSION = "0123456789";

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer();
		// start(0) takes any free port, and the port it answers is put into the setting.
		System.setProperty("lhmart.server", "http://127.0.0.1:" + server.start(0));
	}

	/** The setting stays on this machine's stopped server, so a call still in flight after the test goes nowhere else. */
	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts an activity as Android would (create, start, resume, visible) and lets its calls finish. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		settle();
		return c.get();
	}

	/** One call to the server stand-in in the given session, as test input (the lhmart.server setting sends it there); answers the JSON. */
	protected static JSONObject call(String session, String method, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("method", method));
		p.add(new BasicNameValuePair("sessionId", session));
		// kv is read as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// The host in this URL is replaced by the lhmart.server setting; the path and parameters
		// go to ShopServer.
		return new JSONObject(AsyncHttp.getResultPost("http://203.0.113.8/lhb2cservice/router?", p));
	}

	/** A member with an account made on the server, then logged in through LoginActivity; answers the memberId. */
	protected String logIn(String mail, String password) throws Exception {
		String memberId = call("setup", "member.emailReg", "loginId", mail, "password", EncryptStr.getDBCISCPWD(password))
				.getJSONObject("member").getString("memberId");
		LoginActivity login = open(LoginActivity.class, new Intent(context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_account)).setText(mail);
		((EditText) login.findViewById(R.id.pwd_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		settle();
		// A successful login finishes LoginActivity. Any other outcome leaves it open.
		assertTrue(login.isFinishing());
		return memberId;
	}

	/** Opens the activity that the last startActivity asked for. */
	protected Activity follow(Activity from) {
		// Robolectric removes the intent it returns, so successive follows take successive starts.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no activity was started");
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return open(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets worker threads answer and runs what they posted to the main thread, until nothing is left for a while. */
	protected static void settle() {
		int quiet = 0;
		// At most 200 rounds of 50ms, about 10s. Stops after 5 quiet rounds in a row, i.e. 250ms
		// with nothing happening.
		for (int i = 0; i < 200 && quiet < 5; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
			// Busy is judged before idling, so a round whose work runs in this idle still counts
			// as busy.
			boolean busy = !ShadowLooper.shadowMainLooper().isIdle() || appThreadBusy();
			ShadowLooper.idleMainLooper();
			// Any busy round resets the count, so quiet rounds must be consecutive.
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** True while another thread runs the app's code (a call in flight, a worker sleeping, the server answering). */
	protected static boolean appThreadBusy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// The test thread always has com.aldadex. frames, so it is left out.
			if (t.getKey() == Thread.currentThread()) continue;
			for (StackTraceElement frame : t.getValue()) {
				// Any frame in these packages counts, including ShopServer answering on its own
				// thread.
				if (frame.getClassName().startsWith("com.aldadex.")) return true;
			}
		}
		return false;
	}

	/** The visible texts of a screen, in layout order, separated by " | ". */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty texts are left out. Every shown text, the last one too, ends with " | ", and the
		// exact-match expectations include that.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
