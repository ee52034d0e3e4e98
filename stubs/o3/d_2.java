// Stands in for the SOAP client library's fault: a Fault element in the SOAP response body.
package o3;

import java.io.IOException;

public class d_2 extends IOException {
    public d_2(String faultString) {
        super(faultString);
    }
}
