// Stands in for the SOAP client library's property info: one named request parameter.
package p3;

public class g_2 {
    String name;
    Object value;

    public void d(String name) {
        this.name = name;
    }

    public void g(Object value) {
        this.value = value;
    }
}
