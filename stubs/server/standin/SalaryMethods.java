// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff salary and other income (service "teacherservice"), on tables salary (gzbh, nian, yue and
 * one field per item) and income (gzbh, nian, yue, xmmc, je, bcks, sfje, zt: yzz booked, yxf paid
 * out) of data/salary.xml. Every method checks the yzm and answers state 0002 when it is wrong.
 */
public class SalaryMethods implements Methods {
    /** The items of a month's salary in the order shown: field, name, type (sfgz marks the net pay). */
    private static final String[][] ITEMS = {
        {"jbgz", "基本工资", "D"}, {"gwjt", "岗位津贴", "D"}, {"gjj", "住房公积金", "D"}, {"sfgz", "实发工资", "sfgz"}};

    @Override
    public void register(FinanceService s) {
        s.on("teacherservice", "tc_getgz_grgzmx", r -> grgzmx(s, r));
        s.on("teacherservice", "tc_getsr_grsrhz", r -> income(s, r, null, "grsrhz", "nian", "yue", "xmmc", "yfje", "sfje", "bcks"));
        s.on("teacherservice", "tc_getsr_grsrmx_yzz", r -> income(s, r, "yzz", "grsrmx", "nian", "yue", "xmmc", "je", "bcks", "sfje"));
        s.on("teacherservice", "tc_getsr_grsrmx_yxf", r -> income(s, r, "yxf", "grsrmx", "nian", "yue", "xmmc", "je", "bcks", "sfje"));
    }

    /**
     * tc_getgz_grgzmx(id, gzbh, nian, yzm): one grgzmx holding the asked year's months in strings
     * types, keys and values: '#' between months, '|' between fields, year and month first.
     */
    private String grgzmx(FinanceService s, Request r) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        List<Map<String, String>> months = s.data().find("salary", "gzbh", r.param("gzbh"), "nian", r.param("nian"));
        months.sort(Comparator.comparingInt(m -> Integer.parseInt(m.get("yue"))));
        StringBuilder types = new StringBuilder(), keys = new StringBuilder(), values = new StringBuilder();
        for (Map<String, String> m : months) {
            String sep = types.length() == 0 ? "" : "#";
            types.append(sep).append("C|C");
            keys.append(sep).append("年|月");
            values.append(sep).append(m.get("nian")).append('|').append(m.get("yue"));
            for (String[] item : ITEMS) {
                types.append('|').append(item[2]);
                keys.append('|').append(item[1]);
                values.append('|').append(m.get(item[0]));
            }
        }
        String out = Xml.el("state", "0000");
        if (months.isEmpty()) return out;
        return out + "<grgzmx>" + Xml.el("types", types.toString()) + Xml.el("keys", keys.toString())
                + Xml.el("values", values.toString()) + "</grgzmx>";
    }

    /**
     * tc_getsr_grsrhz / tc_getsr_grsrmx_yzz / _yxf(id, gzbh, yzm): the staff member's income rows of
     * every year (of stage zt when given), one element each; the summary names je yfje.
     */
    private String income(FinanceService s, Request r, String zt, String element, String... fields) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        List<Map<String, String>> rows = zt == null ? s.data().find("income", "gzbh", r.param("gzbh"))
                : s.data().find("income", "gzbh", r.param("gzbh"), "zt", zt);
        for (Map<String, String> row : rows) {
            Map<String, String> shown = new HashMap<>(row);
            shown.put("yfje", row.get("je"));
            out.append(Xml.row(element, shown, fields));
        }
        return out.toString();
    }
}
