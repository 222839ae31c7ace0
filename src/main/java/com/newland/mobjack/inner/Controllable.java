/*
 * Declares a start and stop pair of operations for controllable components.
 */
package com.newland.mobjack.inner;

interface Controllable {
	public void start();

	public void stop();
}
