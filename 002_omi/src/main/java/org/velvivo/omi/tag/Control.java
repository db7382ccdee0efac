/*
 * JSP tag that writes one navigation entry: the name as a black, undecorated link to value, or as
 * plain text, optionally followed by a vertical-bar image as a separator.
 */
package org.velvivo.omi.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Control extends TagSupport {

    private String name;

    private String value;

    private String delimit;

    private String target;

    public void setName(String name) { this.name = name; }

    public void setValue(String value) { this.value = value; }

    public void setDelimit(String delimit) { this.delimit = delimit; }

    public void setTarget(String target) { this.target = target; }

    /**
     * Both value and delimit must be set, because equals is called on them, and only the exact
     * strings "false" and "true" turn off the link or turn on the separator; for example value
     * "a.jsp", no target and delimit "true" give a link to a.jsp followed by the bar image.
     */
    public int doStartTag() throws JspException {
        try {
            String outputString = "";
            if (!value.equals("false")) {
                outputString = outputString + "<A href=" + value;
                if (target != null) outputString += " target=" + target;
                outputString = outputString + " style=\"COLOR: black; TEXT-DECORATION: none;\">";
                outputString = outputString + name + "</A>\n";
            } else {
                outputString = outputString + name + "\n";
            }
            if (delimit.equals("true")) {
                outputString = outputString + "<IMG src=\"images/vertical-bar.gif\" align=\"absmiddle\" border=0>";
            }
            JspWriter out = pageContext.getOut();
            out.println(outputString);
        } catch (IOException ioe) {
            throw new JspException("Error: IOException while writing to client");
        }
        return SKIP_BODY;
    }

}
