// Stands in for the SOAP client library's fault: a Fault element in the SOAP response body.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultString) {
        super(faultString);
    }
}
