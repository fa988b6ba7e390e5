/*
 * Writes an int in Chinese numerals. It splits off groups of 万 recursively and handles negative
 * numbers by adding a prefix.
 */
package jp.co.selnoto.financialsystem.data;

public class NumberUtils {
	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] UNITS = { "", "十", "百", "千" };

	// 小写数字转换成大写汉字，如 12 -> 十二，105 -> 一百零五
	public static String number2Chinese(int num) {
		if (num == 0) {
			return DIGITS[0];
		}
		if (num < 0) {
			return "负" + number2Chinese(-num);
		}
		if (num >= 10000) {
			int high = num / 10000, low = num % 10000;
			// The lower group gets a leading 零 when it is under 1000, so 10500 gives 一万 + 零 + 五百.
			return number2Chinese(high) + "万" + (low == 0 ? "" : (low < 1000 ? DIGITS[0] : "") + number2Chinese(low));
		}
		StringBuilder sb = new StringBuilder();
		String s = String.valueOf(num);
		boolean zero = false;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			int unit = s.length() - 1 - i;
			// A zero only sets a flag; a single 零 is written before the next non-zero digit, so
			// 1005 gives 一千零五 and trailing zeros add nothing.
			if (d == 0) {
				zero = true;
				continue;
			}
			if (zero) {
				sb.append(DIGITS[0]);
				zero = false;
			}
			// A 1 in the tens place with nothing written before it is dropped, so 15 gives 十五.
			if (!(d == 1 && unit == 1 && sb.length() == 0)) {
				sb.append(DIGITS[d]);
			}
			sb.append(UNITS[unit]);
		}
		return sb.toString();
	}
}
