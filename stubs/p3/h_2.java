// Stands in for the SOAP client library's SOAP object: a named element and its properties, in order.
package p3;

import java.util.ArrayList;

public class h_2 {
    final String namespace;
    final String name;
    final ArrayList<g_2> properties = new ArrayList<>();

    public h_2(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public h_2 p(g_2 property) {
        properties.add(property);
        return this;
    }

    // number of properties
    public int d() {
        return properties.size();
    }

    // value of property i: an h_2 for an element with child elements, else its text
    public Object b(int i) {
        return properties.get(i).value;
    }
}
