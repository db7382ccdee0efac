// Stand-in for jspSmartUpload's com.jspsmart.upload.Request: the form fields of a
// multipart request read by SmartUpload.
package com.jspsmart.upload;

import java.util.Hashtable;
import java.util.Vector;

public class Request {

    private Hashtable parameters = new Hashtable();

    void add(String name, String value) {
        Vector values = (Vector) parameters.get(name);
        if (values == null) {
            values = new Vector();
            parameters.put(name, values);
        }
        values.add(value);
    }

    public String[] getParameterValues(String name) {
        Vector values = (Vector) parameters.get(name);
        if (values == null) return null;
        return (String[]) values.toArray(new String[values.size()]);
    }

}
