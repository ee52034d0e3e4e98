// Stands in for the SOAP client library's serialization envelope: writes the request, reads the response body.
package p3;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import o3.d_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class j_2 {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    // .NET style: the properties take the namespace of the method element
    public boolean n;
    Object bodyOut;
    Object bodyIn;

    // 110: SOAP 1.1, the only version the callers use
    public j_2(int version) {
    }

    public void d(Object request) {
        bodyOut = request;
    }

    // the first property of the response element, or the fault read from the body
    public Object n() throws d_2 {
        if (bodyIn instanceof d_2)
            throw (d_2) bodyIn;
        h_2 response = (h_2) bodyIn;
        return response == null || response.d() == 0 ? null : response.b(0);
    }

    public String write() throws IOException {
        h_2 request = (h_2) bodyOut;
        String ns = n ? request.namespace : "";
        StringWriter out = new StringWriter();
        XmlSerializer s = Xml.newSerializer();
        s.setOutput(out);
        s.startDocument("utf-8", null);
        s.setPrefix("soap", ENV);
        s.startTag(ENV, "Envelope").startTag(ENV, "Body");
        s.setPrefix("", request.namespace);
        s.startTag(request.namespace, request.name);
        for (g_2 p : request.properties)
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
        if (body instanceof h_2 && ((h_2) body).name.equals("Fault")) {
            String message = "SOAP fault";
            for (g_2 f : ((h_2) body).properties)
                if (f.name.equals("faultstring"))
                    message = String.valueOf(f.value);
            bodyIn = new d_2(message);
        }
    }

    // the element the parser stands on: its text, or an h_2 of its child elements
    static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        h_2 object = new h_2(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = p.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                g_2 property = new g_2();
                property.d(p.getName());
                property.g(read(p));
                object.p(property);
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return object.d() > 0 ? object : text.toString();
    }
}
