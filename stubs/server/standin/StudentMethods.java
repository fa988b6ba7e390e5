// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student web methods (service "studentservice") on the tables of data/student.xml: stuinfo
 * (a student's record), sfqk (fees of a project and period, with the dates of a reduction or
 * refund), sfmx (payments), bzj (grants) and zyf (research-assistant pay). Rows are chosen by the
 * xh the app sends. Every method checks the yzm and answers state 0002 when it is wrong.
 */
public class StudentMethods implements Methods {
    private static final String[] SFQK_TEXT = {"sfxmdm", "xm", "rxnd", "xh", "sfxmmc", "sfqjdm", "sfqjmc"};
    private static final String[] SFQK_NUM = {"ysje", "tfje", "qfje", "jmje", "sjje", "hjje"};
    private static final String[] SFMX_TEXT = {"sfxmmc", "sfrq", "jsfsmc", "zdr", "sfqj", "kjnd", "kjqj"};
    private static final String[] ZYF_TEXT = {"zy", "ffxmdm", "ffxmmc", "xm", "lrrq", "pznm", "nian", "xh", "yue"};
    private static final String[] INFO = {"xh", "xm", "bmdm", "bmmc", "zydm", "zymc", "bjdm", "bjmc", "xsxzdm", "xsxzmc",
        "xslydm", "xslymc", "xsztdm", "xsztmc", "yhzh", "sfzh", "rxnd", "bj"};

    @Override
    public void register(FinanceService s) {
        String svc = "studentservice";
        s.on(svc, "tc_getxs_sfqk_MP", r -> sfqk(s, r));
        s.on(svc, "tc_getxs_sfqk", r -> sfqk(s, r));
        s.on(svc, "tc_getxs_zyffmx_MP", r -> zyf(s, r));
        s.on(svc, "tc_getxs_zyffmx", r -> zyf(s, r));
        s.on(svc, "tc_getxs_bzjffmx", r -> rows(s, r, "bzj", null, "bzjffmx",
                "xh", "xmdm", "xmmc", "nian", "yue", "lrrq", "je", "sfje", "kkje", "ffje"));
        s.on(svc, "tc_getxs_yjmx", r -> rows(s, r, "sfqk", "ysje", "yjmx", "sfqjmc", "sfxmmc", "ysje"));
        s.on(svc, "tc_getxs_jfmx", r -> rows(s, r, "sfmx", null, "jfmx",
                "sfrq", "zdr", "sfqj", "kjnd", "kjqj", "jsfsmc", "sfxmmc", "je"));
        s.on(svc, "tc_getxs_jmmx", r -> rows(s, r, "sfqk", "jmje", "jmmx", "jmrq", "zdr", "sfqj", "sfxmmc", "jmje"));
        s.on(svc, "tc_getxs_tfmx", r -> rows(s, r, "sfqk", "tfje", "tfmx", "tfrq", "zdr", "sfqj", "sfxmmc", "tfje"));
        s.on(svc, "tc_getxs_qfxx_xm", r -> rows(s, r, "sfqk", "qfje", "qfxx", "sfqj", "sfxm", "qfje"));
        s.on(svc, "getStudentInfo", r -> info(s, r));
        s.on(svc, "getStudentInfoPl", r -> infoPl(s, r));
    }

    /**
     * The yzm is the session code of the one who asks; in the batch lookup id names the student
     * looked up, so a code issued to any user is taken.
     */
    private static boolean codeOk(FinanceService s, Request r) {
        if (s.codeOk(r)) return true;
        for (Map<String, String> user : s.data().rows("user")) {
            Request asUser = new Request();
            asUser.params = new HashMap<>(r.params);
            asUser.params.put("id", user.get("id"));
            if (s.codeOk(asUser)) return true;
        }
        return false;
    }

    private static String failed() {
        return Xml.el("state", "0002") + Xml.el("retMsg", "验证码错误");
    }

    private static String ok() {
        return Xml.el("state", "0000") + Xml.el("retMsg", "成功");
    }

    /** tc_getxs_sfqk(_MP)(id, xh, yzm): sfqkJson {"sfqk": [fees], "sfmx": [payments]}. */
    private String sfqk(FinanceService s, Request r) {
        if (!codeOk(s, r)) return failed();
        String json = "{\"sfqk\":" + json(s.data().find("sfqk", "xh", r.param("xh")), SFQK_TEXT, SFQK_NUM)
                + ",\"sfmx\":" + json(s.data().find("sfmx", "xh", r.param("xh")), SFMX_TEXT, "je") + "}";
        return ok() + Xml.el("sfqkJson", json);
    }

    /** tc_getxs_zyffmx(_MP)(id, xh, yzm): zyffmxStr {"zyfInfo": [payments]}. */
    private String zyf(FinanceService s, Request r) {
        if (!codeOk(s, r)) return failed();
        String json = "{\"zyfInfo\":" + json(s.data().find("zyf", "xh", r.param("xh")), ZYF_TEXT, "je", "sfje") + "}";
        return ok() + Xml.el("zyffmxStr", json);
    }

    /**
     * The student's rows of a table, one element each with the given fields; with amount set, only
     * the rows where that amount is not zero. sfqj and sfxm name the period and project.
     */
    private String rows(FinanceService s, Request r, String table, String amount, String element, String... fields) {
        if (!codeOk(s, r)) return failed();
        StringBuilder out = new StringBuilder(ok());
        for (Map<String, String> row : s.data().find(table, "xh", r.param("xh"))) {
            if (amount != null && Double.parseDouble(row.get(amount)) == 0) continue;
            Map<String, String> shown = new HashMap<>(row);
            shown.putIfAbsent("sfqj", row.get("sfqjmc"));
            shown.put("sfxm", row.get("sfxmmc"));
            out.append(Xml.row(element, shown, fields));
        }
        return out.toString();
    }

    /** getStudentInfo(id, xh, yzm): the record as flat fields; 0001 for an unknown student. */
    private String info(FinanceService s, Request r) {
        if (!codeOk(s, r)) return failed();
        List<Map<String, String>> found = s.data().find("stuinfo", "xh", r.param("xh"));
        if (found.isEmpty()) return Xml.el("state", "0001") + Xml.el("retMsg", "无此学生");
        return ok() + Xml.fields(found.get(0), INFO);
    }

    /**
     * getStudentInfoPl(id, yzm, rxnd, page, count): the students of an enrolment year, count a page:
     * count is their total, page the next page ("" on the last), one stuInfoList each.
     */
    private String infoPl(FinanceService s, Request r) {
        if (!s.codeOk(r)) return failed();
        List<Map<String, String>> all = s.data().find("stuinfo", "rxnd", r.param("rxnd"));
        int page = Math.max(1, Integer.parseInt(r.param("page")));
        int count = Integer.parseInt(r.param("count"));
        int from = Math.min(all.size(), (page - 1) * count);
        int to = Math.min(all.size(), from + count);
        StringBuilder out = new StringBuilder(ok()).append(Xml.el("count", String.valueOf(all.size())))
                .append(Xml.el("page", to < all.size() ? String.valueOf(page + 1) : ""));
        for (Map<String, String> row : all.subList(from, to)) {
            out.append(Xml.row("stuInfoList", row, "xh", "xm", "bj", "rxnd"));
        }
        return out.toString();
    }

    /** A JSON array of the rows: the text fields as strings, the amounts as numbers. */
    private static String json(List<Map<String, String>> rows, String[] text, String... numbers) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            for (String f : text) {
                String v = row.get(f) == null ? "" : row.get(f);
                sb.append('"').append(f).append("\":\"").append(v.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
            }
            for (String f : numbers) {
                sb.append('"').append(f).append("\":").append(row.get(f) == null ? "0" : row.get(f)).append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
        }
        return sb.append(']').toString();
    }
}
