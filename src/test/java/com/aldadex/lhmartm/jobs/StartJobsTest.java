package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.Start;
import com.aldadex.lhmartm.amos.activity.IndexActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Issue 6: the program starts on its home page, filled from the shop server stand-in's data (shop.json). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTest {

	@Test
	public void opensOnTheHomePageWithTheServersBannerAndSections() throws Exception {
		// this device's session already holds two packs of biscuits in the server's cart
		call(LhmartApplication.getInstance().IMEI, "cart.add2Cart", "itemId", "10001", "quantity", "2");
		// Start.launcher() must point at IndexActivity. The page is then opened with that same
		// intent, so it starts the way a launch would.
		Intent main = Start.launcher();
		assertEquals(IndexActivity.class.getName(), main.getComponent().getClassName());
		Activity home = open(IndexActivity.class, main);

		// shop.json's index.view page: three banner ads (one dot each), pages showing the server's image
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.viewpager);
		assertTrue(pager.getChildCount() > 0);
		Bitmap ad = ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.banner)).getDrawable()).getBitmap();
		// The top-left pixel must match the colour of the image the server data supplies, which a
		// default drawable would not give.
		assertEquals(0xFFB0BEC5, ad.getPixel(0, 0));
		// its sections, each with its title and text links, in order; the cart badge counts the session's cart
		String shown = texts(home);
		// The expected text keeps sections and links in their listed order, so moving a section
		// fails this check.
		assertTrue(shown, shown.contains("休闲零食 | 饼干 | 坚果 | 薯片 | 零食特价 | 生鲜水果 | 进口水果 | 蔬菜 | 配送公告 | "));
		// The badge reads 2 from the quantity added before the page opened, so the cart call must
		// come first.
		assertEquals("2", ((TextView) home.findViewById(R.id.num_tv)).getText().toString());
	}
}
