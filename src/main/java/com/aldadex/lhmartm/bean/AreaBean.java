/*
 * Holds one area code and name, plus a list of child entries that toString expects to be LoopLine
 * objects.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaBean implements Serializable{
	  String areacode,regionname;
	  ArrayList<Object> areas;
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getRegionname() {
		return regionname;
	}
	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}
	public ArrayList<Object> getAreas() {
		return areas;
	}
	public void setAreas(ArrayList<Object> areas) {
		this.areas = areas;
	}
	@Override
	public String toString() {
		String string="区域代码："+areacode+"区域名称："+regionname;
		// Requires areas to be set and every element to be a LoopLine. Otherwise size() or the
		// cast throws.
		for (int i = 0; i < areas.size(); i++) {
			LoopLine chindBean= (LoopLine) areas.get(i);
			string+= chindBean.toString();
		}
		return  string;
	}
	
	  
}
