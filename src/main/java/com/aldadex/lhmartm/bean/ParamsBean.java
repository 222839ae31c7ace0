package com.aldadex.lhmartm.bean;

/**
 * Where a home-page block or item links to (Gson "params"): the search words, category,
 * featured page, product, news or promotion its linkType names.
 */
public class ParamsBean {
	private String keyword;
	private String classId;
	private String level;
	private String pageName;
	private String itemId;
	private String newsId;
	private String proId;
	public String getKeyword() {
		return keyword;
	}
	public String getClassId() {
		return classId;
	}
	public String getLevel() {
		return level;
	}
	public String getPageName() {
		return pageName;
	}
	public String getItemId() {
		return itemId;
	}
	public String getNewsId() {
		return newsId;
	}
	public String getProId() {
		return proId;
	}
}
