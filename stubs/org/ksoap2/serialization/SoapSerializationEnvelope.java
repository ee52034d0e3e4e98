// Stands in for the SOAP client library's serialization envelope: writes the request, reads the response body.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
    /**
     * The envelope namespace here is always SOAP 1.1's, whatever version the constructor gets;
     * ksoap2 takes it from that version and uses another namespace for SOAP 1.2.
     */
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    // .NET style: the properties take the namespace of the method element
    public boolean dotNet;
    Object bodyOut;
    Object bodyIn;

    // 110: SOAP 1.1, the only version the callers use
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    // the first property of the response element, or the fault read from the body
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        SoapObject response = (SoapObject) bodyIn;
        // Only the first property comes back here; ksoap2 returns it alone when there is one, and
        // all of them in a Vector when there are several.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public String write() throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String ns = dotNet ? request.namespace : "";
        StringWriter out = new StringWriter();
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(out);
        s.startDocument("utf-8", null);
        s.setPrefix("soap", ENV);
        s.startTag(ENV, "Envelope").startTag(ENV, "Body");
        s.setPrefix("", request.namespace);
        s.startTag(request.namespace, request.name);
        for (PropertyInfo p : request.properties)
            s.startTag(ns, p.name).text(String.valueOf(p.value)).endTag(ns, p.name);
        s.endTag(request.namespace, request.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        s.endDocument();
        return out.toString();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        while (p.next() != XmlPullParser.START_TAG || !p.getName().equals("Body"))
            if (p.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("no SOAP Body");
        p.nextTag();
        Object body = read(p);
        bodyIn = body;
        if (body instanceof SoapObject && ((SoapObject) body).name.equals("Fault")) {
            String message = "SOAP fault";
            for (PropertyInfo f : ((SoapObject) body).properties)
                if (f.name.equals("faultstring"))
                    message = String.valueOf(f.value);
            // The fault keeps only faultstring, as its message; ksoap2's SoapFault also fills
            // faultcode, faultactor and detail from the body.
            bodyIn = new SoapFault(message);
        }
    }

    // the element the parser stands on: its text, or a SoapObject of its child elements
    static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = p.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo property = new PropertyInfo();
                property.setName(p.getName());
                property.setValue(read(p));
                object.addProperty(property);
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        // An element without children comes back as a plain String here; ksoap2 gives a
        // SoapPrimitive, whose toString is that text.
        return object.getPropertyCount() > 0 ? object : text.toString();
    }
}
