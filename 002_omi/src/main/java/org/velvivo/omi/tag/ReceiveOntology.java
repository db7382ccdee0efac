/*
 * Handles a multipart ontology submission and then renders the page for the category it was filed
 * under. doStartTag parses the upload, builds an OntologyMetadata for the pipe-delimited category
 * path, adds it to the shared catalog and saves the catalog. It then copies the uploaded file from
 * the temp folder into a repository folder that mirrors the category path. Finally, getOutput
 * renders that category's breadcrumb, its subcategories in three columns, a form to create a new
 * category, and the ontologies filed there.
 */
package org.velvivo.omi.tag;

import com.jspsmart.upload.SmartUpload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyMetadata;
import org.velvivo.ontology.OntologyNameException;

public class ReceiveOntology extends TagSupport {

	final static String DELIMIT = "|";
	final static String LABEL_STYLE = " FONT: bolder 12px Verdana; color: gray; ";
	final static String INPUT_STYLE = " font-size:0.8em; background-color:lightyellow; ";

	/**
	 * Builds one table row with a right-aligned label and a text input whose form field name is
	 * value.
	 */
	private static String getInputForm (String title, String value) {
		String res = "";
		res += "       \t  <tr>\n";
		res += "              <td align=right>\n";
		res += "       \t          <div style='" + LABEL_STYLE + "'>" + title + ":</div>\n";
		res += "       \t      </td>\n";
		res += "       \t      <td>\n";
		res += "                   <input type=text style=\"" + INPUT_STYLE + "\" name=" + value + " width=30>\n";
		res += "               </td>\n";
		res += "       \t   </tr>\n";
		return res;
	}

	/**
	 * StringTokenizer drops empty tokens, so "A||B" yields the path [A, B], the same as "A|B".
	 */
	private static OntologyCatalog getCatalog(OntologyCatalog oc, String catagory) throws OntologyNameException {
		StringTokenizer st = new StringTokenizer(catagory,DELIMIT);
		ArrayList catagoryList = new ArrayList();
		while (st.hasMoreTokens())
			catagoryList.add(st.nextToken());
		return oc.getCatalog(catagoryList);
	}

	/**
	 * catagory must hold at least one non-empty token, since the last token is read with
	 * get(size-1). memo keeps the raw pipe-delimited string for the hidden field and the submit
	 * and detail links, while catagory is rebuilt as breadcrumb HTML.
	 */
	public static String getOutput (OntologyCatalog oc, String catagory) throws Exception {

		String memo = catagory;

		StringTokenizer st = new StringTokenizer(catagory,DELIMIT);
		ArrayList catagoryList = new ArrayList();
		while (st.hasMoreTokens()) {
			catagoryList.add(st.nextToken());
		}

		catagory = "";
		String tmpPath = "";
		// Each ancestor links to its own prefix path and the last element stays plain text. For
		// "A|B|C", A links to "A", B links to "A|B", and C is printed bare.
		for (int i=0;i<catagoryList.size()-1;i++) {
			if (i>0) tmpPath += DELIMIT;
			tmpPath += catagoryList.get(i);
			catagory +=	"<a href=\"ontologies-list-process.jsp?catagory=" + ListOntologies.escapeHtml(tmpPath) + "\" style=\"TEXT-DECORATION: none\">" + 
						ListOntologies.escapeHtml((String) catagoryList.get(i)) +
						"</a> | ";

		}
		catagory += ListOntologies.escapeHtml((String) catagoryList.get(catagoryList.size()-1));

		String outputString="<div style=\"margin-left:10; margin-top:10;\">\n";
		ArrayList list = oc.getSubCatalogs(catagoryList);

		// The subcategories are split over three columns: each column gets row entries, and the
		// first number columns get one more. With 7 entries, row=2 and number=1, so the columns
		// hold 3, 2 and 2, and index ends at 7.
		int number = list.size()%3;
		int row = list.size()/3;
		outputString += "<table width=100%>\n";
		outputString += "<tr><td>\n";
		outputString += "<table width=100% cellpadding=1 cellspacing=0 border=0>\n";
		outputString += "  <tr><td bgcolor=Gainsboro>\n";
		outputString += "     <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
		outputString += "         &nbsp; <b>" + catagory + "</b>\n";
		outputString += "     </font>\n";
		outputString += "  </td></tr>\n";
		outputString += "</table>\n";
		outputString += "</td></tr>\n";
		outputString += "<tr><td>\n";
		outputString += "<table border=0 cellpadding=5 cellspacing=5 width=100%>\n   <tr>\n";

		if (list.size()>0) {
			int index = 0;
			for (int i=0;i<3;i++) {
				String aString = "";
				for (int j=0;j<row;j++) {
					OntologyCatalog tmp = (OntologyCatalog)list.get(index++);
					if (j!=0)
						aString += "          <br>\n";
					else
						aString += "          ";
					// The full path is URL-encoded here because it goes into a query string,
					// whereas the display name is HTML-escaped.
					String path = URLEncoder.encode(tmp.getFullPath(DELIMIT));
					aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path + "\">"
							+ ListOntologies.escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() + ")\n";
				}
				if (i < number) {
					OntologyCatalog tmp = (OntologyCatalog)list.get(index++);
					String path = URLEncoder.encode(tmp.getFullPath(DELIMIT));
					// When row is 0 (fewer than three entries), the extra entry is the only one in
					// its column, so it needs no leading break.
					if (row!=0) aString += "          <br>\n";
					aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path + "\">"
							+ ListOntologies.escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() + ")\n";
				}
				outputString += "      <td valign=top>\n" + aString + "      </td>\n";
			}
		}
		else
			outputString += "          <td>No subcatagory is available in this category.</td>\n";

		outputString += "      </tr>\n";
		outputString += "      <tr><td colspan=3 valign=top>\n";
		outputString += "      <form action=ontologies-create-domain.jsp method=post>\n";
		outputString += "           <div style='" + LABEL_STYLE + "'>Create a new category: &nbsp;&nbsp;\n";
		outputString += "           <input type=text name=domain style=\"" + INPUT_STYLE + "\">\n";
		outputString += "           <input type=image src=\"images/go.gif\"  align=absmiddle>\n";
		outputString += "           <input type=hidden name=category value=\"" + ListOntologies.escapeHtml(memo) + "\">\n";
		outputString += "           </div>\n";
		outputString += "      </form>\n";
		outputString += "      </td></tr>\n";
		outputString += "     </table>";
		outputString += "</td></tr>\n";
		outputString += "</table>\n";

		outputString += "<table width=100% cellpadding=1 cellspacing=0>\n";
		outputString += "  <tr>\n";
		outputString += "     <td bgcolor=Gainsboro>\n";
		outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
		outputString += "            &nbsp;<b>Ontologies</b>\n";
		outputString += "         </font>\n";
		outputString += "     </td>\n";
		outputString += "     <td bgcolor=Gainsboro align=right>\n";
		outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
		outputString += "            <a href=\"ontologies-create-ont.jsp?catagory=" + ListOntologies.escapeHtml(memo) + "\" style=\"TEXT-DECORATION: none; color:#777777; \">Submit an ontology</a>&nbsp;&nbsp;\n";
		outputString += "         </font>\n";
		outputString += "     </td>\n";
		outputString += "  </tr>\n";
		outputString += "</table>\n";

		outputString += "<table border=0 cellpadding=10 cellspacing=5>\n   <tr>\n";
		outputString += "       <td>\n";

		ArrayList ontlist = new ArrayList();
		ontlist.addAll(oc.getOntologyMetadata(catagoryList));
		if (ontlist.size()!=0) {
			outputString += "<table border=0 width=100% cellspacing=0 cellpadding=0>";
			for (int i=0;i<ontlist.size();i++) {
				outputString += "<tr><td>\n";
				OntologyMetadata om = (OntologyMetadata)ontlist.get(i);

				outputString += "<p><font face=\"Verdana, Arial, Helvetica, sans-serif\" size=2>\n";
				outputString += "   <b>Ontology Name:</b>  " + ListOntologies.escapeHtml(om.getName()) + "<br>\n";
				outputString += "   <b>Author:</b>  " + ListOntologies.escapeHtml(om.getAuthor()) + "<br>\n";
				outputString += "   <b>Creating Time:</b>  " + om.getDate() + "<br>\n";
				outputString += "   <b>Description:</b>  " + ListOntologies.escapeHtml(om.getDescription()) + "<br>\n";
				outputString += "</font></p>\n";
				outputString += "</td></tr>\n";

				outputString += "<tr><td height=40>\n";
				// The detail link identifies the ontology by its date in epoch milliseconds.
				outputString += "   <a href=ontologies-details.jsp?category=" + URLEncoder.encode(memo) + "&id=" +
								om.getDate().getTime() +
								"><img src=\"images/details.gif\" width=77 height=28 border=0 alt=\"View Details\"></a>\n";
				outputString += "   <a href=\"" + ListOntologies.escapeReference(om.getReference()) + "\"  target=reference><img src=\"images/reference.gif\" width=77 height=28 border=0 alt=\"Reference\"></a>\n";
				outputString += "</td></tr>\n";
			}
			outputString += "</table>\n";
		}
		else
			outputString += "            No ontology is available in this category.\n";
		outputString += "       </td>\n";
		outputString += "   </tr>\n</table>";

		outputString += "</div>\n";

		return outputString;
	}

	/**
	 * Requires a "repository" attribute in application scope and a "mySmartUpload" attribute in
	 * page scope. Any failure is rethrown as a JspException that carries only the original
	 * message.
	 */
	public int doStartTag() throws JspException {

		try {
			JspWriter out = pageContext.getOut();

			OntologyRepository or =
				(OntologyRepository) pageContext.getAttribute("repository",PageContext.APPLICATION_SCOPE);
			OntologyCatalog oc = or.getCatalog();

			SmartUpload mySmartUpload = (SmartUpload)pageContext.getAttribute("mySmartUpload");
			mySmartUpload.initialize(pageContext);
			// The upload is capped at 5,000,000 bytes in total.
			mySmartUpload.setTotalMaxFileSize(5000000);

			// upload() must run before getRequest(), because the fields of a multipart form are
			// only available once it has parsed the body. Each field read below must be present,
			// or the [0] index throws.
			mySmartUpload.upload();

			String catagory = mySmartUpload.getRequest().getParameterValues("catagory")[0];
			String ontName = mySmartUpload.getRequest().getParameterValues("ontname")[0];
			String reference = mySmartUpload.getRequest().getParameterValues("reference")[0];
			String permission = mySmartUpload.getRequest().getParameterValues("permission")[0];
			String author = mySmartUpload.getRequest().getParameterValues("author")[0];
			String description = mySmartUpload.getRequest().getParameterValues("description")[0];
			mySmartUpload.getFiles().getFile(0).getContentString();

			OntologyMetadata metadata = new OntologyMetadata(
					ontName,getCatalog(oc, catagory),reference,permission,author,description);

			// The name check runs before addOntologyMetadata, so a rejected name leaves the
			// catalog unchanged.
			OntologyCatalog catalog = getCatalog(oc, catagory);
			if (ontName.indexOf('/') >= 0 || ontName.equals("..")) // its file must stay in the category's folder
				throw new OntologyNameException("The ontology name \"" + ontName + "\" is not a file name");
			try {
				catalog.addOntologyMetadata(metadata);
			} catch (Exception x) {
				// FileWriter without append overwrites OMI.ERROR each time, so it holds only the
				// latest failure. The summary line is appended to OMI.LOG.
				PrintWriter pw = new PrintWriter(new FileWriter(OMI.ERROR));
				x.printStackTrace(pw); pw.flush(); pw.close();
				log("ERROR: " + x);
				throw x;
			}

			// The catalog is persisted before the file is written, so it already lists the
			// ontology if the copy below fails.
			oc.save(OMI.ONTOLOGY_CATALOG);
			// Only the first uploaded file is used, and it is located in OMI.TMP by its
			// client-side file name.
			mySmartUpload.save(OMI.TMP);
			File source = new File(OMI.TMP + "/" + mySmartUpload.getFiles().getFile(0).getFileName());
			String dirName = OMI.ONTOLOGY_REPOSITORY + "/" + catalog.getFullPath("/");
			// Spaces become underscores in the whole directory path, so a category path "Earth
			// Science/Geology" maps to the folder "Earth_Science/Geology".
			dirName = dirName.replace(' ','_');
			String fileName = ontName.replace(' ','_');
			File dir = new File(dirName);
			dir.mkdirs();
			File target = new File(dir, fileName);
			BufferedReader br = new BufferedReader(new FileReader(source));
			PrintWriter pw = new PrintWriter(new FileWriter(target));
			String line = br.readLine();
			// The copy goes line by line, so line endings become the platform separator and the
			// file always ends with one.
			while (line!=null) {
				pw.println(line);
				line = br.readLine();
			}
			pw.flush();
			br.close();
			pw.close();
			source.delete();
			new File(dir, fileName + ".svgz").delete(); // an Extend's diagrams are drawn anew from its file
			new File(dir, fileName + "-td.svgz").delete();

			out.println(getOutput(oc,catagory));

			return SKIP_BODY;
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}
	}


	/**
	 * Appends a separator line and the text to OMI.LOG; any I/O error is ignored.
	 */
	public static void log(String str) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
			pw.println("---------------------------------------");
			pw.println(str);
			pw.flush(); pw.close();
		} catch (Exception ex) {
		}
	}
}
