/*
 * Renders an ontology's detail page: a category breadcrumb, a link that switches between two
 * diagram layouts, and an embedded gzipped SVG diagram. doStartTag passes the category, id and
 * layout request parameters to getOutput, which finds the catalog entry whose date in milliseconds
 * equals id. It then reads the diagram size from an existing .svgz file in the repository, or has
 * OntologyDiagram create the diagram. The finished HTML is written in one piece.
 */
package org.velvivo.omi.tag;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyDiagram;
import org.velvivo.ontology.OntologyMetadata;

public class OntologyDetail extends TagSupport
{
  /**
   * Separates category levels in the category parameter, e.g. "Physical Science|Astronomy"; its
   * first character is also replaced by '/' to form the directory path.
   */
  final static String DELIMIT = "|";

  public String getOutput(OntologyCatalog oc,
                          String catagory,
                          String id,
                          String layout) throws Exception
  {
    // memo keeps the original category string, because catagory is reused to hold the breadcrumb
    // HTML.
    String memo = catagory;
    StringTokenizer st = new StringTokenizer(catagory, DELIMIT);
    ArrayList catagoryList = new ArrayList();
    while (st.hasMoreTokens())
      catagoryList.add(st.nextToken());

    // build catagory string which has hyper-links
    // example:
    // Physical Science 
    // | <a href="x">Astronomy</a>
    // | <a href="x">Solar System</a>
    // | <a href="x">Sun</a>
    // | <a href="x">A. Sun</a>

    catagory = "";
    String tmpPath = "";
    // Each link targets the category prefix up to its level, and every link is followed by " | ".
    for (int i = 0; i < catagoryList.size(); i++)
    {
      if (i > 0)
        tmpPath += DELIMIT;
      tmpPath += catagoryList.get(i);
      catagory += "<a href=\"ontologies-list-process.jsp?catagory=" +
                  URLEncoder.encode(tmpPath) + 
                  "\" style=\"text-decoration: none; color:#777777; \">" +
                  ListOntologies.escapeHtml((String) catagoryList.get(i)) + "</a> | ";
    }

    // build the output string to display the top part the page
    // which shows the catagories in the repository
    // <div style="margin-left:10; margin-top:10;">
    // <table width=|table.width|>
    //   <tr><td>
    //   <table cellpadding=1 cellspacing=0 border=0 width=100%>
    //     <tr><td bgcolor="Gainsboro">
    //       <font face="arial,sans-serif" size="-1" color="#777777">
    //       &nbsp; |catagory|
    //       </font>
    //     </td></tr>
    //   </table>
    //   </td></tr>
    // </table>
    // </div>
    //
    String outputString = 
      "<div style=\"margin-left:10; margin-top:10;\">\n"; 

      // Get the metadata and find out the the ontology title
      HashSet set = oc.getOntologyMetadata(catagoryList);
      Iterator itor = set.iterator();
      String ontName = null;
      String layoutString = "";
      while (itor.hasNext())
      {
        OntologyMetadata om = (OntologyMetadata) itor.next();
        // Entries are matched by the decimal string of their date in milliseconds, e.g. a date of
        // 1000 ms gives "1000". If none matches, ontName stays null and the replace below throws,
        // which ends in a JspException.
        String tid = new Long(om.getDate().getTime()).toString();
        if (tid.equals(id))
        {
catagory += "<a href=\"ontologies-details.jsp?category=" + 
            URLEncoder.encode(memo) + 
            "&id=" +
            om.getDate().getTime() +
            "\" style=\"text-decoration: none; color:#777777; \">" + 
            ListOntologies.escapeHtml(om.getName()) + "</a>";

          // A null layout means the default left-right diagram is shown, so the link offers
          // layout=td. Any other layout gets a link back without a layout parameter.
          if (layout == null)
            layoutString =  "<a href=\"ontologies-details.jsp?category=" + 
                URLEncoder.encode(memo) + 
                "&id=" +
                om.getDate().getTime() +
                "&layout=td\" style=\"text-decoration: none; color:#777777; \">" + 
                "Using top-down style</a>";
          else
            layoutString = "<a href=\"ontologies-details.jsp?category=" + 
                URLEncoder.encode(memo) + 
                "&id=" +
                om.getDate().getTime() +
                "\" style=\"text-decoration: none; color:#777777; \">" + 
                "Using left-right style</a>";

          ontName = om.getName();
          break;
        }
      }

      // size of the svg.obj
      // get display size
      String dir = memo.replace(DELIMIT.charAt(0), '/').replace(' ', '_');
      String filename = ontName.replace(' ', '_');
      String url =
          OMI.URL + "ontologies/" +
          dir + "/" + filename + (layout == null ? "" : "-" + layout) + ".svgz";
      Rectangle rect;
      File file = new File(
            OMI.ONTOLOGY_REPOSITORY + "/" +
            dir + "/" + filename + (layout == null ? "" : "-" + layout) + ".svgz");
      // An existing diagram is only read for its size. Its fourth decompressed line must carry
      // width="..." followed by height="...", e.g. width="640" height="480" gives a 640 by 480
      // Rectangle.
      if (file.exists())
      {
        GZIPInputStream gzip = new GZIPInputStream(new FileInputStream(file));
        BufferedReader br = new BufferedReader(new InputStreamReader(gzip));

        String line = br.readLine();
        line = br.readLine();
        line = br.readLine();
        line = br.readLine(); // width and height line
        int index = line.indexOf("width=\"");
        line = line.substring(index + 7);
        index = line.indexOf("\"");
        String widthString = line.substring(0, index);

        line = line.substring(index + 1);
        index = line.indexOf("height=\"");
        line = line.substring(index + 8);
        index = line.indexOf("\"");
        String heightString = line.substring(0, index);
        br.close();
        rect = new Rectangle(Integer.parseInt(widthString), 
                             Integer.parseInt(heightString));

        HttpSession session = pageContext.getSession();
        // Dropping the cached model makes the next class page read the ontology again instead of
        // reusing a model from an earlier ontology.
        session.removeValue("model");
      }
      else
      {
        HttpSession session = pageContext.getSession();
        // Without a stored file, OntologyDiagram creates the diagram from the same dir, filename
        // and layout, also receiving the session, and returns its size.
        rect = 
          OntologyDiagram.createDiagram(dir, filename, session, layout);
      }


      // display the svg output 
      outputString += "<table width=" + Math.max(rect.width, 1200) + ">\n"; 
      outputString += "<tr><td>\n";
      outputString += "<table width=100% cellpadding=1 cellspacing=0 border=0>\n";
      outputString += "  <tr><td bgcolor=Gainsboro>\n";
      outputString += "     <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
      outputString += "         &nbsp; <b>" + catagory + "</b>\n";
      outputString += "     </font>\n";
      outputString += "  </td>\n";
      outputString += "  <td bgcolor=Gainsboro align=right>\n";
      outputString += "     <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
      outputString += "         &nbsp; <b>" + layoutString + "</b> &nbsp;\n";
      outputString += "     </font>\n";
      outputString += "  </td></tr>\n";
      outputString += "</table>\n";
      outputString += "</td></tr>\n";
      outputString += "</table>\n";
      outputString += "</div>\n"; 
     
      outputString += "<blockquote>\n";
      // The browser fetches the diagram through OMI.URL, while its size came from the same
      // relative path under OMI.ONTOLOGY_REPOSITORY.
      outputString += "    <embed src=\"" + ListOntologies.escapeHtml(url) +
                      "\" type=\"image/svg+xml\" " +
                      "coding=\"gzip\" "  + 
                      "palette=\"foreground\" "  +
                      "width=" + rect.width +
                      " height=" + rect.height + ">\n";
      outputString += "    </embed>\n";
      outputString += "</blockquote><br><br><br>\n";

    return outputString;
 }
  /**
   * Returns SKIP_BODY. Any failure, including a missing category parameter, is rethrown as a
   * JspException carrying only the message.
   */
  public int doStartTag() throws JspException
  {
    try 
    {
      // Retrieve the OntologyRepository from the application scope
      // and obtain a reference to the catalog
      OntologyRepository or = (OntologyRepository)
          pageContext.getAttribute("repository",PageContext.APPLICATION_SCOPE);
      OntologyCatalog oc = or.getCatalog();

      ServletRequest request = pageContext.getRequest();
      String catagory = request.getParameter("category");
      String id = request.getParameter("id");
      String layout = request.getParameter("layout");
      JspWriter out = pageContext.getOut();
      out.println(getOutput(oc, catagory, id, layout));
    }
    catch (Exception e)
    {
      throw new JspException(e.getMessage());
    }
    return SKIP_BODY;
  }

  /**
   *  Write debug message into the log file.
   *
   * @param  str  the debug message
   */

  public static void log(String str)
  {
    // Opens the log file in append mode and closes it on each call; failures are silently ignored.
    try
    { 
      PrintWriter pw = new PrintWriter(
        new FileWriter(OMI.LOG, true));
      pw.println("---------------------------------------");
      pw.println(str);
      pw.flush();
      pw.close();
    } catch (Exception ex)
    {
    }
  }
}
