/*
 * Applies per-handset audio tuning to the native library once, looking the values up by device
 * model.
 */
package com.welbera.audio;

import android.os.Build;

class Configuration {

	/**
	 * Each map is a flat list of pairs: a model substring followed by its value.
	 */
	private static String[] FrequencyMap = new String[] {
			"MI 2", "5",
			"V889", "9",
			"U817", "7",
			"T619", "7"
		};

	private static String[] AmplitudeMap = new String[] {
		"TY6699", "32767"
	};

	private static String[] PreRecordMap = new String[] {
		"YK810", "1000"
	};
	
	private static String[] EmptyMap = new String[] {
			"ME811", "0"
	};
	
	private static String[] RubbisheMap =  new String[] {
			
	};

	private static Configuration configuration;
	private boolean isConfigured = false;

	private Configuration() {
		
	}

	static Configuration getInstance() {
		if (configuration == null) configuration = new Configuration();
		return configuration;
	}

	void config() {
		if (isConfigured) return;
		AudioComm.LoadLibrary();
		AudioComm.SetCommFrequency(findByMap(FrequencyMap, 4));
		AudioComm.SetCommAmplitude((short) findByMap(AmplitudeMap, 24576));
		AudioComm.SetPreRecordTime(findByMap(PreRecordMap, 0));
		AudioComm.SetEmptyLength(findByMap(EmptyMap, 400));
		AudioComm.SetRubbishLength(findByMap(RubbisheMap,250));
		isConfigured = true;
	}

	/**
	 * Returns the value of the first pair whose key occurs in the upper-cased Build.MODEL,
	 * otherwise defaultValue. For example, a model containing "MI 2" gives frequency 5, while
	 * others get 4. The empty rubbish map always yields its default.
	 */
	private int findByMap(String[] map, int defaultValue) {
		String type = Build.MODEL.toUpperCase();
		for (int i = 0; i < map.length; i += 2) if (type.contains(map[i].toUpperCase())) {
			defaultValue = Integer.parseInt(map[i + 1]);
			break;
		}
		return defaultValue;
	}

}
