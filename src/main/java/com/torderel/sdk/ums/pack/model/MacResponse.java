/*
 * Holds two strings set through its setters, plus the status fields from ResultCodes. toString
 * prints both, and any unset one prints as null.
 */
package com.torderel.sdk.ums.pack.model;

public class MacResponse extends ResultCodes {
	private String macResult;
	private String devSeri;
	
	public void setMacResult(String result){this.macResult = result;}
	public void setDevSeri(String seri){this.devSeri = seri;}
	
	public String toString(){
		return 
			     "\nmacResult: " + macResult 
			   + "\ndevSeri: " + devSeri;
			
	}
}
