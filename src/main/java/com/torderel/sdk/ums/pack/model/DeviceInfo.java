/*
 * Holds the device fields that DeviceMessage.parseDeviceInfo extracts from a reply as hex strings,
 * along with the status fields from ResultCodes. toString prints each field on its own line but
 * leaves out extraData.
 */
package com.torderel.sdk.ums.pack.model;

public class DeviceInfo extends ResultCodes {
	private String devHwId;
	private String devPerStatus;
	private String appEdition;
	private String devUdid;
	private String devState;
	private String pubKeyId;
	private String extraData;
	
	public void setExtraData(String pk){this.extraData = pk;}
	public void setDevHwId(String id){this.devHwId = id;}
	public void setDevPerStatus(String id){this.devPerStatus = id;}
	public void setAppEdition(String id){this.appEdition = id;}
	public void setDevUdid(String id){this.devUdid = id;}
	public void setDevState(String id){this.devState = id;}
	public void setPubKeyId(String pk){this.pubKeyId = pk;}
	
	
	public String toString(){
		return "\ndevhwID: " + devHwId
			+ "\ndevPerStatus: " + devPerStatus
			+ "\nappEdition: " + appEdition
			+ "\ndevUDID: " + devUdid
			+ "\ndevState: " + devState
			+ "\npubKeyId: " + pubKeyId;
	}
}
