/*
 * Renders a page describing one ontology class, or only a heading when the name belongs to the XML
 * Schema namespace, where names are datatypes. doStartTag reads the namespace, localname, dir and
 * filename request parameters and builds a breadcrumb of category links from dir, ending with a
 * link to the matching catalog entry. It then reuses or loads a Jena OntModel kept in the HTTP
 * session under "model". From that model it prints the class comment, direct superclasses and
 * subclasses, declared properties and instances, and getHTMLWrapper links related classes back to
 * ontologies-class.jsp.
 */
package org.velvivo.omi.tag;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntResourceComparator;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyMetadata;

public class OntologyClass extends TagSupport
{
  /**
   * Writes the whole page in one pass and returns SKIP_BODY, so any tag body is never evaluated.
   * The "repository" application attribute and the dir and namespace parameters must be present; a
   * missing one raises a NullPointerException that reaches the page as a JspException.
   */
  public int doStartTag() throws JspException
  {
    try 
    {
      // Retrieve the OntologyRepository from the application scope
      // and obtain a reference to the catalog
      OntologyRepository or = (OntologyRepository)
        pageContext.getAttribute("repository",
                                 PageContext.APPLICATION_SCOPE);
      OntologyCatalog catalog = or.getCatalog();

      ServletRequest request = pageContext.getRequest();
      JspWriter out = pageContext.getOut();

      String nameSpace = request.getParameter("namespace");
      String dir = request.getParameter("dir");
      String filename = request.getParameter("filename");
      // The dir path separates category levels with '/' and encodes spaces as '_', e.g.
      // "Physical_Science/Astronomy" becomes ["Physical Science", "Astronomy"]; empty segments
      // from doubled slashes produce no token.
      StringTokenizer st = new StringTokenizer(dir, "/");
      ArrayList catagoryList = new ArrayList();
      while (st.hasMoreTokens())
        catagoryList.add(st.nextToken().replace('_', ' '));

      // build catagory string which has hyper-links
      // example:
      // Physical Science 
      // | <a href="x">Astronomy</a>
      // | <a href="x">Solar System</a>
      // | <a href="x">Sun</a>
      // | <a href="x">A. Sun</a>

      String catagory = "";
      String tmpPath = "";
      // tmpPath grows by one level per pass, joined with "|", so each link targets the category
      // prefix up to that level: "Physical Science", then "Physical Science|Astronomy". Every
      // link, including the last, is followed by " | ".
      for (int i = 0; i < catagoryList.size(); i++)
      {
        if (i > 0)
          tmpPath += "|";
        String aStr = (String) catagoryList.get(i);
        tmpPath += aStr;
        catagory += "<a href=\"ontologies-list-process.jsp?catagory=" +
                    URLEncoder.encode(tmpPath) + 
                    "\" style=\"text-decoration: none; color:#777777; \">" +
                    ListOntologies.escapeHtml(aStr) + "</a> | ";
      }

      // Only ontologies filed under exactly this category list are searched, and the first whose
      // name equals filename with '_' turned into spaces gets a link. Its id is the entry date in
      // milliseconds, the value OntologyDetail matches. With no match, the breadcrumb ends on the
      // trailing separator.
      HashSet set = catalog.getOntologyMetadata(catagoryList);
      Iterator itor = set.iterator();
      String ontName = null;
      while (itor.hasNext())
      {
        OntologyMetadata om = (OntologyMetadata) itor.next();
        if (filename.replace('_', ' ').equals(om.getName()))
        {
catagory += "<a href=\"ontologies-details.jsp?category=" + 
            URLEncoder.encode(tmpPath) + 
            "&id=" +
            om.getDate().getTime() +
            "\" style=\"text-decoration: none; color:#777777; \">" + 
            ListOntologies.escapeHtml(om.getName()) + "</a>";
          ontName = om.getName();
          break;
        }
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
      outputString += "</table>\n";
      outputString += "</div>\n"; 
     
      String localName = request.getParameter("localname");

      // XML Schema names are datatypes rather than OWL classes, so that branch prints only a
      // heading and never loads a model.
      if (!nameSpace.equals("http://www.w3.org/2001/XMLSchema#"))
      {
        out.println(outputString);

        // display name space name
        out.println("<blockquote>");
        out.println("<div style=\"width:800px;\">");
        // The last character of the namespace, e.g. a trailing '#', is dropped for display.
        out.println("<font color=gray size=-1><b><em>Name Space: " +
                    ListOntologies.escapeHtml(nameSpace.substring(0, nameSpace.length() - 1)) + 
                    "</em></b></font>");

        out.println("<br><br>");
        out.println("<font size=+2><b>Class " + ListOntologies.escapeHtml(localName) + "</b></font>"); 
        HttpSession session = pageContext.getSession();
        // The session holds one OntModel, reused only when it already defines the requested class.
        // Otherwise the ontology is read from OMI.URL under ontologies/dir/filename and replaces
        // the cached model. OntologyDetail removes this attribute, which forces a fresh read here.
        OntModel model = (OntModel) session.getValue("model");
        if (model == null || model.getOntClass(nameSpace + localName) == null)
        {
          // read the ontology data file
          model = ModelFactory.createOntologyModel();
          String rdfUrl = 
              OMI.URL + "ontologies/" +
              dir + "/" + filename + "#";
          // The '#' appended above is cut off again, so the model is read from the plain
          // dir/filename address.
          model.read(rdfUrl.substring(0, rdfUrl.length() - 1));

          session.putValue("model", model);
        }

        // If even the freshly read ontology lacks the class, oc is null and the next call throws,
        // which ends in a JspException.
        OntClass oc = 
          model.getOntClass(nameSpace + localName);

        // display comment
        String comment = oc.getComment(null);
        if (comment != null)
        {
          out.println("<blockquote>");
          out.println(comment);
          out.println("</blockquote>");
        }
        out.println("<p>");
        out.println("<b>Direct Superclasses:</b>");
        out.println("<blockquote>");
        // Only direct superclasses are listed. Anonymous restriction classes are skipped, and has
        // decides whether a comma precedes the next entry and whether "None" is printed.
        itor = oc.listSuperClasses(true);
        boolean has = false;
        while (itor.hasNext())
        {
          OntClass cl = (OntClass) itor.next();
          if (cl.isRestriction())
            continue;

          if (has)
            out.print(", ");
          else
            has = true;

          // generate link here

          String tmpNameSpace = cl.getNameSpace();
          String tmpLocalName = cl.getLocalName();
          // Classes without a namespace or local name, such as blank-node class expressions,
          // cannot be turned into a page link.
          if (tmpNameSpace != null && tmpLocalName != null)
          {
            out.print(getHTMLWrapper(cl, dir, filename));
          }
        }
        if (!has)
          out.println("None");
        out.println("</blockquote>");
        out.println("<p>");
        out.println("<b>Direct Subclasses:</b>");
        out.println("<blockquote>");
        itor = oc.listSubClasses(true);
        has = false;
        while (itor.hasNext())
        {
          OntClass cl = (OntClass) itor.next();
          if (cl.isRestriction())
            continue;
          if (has)
            out.print(", ");
          else
            has = true;
          out.print(getHTMLWrapper(cl, dir, filename));
        }
        if (!has)
          out.println("None");
        out.println("</blockquote>");
        out.println("<p>");
        out.println("<b>Properties:</b>");
        out.println("<br><br><ul>");
        // Direct declared properties are sorted by OntResourceComparator, and entries it treats as
        // equal collapse into one. This sorted set also drives the per-instance value listing
        // below.
        itor = oc.listDeclaredProperties(true);
        TreeSet props = new TreeSet(new OntResourceComparator());
        while (itor.hasNext())
          props.add(itor.next());

        itor = props.iterator();
        has = false;
        while (itor.hasNext())
        {
          has = true;
          OntProperty op = (OntProperty) itor.next(); 
          OntResource domain = op.getDomain();
          String domString;
          // A property without a declared domain or range shows "Thing" in its place; e.g. no
          // domain and range Person prints "name (Thing, Person)", with Person linked.
          if (domain == null)
            domString = "Thing";
          else
            domString = getHTMLWrapper(domain, dir, filename);
          OntResource range = op.getRange();
          String ranString;
          if (range == null)
            ranString = "Thing";
          else
            ranString = getHTMLWrapper(range, dir, filename);
          out.print("<li>" + op.getLocalName() + " (" +
                    domString + ", " + ranString + ")");
        }
        if (!has)
          out.println("None");

        out.println("</ul>");
        out.println("<p>");
        out.println("<b>Instances:</b>");
        out.println("<br><br><ul>");
        itor = oc.listInstances();
        // Instances are sorted with the same comparator before printing.
        TreeSet instances = new TreeSet(new OntResourceComparator());
        while (itor.hasNext())
          instances.add(itor.next());

        itor = instances.iterator();
        has = false;
        while (itor.hasNext())
        {
          has = true;
          Individual individual = (Individual) itor.next();
          Resource src = individual.getRDFType(true);
          // An individual whose direct type differs from this class, such as one typed by a
          // subclass, links to its own class page; one typed directly by this class is plain text.
          if (!src.toString().equals(oc.toString()))
          // different class, generate link to next class
            out.print("<li><a href=\"ontologies-class.jsp?" +
                "&namespace=" +
                URLEncoder.encode(src.getNameSpace()) + 
                "&localname=" +
                URLEncoder.encode(src.getLocalName()) + 
                "&dir=" +
                URLEncoder.encode(dir) + 
                "&filename=" +
                URLEncoder.encode(filename) + 
                "\">"+
                individual.getLocalName() + "</a>");
          else
            out.print("<li>" + individual.getLocalName());
          out.print("<ul>");
          // For each individual, every sorted property is queried, and each value is printed as
          // property(individual, value) in a nested list.
          Iterator i = props.iterator();
          while (i.hasNext())
          {
            OntProperty op = (OntProperty) i.next();
            log("-->        find a property: " +
                op.getLocalName());
            Iterator j = individual.listPropertyValues(op);
            while (j.hasNext())
            {
              RDFNode value = (RDFNode) j.next();
              String name = value.toString();
              log("-->        find a target: " + name);
              int index;
              // Values under the repository base URL show only the part after '#', e.g. OMI.URL +
              // "ontologies/a/b#Sun" prints "Sun". Without a '#', indexOf gives -1 and the whole
              // string remains. Literals show their lexical form without datatype or language, and
              // other nodes show their full string.
              if (name.startsWith(OMI.URL))
              {
                index = name.indexOf("#");
                out.println("<li>" + op.getLocalName() + 
                   "(" + individual.getLocalName() + ", " +
                   name.substring(index + 1) + ")");
              }
              else
              {
                out.println("<li>" + op.getLocalName() + 
                   "(" + individual.getLocalName() + ", " +
                   (value.isLiteral() ? ((Literal) value).getLexicalForm() : name) + ")");
              }
            }
          }
          out.print("</ul>");
        }
        if (!has)
          out.println("None");

        out.println("</ul>");

        // close the name space div
        out.println("</div>");
        out.println("</blockquote>");
      }

      else // XMLSchema
      {
        out.println(outputString);

        // display name space name
        out.println("<blockquote>");
        out.println("<div style=\"width:800px;\">");
        out.println("<font color=gray size=-1><b><em>Name Space: " +
                    ListOntologies.escapeHtml(nameSpace.substring(0, nameSpace.length() - 1)) + 
                    "</em></b></font>");
        out.println("<br><br>");
        out.println("<font size=+2><b>Datatype " + ListOntologies.escapeHtml(localName) + "</b></font>"); 
        out.println("</div>");
        out.println("</blockquote>");
      }
    }
    catch (Exception e)
    {
      // Only the message survives; the cause and its stack trace are not attached to the
      // JspException.
      throw new JspException(e.getMessage());
    }
    return SKIP_BODY;
  }
  /**
   * Links to the class page for cls, carrying dir and filename along so the target page loads the
   * same ontology. Each query value is URL-encoded and the visible text is the local name. cls
   * must have a namespace and a local name, since URLEncoder.encode rejects null.
   */
  private static String getHTMLWrapper(OntResource cls,
                                       String dir,
                                       String filename)
  {
    return "<a href=ontologies-class.jsp?" +
                "namespace=" + 
                URLEncoder.encode(cls.getNameSpace()) + 
                "&localname=" + 
                URLEncoder.encode(cls.getLocalName()) + 
                "&dir=" +
                URLEncoder.encode(dir) + 
                "&filename=" +
                URLEncoder.encode(filename)
           + ">" + cls.getLocalName() + "</a>";
  }

  /**
   *  Write debug message into the log file.
   *
   * @param  str  the debug message
   */

  public static void log(String str)
  {
    // The log file is opened in append mode and closed on every call, and each message is preceded
    // by a dashed line. Any failure is swallowed, so logging never interrupts page output.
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
