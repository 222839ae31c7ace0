/*
 * Runs browsing jobs through the app's own screens under Robolectric, against the shop server that
 * AppTest starts on a loopback port. Each test opens screens with open or follow and acts on views
 * by id or by their exact text. It waits with settle for worker threads and posted work, then
 * compares texts collected from the view tree. Calls made with call set up server state, such as
 * cart entries, before the screens read it. The helpers at the end collect texts, drive lists and
 * the camera, and reuse list rows.
 */
package com.aldadex.lhmartm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmart.view.CustomMenu;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.FeedbackActivity;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.amos.activity.GoodsCatagoryActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.MembCardNActivity;
import com.aldadex.lhmartm.amos.activity.PromotionActivity;
import com.aldadex.lhmartm.amos.activity.RecentlyViewedActivity;
import com.aldadex.lhmartm.amos.activity.RegistActivity;
import com.aldadex.lhmartm.amos.activity.ScanActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.datebase.Recorddbhelper;
import com.aldadex.lhmartm.fragment.CatorFragment;
import com.aldadex.lhmartm.fragment.HomeFragment;
import com.aldadex.lhmartm.fragment.HomeMFragment;
import com.aldadex.lhmartm.fragment.HomeNFragment;
import com.aldadex.lhmartm.fragment.HomeWFragment;
import com.aldadex.lhmartm.fragment.MylhFragment;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: browsing the shop, one test a job, through the app's own screens against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends AppTest {

	// 1. The launcher shows the home page: banner, sections with their images, the cart badge; a page without banners has no banner pages.
	@Test
	public void openingTheAppShowsTheHomePage() throws Exception {
		// Puts two units of item 10003 in the app's session cart before the app opens, so the cart
		// badge must read 2.
		call(SESSION, "cart.add2Cart", "itemId", "10003", "quantity", "2");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// assertShows tests for a substring, so these sections must appear in this order with
		// nothing shown between them.
		String home = texts(index);
		assertShows("休闲零食 | 饼干 | 坚果 | 薯片 | 零食特价 | 生鲜水果 | 进口水果 | 蔬菜 | 配送公告", home);
		assertTrue(loaded((ImageView) index.findViewById(R.id.h_image_iv)));
		ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager);
		assertTrue(loaded((ImageView) currentPage(banner).findViewById(R.id.banner)));
		assertEquals("2", text(index, R.id.num_tv));
		((HomeWFragment) index.getSupportFragmentManager().findFragmentById(R.id.content)).setAdvertising(new ArrayList<BlockBean>());
		// settle lets the adapter update finish before the page count is read.
		settle();
		assertEquals(0, banner.getAdapter().getCount());
	}

	// 2. Home links by linkType: 1 search, 2 featured page, 3 product, 4 announcement, 5 promotion search.
	@Test
	public void homeLinksOpenTheirScreens() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// click finds the view by its exact text and settles, so follow then sees the activity
		// that this link started.
		click(index, "饼干");
		assertShows("奥利奥夹心饼干 390g", texts(follow(index)));
		click(index, "生鲜水果");
		assertShows("生鲜水果 | 购物车 | 0 | 水果 | 蔬菜 | 当季水果 | 智利车厘子 1kg", texts(follow(index)));
		index.findViewById(R.id.h_image_iv).performClick();
		assertShows("每日坚果 25g×30袋", texts(follow(index)));
		// The banner page at the pager's scroll position is the one clicked; currentPage finds it
		// by its left edge.
		currentPage((ViewPager) index.findViewById(R.id.viewpager)).performClick();
		Activity news = follow(index);
		assertShows("618 年中大促", newsShown(news));
		WebView page = (WebView) news.findViewById(R.id.webview);
		// Calls the page's WebViewClient as a link tapped inside the page would; the URL must then
		// load in the same WebView.
		Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/618");
		assertEquals("https://shop.example/618", Shadows.shadowOf(page).getLastLoadedUrl());
		click(index, "零食特价");
		// rows skips rows whose adapter item is null, so only the two product rows are compared.
		assertEquals("奥利奥夹心饼干 390g ￥12.90 ￥15.00 | 原味薯片 104g ￥7.50 ￥8.50", rows((ListView) follow(index).findViewById(R.id.listview)));
	}

	// 3. Categories tab to a category's second and third levels, its products by sort tab and page (a discount badge goes
	// with its item when a row is recycled), the cart button.
	@Test
	public void categoriesListProductsBySortAndPage() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.radio_button1).performClick();
		settle();
		ListView cators = (ListView) index.findViewById(R.id.cator_lv);
		assertShows("粮油米面 | 米面", texts(index));
		// Passing the fourth child with position 3 and id 3 acts as a tap on the fourth category
		// row.
		cators.performItemClick(cators.getChildAt(3), 3, 3);
		Activity goods = follow(index);
		ExpandableListView levels = (ExpandableListView) goods.findViewById(R.id.activity_goodsflsplist);
		// Once group 0 is expanded, flat position 1 is the first entry listed under it.
		levels.expandGroup(0);
		settle();
		assertShows("米面 | 大米", texts(goods));
		levels.performItemClick(levels.getChildAt(1), 1, 0);
		settle();
		ListView products = shownList(goods);
		// The adapter counts one row that is not a product, so this page holds 10 products.
		assertEquals(10, products.getAdapter().getCount() - 1);
		assertStarts("东北大米 5kg", rows(products));
		((CategoryPruducts) products.getAdapter().getItem(0)).setProprice("1");
		assertEquals(View.GONE, badgeRecycled(products, 0, 1));
		// Choosing the price tab loads the list again, so shownList must be read anew.
		goods.findViewById(R.id.price_tv).performClick();
		settle();
		products = shownList(goods);
		assertStarts("泰国大米 5kg ￥68.90 ￥74.90 | 苏北大米 5kg ￥66.90", rows(products));
		// pullUp loads the next page: 8 more products, 18 in all, with the cheapest now last.
		pullUp((WcListView) products);
		assertEquals(18, products.getAdapter().getCount() - 1);
		assertEnds("东北大米 5kg ￥20.90 ￥26.90", rows(products));
		goods.findViewById(R.id.cart_rl).performClick();
		// Only the started intent is checked: the cart button leads to LoginActivity, since no
		// member has logged in during this test.
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
	}

	// 4. Search: typed keywords and opened products are kept and cleared, also by a database upgrade; results by sort and
	// page, the footer following the drag; add to cart; a discount badge goes with its item when a row is recycled.
	@Test
	public void searchKeepsHistoryAndListsResults() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.home_search_et).performClick();
		Activity search = follow(index);
		((EditText) search.findViewById(R.id.search_act)).setText(" 大米 ");
		search.findViewById(R.id.as_search_btn).performClick();
		Activity results = follow(search);
		ListView list = (ListView) results.findViewById(R.id.listview);
		// The first page of results holds 16 products, not counting the extra row.
		assertEquals(16, list.getAdapter().getCount() - 1);
		results.findViewById(R.id.price_tv).performClick();
		settle();
		list = (ListView) results.findViewById(R.id.listview);
		assertStarts("东北大米 5kg ￥20.90", rows(list));
		// The footer padding must be the drag distance minus the refresh view height, divided by
		// 1.7 and truncated. For a height of 60 this gives (200 - 60) / 1.7 = 82.
		assertEquals((int) ((200 - ((WcListView) list).getmRefreshViewHeight()) / 1.7), dragFooter((WcListView) list, 200));
		pullUp((WcListView) list);
		// The next page brings the results to 18, and the two highest prices come last.
		assertEquals(18, list.getAdapter().getCount() - 1);
		assertEnds("苏北大米 5kg ￥66.90 ￥72.90 | 泰国大米 5kg ￥68.90 ￥74.90", rows(list));
		// The add button inside the first row adds one unit, so the badge reads 1.
		list.getChildAt(0).findViewById(R.id.add_cart_btn).performClick();
		settle();
		assertEquals("1", text(results, R.id.num_tv));
		// Opening the product records it, which the search screen then lists under recently
		// viewed.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertShows("东北大米 5kg", texts(follow(results)));
		search = open(SearchActivity.class, new Intent(context(), SearchActivity.class));
		assertShows("最近浏览 | 东北大米 5kg | ￥20.90 | 历史搜索 | 大米 | 清空搜索记录", texts(search));
		// After clearing, only the headings and the empty note remain, and the recently viewed
		// part is gone too.
		search.findViewById(R.id.empty_btn).performClick();
		assertEquals("搜索 | 搜索记录 | 暂无搜索记录 | ", texts(search));
		// A new SearchActivity reads the stored history, which shows that the clearing was saved.
		assertShows("暂无搜索记录", texts(open(SearchActivity.class, new Intent(context(), SearchActivity.class))));
		Recorddbhelper records = new Recorddbhelper(context());
		// a raised database version: onUpgrade drops the tables and makes them anew
		records.onUpgrade(records.getWritableDatabase(), 1, 2);
		// Once the tables are rebuilt, the screen still opens and the history is still empty.
		assertShows("暂无搜索记录", texts(open(SearchActivity.class, new Intent(context(), SearchActivity.class))));

		// SearchTActivity searches the KEYCODE extra directly, and both results contain "0g" in
		// their names.
		list = (ListView) open(SearchTActivity.class, new Intent(context(), SearchTActivity.class).putExtra("KEYCODE", "0g"))
				.findViewById(R.id.listview);
		assertEquals("奥利奥夹心饼干 390g ￥12.90 ￥15.00 | 有机菠菜 500g ￥6.50 ￥8.00", rows(list));
		assertEquals(View.GONE, badgeRecycled(list, 0, 1));
	}

	// 5. Product detail: the item, related items, the promotion's discount items, cart, attributes, favourites.
	@Test
	public void productDetailAddsToCartAndFavourites() throws Exception {
		// Registers and logs in first, and the cart already holds one unit of item 10003 before
		// the screens open.
		register("mei@shop.example");
		call(SESSION, "cart.add2Cart", "itemId", "10003", "quantity", "1");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.h_image_iv).performClick();
		follow(index);
		click(index, "鲜榨橙汁");
		Activity detail = follow(index);
		assertShows("鲜榨橙汁 1L | 促销价：￥15.80 | 易购价：￥15.00 | 市场价：￥18.00 | 促销信息 | 饮料第二件半价 | > | "
				+ "购买数量 | 1 | 相关商品 | 每日坚果 25g×30袋 | ￥89.00", texts(detail));
		// Clicking rl shows the promotion's items below the product.
		detail.findViewById(R.id.rl).performClick();
		settle();
		assertShows("饮料第二件半价 | > | 乌龙茶饮料 500ml | ￥3.50 | ￥4.00 | 可换购10件 | 鲜榨橙汁 1L", texts(detail));
		detail.findViewById(R.id.cart_btn).performClick();
		// getLatestDialog returns the attribute dialog that the cart click opened.
		Dialog attr = ShadowDialog.getLatestDialog();
		((EditText) attr.findViewById(R.id.tv)).setText("冷藏");
		attr.findViewById(R.id.exit_yes_btn).performClick();
		detail.findViewById(R.id.plus_iv).performClick();
		detail.findViewById(R.id.cart_btn).performClick();
		settle();
		assertEquals("3", text(detail, R.id.num_tv));
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.collect_btn).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertShows("鲜榨橙汁 1L", texts(open(CollectionActivity.class, new Intent(context(), CollectionActivity.class))));

		// The related-items list is read from the activity's private field horizontalListView.
		AdapterView<?> related = ReflectionHelpers.getField(detail, "horizontalListView");
		// Opening a related item reloads this same detail screen; no new activity is started.
		related.performItemClick(related.getChildAt(0), 0, 0);
		settle();
		assertShows("每日坚果 25g×30袋 | 促销价：￥89.00 | 易购价：￥86.00 | 市场价：￥108.00 | 促销信息 | 无促销活动", texts(detail));
		// The previous product's promotion must not remain on the reloaded screen.
		assertFalse(texts(detail), texts(detail).contains("饮料第二件半价"));
		detail.findViewById(R.id.cart_btn).performClick();
		settle();
		detail.findViewById(R.id.cart_rl).performClick();
		String cart = texts(follow(detail));
		assertShows("每日坚果 25g×30袋 | ￥89.00 | 2", cart);
		assertShows("共5件", cart);
		related.performItemClick(related.getChildAt(0), 0, 0);
		settle();
		assertShows("鲜榨橙汁 1L | 促销价：￥15.80 | 易购价：￥15.00 | 市场价：￥18.00 | 促销信息 | 饮料第二件半价", texts(detail));
		detail.findViewById(R.id.rl).performClick();
		settle();
		// The trade-in list sits in the first child of promotions_ll; tapping its first entry puts
		// that item in the cart.
		AdapterView<?> tradeIn = (AdapterView<?>) ((ViewGroup) detail.findViewById(R.id.promotions_ll)).getChildAt(0).findViewById(R.id.hor_lv);
		tradeIn.performItemClick(tradeIn.getChildAt(0), 0, 0);
		settle();
		detail.findViewById(R.id.cart_rl).performClick();
		cart = texts(follow(detail));
		// Only the name and the quantity 3 are fixed; the pattern accepts any price.
		assertTrue(cart, cart.matches(".*乌龙茶饮料 500ml \\| ￥[0-9.]+ \\| 3 \\|.*"));
	}

	// 6. A featured page: its tabs and their products, add to cart.
	@Test
	public void featuredPageShowsTabsAndAddsToCart() throws Exception {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		click(index, "生鲜水果");
		Activity page = follow(index);
		AdapterView<?> tabs = (AdapterView<?>) page.findViewById(R.id.name_gv);
		// The second tab's products replace the first tab's, and assertEnds checks that they close
		// the screen's texts.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		settle();
		assertEnds("水果 | 蔬菜 | 新鲜蔬菜 | 有机菠菜 500g | ￥6.50 | ￥8.00 | ", texts(page));
		tabs.performItemClick(tabs.getChildAt(0), 0, 0);
		settle();
		((ViewGroup) page.findViewById(R.id.commodity_gv)).getChildAt(1).findViewById(R.id.add_ib).performClick();
		settle();
		assertEquals("1", text(page, R.id.num_tv));
		// The badge and the application's itemQty both count the one added unit.
		assertEquals(1, ((BaseActivity) page).application.itemQty);
		// The server's cart for the same session must contain the added product.
		assertShows("进口香蕉 1.5kg", call(SESSION, "cart.execCartPackage", "calaPayDisc", "false").toString());
	}

	// 7. An announcement from the home page.
	@Test
	public void announcementShowsItsNews() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		click(index, "配送公告");
		Activity news = follow(index);
		// The news screen's own views show only the title; the body is handed to the WebView as
		// data.
		assertEquals("配送公告 | ", texts(news));
		assertShows("生鲜仓每日07:00-10:00配送。", newsShown(news));
	}

	// 8. Recently viewed: the products opened, then cleared.
	@Test
	public void recentlyViewedListsAndClears() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.h_image_iv).performClick();
		follow(index);
		// view_ll opens recently viewed, which now holds the product opened just before.
		index.findViewById(R.id.view_ll).performClick();
		Activity viewed = follow(index);
		assertEquals("每日坚果 25g×30袋 ￥89.00 ￥108.00", rows((ListView) viewed.findViewById(R.id.listview)));
		// right_btn clears the list.
		viewed.findViewById(R.id.right_btn).performClick();
		settle();
		assertEnds("最近浏览 | 清空 | 暂无浏览记录 | ", texts(viewed));
		// A new screen shows that the cleared list stays empty.
		assertShows("暂无浏览记录", texts(open(RecentlyViewedActivity.class, new Intent(context(), RecentlyViewedActivity.class))));
	}

	// 9. Promotions, a promotion's products, a product's promotion detail and add to cart.
	@Test
	public void promotionsLeadToTheirProducts() {
		PromotionActivity promotions = open(PromotionActivity.class, new Intent(context(), PromotionActivity.class));
		assertShows("零食特价 | 精选零食限时特价 | 饮料第二件半价 | 指定饮料特价", texts(promotions));
		ListView list = (ListView) promotions.findViewById(R.id.promotion);
		// PromotionActivity's list has a header at row 0, so position 2 is the second promotion,
		// 饮料第二件半价.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity wares = follow(promotions);
		assertShows("乌龙茶饮料 500ml | ￥2.90 | 鲜榨橙汁 1L | ￥12.80", texts(wares));
		((ViewGroup) wares.findViewById(R.id.fragment_gridview)).getChildAt(0).performClick();
		Activity detail = follow(wares);
		// This detail screen shows prices without the currency sign, unlike the one opened from
		// the home page.
		assertShows("乌龙茶饮料 500ml | 促销价：3.50 | 易购价：3.30 | 市场价：4.00 | 促销信息 | 饮料第二件半价", texts(detail));
		detail.findViewById(R.id.cart_btn).performClick();
		settle();
		assertEquals("1", text(detail, R.id.num_tv));
		assertEquals(1, ((BaseActivity) detail).application.itemQty);
	}

	// 10. The home pages IndexActivity does not use, each put in its content: its page and its links.
	@Test
	public void otherHomePagesShowTheirPagesAndLinks() {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		show(index, new HomeFragment());
		assertShows("促销活动 | 最近浏览 | 团购 | 我的收藏 | 充值服务 | 扫一扫 | 休闲零食 | 零食图片广告 | 生鲜水果 | 生鲜图片广告", texts(index));
		// image3 must show a picture fetched from the server, not the placeholder.
		assertTrue(loaded((ImageView) index.findViewById(R.id.image3)));
		index.findViewById(R.id.promotions_ll).performClick();
		assertShows("零食特价", texts(follow(index)));
		show(index, new HomeMFragment());
		click(index, "坚果");
		assertShows("每日坚果 25g×30袋", texts(follow(index)));
		index.findViewById(R.id.buy_ll).performClick();
		// Only the intent is checked here; MembCardNActivity is not opened.
		assertEquals(MembCardNActivity.class.getName(), Shadows.shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		show(index, new HomeNFragment());
		click(index, "薯片");
		assertShows("原味薯片 104g", texts(follow(index)));
	}

	// 10b. A section without its picture or without its text links still shows, and so do the sections after it.
	@Test
	public void homePagesShowSectionsWithoutAPictureOrLinks() throws Exception {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// The page data is fetched directly and edited: key "5" is removed from the first
		// section's sub-blocks and key "2" from the second's.
		JSONObject page = call(SESSION, "block.getPageBlockAllDatas", "classId", "index.view");
		JSONArray sections = page.getJSONObject("blocks").getJSONArray("8");
		sections.getJSONObject(0).getJSONObject("subBlocks").remove("5");
		sections.getJSONObject(1).getJSONObject("subBlocks").remove("2");
		for (Fragment home : new Fragment[] { new HomeMFragment(), new HomeNFragment(), new HomeWFragment() }) {
			// Each fragment gets the edited blocks, parsed again by AnalyzeJSON, before it
			// replaces the content.
			index.application.setBlockBeans(new AnalyzeJSON().getHomeData(page.toString()));
			index.getSupportFragmentManager().beginTransaction().replace(R.id.content, home).commit();
			settle();
			assertShows("休闲零食 | 饼干 | 坚果 | 薯片 | 零食特价 | 生鲜水果", texts(index));
			// sort_ll must still hold both sections.
			assertEquals(2, ((ViewGroup) index.findViewById(R.id.sort_ll)).getChildCount());
		}
	}

	// 10c. Leaving a page before its data has come: no crash, and its loading dialog closes.
	@Test
	public void leavingAPageWhileItLoads() throws Exception {
		logIn("leave@example.com", "secret1");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on other threads are collected rather than ending the run; the
		// previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			for (Fragment page : new Fragment[] { new HomeFragment(), new HomeMFragment(), new HomeNFragment(), new HomeWFragment(), new CatorFragment(), new MylhFragment() }) {
				// Clearing the cached data makes each page ask the server for it when it is added.
				index.application.setBlockBeans(null);
				index.application.setCatalogBeans(null);
				synchronized (ReflectionHelpers.getField(server, "data")) { // the server answers once the page is gone
					index.getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commit();
					// executePendingTransactions runs each commit at once, so the page is both
					// added and removed while the lock is held.
					index.getSupportFragmentManager().executePendingTransactions();
					index.getSupportFragmentManager().beginTransaction().remove(page).commit();
					index.getSupportFragmentManager().executePendingTransactions();
				}
				settle();
				// The page's loading dialog must be closed even though the data came after the
				// page was gone.
				assertFalse(page.getClass().getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list as text puts any collected crash into the failure message.
		assertEquals("[]", crashes.toString());
	}

	// 11. Scan: a bar code shown to the camera is read and its products are searched.
	@Test
	public void scanningABarCodeSearchesIt() throws Exception {
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		index.findViewById(R.id.scan_ll).performClick();
		ScanActivity scan = (ScanActivity) follow(index);
		// showCode feeds a single preview frame holding the code, and the scan screen must release
		// the camera after reading it.
		Camera camera = showCode(scan, "100010");
		assertTrue(Shadows.shadowOf(camera).isReleased());
		Activity results = follow(scan);
		// The results screen receives the decoded code in its search field.
		assertEquals("100010", text(results, R.id.search_act));
		assertEquals("原味薯片 104g ￥7.50 ￥8.50", rows((ListView) results.findViewById(R.id.listview)));
		assertTrue(scan.isFinishing());
	}

	// 12. The menu key's menu and Back's exit dialog on the home screen.
	@Test
	public void menuAndExitDialog() {
		register("lin@shop.example");
		IndexActivity index = open(IndexActivity.class, new Intent(context(), IndexActivity.class));
		// The menu key opens the custom menu, whose item texts then end the screen's texts.
		index.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEnds("切换账号 | 搜索 | 收藏 | 意见反馈 | 退出 | ", texts(index));
		assertEquals(SearchActivity.class, started(index, R.id.menu_search));
		assertEquals(CollectionActivity.class, started(index, R.id.menu_collection));
		assertEquals(FeedbackActivity.class, started(index, R.id.menu_feed));
		// The account-switch item starts LoginActivity and clears the member id.
		assertEquals(LoginActivity.class, started(index, R.id.menu_change));
		assertNull(index.getMemberID());
		index.findViewById(R.id.menu_exit).performClick();
		assertShows("确定要退出乐惠商城吗？", dialogTexts(ShadowDialog.getLatestDialog()));
		index.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// With the menu open, the first Back only closes the menu; the second Back opens the exit
		// dialog.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(index.findViewById(R.id.menu).isShown());
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Choosing no closes the dialog and keeps the activity running.
		exit.findViewById(R.id.exit_no_btn).performClick();
		assertFalse(exit.isShowing());
		assertFalse(index.isFinishing());

		// CustomMenu on another screen with the same menu: its items open their screens from that screen
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// BaseActivity is given the index layout so that CustomMenu finds the same menu views on
		// it.
		host.setContentView(R.layout.index);
		new CustomMenu(host, host).CreateMenu();
		assertEquals(SearchActivity.class, started(host, R.id.menu_search));
		assertEquals(LoginActivity.class, started(host, R.id.menu_collection));
		host.findViewById(R.id.menu_exit).performClick();
		assertShows("确定要退出乐惠商城吗？", dialogTexts(ShadowDialog.getLatestDialog()));
	}

	// ---- helpers ----

	static void assertShows(String part, String shown) {
		// Both strings go into the message, so a failure shows the whole screen text.
		if (!shown.contains(part)) throw new AssertionError("expected to show <" + part + "> but showed <" + shown + ">");
	}

	static void assertStarts(String part, String shown) {
		if (!shown.startsWith(part)) throw new AssertionError("expected to start with <" + part + "> but showed <" + shown + ">");
	}

	static void assertEnds(String part, String shown) {
		if (!shown.endsWith(part)) throw new AssertionError("expected to end with <" + part + "> but showed <" + shown + ">");
	}

	/** Registers a member by e-mail through RegistActivity, which logs the app in. */
	void register(String mail) {
		RegistActivity regist = open(RegistActivity.class, new Intent(context(), RegistActivity.class));
		// email_rb selects registration by e-mail before the address and password are typed.
		regist.findViewById(R.id.email_rb).performClick();
		((EditText) regist.findViewById(R.id.email_et)).setText(mail);
		((EditText) regist.findViewById(R.id.pwd_et)).setText("secret1");
		regist.findViewById(R.id.regist_btn).performClick();
		settle();
		// A non-null member id shows that registering also logged the app in.
		assertNotNull(regist.getMemberID());
	}

	/** Shows the code (Code 128) to the scan screen's camera as an NV21 preview frame; returns the camera. */
	static Camera showCode(ScanActivity scan, String code) throws Exception {
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Calls surfaceCreated on each registered callback, so the scan screen opens its camera as
		// it would on a real surface. The callbacks are copied to an array first, so one that
		// changes the list does not disturb the loop.
		for (SurfaceHolder.Callback c : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			c.surfaceCreated(preview.getHolder());
		}
		// The camera is read from the scan screen's private field camera.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Shadows.shadowOf(camera).invokePreviewCallback(frame(camera, code));
		settle();
		return camera;
	}

	static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The bars span the frame width and half its height; a null code gives a blank frame.
		BitMatrix bars = code == null ? null : new Code128Writer().encode(code, BarcodeFormat.CODE_128, w, h / 2);
		// An NV21 frame holds a full-size Y plane followed by interleaved V and U at quarter
		// resolution, so it needs w*h*3/2 bytes; 640x480 gives 460800.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, so the colour bytes after the Y plane add no colour.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The bars run from a quarter of the height to three quarters, centred vertically,
				// with dark luma 0 and light luma 255.
				boolean dark = bars != null && y >= h / 4 && y < h / 4 + bars.getHeight() && bars.get(x, y - h / 4);
				nv21[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		return nv21;
	}

	/** Scrolls a list to its end, drags its load-more footer past its height and lets go. */
	static void pullUp(WcListView list) {
		// Selecting the last row brings the footer into view.
		list.setSelection(list.getCount() - 1);
		settle();
		// The release state is set directly, without a drag, and the idle scroll state then starts
		// loading the next page.
		list.setmRefreshState(WcListView.RELEASE_TO_REFRESH);
		list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** A finger at the list's end drags its footer up by distance px, in two samples as Android batches them; answers the footer's bottom padding. */
	static int dragFooter(WcListView list, int distance) {
		list.setSelection(list.getCount() - 1);
		settle();
		list.setmRefreshState(WcListView.RELEASE_TO_REFRESH);
		long t = SystemClock.uptimeMillis();
		// The finger starts 5px above the list's bottom edge.
		int y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - distance / 2, 0));
		MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - distance, 0);
		// The batched sample lies 10px past distance, so this move event carries two positions.
		move.addBatch(t + 30, 10, y - distance - 10, 1, 1, 0);
		list.dispatchTouchEvent(move);
		// The padding is read while the gesture is still in progress; the cancel then ends it
		// without a release.
		int padding = list.getFooterView().getView().getPaddingBottom();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_CANCEL, 10, y - distance - 10, 0));
		return padding;
	}

	/** The discount badge's visibility on a list row drawn for the (discounted) item at one position, then recycled for the item at another. */
	static int badgeRecycled(ListView list, int discounted, int other) {
		// Passing null makes the adapter build a fresh row; passing that row back for the other
		// position tests how the row is reused.
		View row = list.getAdapter().getView(discounted, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.youhui_iv).getVisibility());
		return list.getAdapter().getView(other, row, list).findViewById(R.id.youhui_iv).getVisibility();
	}

	/** Puts a home page in IndexActivity's content; it loads the page itself, as when it is the one IndexActivity shows. */
	static void show(IndexActivity index, Fragment page) {
		index.application.setBlockBeans(null);
		index.getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commit();
		settle();
	}

	static Class<?> started(Activity from, int id) {
		from.findViewById(id).performClick();
		try {
			// The class of the next started intent is loaded by name so that callers can compare
			// it with activity classes.
			return Class.forName(Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the visible view that shows exactly this text. */
	static void click(Activity activity, String text) {
		View v = byText(activity.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("nothing shows " + text);
		v.performClick();
		settle();
	}

	static View byText(View v, String text) {
		// Hidden views and their children are skipped, and the first match in depth-first order is
		// returned.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What each row of a list shows (its texts joined by spaces), rows joined by " | ", header and footer rows left out. */
	static String rows(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == null) continue;
			StringBuilder row = new StringBuilder();
			rowTexts(adapter.getView(i, null, list), row);
			// Each row's trailing space is trimmed, and rows are joined by " | " with none before
			// the first.
			sb.append(sb.length() > 0 ? " | " : "").append(row.toString().trim());
		}
		return sb.toString();
	}

	private static void rowTexts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Texts inside a row are joined by single spaces, unlike texts(), which uses " | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowTexts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	static String dialogTexts(Dialog dialog) {
		StringBuilder sb = new StringBuilder();
		rowTexts(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The product list GoodsCatagoryActivity shows for the chosen sort tab. */
	static ListView shownList(Activity goods) {
		ViewPager pager = (ViewPager) goods.findViewById(R.id.viewpage);
		// The pager adapter keeps one list per sort tab, and the current item selects the list on
		// screen.
		return (ListView) ((GeneralOrdersActivity.OrderPageAdapter) pager.getAdapter()).getItemAtPosition(pager.getCurrentItem());
	}

	static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page is the shown one when its left edge equals the pager's scroll offset; for
			// example, page 1 at left 480 when scrollX is 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	static String newsShown(Activity news) {
		// The news body reaches the WebView through loadDataWithBaseURL, so its text is read from
		// the shadow's last call.
		return Shadows.shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** True when the image view shows a picture fetched from the server (not the loading placeholder). */
	static boolean loaded(ImageView image) {
		// A drawable made from the noimage resource is the placeholder, so it does not count as
		// loaded.
		return image.getDrawable() instanceof BitmapDrawable
				&& Shadows.shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.noimage;
	}
}
