package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * A sub-block of a page block (Gson, field names = JSON keys). getHomeJson fills list instead
 * of items.
 */
public class SubBlockBean {
	private String blockName;
	private String blockType;
	private String contentId;
	private ArrayList<ItemBean> items;
	private ArrayList<ItemBean> list;
	public String getBlockName() {
		return blockName;
	}
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	public void setBlockType(String blockType) {
		this.blockType = blockType;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public ArrayList<ItemBean> getItems() {
		return items;
	}
	public ArrayList<ItemBean> getList() {
		return list;
	}
	public void setList(ArrayList<ItemBean> list) {
		this.list = list;
	}
}
