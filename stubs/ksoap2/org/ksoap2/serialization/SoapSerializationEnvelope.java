/*
 * Stand-in for the ksoap2 library: writes the request SoapObject as a SOAP 1.1 envelope and reads
 * the reply body back into SoapObjects, with Android's XML serializer and pull parser.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET services want the parameters in the method's namespace. */
    public boolean dotNet;

    SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request envelope as UTF-8 bytes. */
    public byte[] toXml() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.setPrefix("", bodyOut.namespace);
        xml.startTag(bodyOut.namespace, bodyOut.name);
        String childNamespace = dotNet ? bodyOut.namespace : "";
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            xml.startTag(childNamespace, bodyOut.names.get(i));
            xml.text(String.valueOf(bodyOut.values.get(i)));
            xml.endTag(childNamespace, bodyOut.names.get(i));
        }
        xml.endTag(bodyOut.namespace, bodyOut.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
        return out.toByteArray();
    }

    /** Reads a reply envelope into bodyIn; a Fault is thrown as a SoapFault. */
    public void parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP Body in the reply");
            }
        }
        parser.nextTag();
        Object body = read(parser);
        // A Fault is thrown here straight away; ksoap2 instead stores the fault in bodyIn and
        // throws it only from getResponse.
        if (parser.getName().equals("Fault")) {
            SoapObject fault = (SoapObject) body;
            throw new SoapFault(fault.names.contains("faultstring")
                    ? fault.getProperty("faultstring").toString() : fault.toString());
        }
        bodyIn = body;
    }

    private static Object read(XmlPullParser parser) throws Exception {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                element.addProperty(name, read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (element.getPropertyCount() > 0) {
            return element;
        }
        if (text.toString().trim().length() > 0) {
            // A text-only element comes back as a plain String here; ksoap2 returns a
            // SoapPrimitive instead.
            return text.toString();
        }
        return new SoapObject(element.namespace, "anyType");
    }
}
