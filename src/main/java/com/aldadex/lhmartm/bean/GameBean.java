/*
 * Holds one card entry's text values, including ID, name, category, alias, two price figures,
 * discount, face value and a reward message, and hands each back unchanged through its getter.
 */
package com.aldadex.lhmartm.bean;

public class GameBean {
	/**
	 * Fields have package access, so classes in this package can read or set them without the
	 * accessors, and each stays null until set.
	 */
	String accountdesc;	//  恭喜获得___元购物券
	/**
	 * The price figures are plain strings that nothing here parses, so callers must convert them
	 * and handle null themselves.
	 */
	String inprice;//		 x值
	String okPrice;//		y值
	String cardid;//编号
	String cardname;//名字
	String classid;//分类
	String othername;//别名，如果有，则对应点显示别名的图片。
	String ofprice;//		折扣
	String pervalue;//	面值
public String getOfprice() {
		return ofprice;
	}
	public void setOfprice(String ofprice) {
		this.ofprice = ofprice;
	}
public String getPervalue() {
		return pervalue;
	}
	public void setPervalue(String pervalue) {
		this.pervalue = pervalue;
	}
public String getAccountdesc() {
		return accountdesc;
	}
	public void setAccountdesc(String accountdesc) {
		this.accountdesc = accountdesc;
	}
	public String getInprice() {
		return inprice;
	}
	public void setInprice(String inprice) {
		this.inprice = inprice;
	}
	public String getOkPrice() {
		return okPrice;
	}
	public void setOkPrice(String okPrice) {
		this.okPrice = okPrice;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getOthername() {
		return othername;
	}
	public void setOthername(String othername) {
		this.othername = othername;
	}
	
}
