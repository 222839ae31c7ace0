/*
 * Holds one purchase order: member and consignee details, delivery address and timing, invoice
 * choices, payment, freight and prepay figures, status, counts and the ordered goods as a
 * GoodsBean list. The trailing comments give types such as int or Float, but every field here is a
 * private String, so conversion falls to callers. Accessors only store and return values, with no
 * validation, defaults or derived totals, so each field is null until set.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PosBean implements Serializable{
	   /**
	    * poId is the key-like field, yet equals and hashCode are not overridden, so two beans with
	    * the same poId remain unequal in sets and maps.
	    */
	   private String poId;//	String	keyId
	   private String memberId;//	String	Member ID
	   private String telephone;//	String	Member telephone
	   private String sumTotal;//	String	Order Total Amount
	   
	   private String consignee;//	String	Consignee
	   private String consTel;//	String	Consignee Telephone
	   private String address;//	String	Delivery Address
	   private String distributionTime;//	String	Distribution Expect Time
	   private String distributionSection;//	String	Distribution Expect Section
	   /**
	    * N or Y is expected here, but any string is accepted; comparing with
	    * "Y".equals(getNvoice()) gives false for null as well as for N.
	    */
	   private String nvoice;//	String	Need Invoice N(No) Y(Yes)
	   private String freight;//	String	Freight
	   private String poSource;//	String	Source
	   private String areacode;//	String	Area Code
	   private String ip;//	String	Order IP  Address
	   /**
	    * consTel and consMobile are separate fields, so a consignee may have either one, both or
	    * neither set.
	    */
	   private String consMobile;//	String	Consignee Mobile
	   private String payment;//	String	Payment
	   /**
	    * gainFlag is commented as an appointed time but is stored apart from distributionTime and
	    * distributionSection, and nothing links the three.
	    */
	   private String gainFlag;//	String	Order Appoint Time
	   private String poType;//	String	Order  Type
	   private String remark;//	String	Order Remark
	   /**
	    * invoiceType, invoiceTitle and invoiceContent are kept even when nvoice is N, because
	    * nothing here clears them.
	    */
	   private String invoiceType;//	String	Invoice  Type
	   private String invoiceTitle;//	String	Invoice  Title
	   private String invoiceContent;//	String	Invoice  Content
	   /**
	    * minPrepay, prepay, settle and sumTotal are independent strings; nothing here checks
	    * prepay against minPrepay or rebuilds sumTotal from the goods and freight.
	    */
	   private String minPrepay;//	String	Min Pre-Pay
	   /**
	    * cdate is a plain string, so sorting orders by it works only if its text format sorts
	    * chronologically.
	    */
	   private String cdate;//	String	Order Created Date
	   private String zipcode;//	String	Zip Code
	   private String settle;//	String	Settle
	   private String prepay;//	String	Pre Pay
	   /**
	    * Although commented as int, poStatus is a String, so test it as text such as
	    * "1".equals(getPoStatus()) or parse it first; Integer.parseInt(null) throws
	    * NumberFormatException.
	    */
	   private String poStatus;//	int	Order Status
	   private String cancelCause;//	String	Cancel Cause
	   /**
	    * price, quantity and count sit on the order itself, apart from the goodsBeans entries, and
	    * no code here keeps them in step.
	    */
	   private String price;//	Float	Price
	   private String quantity;//	int	Quantity
	   private String count;//	int	Count
	   private String checkout;//	int	Is Can Checkout
	   /**
	    * The list is stored by reference, so goods added through getGoodsBeans change this order
	    * directly, and the list is null until setGoodsBeans runs.
	    */
	   private ArrayList<GoodsBean> goodsBeans;

	
	public ArrayList<GoodsBean> getGoodsBeans() {
		return goodsBeans;
	}
	public void setGoodsBeans(ArrayList<GoodsBean> goodsBeans) {
		this.goodsBeans = goodsBeans;
	}
	public String getPoId() {
		return poId;
	}
	public void setPoId(String poId) {
		this.poId = poId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getSumTotal() {
		return sumTotal;
	}
	public void setSumTotal(String sumTotal) {
		this.sumTotal = sumTotal;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getConsTel() {
		return consTel;
	}
	public void setConsTel(String consTel) {
		this.consTel = consTel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistributionTime() {
		return distributionTime;
	}
	public void setDistributionTime(String distributionTime) {
		this.distributionTime = distributionTime;
	}
	public String getDistributionSection() {
		return distributionSection;
	}
	public void setDistributionSection(String distributionSection) {
		this.distributionSection = distributionSection;
	}
	public String getNvoice() {
		return nvoice;
	}
	public void setNvoice(String nvoice) {
		this.nvoice = nvoice;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getPoSource() {
		return poSource;
	}
	public void setPoSource(String poSource) {
		this.poSource = poSource;
	}
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getConsMobile() {
		return consMobile;
	}
	public void setConsMobile(String consMobile) {
		this.consMobile = consMobile;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getGainFlag() {
		return gainFlag;
	}
	public void setGainFlag(String gainFlag) {
		this.gainFlag = gainFlag;
	}
	public String getPoType() {
		return poType;
	}
	public void setPoType(String poType) {
		this.poType = poType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	public String getInvoiceContent() {
		return invoiceContent;
	}
	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}
	public String getMinPrepay() {
		return minPrepay;
	}
	public void setMinPrepay(String minPrepay) {
		this.minPrepay = minPrepay;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getSettle() {
		return settle;
	}
	public void setSettle(String settle) {
		this.settle = settle;
	}
	public String getPrepay() {
		return prepay;
	}
	public void setPrepay(String prepay) {
		this.prepay = prepay;
	}
	public String getPoStatus() {
		return poStatus;
	}
	public void setPoStatus(String poStatus) {
		this.poStatus = poStatus;
	}
	public String getCancelCause() {
		return cancelCause;
	}
	public void setCancelCause(String cancelCause) {
		this.cancelCause = cancelCause;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCheckout() {
		return checkout;
	}
	public void setCheckout(String checkout) {
		this.checkout = checkout;
	}
	
	
}
