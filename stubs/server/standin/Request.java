// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.util.Map;

/** One web method call: its service, method name and parameters (child elements by local name). */
public class Request {
    public String method;
    public String service;
    /** Parameter texts by name; a nested parameter's fields also appear as "parent.field". */
    public Map<String, String> params;

    /** The parameter's text, "" when missing. */
    public String param(String name) {
        String v = params == null ? null : params.get(name);
        return v == null ? "" : v;
    }
}
