/*
 * Builds the HTML for an ontology browsing page and writes it out from a JSP tag. doStartTag takes
 * the catalog from the repository held in application scope and the pipe-separated category path
 * from the request, then passes both to getOutput. getOutput turns the path into a breadcrumb,
 * lays the sorted sub-catalogs out in three columns, and adds a form and links that carry the raw
 * path on to other pages. It then lists the sorted ontologies of that category. Names, authors,
 * descriptions and the path are HTML-escaped or URL-encoded before they enter the markup.
 */
package org.velvivo.omi.tag;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyCatalogComparator;
import org.velvivo.ontology.OntologyMetadata;
import org.velvivo.ontology.OntologyMetadataComparator;

/**
 * "deprecation" covers the one-argument URLEncoder.encode calls, and "unchecked" covers the raw
 * ArrayList and TreeSet use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class ListOntologies extends TagSupport {
	
	// Separates the levels of a category path, both when the request value is split and when
	// sub-catalog paths are built for links.
	static final String DELIMIT = "|" ;
	
	public ListOntologies() {
	}

	// Escapes request-supplied text before it is written into HTML
	public static String escapeHtml(String text) {
		if (text == null) return null ;
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time; a null input returns null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;") ;
	}

	// A reference is linked only when it is a web address
	static String escapeReference(String reference) {
		// The match ignores case and accepts http, https or ftp schemes; any other reference, such
		// as a relative path, becomes "#" so the link stays on the page.
		return reference.matches("(?i)(https?|ftp)://.*") ? escapeHtml(reference) : "#" ;
	}
	
	public static String getOutput(OntologyCatalog oc, String catagory) throws Exception {
		
		// The raw path is kept in memo because catagory is overwritten below with the breadcrumb
		// HTML, while the form and links still need the original value.
		String memo = catagory ;
	    StringTokenizer st = new StringTokenizer(catagory, DELIMIT) ;
		ArrayList catagoryList = new ArrayList() ;
	    while (st.hasMoreTokens()) {
	    	catagoryList.add(st.nextToken()) ;
	    }
	    
	    catagory = "" ;
	    String tmpPath = "" ;
	    // Every level except the last becomes a link to its own prefix path, e.g. "a|b|c" links
	    // "a" to "a" and "b" to "a|b".
	    for(int i = 0; i < catagoryList.size()-1; i++) {
	    	if (i > 0) tmpPath += DELIMIT ;
	    	tmpPath += catagoryList.get(i) ;
	    	catagory += "<a href=\"ontologies-list-process.jsp?catagory=" + escapeHtml(tmpPath) + "\" style=\"text-decoration: none; color:#777777; \">" + escapeHtml((String) catagoryList.get(i)) + "</a> | " ;
	    }
	    // The deepest level is the current category, so it is shown as escaped text without a
	    // link.
	    catagory += escapeHtml((String) catagoryList.get(catagoryList.size()-1)) ;
	    
	    
		// Prepare output
		String outputString = "<div style=\"margin-left:10; margin-top:10;\">\n" ;
		
	    //
	    //   Show catagories
	    //
		ArrayList list = oc.getSubCatalogs(catagoryList) ;
        // Passing the sub-catalogs through a TreeSet sorts them by the comparator; catalogs it
        // reports as equal collapse into one entry.
        TreeSet set = new TreeSet(new OntologyCatalogComparator()) ;
        set.addAll(list) ;
        list = new ArrayList() ;
        Iterator i = set.iterator() ;
        while(i.hasNext()) {
        	list.add(i.next()) ;
        }
		
		// Each column gets row entries, and the first number columns get one more; with 7
		// catalogs, row is 2 and number is 1, so the columns hold 3, 2 and 2.
		int number = list.size() % 3 ;
		int row = list.size() / 3 ;	
		
		outputString += "<table width=100%>\n" ;
		
		outputString += "<tr><td>\n" ;
		
		outputString += "<table width=100% cellpadding=1 cellspacing=0 border=0>\n" ;
		outputString += "  <tr><td bgcolor=Gainsboro>\n" ;
		outputString += "     <font face=\"arial,sans-serif\" size=-1 color=#777777>\n" ;
		outputString += "         &nbsp; <b>" + catagory + "</b>\n" ;
		outputString += "     </font>\n" ;
		outputString += "  </td></tr>\n" ;
		outputString += "</table>\n" ;
		outputString += "</td></tr>\n" ;
		outputString += "<tr><td>\n" ;
		
		outputString += "<table border=0 cellpadding=5 cellspacing=5 width=100%>\n   <tr>\n" ;
		
		if (list.size() > 0 ) {
		
			int index = 0 ;
			// Entries are filled column by column from the sorted list, so reading down and then
			// across keeps the sort order.
			for(int column = 0; column < 3; column++) {
				String aString = "" ;
				for(int j = 0; j < row; j++) {
					OntologyCatalog tmp = (OntologyCatalog) list.get(index++) ;
					if (j != 0) aString += "          <br>\n" ;
					else aString += "          " ;
					// The full path is URL-encoded for the query string with the platform default
					// encoding, unlike the breadcrumb links, which are only HTML-escaped.
					String path=URLEncoder.encode(tmp.getFullPath(DELIMIT));
					aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path + "\">" + escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() + ")\n" ;
				}
				// Spread the remaining catalogs over the first columns
				if (column < number) {
					OntologyCatalog tmp = (OntologyCatalog) list.get(index++) ;
					String path=URLEncoder.encode(tmp.getFullPath(DELIMIT));
					// When row is 0 this extra entry is the column's only one, so no leading line
					// break is written.
					if (row != 0) aString += "          <br>\n" ;
					aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path + "\">" + escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() + ")\n" ;
				}
				outputString += "      <td valign=top>\n" + aString + "      </td>\n" ;
			}
		}
		else {
			outputString += "          <td>No subcatagory is available in this category.</td>\n" ;	
		}
		outputString += "      </tr>\n" ;
		outputString += "      <tr><td colspan=3 valign=top>\n" ;
		// add an input tag to create new domain
		outputString += "      <form action=ontologies-create-domain.jsp method=post>\n" ;
		outputString += "           <div style='FONT: bolder 11px Verdana; color: gray '>Create a new category: &nbsp;&nbsp;\n" ;
		outputString += "           <input type=text name=domain style=\"font-size:0.8em; background-color:lightyellow;\">\n" ;
		outputString += "           <input type=image src=\"images/go.gif\"  align=absmiddle>\n" ;
		// The hidden field sends the unmodified current path, so the create-domain page receives
		// the parent category for the new one.
		outputString += "           <input type=hidden name=category value=\"" + escapeHtml(memo) + "\">\n" ;
		outputString += "           </div>\n" ;
		outputString += "      </form>\n" ;
		outputString += "      </td></tr>\n" ;
		outputString += "     </table>" ;
		
		outputString += "</td></tr>\n" ;
		outputString += "</table>\n" ;
		
		//
		//   Show domain's ontologies
		//
		outputString += "<table width=100% cellpadding=1 cellspacing=0>\n" ;
		outputString += "  <tr>\n" ;
		outputString += "     <td bgcolor=Gainsboro>\n" ;
		outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n" ;
		outputString += "            &nbsp;<b>Ontologies</b>\n" ;
		outputString += "         </font>\n" ;
		outputString += "     </td>\n" ;
	
		outputString += "     <td bgcolor=Gainsboro align=right>\n" ;
		outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n" ;
		outputString += "            <a href=\"ontologies-create-ont.jsp?catagory=" + escapeHtml(memo) + "\" style=\"TEXT-DECORATION: none; color:#777777; \">Submit an ontology</a>&nbsp;&nbsp;\n" ;
		outputString += "         </font>\n" ;
		outputString += "     </td>\n" ;
		
		outputString += "  </tr>\n" ;
		outputString += "</table>\n" ;
		
		
		outputString += "<table border=0 cellpadding=10 cellspacing=5>\n   <tr>\n" ;
		outputString += "       <td>\n" ;
		
		ArrayList ontlist = new ArrayList();
        ontlist.addAll(oc.getOntologyMetadata(catagoryList));
	    // Ontologies are sorted the same way, with OntologyMetadataComparator; entries it treats
	    // as equal also collapse into one.
	    set = new TreeSet(new OntologyMetadataComparator()) ;
        set.addAll(ontlist) ;
        ontlist = new ArrayList() ;
        Iterator ontologyIterator = set.iterator() ;
        while(ontologyIterator.hasNext()) {
        	ontlist.add(ontologyIterator.next()) ;
        }
		
		if (ontlist.size() != 0) {
				
			outputString += "<table border=0 width=100% cellspacing=0 cellpadding=0>" ;
			
			for (int ontIndex=0;ontIndex < ontlist.size();ontIndex++){
				outputString += "<tr><td>\n" ;
				OntologyMetadata om = (OntologyMetadata)ontlist.get(ontIndex);
				outputString += "<p><font face=\"Verdana, Arial, Helvetica, sans-serif\" size=2>\n" ;
				outputString += "   <b>Ontology Name:</b>  " + escapeHtml(om.getName()) + "<br>\n" ;
				outputString += "   <b>Creator:</b>  " + escapeHtml(om.getAuthor()) + "<br>\n" ;
				outputString += "   <b>Creating Time:</b>  " + om.getDate() + "<br>\n" ;
				outputString += "   <b>Description:</b>  " + escapeHtml(om.getDescription()) + "<br>\n" ;
				outputString += "</font></p>\n" ;
				outputString += "</td></tr>\n" ;
				outputString += "<tr><td height=40>\n" ;
				
				// The details link identifies the ontology by its creation time in milliseconds,
				// together with the URL-encoded category path.
				outputString += "   <a href=ontologies-details.jsp?category=" + URLEncoder.encode(memo) + "&id=" +  om.getDate().getTime() + "><img src=\"images/details.gif\" width=77 height=28 border=0 alt=\"View Details\"></a>\n" ;
				outputString += "   <a href=\"" + escapeReference(om.getReference()) + "\" target=reference><img src=\"images/reference.gif\" width=77 height=28 border=0 alt=\"Reference\"></a>\n" ;
				outputString += "</td></tr>\n" ;
			}
			outputString += "</table>\n" ;
		}
		else {
			// No ontoloies
			outputString += "            No ontology is available in this category.\n" ;	
		}
		outputString += "       </td>\n" ;
		outputString += "   </tr>\n</table>" ;
			
		outputString += "</div>\n" ;
		
		return outputString ;	
	}
	
	
	 public int doStartTag() throws JspException {
	 	
	 	try {
			// The repository must be stored under the name "repository" in application scope for
			// the catalog lookup to work.
			OntologyRepository or = (OntologyRepository) pageContext.getAttribute("repository", PageContext.APPLICATION_SCOPE);
			OntologyCatalog oc = or.getCatalog() ;
			
			// Show List of catagories
			ServletRequest request = pageContext.getRequest() ;
			String catagory = request.getParameter("catagory");
			
			JspWriter out = pageContext.getOut();
			out.println(getOutput(oc, catagory)) ;
					
			// SKIP_BODY is returned because the tag writes all of its output itself.
			return SKIP_BODY;
		} catch (Exception e) {
			// Any failure is rethrown as a JspException that carries only the message, not the
			// original exception.
			throw new JspException(e.getMessage());
	   	}
	 }
	 
	 
}
