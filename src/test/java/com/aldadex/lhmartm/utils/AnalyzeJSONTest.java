/*
 * Feeds AnalyzeJSON hand-written server replies and checks the beans it builds. These cover home
 * blocks with nested sub-blocks and items, paged order lists, a top-up order, order info,
 * promotions, packages, order results and login results. Replies are written with single quotes
 * and turned into JSON by q. One test covers replies with all their keys, one covers replies that
 * leave optional keys out, and one covers unsuccessful replies.
 */
package com.aldadex.lhmartm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CartItemsBean;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.LhmartmBean;
import com.aldadex.lhmartm.bean.MemberBean;
import com.aldadex.lhmartm.bean.OrderResultBean;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.bean.PromotionsBean;

/** AnalyzeJSON on the answers the server sends, read into the beans. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeJSONTest {
	/**
	 * JUnit builds a new test object for each test, so every test gets its own parser.
	 */
	private final AnalyzeJSON analyze = new AnalyzeJSON();

	/**
	 * Swaps every single quote for a double quote, so a value written here cannot contain an
	 * apostrophe.
	 */
	private static String q(String json) {
		return json.replace('\'', '"');
	}

	@Test
	public void fullAnswersFillTheBeans() throws Exception {
		// The outer keys "2" and "8" become part ids, and the sub-block keys "5" and "3" key the
		// maps returned by getSubBlocks.
		ArrayList<BlockBean> blocks = analyze.getHomeData(q("{'blocks':{"
				+ "'2':[{'displayName':'banner','subBlocks':{'5':[{'blockName':'轮播','items':["
				+ "{'adTitle':'鲜果','adImg':'http://img.shop.example/a.jpg','linkType':'1',"
				+ "'params':{'keyword':'苹果','classId':'12','level':'2'}}]}]}}],"
				+ "'8':[{'displayName':'特价','lumpName':'L','linkType':'4','params':{'newsId':'n9','pageName':'p'},"
				+ "'subBlocks':{'3':[{'blockName':'图片广告','items':[{'itemId':'i1','itemName':'梨','salePrice':'3.50',"
				+ "'marketPrice':'4.00','deptCode':'01','itemCode':'77','hasAttrValue':'1','params':{'itemId':'i1','proId':'p5'}}]}]}}]}}"));
		// The parts come back in the order they appear in the reply, and each part id is taken
		// from its key in the blocks map.
		assertEquals(2, blocks.size());
		BlockBean banner = blocks.get(0);
		assertEquals("2", banner.getPartId());
		ItemBean ad = banner.getSubBlocks().get("5").get(0).getItems().get(0);
		// The fields are joined with spaces so that one assertion shows every parsed value when it
		// fails.
		assertEquals("鲜果 http://img.shop.example/a.jpg 1 苹果 12 2", ad.getAdTitle() + " " + ad.getAdImg() + " "
				+ ad.getLinkType() + " " + ad.getParams().getKeyword() + " " + ad.getParams().getClassId() + " "
				+ ad.getParams().getLevel());
		BlockBean section = blocks.get(1);
		assertEquals("8 特价 L 4 n9 p", section.getPartId() + " " + section.getDisplayName() + " " + section.getLumpName()
				+ " " + section.getLinkType() + " " + section.getParams().getNewsId() + " " + section.getParams().getPageName());
		assertEquals("图片广告", section.getSubBlocks().get("3").get(0).getBlockName());
		ItemBean product = section.getSubBlocks().get("3").get(0).getItems().get(0);
		assertEquals("i1 梨 3.50 4.00 01 77 1 i1 p5", product.getItemId() + " " + product.getItemName() + " "
				+ product.getSalePrice() + " " + product.getMarketPrice() + " " + product.getDeptCode() + " "
				+ product.getItemCode() + " " + product.getHasAttrValue() + " " + product.getParams().getItemId() + " "
				+ product.getParams().getProId());

		// poId holds %d so each String.format call gives a distinct order: P1, P2, P3.
		String po = "{'address':'路1号','areacode':'A1','cdate':'2014-05-01 10:00','consignee':'王','consMobile':'13800000000',"
				+ "'consTel':'','cnt':'2','distributionSection':'1','distributionTime':'2014-05-02','freight':'5','gainFlag':'2',"
				+ "'ip':'1','memberId':'m1','minPrepay':'0','invoice':'N','payment':'02','poId':'P%d','poSource':'1',"
				+ "'poStatus':'00','poType':'01','prepay':'0','price':'10','quantity':'2','remark':'','settle':'0',"
				+ "'sumTotal':'15','telephone':'1','goods':[{'itemId':'g','itemName':'米','itemType':'0','orderAmount':'10',"
				+ "'orderNum':'2','orderPrice':'5','subCode':'s','deptCode':'01','itemCode':'9'}]}";
		LhmartmBean<PosBean> page = analyze.getPosBeans(q("{'count':'3','pos':[" + String.format(po, 1) + ","
				+ String.format(po, 2) + "]}"));
		// count is the server's total of 3, while the list holds only the 2 orders received;
		// isOver stays false until the list size reaches the count, and the third order appended
		// from the next page makes it true.
		assertEquals(3, page.getCount());
		assertEquals(2, page.getArrayList().size());
		assertEquals("米", page.getArrayList().get(1).getGoodsBeans().get(0).getItemName());
		assertFalse(page.isOver());
		page.getArrayList().addAll(analyze.getPosBeans(q("{'count':'3','pos':[" + String.format(po, 3) + "]}"))
				.getArrayList());
		assertTrue(page.isOver());

		GoodsBean topUp = analyze.getMobliePosBean(q("{'po':{'cancelCause':'','cdate':'2014-05-01 10:00','freight':'0',"
				+ "'gainFlag':'2','ip':'1','memberId':'m1','minPrepay':'0','payment':'02','poId':'P9','poStatus':'00',"
				+ "'remark':'','sumTotal':'98.50','poType':'09','cnt':'2','goods':[{'itemId':'g','itemName':'充值','itemType':'0',"
				+ "'orderNum':'2','orderPrice':'49.25','orderAmount':'98.50','subCode':'s','mobile':'13800000000',"
				+ "'itemCode':'9','deptCode':'01'}]}}")).getGoodsBeans().get(0);
		// The top-up order is read from the 'po' object: orderPrice 49.25 × orderNum 2 gives the
		// orderAmount 98.50.
		assertEquals("49.25 98.50", topUp.getOrderPrice() + " " + topUp.getOrderAmount());
		assertEquals(1, analyze.getOrderInfo(q("{'orderInfo':[{'poId':'P9','finishTime':'','deliveryFinishTime':'',"
				+ "'special':'','status':'00','logs':[{'desc':'订单已提交','operator':'系统','site':'','time':'t'}]}]}")).size());
		PromotionsBean promotion = analyze.getPromotions(q("{'promotions':[{'discount':'9','proId':'p5','proName':'秋季',"
				+ "'proDescription':'','proRuleType':'1','proRuleLim':'100','discType':'0','proGiftType':'0','lineType':'1',"
				+ "'multiple':'1'}]}")).get(0);
		assertEquals("1 0", promotion.getProRuleType() + " " + promotion.getDiscType());
		// The pas amount carries a leading space, ' 5', and the pack still parses.
		PacksBean pack = analyze.getPacks(q("{'packs':{'pk1':{'packageId':'pk1','packageName':'仓1','cartItems':[],"
				+ "'greensItems':[],'promotionItems':[],'pas':[{'proId':'p5','amount':' 5'}]}}}")).get(0);
		assertEquals("p5", pack.getPas().get(0).getProId());
		// Writing the pack to an ObjectOutputStream throws NotSerializableException unless
		// PacksBean and everything it holds are Serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(pack);
	}

	@Test
	public void missingOptionalKeysLeaveTheRestParsed() {
		// A cart line made of the listed keys only; the reply leaves out the package's 'pas' key.
		String item = "{'addCartTime':'t','deptCode':'01','itemCode':'77','icon':'i','id':'c1','itemId':'i1',"
				+ "'minSaleQty':'1','multipleSale':'1','name':'梨','point':'0','price':'3.5','quantity':'2','weight':'1.0'}";
		ArrayList<PacksBean> packs = analyze.getPacks(q("{'packs':{'pk1':{'packageId':'pk1','packageName':'仓1',"
				+ "'amount':'7.0','weight':'2.0','itemQty':'2','cartItems':[" + item + "],'greensItems':[],"
				+ "'promotionItems':[]}}}"));
		assertEquals(1, packs.size());
		CartItemsBean line = packs.get(0).getListC().get(0);
		assertEquals("梨", line.getName());
		// A missing 'pas' key leaves getPas null, while the empty promotionItems array gives an
		// empty list.
		assertNull(packs.get(0).getPas());
		assertEquals(0, packs.get(0).getListP().size());

		OrderResultBean result = analyze.getOrderResultBean(q("{'successful':true,'message':'','errcode':'0',"
				+ "'amount':'15.0','bank':'0201','payment':'02','poIds':['P1','P2']}"));
		assertTrue(result.getSuccessful());
		// No unionPo key gives null, and poIds is printed through the list's toString as [P1, P2].
		assertNull(result.getUnionPo());
		assertEquals("15.0 0201 02 [P1, P2]", result.getAmount() + " " + result.getBank() + " " + result.getPayment()
				+ " " + result.getPoIds());
	}

	@Test
	public void unsuccessfulAnswersSaySo() {
		OrderResultBean result = analyze.getOrderResultBean(q("{'successful':false,'message':'库存不足',"
				+ "'errcode':'E1','amount':'','bank':'','payment':'','poIds':[]}"));
		assertFalse(result.getSuccessful());
		assertEquals("库存不足", result.getMessage());
		// An empty poIds array gives an empty list rather than null.
		assertEquals(0, result.getPoIds().size());

		MemberBean member = analyze.getLoginMember(q("{'successful':false,'message':'验证码错误'}"));
		assertFalse(member.isSuccessful());
		// A failed login reply without memberId leaves the id null.
		assertNull(member.getMemberId());
	}
}
