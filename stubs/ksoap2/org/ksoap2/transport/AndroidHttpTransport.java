/*
 * Stand-in for the ksoap2 library: the older name of HttpTransportSE.
 */
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {

    public AndroidHttpTransport(String url) {
        super(url);
    }
}
