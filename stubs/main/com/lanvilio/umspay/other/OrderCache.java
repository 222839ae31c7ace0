// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): the bank
// cards and orders it last fetched from its server.
package com.lanvilio.umspay.other;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {

	public static List<Object> cardList = new ArrayList<Object>();
	public static List<Object> orderList = new ArrayList<Object>();
}
