/*
 * Robolectric tests that push the browsing screens into their edge cases: an empty search, paged
 * lists past their end, unknown products and pages, refused cart and favourite requests, a lost
 * network, and scan frames that hold no code. Each test opens screens through the AppTest helpers
 * open, follow and settle. It reads the outcome from the latest toast, from a footer or from list
 * rows built by helpers shared with BrowseJobsTest. Counts such as 18 rows are the totals of the
 * data these screens load.
 */
package com.aldadex.lhmartm.jobs;

import static com.aldadex.lhmartm.jobs.BrowseJobsTest.assertShows;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.frame;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.pullUp;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.rows;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.shownList;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.showCode;
import static com.aldadex.lhmartm.jobs.BrowseJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.PromotionDetailsActivity;
import com.aldadex.lhmartm.amos.activity.ScanActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.WaresBean;
import com.aldadex.lhmartm.listview.WcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the rules and error paths the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest extends AppTest {

	// A search that finds nothing says so; a results list stops at its last page and says so.
	@Test
	public void emptySearchAndPagesPastTheLast() {
		// The KEYCODE extra starts the search at once. The toast is checked right after open, so
		// the result has already arrived when open returns.
		SearchTActivity none = open(SearchTActivity.class, new Intent(context(), SearchTActivity.class).putExtra("KEYCODE", "榴莲"));
		assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
		// rows gives an empty string for a list with no rows, which is how an empty result is
		// checked.
		assertEquals("", rows((ListView) none.findViewById(R.id.listview)));

		SearchTActivity results = open(SearchTActivity.class, new Intent(context(), SearchTActivity.class).putExtra("KEYCODE", "大米"));
		WcListView list = (WcListView) results.findViewById(R.id.listview);
		// The first pull-up already reaches the last page, so the footer reports that there is no
		// more data. The second pull-up checks that pulling past the end adds nothing.
		pullUp(list);
		assertEquals("没有更多数据了", footer(list));
		pullUp(list);
		// rows joins row texts with " | ", so splitting on that separator counts the rows: still
		// 18 after the extra pull.
		assertEquals(18, rows(list).split(" \\| ").length);
	}

	// The categories' products: the last page ends the loading; a sort tab shown again is not fetched again.
	@Test
	public void categoryPagesEndAtTheTotal() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// radio_button1 switches to the category tab. settle lets its load finish before the
		// category list is read.
		index.findViewById(R.id.radio_button1).performClick();
		settle();
		ListView cators = (ListView) index.findViewById(R.id.cator_lv);
		// Position and id 3 pick the fourth category, and follow opens the goods screen this click
		// starts. getChildAt(3) needs at least four laid-out rows.
		cators.performItemClick(cators.getChildAt(3), 3, 3);
		Activity goods = follow(index);
		ExpandableListView levels = (ExpandableListView) goods.findViewById(R.id.activity_goodsflsplist);
		// Once group 0 is expanded, flat position 1 is its first child row, which is why the next
		// click uses position 1.
		levels.expandGroup(0);
		settle();
		levels.performItemClick(levels.getChildAt(1), 1, 0);
		settle();
		WcListView products = (WcListView) shownList(goods);
		pullUp(products);
		pullUp(products);
		// The adapter count includes the load-more footer, so subtracting one leaves the 18
		// products reached after two pull-ups.
		assertEquals(18, products.getAdapter().getCount() - 1);
		assertEquals("没有更多数据了", footer(products));
		// The view switches to the sales tab and then back to default. The count stays at 18
		// instead of dropping back to a first page.
		goods.findViewById(R.id.sales_tv).performClick();
		settle();
		goods.findViewById(R.id.default_tv).performClick();
		settle();
		assertEquals(18, shownList(goods).getAdapter().getCount() - 1);
	}

	// An unknown product or page: the detail screen says the product is gone and closes; a page shows no data.
	@Test
	public void unknownItemAndPage() {
		// Item id 99999 is one for which the detail request finds no product.
		CategoryPruducts unknown = new CategoryPruducts();
		unknown.setItemId("99999");
		CommodityDetailsActivity detail = open(CommodityDetailsActivity.class,
				new Intent(context(), CommodityDetailsActivity.class).putExtra("BEAN", unknown));
		assertEquals("很抱歉，该商品不存在或已下架！", ShadowToast.getTextOfLatestToast());
		// isFinishing turns true once the screen has called finish after showing its toast.
		assertTrue(detail.isFinishing());
		// NAME chooses the page to load, and "nopage" gives the no-data toast and an empty grid.
		FeaturedPagesActivity page = open(FeaturedPagesActivity.class,
				new Intent(context(), FeaturedPagesActivity.class).putExtra("TITLE", "无").putExtra("NAME", "nopage"));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// The grid is cast to a generic AdapterView so that rows can read it.
		assertEquals("", rows((android.widget.AdapterView<?>) page.findViewById(R.id.commodity_gv)));
	}

	// Adding to the cart: the server's refusal is shown and the badge stays; the quantity never drops below 1 nor is left empty.
	@Test
	public void cartRefusalAndQuantityFloor() {
		// Item 10010 is the one whose cart and favourite requests the server refuses.
		CategoryPruducts soldOut = new CategoryPruducts();
		soldOut.setItemId("10010");
		CommodityDetailsActivity detail = open(CommodityDetailsActivity.class,
				new Intent(context(), CommodityDetailsActivity.class).putExtra("BEAN", soldOut));
		// Minus at quantity 1 shows the floor toast instead of going to 0.
		detail.findViewById(R.id.minues_iv).performClick();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.num_et)).setText("");
		// With toasts reset, the next check passes only if the cart button itself raised the floor
		// toast for the empty field.
		ShadowToast.reset();
		detail.findViewById(R.id.cart_btn).performClick();
		assertEquals("订购数量不能小于1！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.num_et)).setText("1");
		// A valid quantity is restored so that the cart request is actually sent.
		assertEquals("1", text(detail, R.id.num_et));
		detail.findViewById(R.id.cart_btn).performClick();
		settle();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// num_tv is the cart badge. It stays at 0 because the refused add did not count.
		assertEquals("0", text(detail, R.id.num_tv));
		detail.findViewById(R.id.collect_btn).performClick();
		settle();
		assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
	}

	// Without a network the home screen offers a retry, which brings the home page once the network is back;
	// the product pages stay empty and their cart and favourite buttons do nothing.
	@Test
	public void noNetworkThenRetry() {
		// The active network info is saved so it can be put back before the retry.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// assertShows checks the dialog's message together with its three buttons.
		assertShows("网络连接失败，请检查网络设置 | 设置网络 | 重试 | 取消", texts(index));
		CategoryPruducts item = new CategoryPruducts();
		item.setItemId("10001");
		WaresBean ware = new WaresBean();
		ware.setItemId("10001");
		ware.setProId("P001");
		// Both detail screens get the same check. Cart and favourite clicks raise no toast at all,
		// and the page text begins with its fixed title.
		for (Activity page : new Activity[] {
				open(CommodityDetailsActivity.class, new Intent(context(), CommodityDetailsActivity.class).putExtra("BEAN", item)),
				open(PromotionDetailsActivity.class, new Intent(context(), PromotionDetailsActivity.class).putExtra("BEAN", ware)) }) {
			ShadowToast.reset();
			page.findViewById(R.id.cart_btn).performClick();
			page.findViewById(R.id.collect_btn).performClick();
			assertEquals(0, ShadowToast.shownToastCount());
			assertTrue(texts(page), texts(page).startsWith("商品详情"));
		}
		// The network must be back before retry is clicked, or the reload would fail again.
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		index.findViewById(R.id.retry_btn).performClick();
		settle();
		// The home categories appear only after the retry and settle.
		assertShows("休闲零食 | 饼干", texts(index));
	}

	// Scanning: a frame without a code is passed over and the next frame is read; cancel closes the screen.
	@Test
	public void scanSkipsFramesWithoutACodeAndCancels() throws Exception {
		ScanActivity scan = open(ScanActivity.class, new Intent(context(), ScanActivity.class));
		// showCode with null feeds a frame that has no code, and no screen starts. The camera it
		// returns then gets a frame encoding 100003.
		Camera camera = showCode(scan, null);
		assertNull(Shadows.shadowOf(scan).getNextStartedActivity());
		Shadows.shadowOf(camera).invokePreviewCallback(frame(camera, "100003"));
		settle();
		// The decoded text is passed on as KEYCODE, the same extra that opens a search.
		assertEquals("100003", Shadows.shadowOf(scan).getNextStartedActivity().getStringExtra("KEYCODE"));

		// A fresh scan screen is used, so no activity started by the first one can show up in the
		// checks below.
		ScanActivity cancelled = open(ScanActivity.class, new Intent(context(), ScanActivity.class));
		assertEquals("取消", text(cancelled, R.id.btn_cancel_scan));
		cancelled.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(cancelled.isFinishing());
		// Cancel only finishes the screen and starts no other.
		assertNull(Shadows.shadowOf(cancelled).getNextStartedActivity());
	}

	/** What the list's load-more footer says. */
	private static String footer(WcListView list) {
		// The footer text comes from the WcListView footer's view, through its
		// pull_to_refresh_text label.
		return ((android.widget.TextView) list.getFooterView().getView().findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}
}
