/*
 * Pairs an identifier string and a key string, both set by KeyInfoParser, with the status fields
 * from ResultCodes.
 */
package com.torderel.sdk.ums.pack.model;

public class DevicePubKey extends ResultCodes {
	private String devId;
	private String pubKey;
	
	
	public void setDevId(String id){this.devId=id;}
	public void setPubKey(String key){this.pubKey=key;}
	
	public String toString(){
		return "\ndevID: "+devId+"\npubKey: "+pubKey;
	}
}
