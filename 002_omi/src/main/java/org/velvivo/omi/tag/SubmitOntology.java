/*
 * Renders, as a JSP tag, the page for one ontology category: a breadcrumb of the category path, a
 * three-column list of its subcategories with links and ontology counts, a form to create a new
 * category, and a multipart upload form for submitting an ontology into that category. doStartTag
 * reads the catalog from the application-scoped repository and the "catagory" request parameter,
 * then hands both to getOutput. getOutput builds the whole HTML as one string, calling
 * getInputForm for plain text rows and escapeHtml for every value taken from the path or the
 * catalog.
 */
package org.velvivo.omi.tag;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyMetadata;

public class SubmitOntology extends TagSupport {

    /**
     * Separator between segments of a category path, used both to split the incoming path and to
     * rebuild paths for links; "A|B|C" names C under B under A.
     */
    static final String DELIMIT = "|" ;
    /**
     * Inline CSS shared by every label div and input field the page emits, so the look of all
     * forms changes in one place.
     */
    static final String LABEL_STYLE = " FONT: bolder 12px Verdana; color: gray; ";
    static final String INPUT_STYLE = " font-size:0.8em; background-color:lightyellow; ";
    
    /**
     * Builds one two-cell table row: a right-aligned label showing title plus a colon, and a text
     * input whose name attribute is name. Neither argument is escaped or quoted, so both must be
     * plain literals such as the callers' "Author Name" and "author".
     */
    private static String getInputForm(String title, String name) {
        String res= "" ;
        res = res + "       	  <tr>\n";
        res = res + "              <td align=right>\n";
        res = res + "       	          <div style='" + LABEL_STYLE + "'>" + title + ":</div>\n";
        res = res + "       	      </td>\n";
        res = res + "       	      <td>\n";
        res = res + "                   <input type=text style=\"" + INPUT_STYLE + "\" name="+ name + " width=30>\n";
        res = res + "               </td>\n";
        res = res + "       	   </tr>\n";
        
        return res ;
    }

    // escapes text taken from the request before it is written into the page
    private static String escapeHtml(String text) {
        // The ampersand is replaced first; done later, it would also hit the entities made by the
        // other replacements, turning < into &amp;lt; instead of &lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
    


    /**
     * Builds the complete HTML for one category. catagory is the pipe-delimited path and must hold
     * at least one non-empty segment, because its last segment is read without a size check. oc
     * supplies the subcategories and the ontology metadata for that segment list. The result is
     * returned rather than written, so the caller decides where it goes.
     */
    public static   String getOutput(OntologyCatalog oc, String catagory) throws Exception {
        // Keeps the raw path, because catagory is overwritten below with breadcrumb HTML; memo
        // feeds the hidden form fields and the Ontology List link.
        String memo =  catagory;
        
        // StringTokenizer treats runs of delimiters as one and ignores leading and trailing ones,
        // so "A||B" and "|A|B|" both yield the two segments A and B.
        StringTokenizer tokenizer = new StringTokenizer(catagory, DELIMIT);
        ArrayList catagoryList = new ArrayList ();
        while(tokenizer.hasMoreTokens()) {
            catagoryList.add(tokenizer.nextToken());
        }
        
        
        catagory = "" ;
        String tmpPath = "" ;
        //generate the link for header
        for(int i = 0; i < catagoryList.size() - 1; i++) {
            // The separator goes only between segments, so tmpPath never starts with one.
            if ( i > 0 ) {
                tmpPath += DELIMIT ;
            }
            tmpPath +=  catagoryList.get(i) ;
            catagory +="<a href=\"ontologies-list-process.jsp?catagory=" +
                               escapeHtml(tmpPath) + 
                               "\" style=\"TEXT-DECORATION: none\">" + escapeHtml((String) catagoryList.get(i)) + "</a> | " ;
        }
                                                                     
        // The last segment is appended unlinked; an empty or all-delimiter parameter leaves
        // catagoryList empty, so index -1 is read here and an exception ends the method.
        catagory += escapeHtml((String) catagoryList.get(catagoryList.size() -1))  ;
        
    
        String outputString = "<div style=\"margin-left:10; margin-top:10;\">\n"    ;
        
        
        ArrayList list = oc.getSubCatalogs(catagoryList) ;
        // Subcategories are spread over three columns: each column gets row entries and the first
        // number columns get one extra. For 7 entries row is 2 and number is 1, so the columns
        // hold 3, 2 and 2; for 2 entries row is 0, the first two columns hold one each and the
        // third cell is empty.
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

        
        outputString += "<table border=0 cellpadding=5 cellspacing=5 width=100%>\n" ;
        //first row starting ++++++++++++++++++++++
        outputString += "   <tr>\n"  ;
        
        if(list.size() > 0) {
            int index = 0 ;
            // index walks list once in order, filling the first column top to bottom before moving
            // on; the column sizes add up to list.size(), so index never passes its end.
            for(int i = 0; i < 3; i ++) {
                String aString = ""  ;
                int j = 0;
                for(j = 0; j < row; j++) {
                    OntologyCatalog tmp = (OntologyCatalog)list.get(index++) ;
                    // A <br> goes before every entry but the first in a column, so no blank line
                    // opens the column.
                    if( j != 0 ) {
                        aString = aString + "          <br>\n" ;
                    } else {
                        aString = aString + "          " ;
                    }
                    // The full path is URL-encoded because it goes into a query string; the
                    // single-argument encode uses the platform default charset.
                    String path = URLEncoder.encode(tmp.getFullPath(DELIMIT));
                    aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path +
                               "\">" + escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() +  ")\n" ;    
                        
                }
                // The extra entry for the first number columns; its <br> is skipped when row is 0,
                // because it is then the only entry in the column.
                if(i < number ) {
                    OntologyCatalog tmp = (OntologyCatalog)list.get(index++) ;    
                    String path = URLEncoder.encode(tmp.getFullPath(DELIMIT));
                    if(row != 0 )
                      aString = aString + "          <br>\n" ;
                    aString += "         <a href=\"ontologies-list-process.jsp?catagory=" + path +
                               "\">" + escapeHtml(tmp.getName()) + "</a> (" + tmp.getOntologyNumber() + ")\n" ;    

                }
                outputString += "      <td valign=top>\n" + aString +  "      </td>\n" ;
            }   
        } else {
             // With no subcategories the row holds one message cell instead of three columns.
             outputString += "          <td>No subcatagory is available in this category.</td>\n" ;
        }
             
        outputString += "      </tr>\n" ;
        
        // The create-category form posts the typed name as domain together with the raw path in a
        // hidden field spelled category, unlike the catagory field of the upload form below.
        outputString += "      <tr><td colspan=3 valign=top>\n" ;
        outputString += "      <form action=ontologies-create-domain.jsp method=post>\n" ;
        outputString += "           <div style='" + LABEL_STYLE + "'>Create a new category: &nbsp;&nbsp;\n" ;
        outputString += "           <input type=text name=domain style=\"" + INPUT_STYLE + "\">\n";
        outputString += "           <input type=image src=\"images/go.gif\"  align=absmiddle>\n" ;                                               
        outputString += "           <input type=hidden name=\"category\" value=\"" + escapeHtml(memo) + "\">\n" ;                                                
        outputString += "           </div>\n" ;                                                
        outputString += "      </form>\n" ;                                              
        outputString += "      </td></tr>\n" ;                                              
                                                      
        outputString += "     </table>" ;            
        
        
        outputString += "</td></tr>\n" ;
        outputString += "</table>\n" ;
        
        
        
        //header of the submission section +++++++++++++++++++++++++ 
        outputString += "<table width=100% cellpadding=1 cellspacing=0>\n" ;
        outputString += "  <tr>\n" ;
        outputString += "     <td bgcolor=Gainsboro>\n" ;
        outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
        outputString += "            &nbsp;<b>Submit an Ontology</b>\n";
        outputString += "         </font>\n" ;
        outputString += "     </td>\n" ;
  
        outputString += "     <td bgcolor=Gainsboro align=right>\n" ;
        outputString += "         <font face=\"arial,sans-serif\" size=-1 color=#777777>\n";
        // Links back to the listing for the same path; memo is HTML-escaped for the attribute but,
        // unlike the subcategory links, not URL-encoded.
        outputString += "            <a href=\"ontologies-list-process.jsp?catagory=" + escapeHtml(memo) + 
                                      "\" style=\"TEXT-DECORATION: none;  color:#777777; \">Ontology List</a>&nbsp;&nbsp;\n";
        
      
        outputString += "         </font>\n" ;
        outputString += "     </td>\n" ;
  
        outputString += "  </tr>\n" ;
        outputString += "</table>\n" ;
        
        outputString += "<br><center><table border=0 cellpadding=20 cellspacing=5>\n" ;
        outputString += "   <tr>\n" ;
        outputString += "       <td style=\"VERTICAL-ALIGN:top; WIDTH:100%; HEIGHT:100%; border-style:double; border-color:silver;\">\n" ;
        // submit an ontology form+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        outputString += "           <form action=ontologies-upload.jsp enctype=\"multipart/form-data\" method=post>\n" ;
        outputString += "           <table id=formTable cellpadding=5 cellspacing=0 border=0>\n" ;
        
                                                    
        // The metadata is copied into a new list; the Extend or Create selector below appears only
        // when the category already holds ontologies.
        ArrayList ontlist = new ArrayList () ;
        ontlist.addAll( oc.getOntologyMetadata(catagoryList));                                                    
                                                   
        if( ontlist.size()  > 0 )   {
           outputString += "                <tr>\n" ;
           outputString += "                    <td align=right>\n" ;
           outputString += "       	         <div style='" +LABEL_STYLE + "'>Extend or Create: </div>\n";
           outputString += "       	      </td>\n";
           outputString += "       	      <td>\n";                                         
           // The selector lists New Ontology first, then one option per existing ontology valued
           // by its date in milliseconds since the epoch; it has no name, and changing it calls
           // changeForm(this.form), a script function the page must define.
           outputString += "       	        <select style=\"" + INPUT_STYLE + "\" size=1 id=newOrOld onchange=\"changeForm(this.form);\">\n"  ;
           outputString += "                             <option value='new'>New Ontology</option>\n" ;
           for(int i =0; i < ontlist.size(); i ++) {
               OntologyMetadata om =  (OntologyMetadata)ontlist.get(i) ;
               outputString += "                             <option value=" + om.getDate().getTime() + ">" + escapeHtml(om.getName()) + "</option>\n" ;
           }
           outputString += "                        </select>\n" ;
           outputString += "                    </td>\n" ;        
           outputString += "                 </tr>\n" ;
           
        }
        
        // This row, its label and its input carry ids (dynamicRow, newOntLabel, newOntName) that
        // page script can look up; the input itself is submitted as ontname.
        outputString += "                 <tr id=dynamicRow>\n" ;
        
        outputString += "                    <td align=right>\n" ;
        outputString += "       	           <div id=newOntLabel style=\"" + LABEL_STYLE + " display:block;\"><b>Ontology Name:</b></div>\n";
        outputString += "       	      </td>\n";
        outputString += "       	      <td>\n";   
        outputString += "                        <input  name=ontname id=newOntName type=text width=30 style=\"display:block; " + INPUT_STYLE + "\">\n";
        
        outputString += "                     </td>\n" ;        
        
        outputString += "                 </tr>\n" ;
        
        outputString += getInputForm("Author Name", "author") ;
        outputString += getInputForm("Reference URL", "reference") ;
        
        outputString += "       	  <tr>\n";
        outputString += "                     <td align=right>\n" ;
        outputString += "       	          <div style='" + LABEL_STYLE + "'>Select an OWL file:</div>\n";
        outputString += "       	      </td>\n";
        outputString += "       	      <td>\n";
        outputString += "                         <input style=\"" + INPUT_STYLE + "\" type=file name=owl width=30>\n" ;         
        outputString += "                     </td>\n"; 
        
        outputString += "       	   </tr>\n";
        outputString += "       	  <tr>\n";
        outputString += "                     <td align=right>\n" ;
        outputString += "       	          <div style='" + LABEL_STYLE  + "'>Visibility:</div>\n";
        outputString += "       	      </td>\n";
        outputString += "       	      <td>\n";
        // Visibility can only be submitted as public or private.
        outputString += "                         <select size=1 style=\"" + INPUT_STYLE + "\"  name=permission>\n" ;      
        outputString += "                              <option value=public>public</option>\n" ;       
        outputString += "                              <option value=private>private</option>\n" ;
        outputString += "                         </select>\n" ;       
        outputString += "                     </td>\n"; 
        
        outputString += "       	   </tr>\n";
        
        outputString += "       	  <tr>\n";
        outputString += "                     <td align=right valign=top>\n" ;
        outputString += "       	          <div style='" + LABEL_STYLE + "'>Description:</div>\n";
        outputString += "       	      </td>\n";
        outputString += "       	      <td>\n";        
        outputString += "                         <textarea name=description cols=50 rows=5 style=\"" + INPUT_STYLE + "\"></textarea>\n" ;
        outputString += "                     </td>\n"; 
        
        outputString += "       	   </tr>\n";
        
        outputString += "       	  <tr>\n";
        outputString += "                     <td align=center colspan=2>\n" ;
        // The raw path goes with the upload as the hidden catagory field, escaped for the
        // attribute.
        outputString += "                         <input type=hidden name=\"catagory\" value=\"" + escapeHtml(memo) + "\">\n";
        outputString += "                         <input type=image src=\"images/go.gif\"  align=absmiddle>\n" ;                                               
        outputString += "                     </td>\n"; 
        
        outputString += "       	   </tr>\n";
        outputString += "           </table>\n" ;
        outputString += "           </form>\n" ;

        outputString += "       </td>\n" ;
        outputString += "   </tr>\n" ;
        outputString += "</table></center>\n" ;
        
        
         
        outputString += "</div>\n";
        
        return outputString;
    }

    /**
     * Fetches the repository stored under "repository" in application scope, takes its catalog and
     * the request's catagory parameter, and prints getOutput's HTML. Any exception, such as from
     * an absent repository or parameter, is rethrown as a JspException carrying only the original
     * message. SKIP_BODY leaves any tag body unevaluated.
     */
    public int doStartTag() throws JspException {

        try {  
            OntologyRepository repository = (OntologyRepository)
            pageContext.
            getAttribute("repository",PageContext.APPLICATION_SCOPE);

                                             
            OntologyCatalog oc = repository.getCatalog() ;
            
            ServletRequest request = pageContext.getRequest() ;
    
            String catagory = request.getParameter("catagory");
            
            
            JspWriter out = pageContext.getOut();
            out.println(getOutput(oc, catagory));

        } catch (Exception e) {
           
  
            throw new JspException(e.getMessage());
        }
        
        return SKIP_BODY;
    }

}
