/*
 * Checks how ksoap2 reads replies to calls made to URL after Flow.freshStart starts StandInServer:
 * empty elements, plain text and SOAP faults.
 */
package com.raldador;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The SOAP client's reading of replies, as derminrev.Parsing relies on it. */
@RunWith(RobolectricTestRunner.class)
public class SoapTest {

    static final String URL = "https://soapservice.example/service.asmx";

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
    }

    static SoapSerializationEnvelope call(String operation, SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(URL).call("http://tempuri.org/" + operation, envelope);
        return envelope;
    }

    @Test
    public void emptyElementsReadAsAnyTypeAndTextAsText() throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", "CreateNewStack").addProperty("user_id", "17")
                .addProperty("device_id", "d").addProperty("numberofimages", 1).addProperty("isdermpath", 1).addProperty("clinical", 0);
        SoapObject result = (SoapObject) ((SoapObject) call("CreateNewStack", request).bodyIn).getProperty(0);
        // The first row sits under the result's second property, then two levels of first
        // children.
        SoapObject row = (SoapObject) ((SoapObject) ((SoapObject) result.getProperty(1)).getProperty(0)).getProperty(0);
        // An empty element comes back as a SoapObject printing "anyType{}", not as an empty
        // string, while text elements come back as their text.
        assertEquals("anyType{}", row.getProperty("answer2").toString());
        assertEquals("Basal cell carcinoma", row.getProperty("answer"));
        assertEquals("../img01.png", row.getProperty("filename"));
    }

    @Test
    public void aSoapFaultIsThrown() throws Exception {
        try {
            // An unknown operation makes call throw SoapFault, whose message names the operation.
            call("NoSuchOperation", new SoapObject("http://tempuri.org/", "NoSuchOperation"));
            fail("a fault reply must throw");
        } catch (SoapFault fault) {
            assertTrue(fault.getMessage().contains("NoSuchOperation"));
        }
    }
}
