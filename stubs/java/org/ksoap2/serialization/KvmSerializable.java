// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object sent as a request parameter with one child element per field: field i is named by
 * getPropertyInfo(i, ...) and its value is getProperty(i). Fields left without a name are skipped.
 */
public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    @SuppressWarnings("rawtypes")
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
