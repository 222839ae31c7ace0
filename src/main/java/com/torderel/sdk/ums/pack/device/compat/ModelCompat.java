/*
 * Answers two yes/no questions about the running device by comparing Build.MODEL with fixed
 * strings. Both methods read the model on every call and match it exactly, case included.
 */
package com.torderel.sdk.ums.pack.device.compat;

import android.os.Build;

/** Compatibility quirk flags */
public final class ModelCompat {

	/**
	 * Whether the current model is one of the listed Samsung models.
	 */
	public static boolean isSamsungLegacy() {
		String model = Build.MODEL;
		// Any string not on this list returns false, including one that differs only in case or
		// spacing.
		return (model.equals("GT-I9300") 
				|| model.equals("SCH-I939") 
				|| model.equals("GT-I9308")
				|| model.equals("SHV-E210S")
				|| model.equals("SHV-E210L")
				|| model.equals("SHV-E210K")
				|| model.equals("SHV-E170K")
				|| model.equals("SHV-E170S")
				|| model.equals("SHV-E170L")
				|| model.equals("SCH-I535")
				|| model.equals("SCH-R530")
				|| model.equals("SPH-L710")
				|| model.equals("SGH-I747")
				|| model.equals("SCH-T999")
				|| model.equals("SGH_T999")
				|| model.equals("GT-T999")
				|| model.equals("SC-06D"));
	}
	/**
	 * 特殊型号
	 */
	public static boolean isSpecialModel(){
	  String model = Build.MODEL;
	  return model.equals("GT-I9268") || model.equals("GT-I9260");
	}
}
