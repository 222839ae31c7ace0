package com.welbera.ipos;

/**
 * Open with no payload; the device answers with its identification, which contains "welbera".
 */
abstract class Open extends Command {

	Open() {
		// The cast is required because 0xB1 lies outside byte's range of -128..127.
		type = (byte) 0xB1;
		cmd = 0x01;
		// Null here, not an empty array, marks the absent payload.
		data = null;
	}

}
