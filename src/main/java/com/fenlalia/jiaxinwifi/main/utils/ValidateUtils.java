/*
 * Checks form input and storage state: each text check is one regex matched against the whole
 * string, and a null argument gives false; the SD card test is delegated to Tools.hasSDCard.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import com.prinevex.wifi.base.util.Tools;

import java.io.File;

/**
 * 输入与存储检查
 */
public class ValidateUtils {

	/** 密码：6 到 16 位字母或数字 */
	public static boolean isPassword(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isSDCardExist() {
		return Tools.hasSDCard();
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}
}
