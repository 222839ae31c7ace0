/*
 * Turns JSON response text into the app's bean objects, with one public method per response shape.
 * Most methods walk org.json objects and arrays key by key and copy each value into a setter,
 * while the cart, home-block and order-state methods hand a sub-object to Gson first. The class
 * keeps no fields, so its methods share no state and can be called in any order; only the private
 * greengs helper is reused, by two order parsers. Most methods create their result before parsing
 * and return it as far as it got when a key is missing or the text does not parse, but
 * getSearchStr and getOrderState can return null instead.
 */
package com.aldadex.lhmartm.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldadex.lhmartm.bean.ActionsBean;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CartItemsBean;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.bean.CouponsBean;
import com.aldadex.lhmartm.bean.GameBean;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.LHinfoBean;
import com.aldadex.lhmartm.bean.LhmartmBean;
import com.aldadex.lhmartm.bean.LogsBean;
import com.aldadex.lhmartm.bean.MemberBean;
import com.aldadex.lhmartm.bean.MyAccountBean;
import com.aldadex.lhmartm.bean.OrderInfoBean;
import com.aldadex.lhmartm.bean.OrderPasBean;
import com.aldadex.lhmartm.bean.OrderResultBean;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.bean.PromotionsBean;
import com.aldadex.lhmartm.bean.SubBlockBean;
import com.aldadex.lhmartm.bean.WaresBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeJSON {
	/** 
	 * 首页
	 */
	public ArrayList<BlockBean> getHomeJson(String JSONStr){
		// Reads two fixed sections of the "blocks" object. The first entry of array "2" becomes
		// the first BlockBean, carrying only the first sub-block of its subBlocks "5" array. Then
		// each entry of array "8" becomes one more BlockBean with all of its "5" sub-blocks. A
		// bean is added only once it is fully read, so any missing key stops the parse and the
		// list keeps the blocks finished so far; for example, if "8" is absent the result holds
		// one block.
		ArrayList<BlockBean> blockBeans=new ArrayList<BlockBean>();
		try {
			JSONObject jsonObject =new  JSONObject(JSONStr);
			JSONObject j=jsonObject.getJSONObject("blocks");
			JSONArray jsonArray=j.getJSONArray("2");
			// opt(0) yields null for an empty array, so the following getString throws
			// NullPointerException, which the catch-all below absorbs, leaving the list empty.
			JSONObject jsonObject2=(JSONObject) jsonArray.opt(0);
			BlockBean blockBean=new BlockBean();
			blockBean.setId(jsonObject2.getString("id"));
			blockBean.setDisplayName(jsonObject2.getString("displayName"));
			blockBean.setLumpName(jsonObject2.getString("lumpName"));
			JSONObject jsonObject3=jsonObject2.getJSONObject("subBlocks");
			JSONArray jsonArray2=jsonObject3.getJSONArray("5");
			// Only the first sub-block of this section is read; later entries of its "5" array are
			// ignored.
			JSONObject j2=(JSONObject) jsonArray2.opt(0);
			ArrayList<SubBlockBean> subBlockBeans=new ArrayList<SubBlockBean>();
			SubBlockBean subBlockBean=new SubBlockBean();
			subBlockBean.setBlockName(j2.getString("blockName"));
			subBlockBean.setBlockType(j2.getString("blockType"));
			subBlockBean.setContentId(j2.getString("contentId"));
			JSONArray jsonArray3=j2.getJSONArray("items");
			ArrayList<ItemBean> itemBeans=new ArrayList<ItemBean>(); 
			// These items get no sequence number, unlike the items of the "8" blocks further down.
			for(int i=0;i<jsonArray3.length();i++){
				ItemBean itemBean=new ItemBean();
				JSONObject jsonObject4=(JSONObject) jsonArray3.opt(i);
				itemBean.setAdId(jsonObject4.getString("adId"));
				itemBean.setAdGroupId(jsonObject4.getString("adGroupId"));
				itemBean.setAdTitle(jsonObject4.getString("adTitle"));
				itemBean.setAdLink(jsonObject4.getString("adLink"));
				itemBean.setAdImg(jsonObject4.getString("adImg"));
				itemBeans.add(itemBean);
			}
			subBlockBean.setList(itemBeans);
			subBlockBeans.add(subBlockBean);
			blockBean.setList(subBlockBeans);
			// Added before section "8" is touched, so this block stays in the result even if the
			// later sections fail.
			blockBeans.add(blockBean);
			JSONArray jsonArray4=j.getJSONArray("8");
			for(int i=0;i<jsonArray4.length();i++){
				BlockBean blockBean2=new BlockBean();
				JSONObject jsonObject4=(JSONObject) jsonArray4.opt(i);
				blockBean2.setId(jsonObject4.getString("id"));
				blockBean2.setDisplayName(jsonObject4.getString("displayName"));
				blockBean2.setLumpName(jsonObject4.getString("lumpName"));
				// Only blocks from "8" carry a lumpIcon; the first block leaves it unset.
				blockBean2.setLumpIcon(jsonObject4.getString("lumpIcon"));
				JSONObject jsonObject5=jsonObject4.getJSONObject("subBlocks");
				JSONArray jsonArray5=jsonObject5.getJSONArray("5");
				ArrayList<SubBlockBean> subBlockBeans2=new ArrayList<SubBlockBean>();
				// Every sub-block of "5" is read here, not just the first as for the "2" block.
				for(int j3=0;j3<jsonArray5.length();j3++){
					JSONObject jsonObject6=(JSONObject) jsonArray5.opt(j3);
					SubBlockBean subBlockBean2=new SubBlockBean();
					subBlockBean2.setBlockName(jsonObject6.getString("blockName"));
					subBlockBean2.setBlockType(jsonObject6.getString("blockType"));
					subBlockBean2.setContentId(jsonObject6.getString("contentId"));
					JSONArray jsonArray6=jsonObject6.getJSONArray("items");
					ArrayList<ItemBean> itemBeans2=new ArrayList<ItemBean>();
					for(int j4=0;j4<jsonArray6.length();j4++){
						JSONObject jsonObject7=(JSONObject) jsonArray6.opt(j4);
						ItemBean itemBean=new ItemBean();
						itemBean.setAdId(jsonObject7.getString("adId"));
						itemBean.setAdGroupId(jsonObject7.getString("adGroupId"));
						itemBean.setAdTitle(jsonObject7.getString("adTitle"));
						itemBean.setAdLink(jsonObject7.getString("adLink"));
						itemBean.setAdImg(jsonObject7.getString("adImg"));
						// sequenceNo is required for these items, so an item without it ends the
						// whole parse at this block.
						itemBean.setSequenceNo(jsonObject7.getString("sequenceNo"));
						itemBeans2.add(itemBean);
					}
					subBlockBean2.setList(itemBeans2);
					subBlockBeans2.add(subBlockBean2);
				}
				blockBean2.setList(subBlockBeans2);
				blockBeans.add(blockBean2);
			}
			
		} catch (Exception e) {
		}
		// Every failure, cast and null errors included, ends in the empty catch above without a
		// log, so an empty or short list is the only sign that parsing stopped.
		return blockBeans;
	}
	/** 
	 * 商品详情
	 */
	public CommodityBean getCommodity(String JSONStr){
		 // Fills one CommodityBean from the "item" object and the top-level "promotions" array.
		 // Failures are logged and the bean is returned as far as it was filled, so a reply
		 // without "promotions" still gives every item field but no promotion list.
		 CommodityBean commodityBean=new CommodityBean();
		try {
			JSONObject jsonObject =new  JSONObject(JSONStr);
			JSONObject j=jsonObject.getJSONObject("item");
			commodityBean.setItemId(j.getString("itemId"));
			commodityBean.setDeptCode(j.getString("deptCode"));
			commodityBean.setItemCode(j.getString("itemCode"));
			commodityBean.setItemName(j.getString("itemName"));
			commodityBean.setShortName(j.getString("shortName"));
			commodityBean.setSalePrice(j.getString("salePrice"));
			commodityBean.setLhmartPrice(j.getString("lhmartPrice"));
			commodityBean.setMarketPrice(j.getString("marketPrice"));
			commodityBean.setPoint(j.getString("point"));
			// sales and weightValue share one guard: if sales is missing, weightValue is skipped
			// too even when present, and parsing carries on with outOfStockFlag.
			try {
				commodityBean.setSales(j.getString("sales"));
				commodityBean.setWeightValue(j.getString("weightValue"));
			} catch (Exception e) {
			}
			commodityBean.setOutOfStockFlag(j.getString("outOfStockFlag"));
			commodityBean.setTradeStatus(j.getString("tradeStatus"));
			commodityBean.setImgQty(j.getString("imgQty"));
			commodityBean.setCapacity(j.getString("capacity"));
			commodityBean.setStockunit(j.getString("stockunit"));
			commodityBean.setOosflag(j.getString("oosflag"));
			commodityBean.setSafeStock(j.getString("safeStock"));
			commodityBean.setStoreFlag(j.getString("storeFlag"));
			commodityBean.setDescribe(j.getString("describe"));
			commodityBean.setMinSaleQty(j.getString("minSaleQty"));
			commodityBean.setHasAttrValue(j.getString("hasAttrValue"));
			// promotions is a sibling of item at the top level, not a key inside it.
			JSONArray jsonArray=jsonObject.getJSONArray("promotions");
			ArrayList<PromotionsBean> promotionsBeans=new ArrayList<PromotionsBean>();
			for(int i=0;i<jsonArray.length();i++){
				// j is reused for each promotion entry; the item object is not read again after
				// this point.
				j=(JSONObject) jsonArray.opt(i);
				PromotionsBean promotionsBean=new PromotionsBean();
				promotionsBean.setDiscount(j.getString("discount"));
				promotionsBean.setProId(j.getString("proId"));
				promotionsBean.setProDescription(j.getString("proDescription"));
				promotionsBean.setProName(j.getString("proName"));
				promotionsBean.setProRuleType(j.getString("proRuleType"));
				promotionsBean.setProRuleLim(j.getString("proRuleLim"));
				promotionsBean.setDiscType(j.getString("discType"));
				promotionsBean.setProGiftType(j.getString("proGiftType"));
				promotionsBeans.add(promotionsBean);
			}
			commodityBean.setPromotionsBeans(promotionsBeans);
		} catch (Exception e) {
		Logger.getLogger().i("e"+e);;
		}
		return commodityBean;
	}
	/** 
	 * 搜索热键列表
	 */
	public String[] getSearchStr(String JSONStr){
		// Stays null unless the "keywords" array is reached, so unparsable text or a missing array
		// returns null rather than an empty array.
		String[] str=null;;
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONArray jsonArray=jsonObject.getJSONArray("keywords");
			// Sized to the whole array before filling; if entry k lacks "keyword", slots k and
			// later stay null in the returned array. Only JSONException is caught here.
			str=new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				str[i]=j.getString("keyword");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	/** 
	 * 已登录会员信息
	 */
	public MemberBean getLoginMember(String JSONStr){
		MemberBean memberBean=new MemberBean();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			// successful is read before member, so a reply without a member object still reports
			// its flag, with every member field left unset.
			memberBean.setSuccessful(jsonObject.getBoolean("successful"));
			JSONObject jsonObject2=jsonObject.getJSONObject("member");
			memberBean.setAddress(jsonObject2.getString("address"));
			memberBean.setMail(jsonObject2.getString("mail"));
			memberBean.setMemberId(jsonObject2.getString("memberId"));
			memberBean.setMid(jsonObject2.getString("mid"));
			memberBean.setMobile(jsonObject2.getString("mobile"));
			memberBean.setNickname(jsonObject2.getString("nickname"));
			memberBean.setSex(jsonObject2.getString("sex"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberBean;
	}
	/** 
	 * 商品搜索
	 */
	public ArrayList<CommodityBean> getSearchResult(String JSONStr){
		// Maps each entry of "items" to a CommodityBean; any exception is logged and the items
		// parsed before it are kept.
		ArrayList<CommodityBean> commodityBeans=new ArrayList<CommodityBean>();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONArray jsonArray=jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				CommodityBean commodityBean=new CommodityBean();
				commodityBean.setItemId(j.getString("itemId"));
				commodityBean.setDeptCode(j.getString("deptCode"));
				commodityBean.setItemCode(j.getString("itemCode"));
				commodityBean.setItemName(j.getString("itemName"));
				// totalRows is read from the top-level object, not the item, so every bean carries
				// the same total: a reply with totalRows 57 and ten items gives all ten beans 57.
				// Without the key the field keeps the bean's default.
				if (jsonObject.has("totalRows")) {
					commodityBean.setTotalRows(jsonObject.getInt("totalRows"));
				}
				commodityBean.setSalePrice(j.getString("salePrice"));
				commodityBean.setLhmartPrice(j.getString("lhmartPrice"));
				commodityBean.setMarketPrice(j.getString("marketPrice"));
				commodityBean.setPoint(j.getString("point"));
				commodityBean.setSales(j.getString("sales"));
				commodityBean.setOutOfStockFlag(j.getString("outOfStockFlag"));
				commodityBean.setImgQty(j.getString("imgQty"));
				commodityBean.setMinSaleQty(j.getString("minSaleQty"));
				commodityBean.setHasAttrValue(j.getString("hasAttrValue"));
				// proprice is required, so a search entry without it ends the list at that entry.
				commodityBean.setProprice(j.getString("proprice"));
				commodityBeans.add(commodityBean);
			}
		} catch (Exception e) {
			Logger.getLogger().i("e"+e);;
		}
		return commodityBeans;
	}
	/** 
	 * 促销商品列表
	 */
	public ArrayList<CommodityBean> getPromotionDis(String JSONStr){
		// Same item walk as the search, with promotion fields such as proQuota, discountPrice,
		// proName and proId instead of sales and point. Every key is required, so one incomplete
		// item ends the list at that item and keeps those before it.
		ArrayList<CommodityBean> commodityBeans=new ArrayList<CommodityBean>();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONArray jsonArray=jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				CommodityBean commodityBean=new CommodityBean();
				commodityBean.setItemId(j.getString("itemId"));
				commodityBean.setDeptCode(j.getString("deptCode"));
				commodityBean.setItemCode(j.getString("itemCode"));
				commodityBean.setItemName(j.getString("itemName"));
				commodityBean.setSalePrice(j.getString("salePrice"));
				commodityBean.setLhmartPrice(j.getString("lhmartPrice"));
				commodityBean.setMarketPrice(j.getString("marketPrice"));
				commodityBean.setOutOfStockFlag(j.getString("outOfStockFlag"));
				commodityBean.setTradeStatus(j.getString("tradeStatus"));
				commodityBean.setImgQty(j.getString("imgQty"));
				commodityBean.setProQuota(j.getString("proQuota"));
				commodityBean.setOosflag(j.getString("oosflag"));
				commodityBean.setSafeStock(j.getString("safeStock"));
				commodityBean.setDiscountPrice(j.getString("discountPrice"));
				commodityBean.setProName(j.getString("proName"));
				commodityBean.setProId(j.getString("proId"));
				commodityBeans.add(commodityBean);
			}
		} catch (Exception e) {
			Logger.getLogger().i("e"+e);;
		}
		return commodityBeans;
	}
	/** 
	 * 获取余额、积分信息
	 */
	public LHinfoBean getLHinfo(String JSONStr){
		// All four values, successful included, are taken as strings. A missing key leaves it and
		// every later key unset, in the order balance, point, successful, unpay.
		LHinfoBean memberBean=new LHinfoBean();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			memberBean.setBalance(jsonObject.getString("balance"));
			memberBean.setPoint(jsonObject.getString("point"));
			memberBean.setSuccessful(jsonObject.getString("successful"));
			memberBean.setUnpay(jsonObject.getString("unpay"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberBean;
	}
	/** 
	 * 订单列表
	 */
	public LhmartmBean<PosBean> getPosBeans(String JSONStr){
		// Wraps the parsed orders with the reply's total count. The list is attached after the
		// catch, so the orders parsed before a failure are still returned.
		LhmartmBean<PosBean> lhmartmBean=new LhmartmBean<PosBean>();
		ArrayList<PosBean> posBeans=new ArrayList<PosBean>();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			// pos is read before count, so a reply without pos leaves the count unset as well as
			// the list empty.
			JSONArray jsonArray=jsonObject.getJSONArray("pos");
			String c= jsonObject.getString("count");
			// A count whose text is null leaves the wrapper's count unset; any other text is
			// parsed as a decimal Integer, so "12" gives 12.
			if(!c.equals("null")){
				Integer i=new Integer(c);
				lhmartmBean.setCount(i);
			}
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				PosBean posBean=new PosBean();
				posBean.setAddress(j.getString("address"));
				posBean.setAreacode(j.getString("areacode"));
				// cancelCause is optional here; every other order key up to telephone is required.
				if (j.has("cancelCause")) {
					posBean.setCancelCause(j.getString("cancelCause"));
				}
				posBean.setCdate(j.getString("cdate"));
				posBean.setConsignee(j.getString("consignee"));
				posBean.setConsMobile(j.getString("consMobile"));
				posBean.setConsTel(j.getString("consTel"));
				// The per-order cnt goes into the order's own count string, separate from the
				// wrapper's total.
				posBean.setCount(j.getString("cnt"));
				posBean.setDistributionSection(j.getString("distributionSection"));
				posBean.setDistributionTime(j.getString("distributionTime"));
				posBean.setFreight(j.getString("freight"));
				posBean.setGainFlag(j.getString("gainFlag"));
				// The three invoice fields are optional as a group: a missing invoiceContent also
				// skips title and type, and a missing title skips type.
				try {
					posBean.setInvoiceContent(j.getString("invoiceContent"));
					posBean.setInvoiceTitle(j.getString("invoiceTitle"));
					posBean.setInvoiceType(j.getString("invoiceType"));
				} catch (Exception e) {
				}
				
				posBean.setIp(j.getString("ip"));
				posBean.setMemberId(j.getString("memberId"));
				posBean.setMinPrepay(j.getString("minPrepay"));
				posBean.setNvoice(j.getString("invoice"));
				posBean.setPayment(j.getString("payment"));
				posBean.setPoId(j.getString("poId"));
				posBean.setPoSource(j.getString("poSource"));
				posBean.setPoStatus(j.getString("poStatus"));
				posBean.setPoType(j.getString("poType"));
				posBean.setPrepay(j.getString("prepay"));
				posBean.setPrice(j.getString("price"));
				posBean.setQuantity(j.getString("quantity"));
				posBean.setRemark(j.getString("remark"));
				posBean.setSettle(j.getString("settle"));
				posBean.setSumTotal(j.getString("sumTotal"));
				posBean.setTelephone(j.getString("telephone"));
				
				// Each goods entry needs all nine keys. One missing key aborts the rest of the
				// reply, and this order is dropped too, because an order is added only after its
				// goods.
				JSONArray jsonArray2=j.getJSONArray("goods");
				ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();
				for (int k=0;k<jsonArray2.length();k++) {
					JSONObject j2=(JSONObject)jsonArray2.opt(k);
					GoodsBean goodsBean=new GoodsBean();
					goodsBean.setItemId(j2.getString("itemId"));
					goodsBean.setItemName(j2.getString("itemName"));
					goodsBean.setItemType(j2.getString("itemType"));
					goodsBean.setOrderAmount(j2.getString("orderAmount"));
					goodsBean.setOrderNum(j2.getString("orderNum"));
					goodsBean.setOrderPrice(j2.getString("orderPrice"));
					goodsBean.setSubCode(j2.getString("subCode"));
					goodsBean.setDeptCode(j2.getString("deptCode"));
					goodsBean.setItemCode(j2.getString("itemCode"));
					goodsBeans.add(goodsBean);
				}
				posBean.setGoodsBeans(goodsBeans);
				posBeans.add(posBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// setArrayList puts the list built here on the wrapper, whether it is full, partial or
		// empty.
		lhmartmBean.setArrayList(posBeans);
		return lhmartmBean;
	}
	
	/** 
	 * 查询手机订单
	 */
	public LhmartmBean<PosBean> getMobliePosBeans(String JSONStr){
		// Reads the same pos and count shape as getPosBeans but with a smaller field set. Here
		// cancelCause is required, and goods carry a phone number or a game name. Orders parsed
		// before a failure are kept.
		LhmartmBean<PosBean> lhmartmBean=new LhmartmBean<PosBean>();
		ArrayList<PosBean> posBeans=new ArrayList<PosBean>();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONArray jsonArray=jsonObject.getJSONArray("pos");
			String c= jsonObject.getString("count");
			if(!c.equals("null")){
				Integer i=new Integer(c);
				lhmartmBean.setCount(i);
			}
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				PosBean posBean=new PosBean();
				posBean.setPoId(j.getString("poId"));
				posBean.setMemberId(j.getString("memberId"));
				posBean.setTelephone(j.getString("telephone"));
				posBean.setSumTotal(j.getString("sumTotal"));
				posBean.setFreight(j.getString("freight"));
				posBean.setPoSource(j.getString("poSource"));
				posBean.setIp(j.getString("ip"));
				posBean.setPayment(j.getString("payment"));
				posBean.setGainFlag(j.getString("gainFlag"));
				posBean.setPoType(j.getString("poType"));
				posBean.setRemark(j.getString("remark"));
				posBean.setMinPrepay(j.getString("minPrepay"));
				posBean.setCdate(j.getString("cdate"));
				posBean.setSettle(j.getString("settle"));
				posBean.setPrepay(j.getString("prepay"));
				posBean.setPoStatus(j.getString("poStatus"));
				posBean.setPoType(j.getString("poType"));
				posBean.setCancelCause(j.getString("cancelCause"));
				posBean.setCount(j.getString("cnt"));
				JSONArray jsonArray2=j.getJSONArray("goods");
				ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();
				for (int k=0;k<jsonArray2.length();k++) {
					JSONObject j2=(JSONObject)jsonArray2.opt(k);
					GoodsBean goodsBean=new GoodsBean();
					goodsBean.setItemId(j2.getString("itemId"));
					goodsBean.setItemName(j2.getString("itemName"));
					goodsBean.setOrderAmount(j2.getString("orderAmount"));
					goodsBean.setOrderNum(j2.getString("orderNum"));
					goodsBean.setOrderPrice(j2.getString("orderPrice"));
					// mobile and gameName both go into the same moblie field; when both keys are
					// present the game name wins because it is written second.
					if (j2.has("mobile")) {
						goodsBean.setMoblie(j2.getString("mobile"));
					}
					if (j2.has("gameName")) {
						goodsBean.setMoblie(j2.getString("gameName"));
					}
					goodsBeans.add(goodsBean);
				}
				posBean.setGoodsBeans(goodsBeans);
				posBeans.add(posBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Adds the orders to the list returned by getArrayList rather than calling setArrayList as
		// getPosBeans does.
		lhmartmBean.getArrayList().addAll(posBeans);
		return lhmartmBean;
	}
	
	/** 
	 * 查询手机单笔详情
	 */
	public PosBean getMobliePosBean(String JSONStr){
		// Single-order form of the phone orders: reads the "po" object, with cancelCause required,
		// and then its goods. The bean is returned as far as it was filled.
		PosBean posBean=new PosBean();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONObject j=jsonObject.getJSONObject("po");
				posBean.setCancelCause(j.getString("cancelCause"));
				posBean.setCdate(j.getString("cdate"));
				posBean.setFreight(j.getString("freight"));
				posBean.setGainFlag(j.getString("gainFlag"));
				posBean.setIp(j.getString("ip"));
				
				posBean.setMemberId(j.getString("memberId"));
				posBean.setMinPrepay(j.getString("minPrepay"));
			
				posBean.setPayment(j.getString("payment"));
				posBean.setPoId(j.getString("poId"));
			
				posBean.setPoStatus(j.getString("poStatus"));
			
				posBean.setRemark(j.getString("remark"));
			
			
				posBean.setSumTotal(j.getString("sumTotal"));
				posBean.setPoType(j.getString("poType"));
				posBean.setCount(j.getString("cnt"));
				
				JSONArray jsonArray2=j.getJSONArray("goods");
				ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();
				for (int k=0;k<jsonArray2.length();k++) {
					JSONObject j2=(JSONObject)jsonArray2.opt(k);
					GoodsBean goodsBean=new GoodsBean();
					goodsBean.setItemId(j2.getString("itemId"));
					goodsBean.setItemName(j2.getString("itemName"));
					goodsBean.setItemType(j2.getString("itemType"));
					goodsBean.setOrderNum(j2.getString("orderNum"));
					goodsBean.setOrderPrice(j2.getString("orderPrice"));
					goodsBean.setSubCode(j2.getString("subCode"));
					// mobile is required for each goods entry here, unlike the list form; a
					// gameName, when present, then overwrites it.
					goodsBean.setMoblie(j2.getString("mobile"));
					if (j2.has("gameName")) {
						goodsBean.setMoblie(j2.getString("gameName"));
					}
					goodsBean.setItemCode(j2.getString("itemCode"));
					goodsBean.setOrderAmount(j2.getString("orderAmount"));
					goodsBean.setDeptCode(j2.getString("deptCode"));
					goodsBeans.add(goodsBean);
				}
				posBean.setGoodsBeans(goodsBeans);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posBean;
	}
	
	/** 
	 * 订单详情
	 */
	public PosBean getPosBean(String JSONStr){
		// Full order detail from the "po" object. Invoice fields are optional as a group, every
		// other listed key is required but a goods entry's "greengs" (fresh orders).
		PosBean posBean=new PosBean();
		// The bean is returned even if a key is missing, holding the fields set before it; the
		// goods list is attached only if every goods entry parsed.
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONObject j=jsonObject.getJSONObject("po");
				posBean.setAddress(j.getString("address"));
				posBean.setAreacode(j.getString("areacode"));
				posBean.setCdate(j.getString("cdate"));
				posBean.setConsignee(j.getString("consignee"));
				posBean.setConsMobile(j.getString("consMobile"));
				posBean.setConsTel(j.getString("consTel"));
				posBean.setCount(j.getString("cnt"));
				posBean.setDistributionSection(j.getString("distributionSection"));
				posBean.setDistributionTime(j.getString("distributionTime"));
				posBean.setFreight(j.getString("freight"));
				posBean.setGainFlag(j.getString("gainFlag"));
				try {
					posBean.setInvoiceContent(j.getString("invoiceContent"));
					posBean.setInvoiceTitle(j.getString("invoiceTitle"));
					posBean.setInvoiceType(j.getString("invoiceType"));
				} catch (Exception e) {
				}
				posBean.setIp(j.getString("ip"));
				posBean.setMemberId(j.getString("memberId"));
				posBean.setMinPrepay(j.getString("minPrepay"));
				posBean.setNvoice(j.getString("invoice"));
				posBean.setPayment(j.getString("payment"));
				posBean.setPoId(j.getString("poId"));
				posBean.setPoSource(j.getString("poSource"));
				posBean.setPoStatus(j.getString("poStatus"));
				posBean.setPoType(j.getString("poType"));
				posBean.setPrepay(j.getString("prepay"));
				posBean.setPrice(j.getString("price"));
				posBean.setQuantity(j.getString("quantity"));
				posBean.setRemark(j.getString("remark"));
				posBean.setSettle(j.getString("settle"));
				posBean.setSumTotal(j.getString("sumTotal"));
				posBean.setTelephone(j.getString("telephone"));
				
				JSONArray jsonArray2=j.getJSONArray("goods");
				ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();
				for (int k=0;k<jsonArray2.length();k++) {
					JSONObject j2=(JSONObject)jsonArray2.opt(k);
					GoodsBean goodsBean=new GoodsBean();
					goodsBean.setItemId(j2.getString("itemId"));
					goodsBean.setItemName(j2.getString("itemName"));
					goodsBean.setItemType(j2.getString("itemType"));
					goodsBean.setOrderAmount(j2.getString("orderAmount"));
					goodsBean.setOrderNum(j2.getString("orderNum"));
					goodsBean.setDeptCode(j2.getString("deptCode"));
					goodsBean.setOrderPrice(j2.getString("orderPrice"));
					goodsBean.setItemCode(j2.getString("itemCode"));
					goodsBean.setSubCode(j2.getString("subCode"));
					// Child items are read only when the key exists; when it is absent, the goods
					// bean's list keeps whatever default the bean gives it.
					if (j2.has("greengs")) {
						goodsBean.setArrayList(getGreengs(j2));
					}
					goodsBeans.add(goodsBean);
				}
				posBean.setGoodsBeans(goodsBeans);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posBean;
	}
	
	/**
	 * Parses an order list whose goods always carry a "greengs" array of child items, plus
	 * checkout and the invoice trio. Unlike the other order lists, cancelCause is required here
	 * and cnt fills both the order count and its quantity. Orders are returned through the wrapper
	 * with the reply's count, as in getMobliePosBeans.
	 */
	public LhmartmBean<PosBean> getVgPosBeans(String JSONStr){
		ArrayList<PosBean> posBeans=new ArrayList<PosBean>();
		LhmartmBean<PosBean> lhmartmBean=new LhmartmBean<PosBean>();
		try {
			JSONObject jsonObject =new JSONObject(JSONStr);
			JSONArray jsonArray = jsonObject.getJSONArray("pos");
			String c= jsonObject.getString("count");
			if(!c.equals("null")){
				Integer i=new Integer(c);
				lhmartmBean.setCount(i);
			}
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				PosBean posBean=new PosBean();
				posBean.setPoId(j.getString("poId"));
				posBean.setMemberId(j.getString("memberId"));
				posBean.setTelephone(j.getString("telephone"));
				posBean.setSumTotal(j.getString("sumTotal"));
				posBean.setConsignee(j.getString("consignee"));
				posBean.setConsTel(j.getString("consTel"));
				posBean.setAddress(j.getString("address"));
				posBean.setDistributionSection(j.getString("distributionSection"));
				posBean.setDistributionTime(j.getString("distributionTime"));
				posBean.setNvoice(j.getString("invoice"));
				posBean.setFreight(j.getString("freight"));
				posBean.setPoSource(j.getString("poSource"));
				posBean.setAreacode(j.getString("areacode"));
				posBean.setIp(j.getString("ip"));
				posBean.setConsMobile(j.getString("consMobile"));
				posBean.setPayment(j.getString("payment"));
				posBean.setGainFlag(j.getString("gainFlag"));
				posBean.setPoType(j.getString("poType"));
				posBean.setRemark(j.getString("remark"));
				posBean.setMinPrepay(j.getString("minPrepay"));
				posBean.setCdate(j.getString("cdate"));
				posBean.setSettle(j.getString("settle"));
				posBean.setPrepay(j.getString("prepay"));
				posBean.setPoStatus(j.getString("poStatus"));
				posBean.setPoType(j.getString("poType"));
				posBean.setCancelCause(j.getString("cancelCause"));
				posBean.setCount(j.getString("cnt"));
				// cnt is stored twice, as count and as quantity; no separate quantity key is read
				// for these orders.
				posBean.setQuantity(j.getString("cnt"));
				posBean.setCheckout(j.getString("checkout"));
				// The invoice trio is optional as a group, checked only after every required order
				// key has been read.
				try{
					posBean.setInvoiceContent(j.getString("invoiceContent"));
					posBean.setInvoiceTitle(j.getString("invoiceTitle"));
					posBean.setInvoiceType(j.getString("invoiceType"));
				}catch(Exception e){
				}
				JSONArray jsonArray2=j.getJSONArray("goods");
				ArrayList<GoodsBean> goodsBeans=new ArrayList<GoodsBean>();
				for (int k=0;k<jsonArray2.length();k++) {
					JSONObject j2=(JSONObject)jsonArray2.opt(k);
					GoodsBean goodsBean=new GoodsBean();
					goodsBean.setItemId(j2.getString("itemId"));
					goodsBean.setItemName(j2.getString("itemName"));
					goodsBean.setOrderAmount(j2.getString("orderAmount"));
					goodsBean.setOrderNum(j2.getString("orderNum"));
					goodsBean.setDeptCode(j2.getString("deptCode"));
					goodsBean.setItemCode(j2.getString("itemCode"));
					goodsBean.setOrderPrice(j2.getString("orderPrice"));
					goodsBeans.add(goodsBean);
					// getGreengs is called without a has check, so a goods entry lacking greengs
					// throws and ends the parse: that order and all later ones are dropped, even
					// though the goods bean was already added to its local list.
					goodsBean.setArrayList(getGreengs(j2));
				}
				posBean.setGoodsBeans(goodsBeans);
				posBeans.add(posBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lhmartmBean.getArrayList().addAll(posBeans);
		return lhmartmBean;
	}
	
	/**
	 * The "greengs" array of a goods entry, each of its entries a child GoodsBean.
	 */
	private ArrayList<GoodsBean> getGreengs(JSONObject j2) throws JSONException{
		// Throws rather than catching, so one incomplete child entry aborts the caller's whole
		// parse, not just this goods entry.
		ArrayList<GoodsBean> goodsBeanss=new ArrayList<GoodsBean>();
		JSONArray jsonArray3=j2.getJSONArray("greengs");
		for(int q=0;q<jsonArray3.length();q++){
			JSONObject q2=(JSONObject) jsonArray3.opt(q);
			GoodsBean goodsBean1=new GoodsBean();
			goodsBean1.setItemId(q2.getString("itemId"));
			goodsBean1.setItemName(q2.getString("itemName"));
			// Child entries carry quantity, which is stored in orderNum, the same field that holds
			// orderNum for parent goods.
			goodsBean1.setOrderNum(q2.getString("quantity"));
			goodsBean1.setDeptCode(q2.getString("deptCode"));
			goodsBean1.setItemCode(q2.getString("itemCode"));
			goodsBeanss.add(goodsBean1);
		}
		return goodsBeanss;
	}
	/**
	 * 订单执行明细
	 */
	
	public ArrayList<OrderInfoBean> getOrderInfo(String JSONStr){
		// Each "orderInfo" entry becomes an OrderInfoBean holding its "logs" array as LogsBeans.
		// All keys are required, and an entry is added only after its logs, so the first
		// incomplete entry and everything after it are left out.
		ArrayList<OrderInfoBean> orderInfoBeans=new ArrayList<OrderInfoBean>();
		try {
			JSONObject jsonObject=new JSONObject(JSONStr);
			JSONArray jsonArray=jsonObject.getJSONArray("orderInfo");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject j=(JSONObject) jsonArray.opt(i);
				OrderInfoBean orderInfoBean=new OrderInfoBean();
				orderInfoBean.setDeliveryFinishTime(j.getString("deliveryFinishTime"));
				orderInfoBean.setFinishTime(j.getString("finishTime"));
				orderInfoBean.setPoId(j.getString("poId"));
				orderInfoBean.setSpecial(j.getString("special"));
				orderInfoBean.setStatus(j.getString("status"));
				ArrayList<LogsBean> logsBeans=new ArrayList<LogsBean>();
				JSONArray jsonArray2=j.getJSONArray("logs");
				for(int k=0;k<jsonArray2.length();k++){
					JSONObject j2=(JSONObject) jsonArray2.opt(k);
					LogsBean logsBean=new LogsBean();
					logsBean.setDesc(j2.getString("desc"));
					logsBean.setOperator(j2.getString("operator"));
					logsBean.setSite(j2.getString("site"));
					logsBean.setTime(j2.getString("time"));
					logsBeans.add(logsBean);
				}
				orderInfoBean.setLogsBeans(logsBeans);
				orderInfoBeans.add(orderInfoBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderInfoBeans;
	}
	/**
	 * 获取我的收藏
	 */
	public ArrayList<CommodityBean> getCollection(String str){
		// Favourite items from "items", with every key required. get is used instead of opt, which
		// within the loop bounds returns the same element.
		ArrayList<CommodityBean> commodityBeans=new ArrayList<CommodityBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				CommodityBean commodityBean=new CommodityBean();
				JSONObject j=(JSONObject) jsonArray.get(i);
				commodityBean.setItemId(j.getString("itemId"));
				commodityBean.setDeptCode(j.getString("deptCode"));
				commodityBean.setItemCode(j.getString("itemCode"));
				commodityBean.setItemName(j.getString("itemName"));
				commodityBean.setSalePrice(j.getString("salePrice"));
				commodityBean.setLhmartPrice(j.getString("lhmartPrice"));
				commodityBean.setMarketPrice(j.getString("marketPrice"));
				commodityBean.setOutOfStockFlag(j.getString("outOfStockFlag"));
				commodityBean.setTradeStatus(j.getString("tradeStatus"));
				commodityBean.setOosflag(j.getString("oosflag"));
				commodityBean.setSafeStock(j.getString("safeStock"));
				commodityBeans.add(commodityBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commodityBeans;
	}
	/**
	 * 促销活动列表
	 */
	public ArrayList<PromotionsBean> getPromotions(String str){
		// Promotion list in which adImg is the only optional key; everything else, lineType and
		// multiple included, is required, and a missing one ends the list at that entry.
		ArrayList<PromotionsBean> promotionsBeans=new ArrayList<PromotionsBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("promotions");
			for(int i=0;i<jsonArray.length();i++){
				PromotionsBean promotionsBean=new PromotionsBean();
				JSONObject j=(JSONObject) jsonArray.get(i);
				promotionsBean.setDiscount(j.getString("discount"));
				promotionsBean.setProId(j.getString("proId"));
				promotionsBean.setProName(j.getString("proName"));
				promotionsBean.setProDescription(j.getString("proDescription"));
				promotionsBean.setProRuleType(j.getString("proRuleType"));
				promotionsBean.setProRuleLim(j.getString("proRuleLim"));
				promotionsBean.setDiscType(j.getString("discType"));
				promotionsBean.setProGiftType(j.getString("proGiftType"));
				promotionsBean.setLineType(j.getString("lineType"));
				promotionsBean.setMultiple(j.getString("multiple"));
				try {
				promotionsBean.setAdImg(j.getString("adImg"));
				} catch (Exception e) {
				}
				promotionsBeans.add(promotionsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return promotionsBeans;
	}
	
	/**
	 * 单个促销活动商品列表
	 */
	public ArrayList<WaresBean> getWares(String str){
		// Goods of one promotion, with fifteen required keys per entry. The JSON key here is
		// oosFlag, not the oosflag read by the commodity parsers.
		ArrayList<WaresBean> waresBeans=new ArrayList<WaresBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("items");
			for(int i=0;i<jsonArray.length();i++){
				WaresBean waresBean=new WaresBean();
				JSONObject j=(JSONObject) jsonArray.get(i);
				waresBean.setProId(j.getString("proId"));
				waresBean.setItemId(j.getString("itemId"));
				waresBean.setPrice(j.getString("price"));
				waresBean.setProLim(j.getString("proLim"));
				waresBean.setQuotaType(j.getString("quotaType"));
				waresBean.setProGiftType(j.getString("proGiftType"));
				waresBean.setProDateBegin(j.getString("proDateBegin"));
				waresBean.setProDateEnd(j.getString("proDateEnd"));
				waresBean.setProDescription(j.getString("proDescription"));
				waresBean.setSafeStock(j.getString("safeStock"));
				waresBean.setOosFlag(j.getString("oosFlag"));
				waresBean.setStoreFlag(j.getString("storeFlag"));
				waresBean.setItemName(j.getString("itemName"));
				waresBean.setDeptCode(j.getString("deptCode"));
				waresBean.setItemCode(j.getString("itemCode"));
				waresBeans.add(waresBean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return waresBeans;
	}
	/**
	 * 获取购物车
	 */
	public ArrayList<PacksBean> getPacks(String str){
		// Cart parse in two passes: Gson first turns the "packs" object into PacksBean values
		// keyed by package, then each pack's raw object is read again with org.json to fill its
		// item lists and optional pas list.
		ArrayList<PacksBean> packsBeans=new ArrayList<PacksBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONObject jack=jsonObject.getJSONObject("packs");
			String str2=jack.toString();
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, PacksBean>>() {
					}.getType();
					// Only the map values are kept; the keys themselves are not used again after
					// this.
					Map<String, PacksBean> tempMap = gson.fromJson(str2, type);
					// A null or empty map adds nothing, so the loop below runs zero times and an
					// empty cart comes back.
					if (tempMap == null || tempMap.size() == 0) {
						
					} else {
						Iterator<String> iterator = tempMap.keySet().iterator();
						while (iterator.hasNext()) {

							String key = iterator.next();
							PacksBean packsBean=tempMap.get(key);
							packsBeans.add(packsBean);
						}}
					for(int i=0;i<packsBeans.size();i++){
						// The raw object is found again by the bean's packageId, so each pack's
						// packageId must equal its key in "packs". If it does not, getJSONObject
						// throws, and the lists are set neither for that pack nor for any later
						// one.
						JSONObject j1=jack.getJSONObject(packsBeans.get(i).getPackageId());
						JSONArray jsonArrayc=j1.getJSONArray("cartItems");
						ArrayList<CartItemsBean> List=new ArrayList<CartItemsBean>();
						for(int j=0;j<jsonArrayc.length();j++){
							CartItemsBean cartItemsBean=new CartItemsBean();
							JSONObject j2=(JSONObject) jsonArrayc.opt(j);
							cartItemsBean.setAddCartTime(j2.getString("addCartTime"));
							cartItemsBean.setDeptCode(j2.getString("deptCode"));
							cartItemsBean.setItemCode(j2.getString("itemCode"));
							cartItemsBean.setIcon(j2.getString("icon"));
							cartItemsBean.setId(j2.getString("id"));
							cartItemsBean.setItemId(j2.getString("itemId"));
							// itemType is optional only for normal cart items; green and promotion
							// items require it.
							try {
								cartItemsBean.setItemType(j2.getString("itemType"));
							} catch (Exception e) {
							}
							cartItemsBean.setMinSaleQty(j2.getString("minSaleQty"));
							cartItemsBean.setMultipleSale(j2.getString("multipleSale"));
							cartItemsBean.setName(j2.getString("name"));
							cartItemsBean.setPoint(j2.getString("point"));
							cartItemsBean.setPrice(j2.getString("price"));
							cartItemsBean.setQuantity(j2.getString("quantity"));
							cartItemsBean.setWeight(j2.getString("weight"));
							List.add(cartItemsBean);
						}
						// Each list is set as soon as it is built, so a failure in greensItems
						// leaves this pack with its normal items only, while every pack from the
						// first pass stays in the result.
						packsBeans.get(i).setListC(List);
						JSONArray jsonArrayg=j1.getJSONArray("greensItems");
						ArrayList<CartItemsBean> Listg=new ArrayList<CartItemsBean>();
						for(int j=0;j<jsonArrayg.length();j++){
							CartItemsBean cartItemsBean=new CartItemsBean();
							JSONObject j2=(JSONObject) jsonArrayg.opt(j);
							cartItemsBean.setAddCartTime(j2.getString("addCartTime"));
							cartItemsBean.setDeptCode(j2.getString("deptCode"));
							cartItemsBean.setItemCode(j2.getString("itemCode"));
							cartItemsBean.setIcon(j2.getString("icon"));
							cartItemsBean.setId(j2.getString("id"));
							cartItemsBean.setItemId(j2.getString("itemId"));
							cartItemsBean.setItemType(j2.getString("itemType"));
							cartItemsBean.setName(j2.getString("name"));
							cartItemsBean.setPoint(j2.getString("point"));
							cartItemsBean.setPrice(j2.getString("price"));
							cartItemsBean.setQuantity(j2.getString("quantity"));
							cartItemsBean.setWeight(j2.getString("weight"));
							// Green items also need startDate and endDate; minSaleQty and
							// multipleSale are not read for them.
							cartItemsBean.setStartDate(j2.getString("startDate"));
							cartItemsBean.setEndDate(j2.getString("endDate"));
							Listg.add(cartItemsBean);
						}
						packsBeans.get(i).setListG(Listg);
						JSONArray jsonArrayp=j1.getJSONArray("promotionItems");
						ArrayList<CartItemsBean> Listp=new ArrayList<CartItemsBean>();
						for(int j=0;j<jsonArrayp.length();j++){
							CartItemsBean cartItemsBean=new CartItemsBean();
							JSONObject j2=(JSONObject) jsonArrayp.opt(j);
							cartItemsBean.setAddCartTime(j2.getString("addCartTime"));
							cartItemsBean.setDeptCode(j2.getString("deptCode"));
							cartItemsBean.setItemCode(j2.getString("itemCode"));
							cartItemsBean.setIcon(j2.getString("icon"));
							cartItemsBean.setId(j2.getString("id"));
							cartItemsBean.setItemId(j2.getString("itemId"));
							cartItemsBean.setItemType(j2.getString("itemType"));
							cartItemsBean.setName(j2.getString("name"));
							cartItemsBean.setPoint(j2.getString("point"));
							cartItemsBean.setPrice(j2.getString("price"));
							cartItemsBean.setQuantity(j2.getString("quantity"));
							cartItemsBean.setWeight(j2.getString("weight"));
							// Promotion items additionally need proId, linking each item to its
							// promotion.
							cartItemsBean.setProId(j2.getString("proId"));
							Listp.add(cartItemsBean);
						}
						packsBeans.get(i).setListP(Listp);
						// pas is optional: a missing array or an incomplete entry leaves this
						// pack's pas unset and moves on to the next pack.
						try {
							JSONArray jsonArraypas=j1.getJSONArray("pas");
						ArrayList<OrderPasBean> Listpas=new ArrayList<OrderPasBean>();
						for(int j=0;j<jsonArraypas.length();j++){
							OrderPasBean cartItemsBean=new OrderPasBean();
							JSONObject j2=(JSONObject) jsonArraypas.opt(j);
							cartItemsBean.setAmount(j2.getString("amount"));
							cartItemsBean.setProId(j2.getString("proId"));
							Listpas.add(cartItemsBean);
						}
							packsBeans.get(i).setPas(Listpas);
						} catch (Exception e) {
						}
					}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return packsBeans;
	}
	/**
	 * 获取购物车优惠购买列表
	 */
	public ArrayList<CouponsBean> getCartCoupon(String str){
		// Coupons from "coupons". Two optional groups come first, the activity fields from
		// actinScope to amount and the status pair valid and usestatus, each cut short at its
		// first missing key. The seven fields after them are required.
		ArrayList<CouponsBean> couponsBeans=new ArrayList<CouponsBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("coupons");
			for(int i=0;i<jsonArray.length();i++){
				CouponsBean couponsBean=new CouponsBean();
				JSONObject j=(JSONObject) jsonArray.get(i);
				try {
					couponsBean.setActinScope(j.getString("actinScope"));
					couponsBean.setActIntro(j.getString("actIntro"));
					couponsBean.setEndvalue(j.getString("endvalue"));
					couponsBean.setStartvalue(j.getString("startvalue"));
					couponsBean.setAmount(j.getString("amount"));
				} catch (Exception e) {
				}
				try {
					couponsBean.setValid(j.getString("valid"));
					couponsBean.setUsestatus(j.getString("usestatus"));
				} catch (Exception e) {
				}
				// From here a missing key ends the list at this coupon, keeping those parsed
				// before it.
				couponsBean.setActName(j.getString("actName"));
				couponsBean.setCouponNo(j.getString("couponNo"));
				couponsBean.setCouponReadNo(j.getString("couponReadNo"));
				couponsBean.setCouponValue(j.getString("couponValue"));
				couponsBean.setCustomertype(j.getString("customertype"));
				couponsBean.setEndvaluedate(j.getString("endvaluedate"));
				couponsBean.setStartvaluedate(j.getString("startvaluedate"));
				couponsBeans.add(couponsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return couponsBeans;
	}
	
	/**
	 * 优惠购活动列表
	 */
	public ArrayList<ActionsBean>getActions(String str){
		// Each entry of "actions" is read with the same keys as getAction. buyerActTime is the
		// only optional one, and a missing required key ends the list at that entry.
		ArrayList<ActionsBean> actionsBeans=new ArrayList<ActionsBean>();
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("actions");
			for(int i=0;i<jsonArray.length();i++){
				ActionsBean actionsBean=new ActionsBean();
				JSONObject j=(JSONObject) jsonArray.get(i);
				actionsBean.setActcountMax(j.getString("actcountMax"));
				actionsBean.setActcountMin(j.getString("actcountMin"));
				actionsBean.setActDateBegin(j.getString("actDateBegin"));
				actionsBean.setActDateEnd(j.getString("actDateEnd"));
				actionsBean.setActDes(j.getString("actDes"));
				actionsBean.setActId(j.getString("actId"));
				actionsBean.setActItemCount(j.getString("actItemCount"));
				actionsBean.setActItemSpecies(j.getString("actItemSpecies"));
				actionsBean.setActItemWeight(j.getString("actItemWeight"));
				actionsBean.setActName(j.getString("actName"));
				actionsBean.setActParticipants(j.getString("actParticipants"));
				actionsBean.setActPurchaseQty(j.getString("actPurchaseQty"));
				actionsBean.setActSubject(j.getString("actSubject"));
				actionsBean.setActTAmountMax(j.getString("actTAmountMax"));
				actionsBean.setActTAmountMin(j.getString("actTAmountMin"));
				actionsBean.setActViews(j.getString("actViews"));
				actionsBean.setAdImg(j.getString("adImg"));
				try {
					actionsBean.setBuyerActTime(j.getString("buyerActTime"));
				} catch (Exception e) {
				}
				actionsBean.setSaveAmountMin(j.getString("saveAmountMin"));
				actionsBean.setSaveAmountMax(j.getString("saveAmountMax"));
				actionsBean.setPurchaseQty(j.getString("purchaseQty"));
				actionsBean.setProcType(j.getString("procType"));
				actionsBean.setPackageId(j.getString("packageId"));
				actionsBean.setOriTAmount(j.getString("oriTAmount"));
				actionsBean.setLimitType(j.getString("limitType"));
				actionsBean.setLimitCount(j.getString("limitCount"));
				actionsBean.setIsListTime(j.getString("isListTime"));
				actionsBean.setFreightRule(j.getString("freightRule"));
				actionsBean.setDiscountMin(j.getString("discountMin"));
				actionsBean.setDiscountMax(j.getString("discountMax"));
				actionsBeans.add(actionsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionsBeans;
	}
	
	/**
	 * 优惠购获得单个
	 */
	public ActionsBean getAction(String str){
		// Single activity from the "action" object; a missing key leaves the bean filled up to
		// that key, with buyerActTime again the only optional field.
		ActionsBean actionsBean=new ActionsBean();
		try {
			JSONObject jsonObject=new JSONObject(str);
				JSONObject j=jsonObject.getJSONObject("action");
				actionsBean.setActcountMax(j.getString("actcountMax"));
				actionsBean.setActcountMin(j.getString("actcountMin"));
				actionsBean.setActDateBegin(j.getString("actDateBegin"));
				actionsBean.setActDateEnd(j.getString("actDateEnd"));
				actionsBean.setActDes(j.getString("actDes"));
				actionsBean.setActId(j.getString("actId"));
				actionsBean.setActItemCount(j.getString("actItemCount"));
				actionsBean.setActItemSpecies(j.getString("actItemSpecies"));
				actionsBean.setActItemWeight(j.getString("actItemWeight"));
				actionsBean.setActName(j.getString("actName"));
				actionsBean.setActParticipants(j.getString("actParticipants"));
				actionsBean.setActPurchaseQty(j.getString("actPurchaseQty"));
				actionsBean.setActSubject(j.getString("actSubject"));
				actionsBean.setActTAmountMax(j.getString("actTAmountMax"));
				actionsBean.setActTAmountMin(j.getString("actTAmountMin"));
				actionsBean.setActViews(j.getString("actViews"));
				actionsBean.setAdImg(j.getString("adImg"));
				try {
					actionsBean.setBuyerActTime(j.getString("buyerActTime"));
				} catch (Exception e) {
				}
				actionsBean.setSaveAmountMin(j.getString("saveAmountMin"));
				actionsBean.setSaveAmountMax(j.getString("saveAmountMax"));
				actionsBean.setPurchaseQty(j.getString("purchaseQty"));
				actionsBean.setProcType(j.getString("procType"));
				actionsBean.setPackageId(j.getString("packageId"));
				actionsBean.setOriTAmount(j.getString("oriTAmount"));
				actionsBean.setLimitType(j.getString("limitType"));
				actionsBean.setLimitCount(j.getString("limitCount"));
				actionsBean.setIsListTime(j.getString("isListTime"));
				actionsBean.setFreightRule(j.getString("freightRule"));
				actionsBean.setDiscountMin(j.getString("discountMin"));
				actionsBean.setDiscountMax(j.getString("discountMax"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionsBean;
	}
	
	
	/**
	 * 充值游戏
	 */
	public ArrayList<GameBean> getGames(String str){
		// cardid is the only required key per game. The two guarded groups are each cut short at
		// their first missing key, so a game without classid keeps cardname but loses othername
		// and ofPrice, while the second group is still tried.
		ArrayList<GameBean> gameBeans=new ArrayList<GameBean>(); 
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("games");
			for(int i=0;i<jsonArray.length();i++){
				GameBean gameBean=new GameBean(); 
				JSONObject j=(JSONObject) jsonArray.get(i);
				gameBean.setCardid(j.getString("cardid"));
				try {
					gameBean.setCardname(j.getString("cardname"));
					gameBean.setClassid(j.getString("classid"));
					gameBean.setOthername(j.getString("othername"));
					gameBean.setOfprice(j.getString("ofPrice"));
				} catch (Exception e) {
				}
				try {
					gameBean.setAccountdesc(j.getString("accountdesc"));
					gameBean.setPervalue(j.getString("pervalue"));
					gameBean.setInprice(j.getString("inprice"));
					gameBean.setOkPrice(j.getString("okPrice"));
				} catch (Exception e) {
				}
				gameBeans.add(gameBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameBeans;
	}
	
	/**
	 * 充值 区域
	 */
	public ArrayList<GameBean> getArea(String str){
		// Reuses GameBean for areas: gameId goes to cardid, gameName to cardname and area to
		// othername, and the name pair is optional as a group.
		ArrayList<GameBean> gameBeans=new ArrayList<GameBean>(); 
		try {
			JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("areas");
			for(int i=0;i<jsonArray.length();i++){
				GameBean gameBean=new GameBean(); 
				JSONObject j=(JSONObject) jsonArray.get(i);
				gameBean.setCardid(j.getString("gameId"));
				try {
					gameBean.setCardname(j.getString("gameName"));
					gameBean.setOthername(j.getString("area"));
				} catch (Exception e) {
				}
				gameBeans.add(gameBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameBeans;
	}
/**
 * Picks the default consignee, the one whose isdefault is the text 1. With none, an empty bean
 * comes back. With several, each later default overwrites the required fields, while optional
 * fields it lacks keep the earlier entry's values.
 */
public AdreesBean getAdreesBean(String result){
		AdreesBean adreesBean=new AdreesBean();
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONArray jsonArray=jsonObject.getJSONArray("consignees");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject j=(JSONObject) jsonArray.get(i);
					// isdefault is required on every entry, default or not; an entry without it
					// stops the loop and returns whatever was set so far.
					if(j.getString("isdefault").equals("1")){
						// opt returns null only when the key is absent, so tel and mobile are
						// copied whenever present, even as JSON null. zipcode is skipped when
						// absent or JSON null, and areaName2 only when absent.
						if(j.opt("tel")!=null)
							adreesBean.setTel(j.getString("tel"));
						if(j.opt("mobile")!=null)
							adreesBean.setMobile(j.getString("mobile"));
						if(!j.isNull("zipcode"))
						adreesBean.setZipcode(j.getString("zipcode"));
						if(j.has("areaName2"))
						adreesBean.setAreaName2(j.getString("areaName2"));
						
						adreesBean.setIsdefault(j.getString("isdefault"));
						adreesBean.setAreaName1(j.getString("areaName1"));
						
						adreesBean.setIsdefault(j.getString("isdefault"));
						adreesBean.setAreaName1(j.getString("areaName1"));
						
						adreesBean.setAddress(j.getString("address"));
						
						adreesBean.setIsdefault(j.getString("isdefault"));
					
						adreesBean.setAreaName1(j.getString("areaName1"));
						adreesBean.setCid(j.getString("cid"));
						adreesBean.setConsignee(j.getString("consignee"));
						adreesBean.setAreaCode1(j.getString("areaCode1"));
						adreesBean.setAreaCode2(j.getString("areaCode2"));
					}
					
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adreesBean;
	}
/**
 * Order submit result. poDate, unionPo, itemCount and packSize are optional as a group. successful
 * and every later key, down to the poIds array, are required in order, and a missing one leaves it
 * and the rest unset.
 */
public OrderResultBean getOrderResultBean(String str){
	OrderResultBean orderResultBean=new OrderResultBean();
	try {
		JSONObject jsonObject=new JSONObject(str);
		try{
			orderResultBean.setPoDate(jsonObject.getString("poDate"));
			orderResultBean.setUnionPo(jsonObject.getString("unionPo"));
			orderResultBean.setItemCount(jsonObject.getString("itemCount"));
			orderResultBean.setPackSize(jsonObject.getString("packSize"));
		}catch(Exception e){
			
		}
		orderResultBean.setSuccessful(jsonObject.getBoolean("successful"));
		orderResultBean.setMessage(jsonObject.getString("message"));
		// The JSON key is errcode, stored through setErrorcode.
		orderResultBean.setErrorcode(jsonObject.getString("errcode"));
		orderResultBean.setAmount(jsonObject.getString("amount"));
		orderResultBean.setBank(jsonObject.getString("bank"));
		orderResultBean.setPayment(jsonObject.getString("payment"));
		JSONArray jsonArray=jsonObject.getJSONArray("poIds");
		ArrayList<String> strings=new ArrayList<String>(); 
		// Order ids are collected as strings in array order; an empty array gives an empty list.
		for(int i=0;i<jsonArray.length();i++){
			strings.add(jsonArray.getString(i));
		}
		orderResultBean.setPoIds(strings);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return orderResultBean;
}

/**
 * Plain list of orders from "pos", without the count wrapper or any goods. Its fields are those of
 * getPosBeans plus a required zipcode. Orders parsed before a failure are returned.
 */
public ArrayList<PosBean> getAllPos(String JSONStr){
	ArrayList<PosBean> posBeans=new ArrayList<PosBean>();
	
	try {
		JSONObject jsonObject=new JSONObject(JSONStr);
		JSONArray jsonArray=jsonObject.getJSONArray("pos");
		
		for(int i=0;i<jsonArray.length();i++){
			JSONObject j=(JSONObject) jsonArray.opt(i);
			PosBean posBean=new PosBean();
			posBean.setAddress(j.getString("address"));
			posBean.setAreacode(j.getString("areacode"));
			if (j.has("cancelCause")) {
				posBean.setCancelCause(j.getString("cancelCause"));
			}
			posBean.setCdate(j.getString("cdate"));
			posBean.setConsignee(j.getString("consignee"));
			posBean.setConsMobile(j.getString("consMobile"));
			posBean.setConsTel(j.getString("consTel"));
			posBean.setCount(j.getString("cnt"));
			posBean.setDistributionSection(j.getString("distributionSection"));
			posBean.setDistributionTime(j.getString("distributionTime"));
			posBean.setFreight(j.getString("freight"));
			posBean.setGainFlag(j.getString("gainFlag"));
			try {
				posBean.setInvoiceContent(j.getString("invoiceContent"));
				posBean.setInvoiceTitle(j.getString("invoiceTitle"));
				posBean.setInvoiceType(j.getString("invoiceType"));
			} catch (Exception e) {
			}
			
			posBean.setIp(j.getString("ip"));
			posBean.setMemberId(j.getString("memberId"));
			posBean.setMinPrepay(j.getString("minPrepay"));
			posBean.setNvoice(j.getString("invoice"));
			posBean.setPayment(j.getString("payment"));
			posBean.setPoId(j.getString("poId"));
			posBean.setPoSource(j.getString("poSource"));
			posBean.setPoStatus(j.getString("poStatus"));
			posBean.setPoType(j.getString("poType"));
			posBean.setPrepay(j.getString("prepay"));
			posBean.setPrice(j.getString("price"));
			posBean.setQuantity(j.getString("quantity"));
			posBean.setRemark(j.getString("remark"));
			posBean.setSettle(j.getString("settle"));
			posBean.setSumTotal(j.getString("sumTotal"));
			posBean.setTelephone(j.getString("telephone"));
			posBean.setZipcode(j.getString("zipcode"));
			
			posBeans.add(posBean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return posBeans;
}
/**
 * 获取首页数据
 */
public  ArrayList<BlockBean> getHomeData(String str) {
	// Flattens the whole "blocks" object: Gson reads it as a map from section key to BlockBean
	// list, and each bean is stamped with its key as partId before being appended. For blocks
	// {"2":[a],"8":[b,c]} the result is a, b, c with partIds 2, 8, 8, in the order the map yields
	// its keys.
	ArrayList<BlockBean> maps=new ArrayList<BlockBean>();
	try {
		JSONObject json = new JSONObject(str);
		String data = json.getJSONObject("blocks").toString();
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, ArrayList<BlockBean>>>() {
		}.getType();
		Map<String, ArrayList<BlockBean>> tempMap = gson.fromJson(data, type);
				Iterator<String> iterator = tempMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// tempMap.get is called on each pass, so a section whose value is null throws
					// here and is caught below.
					for(int i=0;i<tempMap.get(key).size();i++){
						BlockBean blockBean=tempMap.get(key).get(i);
						blockBean.setPartId(key);
						maps.add(blockBean);
					}
				}
	} catch (Exception e) {
		// Any failure is logged, and the beans appended before it are returned.
		Logger.getLogger().e("解析首页数据异常--"+e);
	}
	return maps;

}
/**
 * Account log list. Every row bean also carries the top-level balance, message and successful
 * flag, the flag turned into the text true or false. An empty logs array still yields one bean
 * holding just those three, so a parsed reply always gives at least one entry.
 */
public ArrayList<MyAccountBean> getMyAccount(String str){
	ArrayList<MyAccountBean> commodityBeans=new ArrayList<MyAccountBean>();
	try {
		JSONObject jsonObject=new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("logs");
			if(jsonArray.length()!=0){
				for(int i=0;i<jsonArray.length();i++){
					MyAccountBean commodityBean=new MyAccountBean();
					// Top-level values are read again for each row; a missing balance or message
					// fails on the first row and leaves the list empty.
					commodityBean.setBalance(jsonObject.getString("balance"));
					commodityBean.setSuccessful(jsonObject.getBoolean("successful")+"");
					commodityBean.setMessage(jsonObject.getString("message"));
					JSONObject j=(JSONObject) jsonArray.get(i);
					commodityBean.setCreateDate(j.getString("createDate"));
					commodityBean.setCreateType(j.getString("createType"));
					commodityBean.setDamt(j.getString("damt"));
					commodityBean.setJamt(j.getString("jamt"));
					commodityBean.setPoNo(j.getString("poNo"));
					commodityBeans.add(commodityBean);
				}
				// Returns the same list the method ends with; only the empty-logs branch falls
				// through to the final return.
				return commodityBeans;
			}else{
				MyAccountBean commodityBean=new MyAccountBean();
				commodityBean.setBalance(jsonObject.getString("balance"));
				commodityBean.setSuccessful(jsonObject.getBoolean("successful")+"");
				commodityBean.setMessage(jsonObject.getString("message"));
				commodityBeans.add(commodityBean);
			}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return commodityBeans;
}
public Map<String, String> getOrderState(String str) {
	// Stays null if the text does not parse or has no "result" object; otherwise Gson maps each
	// key of result to its string value.
	Map<String, String> tempMap=null;
	try {
		JSONObject json = new JSONObject(str);
		String data=json.getJSONObject("result").toString();
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, String>>() {
		}.getType();
		tempMap = gson.fromJson(data, type);
	} catch (Exception e) {
		// Any failure is logged and null is returned, so callers must handle a null map.
		Logger.getLogger().e("解析订单状态异常--"+e);
	}
	return tempMap;
}
}
