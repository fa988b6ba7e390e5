package jp.co.selnoto.financialsystem.data;

public class TextEllipsize {
	
	/**
	 * Keeps beginOff leading and endOff trailing chars around "...". For example, length 20 with 3
	 * and 4 gives 10 chars. Lengths up to beginOff + endOff + 1 return unchanged, and string must
	 * be non-null.
	 */
	public static String ellipsText(String string, int beginOff, int endOff)
	{
		String text = string;
		
		if(text.length() > beginOff + endOff + 1)
		{
			String tmp = text.substring(0, beginOff);
			tmp += "...";
			tmp += text.substring(text.length() - endOff);
			text = tmp;
		}
		
		return text;
	}
}
