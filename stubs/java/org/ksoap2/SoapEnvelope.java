// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2;

/** A SOAP envelope: the outgoing body object and the parsed incoming body. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public int version;
    /** The request body (a SoapObject naming the web method and its parameters). */
    public Object bodyOut;
    /** The response body element (a SoapObject), set when a response has been parsed. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
