/*
 * Encrypts or decrypts a byte array with a key derived from a string.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与 CMCC 账号服务器交换账号密码用的对称加密：DESede/ECB/PKCS5Padding，密钥取 key 的 UTF-8 字节的前 24 字节
 * （不足补 0）。加解密失败返回 null。
 */
public class SecretUtil {
	private static final String ALGORITHM = "DESede";

	public static byte[] encryptMode(byte[] src, String key) {
		return doFinal(Cipher.ENCRYPT_MODE, src, key);
	}

	public static byte[] decryptMode(byte[] src, String key) {
		return doFinal(Cipher.DECRYPT_MODE, src, key);
	}

	private static byte[] doFinal(int mode, byte[] src, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(keyBytes, ALGORITHM));
			// PKCS5 padding makes the output a multiple of 8 bytes: 5 bytes encrypt to 8, and 8
			// bytes to 16. Decrypting input that is not such a multiple fails.
			return cipher.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
