/*
 * Drives the member-card screens under Robolectric. Each screen is opened alone with an explicit
 * intent through start, views are clicked, and follow returns the activity that a click asked for.
 * The first test walks from the card list into one card and its rows, and ends back on the list
 * after a merge. The second hands the phone screen's result back to the bind screen by hand. The
 * third checks the fixed texts of two screens.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.MembCardActivity;
import com.aldadex.lhmartm.amos.activity.MembCardAddActivity;
import com.aldadex.lhmartm.amos.activity.MembCardBeActivity;
import com.aldadex.lhmartm.amos.activity.MembCardNActivity;
import com.aldadex.lhmartm.amos.activity.MembCardNtActivity;
import com.aldadex.lhmartm.amos.activity.MembCardOActivity;
import com.aldadex.lhmartm.amos.activity.MembCardSActivity;
import com.aldadex.lhmartm.amos.activity.MembCardSearchActivity;
import com.aldadex.lhmartm.amos.activity.MembCardSucActivity;
import com.aldadex.lhmartm.amos.activity.MembmamActivity;
import com.aldadex.lhmartm.amos.activity.MembmscActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The member-card screens, each started by its own intent as nothing in the launcher reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardJobsTest extends AppTest {

	/**
	 * The intent names only the activity class, so the screen starts with no extras.
	 */
	private <T extends Activity> T start(Class<T> type) {
		return open(type, new Intent(context(), type));
	}

	@Test
	public void myCardsToCardAndItsRows() {
		MembCardNActivity cards = start(MembCardNActivity.class);
		cards.findViewById(R.id.right_btn).performClick();
		assertTrue(follow(cards) instanceof MembCardAddActivity);

		// s2_iv and b2_iv are both tapped before follow. The card screen that follow returns must
		// carry TYPE 1. The default of -1 makes a missing extra fail the check instead of passing
		// as 0.
		cards.findViewById(R.id.s2_iv).performClick();
		cards.findViewById(R.id.b2_iv).performClick();
		Activity card = follow(cards);
		assertTrue(card instanceof MembCardNtActivity);
		assertEquals(1, card.getIntent().getIntExtra("TYPE", -1));
		card.findViewById(R.id.image).performClick();
		assertTrue(follow(card) instanceof MembCardSActivity);
		card.findViewById(R.id.ms_rl).performClick();
		assertTrue(follow(card) instanceof MembmscActivity);
		card.findViewById(R.id.ma_rl).performClick();
		Activity merge = follow(card);
		assertTrue(merge instanceof MembmamActivity);
		// Submitting the merge must show the success toast and also start the card list again,
		// which brings the walk back to where it began.
		merge.findViewById(R.id.submit_btn).performClick();
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(follow(merge) instanceof MembCardNActivity);
	}

	@Test
	public void bindCardBringsBackTheVerifiedPhone() {
		MembCardOActivity none = start(MembCardOActivity.class);
		none.findViewById(R.id.bang_btn).performClick();
		MembCardActivity bind = (MembCardActivity) follow(none);
		bind.findViewById(R.id.mband_tv).performClick();
		// The phone screen is asked for with startActivityForResult. The request is read from the
		// bind screen's shadow and opened with that same intent, so it keeps whatever extras the
		// bind screen put on it.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(bind).getNextStartedActivityForResult();
		MembmscActivity msc = open(MembmscActivity.class, asked.intent);
		((EditText) msc.findViewById(R.id.tel_et)).setText("13912345678");
		msc.findViewById(R.id.submit_btn).performClick();
		// Submitting with a number must finish the phone screen. Its result code and data are then
		// read from its shadow and passed to the bind screen through receiveResult. The request
		// intent is reused so that the request code matches.
		assertTrue(msc.isFinishing());
		ShadowActivity back = Shadows.shadowOf(msc);
		Shadows.shadowOf(bind).receiveResult(asked.intent, back.getResultCode(), back.getResultIntent());
		// settle lets the bind screen handle the result before its texts are read. The typed
		// number must then appear among them.
		settle();
		assertTrue(texts(bind), texts(bind).contains("13912345678"));
	}

	@Test
	public void becomeMemberAndSearchScreensOpen() {
		MembCardBeActivity be = start(MembCardBeActivity.class);
		// Tapping ll on the become-member screen must lead to the success screen and its
		// confirmation text.
		be.findViewById(R.id.ll).performClick();
		Activity suc = follow(be);
		assertTrue(suc instanceof MembCardSucActivity);
		assertTrue(texts(suc), texts(suc).contains("会员卡已开通"));

		MembCardSearchActivity search = start(MembCardSearchActivity.class);
		assertTrue(texts(search), texts(search).contains("会员卡查询"));
	}
}
