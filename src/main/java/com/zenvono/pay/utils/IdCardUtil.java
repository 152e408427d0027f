/*
 * Checks Chinese identity card numbers of 15 or 18 characters. isValid sends 15-character input to
 * isValid15 and everything else to isValid18, which rejects any length but 18. Both require
 * digits, a listed two-digit region code and a real calendar birth date. Only the 18-character
 * form also checks its last character against a code derived from a weighted sum of the first 17
 * digits.
 */
package com.zenvono.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证验证工具类
 */
public class IdCardUtil {
	/**
	 * 身份验证前2位城市代码： 11北京, 12天津, 13 河北, 14 山西, 15内蒙古, 21辽宁, 22吉林, 23 黑龙江,
	 * 31上海, 32江苏, 33浙江, 34安徽, 35福建, 36江西, 37山东, 41河南, 42湖北, 43湖南 , 44广东, 45广西,
	 * 46海南, 50重庆, 51四川, 52贵州, 53云南, 54西藏, 61陕西, 62甘肃 , 63青海, 64 宁夏,
	 * 65新疆, 71台湾, 81香港, 82澳门, 91国外
	 */
	private static String[] cityCode = { "11", "12", "13", "14", "15", "21",
			"22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
			"43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
			"63", "64", "65", "71", "81", "82", "91" };

	/**
	 * 第1位到第17位的系数
	 */
	private static int[] weights = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3,
			7, 9, 10, 5, 8, 4, 2 };

	/**
	 * 验证身份证是否合法
	 */
	public static boolean isValid(String idCard) {
		if (idCard == null || "".equals(idCard)) {
			return false;
		}
		if (idCard.length() == 15) {
			return isValid15(idCard);
		}
		return isValid18(idCard);
	}

	/**
	 * 18 位校验 其他验证 详见isValid15 伪造尾数 返回false
	 */
	public static boolean isValid18(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return false;
		}
		String idStart17 = idCard.substring(0, 17);
		if (!isDigitsOnly(idStart17)) { // 是否全数字
			return false;
		}
		String idArea2 = idCard.substring(0, 2); // 地区
		if (!isValidAreaCode(idArea2)) { // 是否省市地区
			return false;
		}
		String idCardDate = idCard.substring(6, 14); // 年月日
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdf.parse(idCardDate);
			// The lenient parser rolls bad dates over, so formatting back exposes them: 20230230
			// parses as 2 March, formats as 20230302 and is rejected.
			if (!sdf.format(date).equals(idCardDate)) { // 闰年月日
				return false;
			}
		} catch (ParseException e) {
			return false;

		}
		String idEnd1 = idCard.substring(17, 18); // 验证码
		// Safe to convert here because the first 17 characters were already checked to be digits.
		int[] idCardIntArray = toDigitArray(idStart17.toCharArray());
		int weightedSum = weightedSum(idCardIntArray);
		// Comparison ignores case, so a final "X" matches the "x" check code.
		String validateCode = checkCodeChar(weightedSum);
		if (validateCode != null && idEnd1.equalsIgnoreCase(validateCode)) {
			return true;
		}
		return false;
	}

	/**
	 * 15 位校验 前6位：地区代码 7到12是年月日 13到15：是按每年每日组成的顺序号 15 位身份证不能检测末尾乱码 伪造尾数 返回true
	 */
	public static boolean isValid15(String idCard) {
		if (idCard == null || idCard.length() != 15) {
			return false;
		}
		if (!isDigitsOnly(idCard)) { // 是否全数字
			return false;
		}
		String idArea2 = idCard.substring(0, 2); // 地区
		if (!isValidAreaCode(idArea2)) { // 是否省市地区
			return false;
		}
		String idCardDate = idCard.substring(6, 12); // 年月日
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		try {
			Date date = sdf.parse(idCardDate);
			String formatDate = sdf.format(date);
			if (formatDate.equals(idCardDate)) {
				return true; // 闰年月日
			}
		} catch (ParseException e1) {
		}
		return false;
	}

	/**
	 * 省市地区效验
	 */
	private static boolean isValidAreaCode(String area2) {
		boolean result = false;
		for (String code : cityCode) {
			if (code.equals(area2)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 是否全数字（不包含x）
	 */
	private static boolean isDigitsOnly(String idStart17) {
		// The * also matches an empty string, but callers check the length first.
		String reg = "^[0-9]*$";
		return idStart17.matches(reg);
	}

	/**
	 * weightedSum 和 checkCodeChar 是配套的
	 */
	private static int weightedSum(int[] idCardInt) {
		int sum = 0;
		// Lengths that differ give 0. The inner loop adds only when i == j, so each digit is
		// multiplied by its own weight; a number starting 1,2 contributes 1*7 + 2*9 = 25 from
		// those two digits.
		if (weights.length == idCardInt.length) {
			for (int i = 0; i < idCardInt.length; i++) {
				for (int j = 0; j < weights.length; j++) {
					if (i == j) {
						sum = sum + idCardInt[i] * weights[j];
					}
				}
			}
		}
		return sum;
	}

	/**
	 * weightedSum 和 checkCodeChar 是配套的
	 */
	private static String checkCodeChar(int weightedSum) {
		String validateCode = null;
		// The sum is never negative, so the remainder is 0 to 10 and every case sets a code. For
		// example, a sum of 200 leaves 2 and expects "x".
		switch (weightedSum % 11) {
		case 0:
			validateCode = "1";
			break;
		case 1:
			validateCode = "0";
			break;
		case 2:
			validateCode = "x";
			break;
		case 3:
			validateCode = "9";
			break;
		case 4:
			validateCode = "8";
			break;
		case 5:
			validateCode = "7";
			break;
		case 6:
			validateCode = "6";
			break;
		case 7:
			validateCode = "5";
			break;
		case 8:
			validateCode = "4";
			break;
		case 9:
			validateCode = "3";
			break;
		case 10:
			validateCode = "2";
			break;
		}
		return validateCode;
	}

	/**
	 * 将字符数组转换成整形数组(String转换成int类型数组)
	 *
	 */
	private static int[] toDigitArray(char[] input)
			throws NumberFormatException {
		int output[] = new int[input.length];
		int k = 0;
		for (char ch : input) {
			// Each character is parsed on its own; a non-digit throws NumberFormatException.
			output[k++] = Integer.parseInt(String.valueOf(ch));
		}
		return output;
	}
}
