// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.List;
import java.util.Map;

/** Login and password change (service "verificationcode"), on table user: id, pwd, role, name, tel. */
public class LoginMethods implements Methods {
    @Override
    public void register(FinanceService s) {
        s.on("verificationcode", "registUserInfo", r -> registUserInfo(s, r));
        s.on("verificationcode", "changePwd", r -> changePwd(s, r));
    }

    /** registUserInfo(userID, pwd, telPhone): state, retMsg, yzm (session code), role. */
    private String registUserInfo(FinanceService s, Request r) {
        Map<String, String> user = user(s, r.param("userID"));
        if (user == null || !r.param("pwd").equals(user.get("pwd"))) {
            return answer("0003", "用户名或密码错误", "", "");
        }
        String code = s.issueCode(r.param("userID"));
        if (r.param("telPhone").isEmpty()) {
            return answer("0000", "成功", code, user.get("role"));
        }
        user.put("tel", r.param("telPhone"));
        return answer("0001", "验证码更新成功", code, user.get("role"));
    }

    /**
     * changePwd(yhbh, oldPwd, newPwd[, yzm]): bare 0000 on success, 9999 for an unknown user or a
     * wrong old password, 0002 for a wrong yzm, 0004 for an empty new password. The app sends no
     * yzm here, so the code is only checked when one is given.
     */
    private String changePwd(FinanceService s, Request r) {
        Map<String, String> user = user(s, r.param("yhbh"));
        if (user == null || !r.param("oldPwd").equals(user.get("pwd"))) return "9999";
        if (!r.param("yzm").isEmpty() && !s.codeOk(r)) return "0002";
        if (r.param("newPwd").isEmpty()) return "0004";
        user.put("pwd", r.param("newPwd"));
        return "0000";
    }

    private static Map<String, String> user(FinanceService s, String id) {
        List<Map<String, String>> found = s.data().find("user", "id", id);
        return id.isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    private static String answer(String state, String retMsg, String yzm, String role) {
        return Xml.el("state", state) + Xml.el("retMsg", retMsg) + Xml.el("yzm", yzm) + Xml.el("role", role);
    }
}
