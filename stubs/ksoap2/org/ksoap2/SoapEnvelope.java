/*
 * Stand-in for the ksoap2 library (no registry here serves it): the SOAP 1.1 envelope, with only
 * the members this app calls. Written for this project from its callers.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The reply body's first element, parsed by the transport. */
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written, so the version is not kept. */
    public SoapEnvelope(int version) {
    }
}
