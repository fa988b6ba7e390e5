// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xmlpull.v1.XmlPullParserException;

/** Sends a SOAP 1.1 request over HTTP POST and parses the response into the envelope. */
public class HttpTransportSE {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final String url;
    public boolean debug;
    /** The raw response text of the last call, filled when debug is true. */
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = requestXml(envelope).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int code = conn.getResponseCode();
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (is == null) throw new IOException("HTTP " + code);
            byte[] body;
            try {
                body = readAll(is);
            } finally {
                is.close();
            }
            if (debug) responseDump = new String(body, "UTF-8");
            if (code >= 400) {
                try {
                    parseResponse(envelope, new ByteArrayInputStream(body)); // a Fault throws IOException
                } catch (XmlPullParserException notSoap) {
                    // fall through
                }
                throw new IOException("HTTP " + code);
            }
            parseResponse(envelope, new ByteArrayInputStream(body));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads a SOAP response document into envelope.bodyIn: a SoapObject for the body's first
     * element (e.g. fooResponse) holding its child elements, recursively. A Fault or an empty input
     * throws IOException, malformed XML XmlPullParserException.
     */
    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws IOException, XmlPullParserException {
        byte[] bytes = readAll(is);
        if (new String(bytes, "UTF-8").trim().isEmpty()) throw new IOException("empty SOAP response");
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // not supported by this parser
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(QUIET);
            doc = b.parse(new ByteArrayInputStream(bytes));
        } catch (SAXException e) {
            throw new XmlPullParserException("bad SOAP response: " + e.getMessage());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        List<Element> top = children(doc.getDocumentElement());
        Element body = null;
        for (Element e : top) if ("Body".equals(localName(e))) body = e;
        List<Element> inBody = body == null ? new ArrayList<Element>() : children(body);
        if (inBody.isEmpty()) throw new XmlPullParserException("no SOAP Body content");
        Element first = inBody.get(0);
        // A Fault is thrown here as an IOException, whereas kSOAP2 stores it in envelope.bodyIn as
        // a SoapFault, which is thrown only when the app asks the envelope for the response.
        if ("Fault".equals(localName(first))) {
            String msg = first.getTextContent().trim();
            for (Element e : children(first)) if ("faultstring".equals(localName(e))) msg = e.getTextContent();
            throw new IOException("SOAP Fault: " + msg);
        }
        SoapObject result = new SoapObject(first.getNamespaceURI(), localName(first));
        for (Element e : children(first)) result.addProperty(localName(e), read(e));
        envelope.bodyIn = result;
    }

    /**
     * Attributes, including xsi:type, are ignored here, so every leaf becomes an untyped
     * SoapPrimitive of its text and every inner element a plain SoapObject, whereas kSOAP2 reads
     * the type attribute to build the classes mapped on the envelope.
     */
    private static Object read(Element e) {
        List<Element> kids = children(e);
        if (kids.isEmpty()) return new SoapPrimitive(e.getNamespaceURI(), localName(e), e.getTextContent());
        SoapObject o = new SoapObject(e.getNamespaceURI(), localName(e));
        for (Element k : kids) o.addProperty(localName(k), read(k));
        return o;
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    /**
     * Unlike kSOAP2, which writes the request through the envelope's own serializer with its SOAP
     * version, header and xsi:type attributes, this stub always builds a SOAP 1.1 Envelope holding
     * only a Body, and its parameter elements carry no type attributes.
     */
    private static String requestXml(SoapEnvelope envelope) {
        SoapObject method = (SoapObject) envelope.bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV).append("\"><soapenv:Body>");
        sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"")
                .append(esc(method.getNamespace() == null ? "" : method.getNamespace())).append("\">");
        writeProperties(sb, method);
        sb.append("</n0:").append(method.getName()).append("></soapenv:Body></soapenv:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject o) {
        for (int i = 0; i < o.getPropertyCount(); i++) writeElement(sb, o.getPropertyName(i), o.getProperty(i));
    }

    private static void writeElement(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>');
        if (value instanceof SoapObject) {
            writeProperties(sb, (SoapObject) value);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable k = (KvmSerializable) value;
            for (int i = 0; i < k.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                k.getPropertyInfo(i, null, info);
                if (info.name != null) writeElement(sb, info.name, k.getProperty(i));
            }
        } else if (value != null) {
            sb.append(esc(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static final ErrorHandler QUIET = new ErrorHandler() {
        public void warning(SAXParseException e) {
        }

        public void error(SAXParseException e) throws SAXException {
            throw e;
        }

        public void fatalError(SAXParseException e) throws SAXException {
            throw e;
        }
    };
}
