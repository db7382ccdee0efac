/*
 * JSP tag that adds a new, empty domain catalog beneath an existing category of the shared
 * ontology catalog, saves the whole catalog back to OMI.ONTOLOGY_CATALOG and then writes the
 * refreshed listing. The catalog comes from the "repository" attribute in application scope, so
 * the change is seen by every later request.
 */
package org.velvivo.omi.tag;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;

public class CreateDomain extends TagSupport {

    static final String DELIMIT = "|";

    public int doStartTag() throws JspException {
        try {
            OntologyRepository repository = (OntologyRepository) pageContext.getAttribute("repository", PageContext.APPLICATION_SCOPE);
            OntologyCatalog catalog = repository.getCatalog();
            ServletRequest request = pageContext.getRequest();
            String category = request.getParameter("category");
            String domain = request.getParameter("domain");
            // The category parameter is a path of names separated by "|"; for "A|B" the list
            // becomes [A, B], which is passed to getCatalog to pick the sub-catalog.
            StringTokenizer st = new StringTokenizer(category, DELIMIT);
            ArrayList categoryList = new ArrayList();
            while (st.hasMoreTokens()) {
                String cat = st.nextToken();
                categoryList.add(cat);
            }
            OntologyCatalog newCatalog = new OntologyCatalog(domain, null);
            OntologyCatalog subCatalog = catalog.getCatalog(categoryList);
            subCatalog.addOntologyCatalog(newCatalog);
            // Saving comes before rendering, so the file and the listing both include the new
            // domain; any failure surfaces as a JspException carrying only its message.
            catalog.save(OMI.ONTOLOGY_CATALOG);
            JspWriter out = pageContext.getOut();
            out.println(ListOntologies.getOutput(catalog, category));
        } catch (Exception e) {
            throw new JspException(e.getMessage());
        }
        return SKIP_BODY;
    }

}
