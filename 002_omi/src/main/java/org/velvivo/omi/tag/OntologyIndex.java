/*
 * Builds an alphabetical HTML index of the named classes, properties and individuals defined in
 * the ontology files of one repository directory. Either the JSP tag's doStartTag or main prepares
 * an HSQLDB table, reads each non-svgz file into its own Jena ontology model, and putIndex stores
 * rows for the terms whose namespace is that file's own URL. getIndex then reads the rows sorted
 * by local name, groups them into one HTML section per first letter with links to class and
 * details pages, and the page is written to index/index.html. The table must exist and be emptied
 * before indexing, and indexing must finish before getIndex runs, because every step works on the
 * one database at ONTOLOGY_INDEX.
 */
package org.velvivo.omi.tag;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.velvivo.omi.OMI;
import org.velvivo.omi.OntologyRepository;
import org.velvivo.ontology.OntologyCatalog;
import org.velvivo.ontology.OntologyMetadata;

/**
 * JSP tag with no body: all its work happens in doStartTag, which returns SKIP_BODY.
 */
public class OntologyIndex extends TagSupport {

    /**
     * File-based HSQLDB database under the repository; every static method opens its own
     * connection to it as user sa with an empty password and closes it when done.
     */
    public static final String ONTOLOGY_INDEX = OMI.ONTOLOGY_REPOSITORY + "/index/ont";

    /**
     * Codes stored in the kind column; getIndex switches on them to choose how a row is rendered.
     */
    public static final int ONT_CLASS = 0;
    public static final int ONT_PROPERTY = 1;
    public static final int ONT_INDIVIDUAL = 2;

    /**
     * Any SQL error, such as the table not existing, is printed and swallowed, so the caller
     * carries on.
     */
    public static void dropTable()
        throws Exception {

        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn =
            DriverManager.getConnection(
              "jdbc:hsqldb:" + ONTOLOGY_INDEX, "sa", "");
        try {
            Statement stmt = conn.createStatement();
            stmt.execute("DROP TABLE omi_index");
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.close();

    }

    /**
     * defns and dfnln hold the namespace and local name of the class an individual was found
     * under; they stay null for class and property rows. If the table already exists, the CREATE
     * error is only printed, so this can be called before every rebuild.
     */
    public static void createTable()
        throws Exception {

        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn =
            DriverManager.getConnection(
              "jdbc:hsqldb:" + ONTOLOGY_INDEX, "sa", "");
        try {
            Statement stmt = conn.createStatement();
            stmt.execute(
                "CREATE TABLE omi_index (" +
                "namespace VARCHAR, " +
                "localname VARCHAR, " +
                "kind INT, defns VARCHAR, dfnln VARCHAR) ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.close();

    }

    /**
     * Emptying the table before a rebuild keeps rows from an earlier run from being listed twice.
     */
    public static void deleteAll()
        throws Exception {

        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn =
            DriverManager.getConnection(
              "jdbc:hsqldb:" + ONTOLOGY_INDEX, "sa", "");
        try {
            Statement stmt = conn.createStatement();
            stmt.execute("DELETE FROM omi_index ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.close();

    }

    /**
     * ns is the file URL with a trailing '#', and only terms whose namespace equals it exactly are
     * inserted, so terms imported from other ontologies are left out. For example, with ns ending
     * in "General/rock.owl#", a class whose URI ends in "rock.owl#Granite" is stored and one from
     * another file is not.
     */
    public static void putIndex(OntModel model, String ns)
        throws Exception {

        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn =
            DriverManager.getConnection(
              "jdbc:hsqldb:" + ONTOLOGY_INDEX, "sa", "");
        try {
            PreparedStatement insert = conn.prepareStatement(
                "INSERT INTO omi_index VALUES(?, ?, ?, ?, ?)");

            // Create an owl:Class iterator
            Iterator i = null;
            Individual ind = null;

            TreeSet classSet = new TreeSet();
            // propSet and individualSet hold URIs already handled, so a term returned more than
            // once gets at most one row.
            TreeSet propSet = new TreeSet();
            TreeSet individualSet = new TreeSet();

            // listNamedClasses leaves out anonymous class expressions, so every class row has a
            // local name.
            for (i = model.listNamedClasses(); i.hasNext(); ) {
                OntClass olc = (OntClass ) i.next();
                String nameSpace = olc.getNameSpace();
                String localName = olc.getLocalName();
                int kind = ONT_CLASS;
                if (nameSpace != null && nameSpace.equals(ns)) {
                    insert.setString(1, nameSpace);
                    insert.setString(2, localName);
                    insert.setInt(3, kind);
                    insert.setNull(4, Types.VARCHAR);
                    insert.setNull(5, Types.VARCHAR);
                    insert.execute();
                }
                // Instances are scanned under every named class, including classes outside ns.
                // Because an individual is marked as seen on its first listing, the first class
                // that returns it decides whether it is stored and which class it is linked to.
                for (Iterator j = olc.listInstances(); j.hasNext(); ) {
                    ind = (Individual ) j.next();
                    if (individualSet.contains(ind.toString())) {
                        continue;
                    }
                    individualSet.add(ind.toString());
                    String iNameSpace = ind.getNameSpace();
                    String iLocalName = ind.getLocalName();
                    kind = ONT_INDIVIDUAL;

                    // An individual is stored only when both its class and the individual itself
                    // lie in ns; the class's namespace and name go into defns and dfnln so the
                    // index can link to the class page.
                    if (nameSpace != null && nameSpace.equals(ns) && ns.equals(iNameSpace)) {
                        insert.setString(1, iNameSpace);
                        insert.setString(2, iLocalName);
                        insert.setInt(3, kind);
                        insert.setString(4, nameSpace);
                        insert.setString(5, localName);
                        insert.execute();
                    }

                }
            }

            OntProperty olc = null;
            // Properties are indexed after classes and individuals; their rows carry no defining
            // class.
            for (Iterator propIt = model.listOntProperties();
                propIt.hasNext(); ) {
                olc = (OntProperty ) propIt.next();
                if (propSet.contains(olc.toString())) {
                    continue;
                }
                propSet.add(olc.toString());
                String nameSpace = olc.getNameSpace();
                String localName = olc.getLocalName();
                int kind = ONT_PROPERTY;
                if (nameSpace != null && nameSpace.equals(ns)) {
                    insert.setString(1, nameSpace);
                    insert.setString(2, localName);
                    insert.setInt(3, kind);
                    insert.setNull(4, Types.VARCHAR);
                    insert.setNull(5, Types.VARCHAR);
                    insert.execute();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.close();

    }

    /** The id of the ontology that category files under filename (its name with '_' for ' '), for its details link. */
    private static long getId(OntologyCatalog catalog, String category, String filename)
        throws Exception {

        // The category uses '|' between directory levels, so "Geology|General" becomes the catalog
        // path ["Geology", "General"]. The matching ontology's date in milliseconds serves as its
        // id, and 0 is returned when no name matches.
        ArrayList path = new ArrayList(Arrays.asList(category.split("\\|")));
        for (Iterator i = catalog.getOntologyMetadata(path).iterator(); i.hasNext(); ) {
            OntologyMetadata om = (OntologyMetadata) i.next();
            if (om.getName().replace(' ', '_').equals(filename)) return om.getDate().getTime();
        }
        return 0;
    }

    /**
     * The TreeMap is keyed by the upper-cased first letter of each local name, so sections come
     * out in sorted letter order, and each row's HTML is appended to its letter's string in
     * localname order.
     */
    public static String getIndex(OntologyCatalog catalog)
        throws Exception {

        TreeMap map = new TreeMap();

        Class.forName("org.hsqldb.jdbcDriver");
        Connection conn =
            DriverManager.getConnection(
              "jdbc:hsqldb:" + ONTOLOGY_INDEX, "sa", "");
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(
                "SELECT * FROM omi_index ORDER BY localname");
            while (rs.next()) {
                String nameSpace = rs.getString("namespace");
                String localName = rs.getString("localname");
                int kind = rs.getInt("kind");
                String defns = rs.getString("defns");
                String defln = rs.getString("dfnln");
                // An empty local name makes substring throw; the catch below then stops reading,
                // and the page is built from the rows read so far.
                String firstLetter = localName.substring(0, 1).toUpperCase();
                String section = (String) map.get(firstLetter);

                if (section == null) section="";

                // Removes OMI.URL, the 11 characters of "ontologies/", and the trailing '#'. For
                // OMI.URL + "ontologies/Geology/General/rock.owl#", ontName becomes
                // "Geology/General/rock.owl", category "Geology|General", dir "Geology/General"
                // and filename "rock.owl".
                String ontName = nameSpace.substring(OMI.URL.length()+11);
                ontName = ontName.substring(0, ontName.length() -1);
                int index = ontName.lastIndexOf("/");
                String category = ontName.substring(0, index).replace('/', '|');
                String filename = ontName.substring(index+1);
                String dir = ontName.substring(0, index);
                long id = getId(catalog, category, filename);

                // Class rows link to the class page; property rows show the name in an anchor
                // without an href, so it is not a link; individual rows link to the page of the
                // class they were found under. Every row ends with a grey link to its ontology's
                // details page.
                switch (kind) {
                    case ONT_CLASS:
                        section += "<br><a href=" +
                            OMI.URL + "ontologies-class.jsp" +
                            "?namespace=" + URLEncoder.encode(nameSpace) +
                            "&localname=" + URLEncoder.encode(localName) +
                            "&dir=" + URLEncoder.encode(dir) +
                            "&filename=" + URLEncoder.encode(filename) +
                            ">" + escapeHtml(localName) + "</a>" +
                        " &nbsp; - class in <a href=" + OMI.URL + "ontologies-details.jsp"+
                        "?category=" + URLEncoder.encode(category) +
                        "&id=" + id + " " +
                            " style=\"text-decoration: none; color:#777777; \">" +
                            escapeHtml(ontName.replace('/', '.')) +
                            "</a> \n";
                        break;
                    case ONT_PROPERTY:
                        section += "<br><a" + ">" + escapeHtml(localName) + "</a>" +
                        " &nbsp; - property in <a href=" + OMI.URL + "ontologies-details.jsp"+
                        "?category=" + URLEncoder.encode(category) +
                        "&id=" + id +
                            " style=\"text-decoration: none; color:#777777; \">" +
                            escapeHtml(ontName.replace('/', '.')) +
                            "</a> \n";
                        break;
                    case ONT_INDIVIDUAL:
                        // The defining class's namespace is cut down the same way as the row's
                        // own, giving the dir and filename the class page needs.
                        String defOntName = defns.substring(
                            OMI.URL.length() + 11);
                        defOntName = defOntName.substring(0, defOntName.length() -1);
                        index = defOntName.lastIndexOf("/");
                        String defFilename = defOntName.substring(index+1);
                        String defDir = defOntName.substring(0, index);
                        section += "<br><a " +
                            " href=" +
            OMI.URL + "ontologies-class.jsp" +
                            "?namespace=" + URLEncoder.encode(defns) +
                            "&localname=" + URLEncoder.encode(defln) +
                            "&dir=" + URLEncoder.encode(defDir) +
                            "&filename=" + URLEncoder.encode(defFilename) +
                            ">" + escapeHtml(localName) + "</a>" +
                            " &nbsp; - individual in <a href=" + OMI.URL + "ontologies-details.jsp"+
                            "?category=" + URLEncoder.encode(category) +
                            "&id=" + id +
                            " style=\"text-decoration: none; color:#777777; \">" +
                            escapeHtml(ontName.replace('/', '.')) +
                            "</a> \n";
                        break;
                }
                // String concatenation made a new string, so it must be stored back for the next
                // row with the same letter.
                map.put(firstLetter, section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.close();

        String result = "<html><body bgcolor=white>\n";

        String head = "";
        String mid = "";

        // head collects one jump link per letter for the top bar; mid collects a named anchor
        // heading followed by that letter's entries.
        for (Iterator i=map.keySet().iterator(); i.hasNext(); ) {
            String letter = (String) i.next();
            String content = (String) map.get(letter);
            String letterText = escapeHtml(letter);
            head += "<a href=\"#" + letterText + "\"" +
                " style=\"text-decoration: none; color:#777777; \">" + letterText + "</a>\n";
            mid += "<br><p><b><font size=+2><a name=\"" + letterText +
                "\">" + letterText + "</a></font></b>\n";
            mid += "<br>" + content + "\n";
        }

        // Wraps the letter links in a grey single-cell table that forms the page header.
        String outputString = "<div style=\"margin-left:10; margin-top:10;\">\n";
        outputString +=  "<table width=100%>\n";
        outputString += "<tr><td>\n";
            outputString +=
        "<table width=100% cellpadding=1 cellspacing=0 border=0>\n";
 // The following section uses the Gainsboro color value.  Modify the value
 // to change the heading color.
            outputString += "  <tr><td bgcolor=Gainsboro>\n";
            outputString +=
        "     <font face=\"arial,sans-serif\" size=+1 color=#777777>\n";
            outputString += "         &nbsp; " + head + "\n";
            outputString +=  "     </font>\n";
            outputString +=  "  </td></tr>\n";
            outputString +=  "</table>\n";
            outputString += "</td></tr>\n";
        outputString += "</table>\n";
        outputString += "</div>\n";

        result += outputString;
        result += "<blockquote>" + mid + "</blockquote>";

        result += "<p><br></body></html>\n";

        return result;

    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values; null passes
     * through as null. For example "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Rebuilds the whole index on each request: the catalog comes from the "repository"
     * application attribute, and the page goes both to index/index.html and to the response. Any
     * failure becomes a JspException carrying only the original message.
     */
    public int doStartTag() throws JspException {

        try {

            OntologyRepository or = (OntologyRepository ) pageContext.
                getAttribute("repository", PageContext.APPLICATION_SCOPE);

            OntologyCatalog catalog = or.getCatalog();

            HttpSession session = pageContext.getSession();
            // Drops any "model" value held in the session before the ontologies are read again.
            session.removeValue("model");

            createTable();
            deleteAll();
            OntModel model = null;

        File dir =
               new File(OMI.ONTOLOGY_REPOSITORY + "/Geology/General");
            // Creating the directory first means list() returns an empty array rather than null
            // when it is missing, so the loop below just runs zero times.
            dir.mkdirs(); // a new install has no ontology there yet
            String[] files = dir.list();

            for (int i = 0; i < files.length; i++) {
                // Files ending in "svgz" are not ontologies and are skipped.
                if (files[i].endsWith("svgz")) continue;
                // A fresh model per file keeps terms from earlier files out of this file's index
                // rows.
                model = ModelFactory.createOntologyModel();
                String nameSpace = OMI.URL +
                    "ontologies/Geology/General/" + files[i];
                // The ontology is read through its public URL under OMI.URL, not from the local
                // file, so that address must answer while the index is built.
                model.read(nameSpace);
                // The '#' is appended to match the namespace form Jena reports for terms, which
                // putIndex compares exactly.
                putIndex(model, nameSpace+"#");
            }

            String result = getIndex(catalog);

            // FileWriter replaces any existing index.html with the new page.
            PrintWriter pw =
                new PrintWriter(new FileWriter(OMI.ONTOLOGY_REPOSITORY + "/index/index.html"));
            pw.println(result);
            pw.close();

            JspWriter out = pageContext.getOut();
            out.println(result);

        } catch (Exception e) {
            throw new JspException(e.getMessage());
        }
        return (SKIP_BODY);
    }

    /**
     * Runs the same rebuild outside a servlet container, loading the catalog from
     * OMI.ONTOLOGY_CATALOG instead of the application attribute; it writes only the file, with no
     * session or page output.
     */
    public static void main(String[] args)
        throws Exception {

        createTable();
        deleteAll();
        OntModel model = null;
        File dir =
                new File(OMI.ONTOLOGY_REPOSITORY + "/Geology/General");
        dir.mkdirs();
        String[] files = dir.list();

        for (int i = 0; i < files.length; i++) {
            if (files[i].endsWith("svgz")) continue;
            model = ModelFactory.createOntologyModel();
            String nameSpace = OMI.URL +
                "ontologies/Geology/General/" + files[i];
            model.read(nameSpace);
            putIndex(model, nameSpace+"#");
        }

        String result = getIndex(OntologyCatalog.load(OMI.ONTOLOGY_CATALOG));

        PrintWriter pw =
            new PrintWriter(new FileWriter(OMI.ONTOLOGY_REPOSITORY + "/index/index.html"));
        pw.println(result);
        pw.close();

    }

}
