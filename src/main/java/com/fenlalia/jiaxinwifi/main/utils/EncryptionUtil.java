/*
 * Reversible string scrambling used for stored values. encryption takes the UTF-8 bytes, keeps the
 * first byte, and replaces each later byte i with (byte[i] + i) XOR the previous original byte,
 * then Base64-encodes the result. decryption undoes this by XORing with the previously recovered
 * byte and subtracting i. For "AB" (0x41, 0x42), the second byte becomes (0x42+1)^0x41 = 0x02, and
 * decryption gets (0x41^0x02)-1 = 0x42. Arithmetic wraps modulo 256 in both directions, so values
 * past 0xFF still round-trip.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.util.Base64;

public class EncryptionUtil {
    /**
     * 加密,利用异或算法,将相邻的两个字节异或在一起
     * 
     * @param string
     * @return
     */
    public static String encryption(String string) {
       

        try {
            byte[] bytes = string.getBytes("utf-8");
            byte[] newBytes = new byte[bytes.length];
            // An empty input has no byte 0, so this throws, and the catch returns "".
            newBytes[0] = bytes[0];
            for (int i = 1; i < bytes.length; i++) {
                newBytes[i] = (byte) ((bytes[i]+i) ^ bytes[i - 1]);
            }
            return Base64.encodeToString(newBytes, Base64.DEFAULT);

        } catch (Exception e) {
            return "";
        }

    }
    /**
     * 解密
     */
    public static String decryption(String string) {
    
        try {
            byte[] newBytes = Base64.decode(string, Base64.DEFAULT);
            byte[] finalBytes = new byte[newBytes.length];
            // Empty or undecodable Base64 fails here or in decode, and the method returns "".
            finalBytes[0] = newBytes[0];
            for (int i = 1; i < finalBytes.length; i++) {
                finalBytes[i] = (byte) ((finalBytes[i - 1] ^ newBytes[i])-i);
            }

            return new String(finalBytes, "utf-8");//当编码格式和解个格式不一样时，会出现乱码

        } catch (Exception e) {
            return "";
        }

    }
}
