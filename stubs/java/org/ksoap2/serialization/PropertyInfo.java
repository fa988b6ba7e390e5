// Minimal stand-in for kSOAP2, written for this project: only what the app calls.
package org.ksoap2.serialization;

/** Name and type of one field of a KvmSerializable, filled in by getPropertyInfo. */
public class PropertyInfo {
    public static final Class<?> STRING_CLASS = String.class;

    public String name;
    public Object type;
}
