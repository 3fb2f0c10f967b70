package com.bramelor.util;

/**
 * Encodes bytes as {@link Base64} text.
 */
public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encode(data);
	}
}
