/*
 * Writes one tab of a tab bar as a JSP tag: an image link whose file comes from name and selected
 * and whose target is value.
 */
package org.velvivo.omi.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Tab extends TagSupport { 
    private String name, value, selected;
    
    public void setName( String name ) {
        this.name = name;
    }
    
    public void setValue( String s ) {
        this.value = s;
    }
    
    public void setSelected( String s ) {
        this.selected = s;
    }
    
    /**
     * selected must be set, as equals is called on it; only "false" picks the plain image, so name
     * "list" with selected "true" gives images/list-s.gif.
     */
    public int doStartTag() throws JspException {
        try {
            String img = name;
            if ( selected.equals( "false" ) ) {
                img += ".gif";
            } else {
                img += "-s.gif";
            }
            
            JspWriter out = pageContext.getOut();
            out.println( "<DIV  class=IViewerTab><A href=" + value + 
            	    "><IMG src=\"images/" + img + "\" width=18 border=0></A></DIV>" );
            
        } catch (IOException ioe) {
            throw new JspException("Error: IOException while writing to client");
        }
        
        return SKIP_BODY;
    }
}
