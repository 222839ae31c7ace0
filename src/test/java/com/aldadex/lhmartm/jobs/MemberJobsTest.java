package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's jobs, each from its start through the app's own screens against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends AppTest {

	@Test
	public void probe() {
		ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
		settle();
		index.get().findViewById(R.id.radio_button3).performClick();
		settle();
		Activity login = follow(index.get());
		System.out.println("LOGIN: " + texts(login));
		login.findViewById(R.id.login_regist).performClick();
		settle();
		Activity regist = follow(login);
		System.out.println("REGIST: " + texts(regist));
		regist.findViewById(R.id.email_rb).performClick();
		((EditText) regist.findViewById(R.id.email_et)).setText("ann@example.com");
		((EditText) regist.findViewById(R.id.pwd_et)).setText("secret1");
		regist.findViewById(R.id.regist_btn).performClick();
		settle();
		System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast() + " finishing=" + regist.isFinishing());
		index.pause().resume();
		settle();
		System.out.println("INDEX: " + texts(index.get()));
	}
}
