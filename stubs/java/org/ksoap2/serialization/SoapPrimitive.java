// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2.serialization;

/** A leaf element of a response: its text (empty for an empty element). */
public class SoapPrimitive {
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.name = name;
        // kSOAP2's toString gives null for a null value; this stub gives an empty string.
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
