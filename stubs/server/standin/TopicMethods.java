// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Staff research topics and grants of access to projects (service "teacherservice"), on tables
 * kyxm (a staff member's topics), ktjsmb (final-accounts template lines), ktwlmx (current-account
 * lines), ktszmx (income/expense lines, also summed by subject), bsqxm (projects a staff member may
 * grant) and sq (grants: id grants bsqrzjh the project bmbh/xmbh until sqjzrq).
 */
public class TopicMethods implements Methods {
    private static final String S = "teacherservice";

    @Override
    public void register(FinanceService s) {
        s.on(S, "tc_getKyxmbyUser", r -> list(s, r, s.data().find("kyxm", "id", r.param("id")),
                "kyxmbh", "bmbh", "xmbh", "xmmc"));
        s.on(S, "tc_getzw_ktjsmb", r -> list(s, r, topic(s, r, "ktjsmb", "mbbh", r.param("mbbh")),
                "kjnd", "jtkmmc", "jje", "dje"));
        s.on(S, "tc_getzw_grktwlk_byKyxmbh", r -> list(s, r, topic(s, r, "ktwlmx"),
                "bmbh", "xmbh", "pzrq", "zy", "kmbh", "dch", "jkje", "hkje", "jkye"));
        s.on(S, "tc_getzw_grktkmhzb", r -> list(s, r, bySubject(inPeriod(r, topic(s, r, "ktszmx"))),
                "kmbh", "jjflkmbh", "kmmc", "jffs", "dffs"));
        s.on(S, "tc_getzw_grktszmxz", r -> list(s, r, inPeriod(r, topic(s, r, "ktszmx")),
                "kjnd", "kjqj", "pzrq", "pzbh", "pzz", "kmbh", "kmmc", "zy", "jje", "dje", "ye", "fzr", "fzrbh"));
        s.on(S, "getAllBsqxm", r -> list(s, r, s.data().find("bsqxm", "id", r.param("id")),
                "bmbh", "bmmc", "xmbh", "xmmc"));
        s.on(S, "getYsqrxm", r -> list(s, r, grants(s, r), "bmbh", "bmmc", "xmbh", "xmmc", "bsqrzjh", "sqjzrq"));
        s.on(S, "tc_setzw_ggsq", r -> grant(s, r));
    }

    /** state 0000 and one <list> per row, or state 0002 for a wrong yzm. */
    private static String list(FinanceService s, Request r, List<Map<String, String>> rows, String... fields) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder sb = new StringBuilder(Xml.el("state", "0000"));
        for (Map<String, String> row : rows) sb.append(Xml.row("list", row, fields));
        return sb.toString();
    }

    /** The rows of the topic kyxmbh (further chosen by the given field/value pairs), when it is the caller's. */
    private static List<Map<String, String>> topic(FinanceService s, Request r, String table, String... more) {
        if (s.data().find("kyxm", "id", r.param("id"), "kyxmbh", r.param("kyxmbh")).isEmpty()) return new ArrayList<>();
        String[] keys = new String[more.length + 2];
        keys[0] = "kyxmbh";
        keys[1] = r.param("kyxmbh");
        System.arraycopy(more, 0, keys, 2, more.length);
        return s.data().find(table, keys);
    }

    /** Rows whose kjnd/kjqj lie from kjnd_qs/kjqj_qs to kjnd_js/kjqj_js. */
    private static List<Map<String, String>> inPeriod(Request r, List<Map<String, String>> rows) {
        int from = month(r.param("kjnd_qs"), r.param("kjqj_qs")), to = month(r.param("kjnd_js"), r.param("kjqj_js"));
        List<Map<String, String>> in = new ArrayList<>();
        for (Map<String, String> row : rows) {
            int m = month(row.get("kjnd"), row.get("kjqj"));
            if (m >= from && m <= to) in.add(row);
        }
        return in;
    }

    private static int month(String year, String month) {
        return Integer.parseInt(year.trim()) * 100 + Integer.parseInt(month.trim());
    }

    /** One row per subject kmbh: debits jje summed as jffs, credits dje as dffs. */
    private static List<Map<String, String>> bySubject(List<Map<String, String>> rows) {
        Map<String, Map<String, String>> sums = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            Map<String, String> sum = sums.computeIfAbsent(row.get("kmbh"), k -> new LinkedHashMap<>(row));
            sum.merge("jffs", row.get("jje"), (a, b) -> new BigDecimal(a).add(new BigDecimal(b)).toPlainString());
            sum.merge("dffs", row.get("dje"), (a, b) -> new BigDecimal(a).add(new BigDecimal(b)).toPlainString());
        }
        return new ArrayList<>(sums.values());
    }

    /** The caller's grants (to bsqr only, when given), with the project names. */
    private static List<Map<String, String>> grants(FinanceService s, Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> g : s.data().find("sq", "id", r.param("id"))) {
            if (!r.param("bsqr").isEmpty() && !r.param("bsqr").equals(g.get("bsqrzjh"))) continue;
            Map<String, String> row = new LinkedHashMap<>(g);
            for (Map<String, String> p : s.data().find("bsqxm", "id", g.get("id"), "xmbh", g.get("xmbh"))) {
                row.put("bmmc", p.get("bmmc"));
                row.put("xmmc", p.get("xmmc"));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * zwxmfzr is {"bsqrzjh":..,"sqjzrq":..,"sqxm":[{"bmbh":..,"xmbh":..},..]}: the grantee's grants on
     * the caller's projects become the listed ones, until sqjzrq. Answers a bare 0000 (0002: wrong yzm).
     */
    private static String grant(FinanceService s, Request r) {
        if (!s.codeOk(r)) return "0002";
        String json = r.param("zwxmfzr"), id = r.param("id"), grantee = text(json, "bsqrzjh");
        for (Map<String, String> g : s.data().find("sq", "id", id, "bsqrzjh", grantee)) s.data().remove("sq", g);
        Matcher item = Pattern.compile("\\{[^{}]*\\}").matcher(json.substring(json.indexOf("\"sqxm\"") + 1));
        while (item.find()) {
            String bmbh = text(item.group(), "bmbh"), xmbh = text(item.group(), "xmbh");
            if (s.data().find("bsqxm", "id", id, "bmbh", bmbh, "xmbh", xmbh).isEmpty()) continue;
            Map<String, String> g = new LinkedHashMap<>();
            g.put("id", id);
            g.put("bsqrzjh", grantee);
            g.put("bmbh", bmbh);
            g.put("xmbh", xmbh);
            g.put("sqjzrq", text(json, "sqjzrq"));
            s.data().add("sq", g);
        }
        return "0000";
    }

    /** The string value of key in a flat JSON text, "" when absent. */
    private static String text(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
