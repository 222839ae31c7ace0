package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A category with its sub-categories (Gson, field names = JSON keys); id is the map key it
 * came under.
 */
public class CatalogBean implements Serializable {
	private String id;
	private String name;
	private String mobileIcon;
	/**
	 * Nested by the same rule: each child gets its id only once setId is called with its key.
	 */
	private Map<String, CatalogBean> subCatalog;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getMobileIcon() {
		return mobileIcon;
	}
	public Map<String, CatalogBean> getSubCatalog() {
		return subCatalog;
	}
}
