/*
 * Checked exception with a fixed message and no constructor arguments, thrown to report a problem
 * with the SD card.
 */
package com.prinevex.wifi.base.exception;

public class SDCartUmountExcepion extends Exception {
	public SDCartUmountExcepion() {
		super("SDCard异常");
	}
}
