// Stand-in for jspSmartUpload's com.jspsmart.upload.Files: the files of a multipart
// request read by SmartUpload, in the order sent.
package com.jspsmart.upload;

import java.util.Vector;

public class Files {

    private Vector files = new Vector();

    void add(File file) {
        files.add(file);
    }

    int size() {
        return files.size();
    }

    public File getFile(int index) {
        return (File) files.get(index);
    }

}
