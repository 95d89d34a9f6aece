/*
 * Stand-in for the ksoap2 library: the exception a SOAP Fault reply is thrown as.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    /**
     * Only a message is kept here; ksoap2's SoapFault also has public faultcode and faultstring
     * fields.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
