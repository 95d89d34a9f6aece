/*
 * Stand-in for the ksoap2 library: the name of one property of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    /**
     * Only the name here; ksoap2's PropertyInfo also carries a namespace, type and value.
     */
    public String name;
}
