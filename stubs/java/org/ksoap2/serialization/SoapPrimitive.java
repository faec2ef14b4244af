// Stand-in for ksoap2-android org.ksoap2.serialization.SoapPrimitive (not served as a usable jar): a simple-typed element's text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    protected String namespace;
    protected String name;
    protected Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
