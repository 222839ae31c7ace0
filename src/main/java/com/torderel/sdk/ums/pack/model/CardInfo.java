/*
 * Holds three hex strings that CardInfoParser fills from bytes 0–2, 3–4 and 5–132 of a reply, plus
 * the status fields inherited from ResultCodes. toString prints each on its own line.
 */
package com.torderel.sdk.ums.pack.model;

public class CardInfo extends ResultCodes {
	private String cardFirst6;
	private String cardLast4;
	private String trackEncryption;
	
	public void setCardFirst6(String f6){this.cardFirst6 = f6;}
	public void setCardLast4(String l4){this.cardLast4 = l4;}
	public void setTrackEncryption(String te){this.trackEncryption=te;}
	public String toString(){
		return "\ncardFirst6: "+cardFirst6
			+"\ncardLast4: "+cardLast4
			+ "\ntrackEncryption: " + trackEncryption;
			
	}
	
}
