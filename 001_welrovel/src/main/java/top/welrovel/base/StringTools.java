/*
 * Null-safe blank checks for strings, where whitespace-only text counts as blank just like null or
 * empty.
 */
package top.welrovel.base;

/**
 * 字符串工具类
 */
public class StringTools {

	/**
	 * 字符串为null、空串或只含空白字符时返回true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
