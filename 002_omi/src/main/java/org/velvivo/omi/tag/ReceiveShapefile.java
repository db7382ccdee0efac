/*
 * Saves the multipart upload in a new directory named by a random UUID, reads the first uploaded
 * file as an ADN record through JAXB, deletes it and hands the directory to MapService. Column
 * names are then read from a .dbf there and printed as a form with one text field each. Any
 * exception is appended to OMI.LOG and rethrown as a JspException.
 */
package org.velvivo.omi.tag;

import com.jspsmart.upload.SmartUpload;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;

import org.dlese.adn.ADNmetadataType;
import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;
import org.velvivo.omi.OMI;

/**
 * The start of a dataset's registration: takes the ADN metadata record (the form's first file) and the
 * shapefile's .shp, .shx and .dbf, stores the shapefile on the map server as GEON-&lt;uuid&gt;, keeps
 * itemRecord, uuid and columns in the session and asks for a description of each .dbf column.
 */
public class ReceiveShapefile extends TagSupport {

    public int doStartTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();
            HttpSession session = pageContext.getSession();

            // The upload object is taken from page scope, so the page must create it before this
            // tag runs.
            SmartUpload mySmartUpload = (SmartUpload) pageContext.getAttribute("mySmartUpload");
            mySmartUpload.initialize(pageContext);
            // Caps all uploaded files together at 5,000,000 bytes.
            mySmartUpload.setTotalMaxFileSize(5000000);
            mySmartUpload.upload();

            // One UUID names both the upload directory and the dataset id, so each registration
            // gets its own directory.
            UUID uuid = UUIDGenerator.getInstance().generateRandomBasedUUID();
            String dir = OMI.SHAPEFILE + "/" + uuid;
            mySmartUpload.save(dir);

            // the metadata record goes to the session, not to the map server
            File record = new File(dir, mySmartUpload.getFiles().getFile(0).getFileName());
            Unmarshaller unmarshaller = JAXBContext.newInstance("org.dlese.adn").createUnmarshaller();
            XMLInputFactory xml = XMLInputFactory.newInstance();
            xml.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE); // no DTD, so no entity from outside the record
            ADNmetadataType itemRecord = (ADNmetadataType) unmarshaller.unmarshal(xml.createXMLStreamReader(new StreamSource(record)));
            // Only the shapefile's parts stay in the directory that MapService and the .dbf search
            // below see.
            record.delete();

            MapService.storeShapefile("GEON-" + uuid, dir);

            ArrayList columns = new ArrayList();
            String[] files = new File(dir).list();
            // With no .dbf the list stays empty and the form has no fields; with several, the one
            // File.list gives last wins.
            for (int i = 0; i < files.length; i++) {
                if (files[i].toLowerCase().endsWith(".dbf")) columns = getColumns(dir + "/" + files[i]);
            }

            // Reached only when nothing above threw, so a failed upload leaves any earlier session
            // values as they were.
            session.setAttribute("itemRecord", itemRecord);
            session.setAttribute("uuid", uuid);
            session.setAttribute("columns", columns);

            out.println("<blockquote>");
            out.println("<br><p>");
            out.println("<b><font size=+1>" + ListOntologies.escapeHtml(itemRecord.getGeneral().getTitle()) + "</font></b>");
            out.println("<br><font color=gray>id: GEON-" + uuid + "</font>");
            out.println("<br><br><p>");
            out.println("<b>Describe the columns</b>");
            // Each field is named after its column, so the posted parameters are keyed by column
            // name.
            out.println("<form action=datasets-register-process.jsp method=post>");
            out.println("<table border=0 cellpadding=5>");
            for (int i = 0; i < columns.size(); i++) {
                out.println(getInputForm((String) columns.get(i)));
            }
            out.println("</table>");
            out.println("<input type=submit value=Register>");
            out.println("</form>");
            out.println("</blockquote>");
        } catch (Exception e) {
            try {
                // A failure while logging is swallowed, so the JspException below still carries
                // the original message.
                PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
                e.printStackTrace(pw);
                pw.flush();
            } catch (Exception ex) { ; }
            throw new JspException(e.getMessage());
        }
        return SKIP_BODY;
    }

    /** The column names of a dBASE (.dbf) file: its 32-byte field descriptors after the 32-byte header, up to the 0x0D that ends them. */
    static ArrayList getColumns(String dbf) throws IOException {
        ArrayList columns = new ArrayList();
        DataInputStream in = new DataInputStream(new FileInputStream(dbf));
        // Skips the 32-byte header to reach the first field descriptor.
        in.skipBytes(32);
        byte[] field = new byte[32];
        int first = in.read();
        while (first != 0x0D && first != -1) {
            field[0] = (byte) first;
            // A descriptor cut short by the end of the file throws EOFException here.
            in.readFully(field, 1, 31);
            int length = 0;
            while (length < 11 && field[length] != 0) length++;
            // The name is the descriptor's first 11 bytes up to the first zero byte, e.g.
            // N,A,M,E,0,... gives "NAME".
            columns.add(new String(field, 0, length, "ISO-8859-1").trim());
            first = in.read();
        }
        in.close();
        return columns;
    }

    private String getInputForm(String column) {
        column = ListOntologies.escapeHtml(column);
        return "    <tr>\n"
             + "        <td align=right width=150><div style='" + ReceiveOntology.LABEL_STYLE + "'>" + column + ":</div></td>\n"
             + "        <td align=left><input type=text style=\"" + ReceiveOntology.INPUT_STYLE + "\" name=\"" + column + "\" size=40></td>\n"
             + "    </tr>\n";
    }

}
