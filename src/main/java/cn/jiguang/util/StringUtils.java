package cn.jiguang.util;

/**
 * Text helpers.
 */
public class StringUtils {

	/**
	 * True for null, "" and text of white space only.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
