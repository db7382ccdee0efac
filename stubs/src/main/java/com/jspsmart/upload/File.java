// Stand-in for jspSmartUpload's com.jspsmart.upload.File: one file of a multipart
// request, held by commons-fileupload's FileItem.
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;

public class File {

    FileItem item;

    File(FileItem item) {
        this.item = item;
    }

    public String getContentString() {
        return item.getString();
    }

    /** The file's name on the sender's machine, without its folders. */
    public String getFileName() {
        return FilenameUtils.getName(item.getName());
    }

}
