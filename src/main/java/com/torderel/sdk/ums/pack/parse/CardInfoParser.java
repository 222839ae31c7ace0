/*
 * Splits a reply byte array into the three CardInfo fields at fixed offsets. Each byte is turned
 * into text with VolumeFrameUtil.toHex and the pieces are concatenated.
 */
package com.torderel.sdk.ums.pack.parse;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;
import com.torderel.sdk.ums.pack.model.CardInfo;

public class CardInfoParser {
	/**
	 * b must hold at least 133 bytes or an ArrayIndexOutOfBoundsException is thrown. Later bytes
	 * are ignored, and statusCode stays -99. Each byte reaches toHex sign-extended, so 0xE1
	 * arrives as -31.
	 */
	public static CardInfo parse(byte[] b){
		CardInfo card = new CardInfo();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<3;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		card.setCardFirst6(sb.toString());
		sb.setLength(0);
		for(int i=3;i<5;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		card.setCardLast4(sb.toString());
		sb.setLength(0);
		// 128 bytes, indexes 5 through 132.
		for(int i=5;i<133;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));		}
		card.setTrackEncryption(sb.toString());
		sb.setLength(0);
		return card;
	}
}
