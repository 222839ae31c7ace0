/*
 * Holds three static delay values, 1000 by default, and applyModelSettings overwrites them for a
 * few Build.MODEL strings. The values stay at their defaults until applyModelSettings runs.
 * Calling it again sets the same values, and it prints the model to standard output on each call.
 */
package com.torderel.sdk.ums.pack.device;

import android.os.Build;

public class ModelConfig {
	

	 public static int toneDelay = 1000;
	  public static int headDelay = 1000;  
	  public static int tailDelay = 1000;
	  
	public static String model = Build.MODEL;
	
	
	
	
	public static void applyModelSettings() {
		System.out.println("MODEL_NUMBER: " + model);

		// Matches are exact and case-sensitive. Two of the three models get identical values, and
		// an unlisted model keeps whatever the fields already hold.
		if (model.equals("M040")) {
			toneDelay = 100;
			headDelay = 100;
			tailDelay = 0;
		}	

		if (model.equals("HUAWEI Y210S")) {
			headDelay = 2000;
			tailDelay = 2000;
		}

		if( model.equals("PC36100")) {
			toneDelay = 100;
			headDelay = 100;
			tailDelay = 0;
		}
		
		
	}
	
}
