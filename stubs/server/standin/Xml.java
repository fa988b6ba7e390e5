// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.Map;

/** Helpers to build handler output. */
public class Xml {
    public static String esc(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** <name>esc(text)</name> */
    public static String el(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    /** <name><f1>..</f1>...</name>; a missing field is empty. */
    public static String row(String name, Map<String, String> row, String... fields) {
        return "<" + name + ">" + fields(row, fields) + "</" + name + ">";
    }

    /** <f1>..</f1><f2>..</f2>; a missing field is empty. */
    public static String fields(Map<String, String> row, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) sb.append(el(f, row == null ? null : row.get(f)));
        return sb.toString();
    }
}
