// Stands in for the SOAP client library's SOAP object: a named element and its properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    final String namespace;
    final String name;
    final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    // a SoapObject for an element with child elements, else its text
    public Object getProperty(int index) {
        return properties.get(index).value;
    }
}
