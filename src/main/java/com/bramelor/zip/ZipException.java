package com.bramelor.zip;

/**
 * An unchecked failure to read or write a zip file.
 */
public class ZipException extends org.zeroturnaround.zip.ZipException {

	public ZipException(Exception e) {
		super(e);
	}
}
