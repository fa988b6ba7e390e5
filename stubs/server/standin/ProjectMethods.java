// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff projects (service "teacherservice"), on the tables of data/project.xml: xm (nian, bmbh,
 * xmbh, xmmc, fzrbh), xmed (a project's quota codes: nian, bmbh, xmbh, edkzbm, edkzmc, snedjz
 * carried over, bnzjed added this year), xmpz (voucher lines: nian, bmbh, xmbh, edkzbm, pzrq
 * yyyy-MM-dd, pzz, pzbh, kmbh, kmmc, zy, jje debit, dje credit, ...) and xmwlk (personal current
 * accounts: nian, zrr, bmbh, xmbh, pzrq, pzz, pzbh, kmbh, dch, zy, jje, dje, jkye). A quota's spending
 * is the debit less the credit of its vouchers; a project's balance is what its quotas have left.
 * Every method checks the yzm (state 0002 when wrong); a project is only shown to its leader (id).
 * Date ranges come as MMdd within the year nian.
 */
public class ProjectMethods implements Methods {
    @Override
    public void register(FinanceService s) {
        s.on("teacherservice", "tc_getzw_xmye", r -> xmye(s, r));
        s.on("teacherservice", "tc_getzw_xmedszhz", r -> xmedszhz(s, r));
        s.on("teacherservice", "tc_getzw_xmedszmxz", r -> vouchers(s, r, r.param("edkzbm"), r.param("qsrq"), r.param("jsrq"),
                "edkzbm", "edkzmc", "pzrq", "pzbh", "zy", "kmbh", "jje", "dje", "fzr", "kjqj", "lxbh", "pznm"));
        s.on("teacherservice", "tc_getzw_xmszmxz", r -> vouchers(s, r, null, r.param("pzrq_qs"), r.param("pzrq_js"),
                "pzrq", "pzbh", "kmbh", "zy", "jje", "dje"));
        s.on("teacherservice", "tc_getzw_grxmkmhzb", r -> kmhz(s, r));
        s.on("teacherservice", "tc_getzw_xmwlk_byZrr", r -> wlk(s, r));
    }

    /** tc_getzw_xmye(id, fzrbh, nian, yzm): the leader's projects of the year with their balance. */
    private String xmye(FinanceService s, Request r) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        if (!r.param("fzrbh").equals(r.param("id"))) return out.toString();
        for (Map<String, String> xm : s.data().find("xm", "nian", r.param("nian"), "fzrbh", r.param("fzrbh"))) {
            double ye = 0;
            for (Map<String, String> ed : quotas(s, xm)) ye += left(s, ed);
            Map<String, String> row = new LinkedHashMap<>(xm);
            row.put("xmye", money(ye));
            out.append(Xml.row("list", row, "bmbh", "xmbh", "xmmc", "xmye"));
        }
        return out.toString();
    }

    /** tc_getzw_xmedszhz(id, nian, bmbh, xmbh, yzm): the project's quotas, carried, added, spent, left. */
    private String xmedszhz(FinanceService s, Request r) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        Map<String, String> xm = project(s, r);
        if (xm == null) return out.toString();
        for (Map<String, String> ed : quotas(s, xm)) {
            Map<String, String> row = new LinkedHashMap<>(ed);
            row.put("bnedzc", money(spent(s, ed)));
            row.put("jyed", money(left(s, ed)));
            out.append(Xml.row("list", row, "edkzbm", "edkzmc", "snedjz", "bnzjed", "bnedzc", "jyed"));
        }
        return out.toString();
    }

    /**
     * tc_getzw_xmedszmxz(id, nian, bmbh, xmbh, edkzbm, qsrq, jsrq, yzm) and tc_getzw_xmszmxz(id,
     * nian, bmbh, xmbh, pzrq_qs, pzrq_js, yzm): the project's vouchers in the range, of one quota
     * code when given, by date.
     */
    private String vouchers(FinanceService s, Request r, String edkzbm, String from, String to, String... fields) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        Map<String, String> xm = project(s, r);
        if (xm == null) return out.toString();
        for (Map<String, String> pz : projectVouchers(s, xm)) {
            if ((edkzbm == null || edkzbm.equals(pz.get("edkzbm"))) && inRange(pz.get("pzrq"), from, to)) {
                Map<String, String> row = new LinkedHashMap<>(pz);
                for (Map<String, String> ed : s.data().find("xmed", "nian", pz.get("nian"), "bmbh", pz.get("bmbh"),
                        "xmbh", pz.get("xmbh"), "edkzbm", pz.get("edkzbm"))) row.put("edkzmc", ed.get("edkzmc"));
                out.append(Xml.row("list", row, fields));
            }
        }
        return out.toString();
    }

    /** tc_getzw_grxmkmhzb(id, nian, bmbh, xmbh, yzm): the project's debit and credit of the year by subject. */
    private String kmhz(FinanceService s, Request r) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        Map<String, String> xm = project(s, r);
        if (xm == null) return out.toString();
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (Map<String, String> pz : projectVouchers(s, xm)) {
            double[] sum = sums.computeIfAbsent(pz.get("kmbh"), k -> new double[2]);
            sum[0] += num(pz.get("jje"));
            sum[1] += num(pz.get("dje"));
            names.put(pz.get("kmbh"), pz.get("kmmc"));
        }
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("kmbh", e.getKey());
            row.put("kmmc", names.get(e.getKey()));
            row.put("jje", money(e.getValue()[0]));
            row.put("dje", money(e.getValue()[1]));
            out.append(Xml.row("list", row, "kmbh", "kmmc", "jje", "dje"));
        }
        return out.toString();
    }

    /** tc_getzw_xmwlk_byZrr(id, zrr, nian, pzrq_qs, pzrq_js, yzm): the caller's own current-account lines in the range. */
    private String wlk(FinanceService s, Request r) {
        if (!s.codeOk(r)) return Xml.el("state", "0002");
        StringBuilder out = new StringBuilder(Xml.el("state", "0000"));
        if (!r.param("zrr").equals(r.param("id"))) return out.toString();
        for (Map<String, String> wl : s.data().find("xmwlk", "nian", r.param("nian"), "zrr", r.param("zrr"))) {
            if (inRange(wl.get("pzrq"), r.param("pzrq_qs"), r.param("pzrq_js")))
                out.append(Xml.row("list", wl, "bmbh", "xmbh", "pzrq", "pzz", "pzbh", "kmbh", "dch", "zy", "jje", "dje", "jkye"));
        }
        return out.toString();
    }

    /** The project named by nian, bmbh, xmbh when the caller (id) leads it, else null. */
    private static Map<String, String> project(FinanceService s, Request r) {
        List<Map<String, String>> found = s.data().find("xm", "nian", r.param("nian"), "bmbh", r.param("bmbh"),
                "xmbh", r.param("xmbh"), "fzrbh", r.param("id"));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, String>> quotas(FinanceService s, Map<String, String> xm) {
        return s.data().find("xmed", "nian", xm.get("nian"), "bmbh", xm.get("bmbh"), "xmbh", xm.get("xmbh"));
    }

    private static List<Map<String, String>> projectVouchers(FinanceService s, Map<String, String> xm) {
        List<Map<String, String>> list = new ArrayList<>(
                s.data().find("xmpz", "nian", xm.get("nian"), "bmbh", xm.get("bmbh"), "xmbh", xm.get("xmbh")));
        list.sort((a, b) -> a.get("pzrq").compareTo(b.get("pzrq")));
        return list;
    }

    private static double spent(FinanceService s, Map<String, String> ed) {
        double sum = 0;
        for (Map<String, String> pz : s.data().find("xmpz", "nian", ed.get("nian"), "bmbh", ed.get("bmbh"),
                "xmbh", ed.get("xmbh"), "edkzbm", ed.get("edkzbm")))
            sum += num(pz.get("jje")) - num(pz.get("dje"));
        return sum;
    }

    private static double left(FinanceService s, Map<String, String> ed) {
        return num(ed.get("snedjz")) + num(ed.get("bnzjed")) - spent(s, ed);
    }

    /** Whether the date yyyy-MM-dd lies in [from, to], both MMdd; an empty bound is open. */
    private static boolean inRange(String date, String from, String to) {
        String md = date.substring(5, 7) + date.substring(8, 10);
        return (from.isEmpty() || md.compareTo(from) >= 0) && (to.isEmpty() || md.compareTo(to) <= 0);
    }

    private static double num(String v) {
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
