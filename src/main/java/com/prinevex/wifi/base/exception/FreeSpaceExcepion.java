/*
 * Checked exception with a fixed message and no constructor arguments, thrown to report too little
 * free storage space.
 */
package com.prinevex.wifi.base.exception;

public class FreeSpaceExcepion extends Exception {
	public FreeSpaceExcepion() {
		super("可用空间不足");
	}
}
