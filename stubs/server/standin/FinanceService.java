// Stand-in for the university's finance web service, for development and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A small SOAP 1.1 server. Web methods are registered per service name (the last path segment)
 * and answer under both /TjdxWebservice/<service> and /ManagerSystemService/<service>.
 */
public class FinanceService {
    public interface Handler {
        /** Returns the XML content to put inside <return>...</return>. */
        String handle(Request r) throws Exception;
    }

    private static final String[] ROOTS = {"/TjdxWebservice/", "/ManagerSystemService/"};

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private HttpServer server;
    private ExecutorService pool;

    private FinanceService(Data data) {
        this.data = data;
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the data and registers every area. */
    public static FinanceService start(int port) throws Exception {
        FinanceService s = new FinanceService(Data.load());
        new LoginMethods().register(s);
        new StudentMethods().register(s);
        new SalaryMethods().register(s);
        new ProjectMethods().register(s);
        new TopicMethods().register(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        FinanceService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in finance service at http://127.0.0.1:" + s.port()
                + "/TjdxWebservice/ and /ManagerSystemService/");
        new CountDownLatch(1).await();
    }

    public void on(String service, String method, Handler h) {
        handlers.put(service + "/" + method, h);
    }

    public Data data() {
        return data;
    }

    /** A new random session code (yzm) for that user, remembered. */
    public synchronized String issueCode(String userId) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.computeIfAbsent(userId, k -> new ArrayList<>()).add(code);
        return code;
    }

    /** True when param yzm is a code issued to the user named by param id, userID or yhbh. */
    public synchronized boolean codeOk(Request r) {
        String user = r.param("id");
        if (user.isEmpty()) user = r.param("userID");
        if (user.isEmpty()) user = r.param("yhbh");
        String code = r.param("yzm");
        List<String> issued = codes.get(user);
        return !code.isEmpty() && issued != null && issued.contains(code);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String service = null;
            for (String root : ROOTS) {
                if (path.startsWith(root) && path.length() > root.length()) {
                    service = path.substring(path.lastIndexOf('/') + 1);
                }
            }
            if (service == null) {
                send(ex, 404, fault("S:Client", "No service at " + path));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, fault("S:Client", "POST a SOAP 1.1 request"));
                return;
            }
            Request r = new Request();
            r.service = service;
            Element call;
            try {
                call = parse(ex.getRequestBody());
            } catch (Exception e) {
                send(ex, 500, fault("S:Client", "Bad SOAP request: " + e.getMessage()));
                return;
            }
            r.method = call.getLocalName();
            r.params = new LinkedHashMap<>();
            readParams(call, "", r.params);
            Handler h = handlers.get(service + "/" + r.method);
            if (h == null) {
                send(ex, 500, fault("S:Client", "Unknown method " + r.method + " in " + service));
                return;
            }
            String out;
            try {
                out = h.handle(r);
            } catch (Exception e) {
                send(ex, 500, fault("S:Server", String.valueOf(e)));
                return;
            }
            String ns = call.getNamespaceURI() == null ? "http://service.all.ws.com/" : call.getNamespaceURI();
            send(ex, 200, "<ns2:" + r.method + "Response xmlns:ns2=\"" + Xml.esc(ns) + "\"><return>"
                    + (out == null ? "" : out) + "</return></ns2:" + r.method + "Response>");
        } finally {
            ex.close();
        }
    }

    /** The first element in the SOAP Body. */
    private static Element parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // quiet: errors throw
        Document doc = b.parse(in);
        for (Element e : children(doc.getDocumentElement())) {
            if ("Body".equals(e.getLocalName()) && !children(e).isEmpty()) return children(e).get(0);
        }
        throw new IllegalArgumentException("no SOAP Body content");
    }

    /** Child elements become params by local name; nested ones also as "parent.child". */
    private static void readParams(Element e, String prefix, Map<String, String> params) {
        for (Element c : children(e)) {
            params.put(prefix + c.getLocalName(), c.getTextContent());
            readParams(c, prefix + c.getLocalName() + ".", params);
        }
    }

    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static String fault(String code, String message) {
        return "<S:Fault><faultcode>" + code + "</faultcode><faultstring>" + Xml.esc(message)
                + "</faultstring></S:Fault>";
    }

    private static void send(HttpExchange ex, int status, String bodyContent) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + bodyContent + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
