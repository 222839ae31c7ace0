/*
 * Wraps one string with the status fields from ResultCodes. toString returns it as is, or null if
 * it was never set.
 */
package com.torderel.sdk.ums.pack.model;

public class PlainString extends ResultCodes {
	private String text;
	
	public void setText(String str){this.text = str;}
	
	public String toString(){
		return text;
	}
}
