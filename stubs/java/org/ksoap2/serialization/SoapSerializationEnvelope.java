// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for callers; requests are always written without type attributes. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the response element: a SoapObject when it has child elements,
     * otherwise a SoapPrimitive holding its text. Null when there is no response or no child.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) return null;
        SoapObject body = (SoapObject) bodyIn;
        // Gives only the first child, where kSOAP2 returns a Vector of all the children when there
        // are several.
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }
}
