package com.aldadex.lhmartm.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * A block of a home or featured page (Gson, field names = JSON keys). partId is the "blocks"
 * key it came under; getHomeJson fills list instead of subBlocks.
 */
public class BlockBean {
	private String id;
	private String displayName;
	private String lumpName;
	private String lumpIcon;
	private String linkType;
	/**
	 * Read together with linkType to decide where the block leads.
	 */
	private ParamsBean params;
	/**
	 * Sub-blocks grouped under their JSON keys.
	 */
	private Map<String, ArrayList<SubBlockBean>> subBlocks;
	private String partId;
	/**
	 * Callers cannot assume both list and subBlocks are set; which one is filled depends on the
	 * parser.
	 */
	private ArrayList<SubBlockBean> list;
	public void setId(String id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getLumpName() {
		return lumpName;
	}
	public void setLumpName(String lumpName) {
		this.lumpName = lumpName;
	}
	public void setLumpIcon(String lumpIcon) {
		this.lumpIcon = lumpIcon;
	}
	public String getLinkType() {
		return linkType;
	}
	public ParamsBean getParams() {
		return params;
	}
	public Map<String, ArrayList<SubBlockBean>> getSubBlocks() {
		return subBlocks;
	}
	public String getPartId() {
		return partId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	public ArrayList<SubBlockBean> getList() {
		return list;
	}
	public void setList(ArrayList<SubBlockBean> list) {
		this.list = list;
	}
}
