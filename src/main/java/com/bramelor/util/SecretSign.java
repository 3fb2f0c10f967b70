package com.bramelor.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretSign {

	public static final String API_SECRET_KEY_LOG="YOUR_LOG_API_SECRET";
	public static final String SECRET_KEY_NAME = "signature";
	/** 
	*
	* 签名加密算法 
	*/  
	private static final String HMAC_ALGORITHM = "HmacSHA1";
	/** 
	* 系统默认字符集 
	*/  
	private static final String CONTENT_CHARSET = "UTF-8";


	/**
	 * Pairs come in the TreeMap's sorted key order, skipping the signature key. With {a=1, b=2}
	 * the result is "a=1&b=2". A null value throws NullPointerException.
	 */
	public static String generateParamStr(TreeMap<String,Object> requestParams) {
		String retStr = "";
		for (String key : requestParams.keySet()) {
			if (!key.equals(SECRET_KEY_NAME)) {
				// '&' goes between pairs
				if (!"".equals(retStr))
					retStr  += '&';

				retStr += key +'=' + requestParams.get(key).toString();

			}

		}
		return retStr;
	}

	/** 
	*
	* @param signStr 
	* @param secret 
	* @return 
	* @throws NoSuchAlgorithmException 
	* @throws UnsupportedEncodingException
	* @throws InvalidKeyException
	*/  
	public static String sign(String signStr, String secret)
			throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException { 
		// HMAC-SHA1 over UTF-8 bytes, with the UTF-8 secret as key; the 20-byte digest is returned
		// Base64 encoded.
		Mac mac = Mac.getInstance(HMAC_ALGORITHM);  
		byte[] bytes = secret.getBytes(CONTENT_CHARSET);  
		SecretKeySpec secretKey = new SecretKeySpec(bytes, HMAC_ALGORITHM); 
		mac.init(secretKey); 
		byte[] doFinal = mac.doFinal(signStr.getBytes(CONTENT_CHARSET));  
		bytes = Base64Encoder.encode(doFinal).getBytes();  
		return new String(bytes);  

	}
}
