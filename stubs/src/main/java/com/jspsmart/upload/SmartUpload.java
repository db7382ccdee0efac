// Stand-in for jspSmartUpload's com.jspsmart.upload.SmartUpload: reads a multipart/form-data
// request with commons-fileupload; only the members the pages and tags call.
package com.jspsmart.upload;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {

    private HttpServletRequest request;

    private long totalMaxFileSize = -1;

    private Request uploadRequest = new Request();

    private Files files = new Files();

    public void initialize(PageContext pageContext) {
        request = (HttpServletRequest) pageContext.getRequest();
    }

    public void setTotalMaxFileSize(long size) {
        totalMaxFileSize = size;
    }

    public void upload() throws ServletException, IOException {
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        upload.setSizeMax(totalMaxFileSize);
        List items;
        try {
            items = upload.parseRequest(request);
        } catch (Exception e) {
            throw new ServletException(e.getMessage(), e);
        }
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            FileItem item = (FileItem) i.next();
            if (item.isFormField()) {
                uploadRequest.add(item.getFieldName(), item.getString());
            } else {
                files.add(new File(item));
            }
        }
    }

    public Request getRequest() {
        return uploadRequest;
    }

    public Files getFiles() {
        return files;
    }

    /** Writes every file sent to the folder dir under its own name. */
    public void save(String dir) throws IOException {
        new java.io.File(dir).mkdirs();
        for (int i = 0; i < files.size(); i++) {
            File file = files.getFile(i);
            if (file.getFileName().length() == 0) continue;
            try {
                file.item.write(new java.io.File(dir, file.getFileName()));
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

}
