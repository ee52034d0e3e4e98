// Stands in for the SOAP client library's HTTP transport: posts the envelope, hands the answer to it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] body = envelope.write().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        c.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // a SOAP 1.1 fault comes with status 500 and is read like any answer
        try (InputStream in = c.getResponseCode() == 500 ? c.getErrorStream() : c.getInputStream()) {
            envelope.parse(in);
        } finally {
            c.disconnect();
        }
    }
}
