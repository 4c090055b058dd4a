/*
 * Checks trimmed input against an email pattern, a mobile number pattern and a letters-and-spaces
 * pattern. A null argument throws NullPointerException at trim.
 */
package com.talverex.salepoison.version2.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class PatternUtil {
	private final static String REGEX_CHAR = "^[a-zA-Z 가-힣]*$";
	/**
	 * Accepts forms such as 010-1234-5678 or 01012345678, with a dash or space allowed between
	 * groups.
	 */
	private final static String REGEX_PHONE = "^01(?:0|1|[6-9])+([\\- ])?+(?:\\d{3}|\\d{4})+([\\- ])?+\\d{4}$";
	public static boolean isEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static boolean isPhoneNumber(String str) {
		return Pattern.matches(REGEX_PHONE, str.trim());
	}

	public static boolean isCharacterSequence(String str) {
		return Pattern.matches(REGEX_CHAR, str.trim());
	}



}
