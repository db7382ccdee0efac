package org.velvivo.ontology;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * A category of ontologies: its sub-categories and the ontologies filed in it. The repository's
 * catalog is an unnamed root whose sub-categories are the top categories.
 * <p>
 * The catalog file is plain UTF-8 text, one line for each category and each ontology, a category
 * before what it holds. A category line is the category's full path (names joined by "|"). An
 * ontology line is the full path of its category followed by tab-separated fields: id (the
 * submission time in milliseconds), name, author, reference, permission, description. A tab,
 * line break or backslash inside a field is written as \t, \n, \r or \\.
 */
public class OntologyCatalog {

    /**
     * "|" is a regex metacharacter, hence Pattern.quote when splitting. A category name holding
     * "|" would read back as two levels.
     */
    static final String DELIMIT = "|";

    private String name;

    private OntologyCatalog parent;

    /**
     * Kept in insertion order, which is the order they are written.
     */
    private ArrayList catalogs = new ArrayList();

    private ArrayList ontologies = new ArrayList();

    public OntologyCatalog(String name, OntologyCatalog parent) {
        this.name = name;
        this.parent = parent;
    }

    public static OntologyCatalog load(String path) throws IOException, OntologyNameException {
        // The root has neither name nor parent and has no line of its own.
        OntologyCatalog root = new OntologyCatalog(null, null);
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                // The -1 keeps trailing empty fields, so an empty description still gives seven
                // fields.
                String[] fields = line.split("\t", -1);
                // The path is unescaped before splitting. escape() leaves "|" alone.
                ArrayList names = new ArrayList(Arrays.asList(unescape(fields[0]).split(Pattern.quote(DELIMIT), -1)));
                // A line with no tab is a category. Its parent already exists, because write()
                // puts every category before what it holds.
                if (fields.length == 1) {
                    String last = (String) names.remove(names.size() - 1);
                    OntologyCatalog parent = root.getCatalog(names);
                    parent.addOntologyCatalog(new OntologyCatalog(last, parent));
                } else {
                    OntologyCatalog catalog = root.getCatalog(names);
                    // The file's order (name, author, reference, permission, description) differs
                    // from the argument order here. Keep both in step with write().
                    OntologyMetadata om = new OntologyMetadata(unescape(fields[2]), catalog, unescape(fields[4]),
                            unescape(fields[5]), unescape(fields[3]), unescape(fields[6]));
                    // The id is written unescaped as digits. Anything else throws
                    // NumberFormatException.
                    om.date = new Date(Long.parseLong(fields[1]));
                    catalog.addOntologyMetadata(om);
                }
            }
        } finally {
            br.close();
        }
        return root;
    }

    public void save(String path) throws IOException {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
        write(pw);
        pw.close();
        // PrintWriter swallows I/O errors, so they surface only through checkError().
        if (pw.checkError()) throw new IOException("Could not write the catalog " + path);
    }

    private void write(PrintWriter pw) {
        String path = escape(getFullPath(DELIMIT));
        // "\n" rather than println, so the line end is the same on every platform.
        if (parent != null) pw.print(path + "\n");
        for (int i = 0; i < ontologies.size(); i++) {
            OntologyMetadata om = (OntologyMetadata) ontologies.get(i);
            pw.print(path + "\t" + om.date.getTime() + "\t" + escape(om.name) + "\t" + escape(om.author) + "\t"
                    + escape(om.reference) + "\t" + escape(om.permission) + "\t" + escape(om.description) + "\n");
        }
        // Pre-order: a category, its ontologies, then its sub-categories.
        for (int i = 0; i < catalogs.size(); i++) {
            ((OntologyCatalog) catalogs.get(i)).write(pw);
        }
    }

    private static String escape(String s) {
        // The backslash goes first. Otherwise the backslash added for a tab would itself be
        // doubled. A tab becomes the two chars \t, and \ becomes \\.
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // After a backslash any other char stands for itself, so \\ gives \. A lone trailing
            // backslash is kept as is.
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                if (c == 't') c = '\t';
                else if (c == 'n') c = '\n';
                else if (c == 'r') c = '\r';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The category at path (a list of names) below this one. */
    public OntologyCatalog getCatalog(ArrayList path) throws OntologyNameException {
        // An empty path gives this category. Names match exactly, case included.
        OntologyCatalog catalog = this;
        for (int i = 0; i < path.size(); i++) {
            OntologyCatalog sub = catalog.getSubCatalog((String) path.get(i));
            if (sub == null) {
                throw new OntologyNameException(catalog.describe() + " has no category named \"" + path.get(i) + "\"");
            }
            catalog = sub;
        }
        return catalog;
    }

    private OntologyCatalog getSubCatalog(String name) {
        for (int i = 0; i < catalogs.size(); i++) {
            OntologyCatalog sub = (OntologyCatalog) catalogs.get(i);
            if (sub.name.equals(name)) return sub;
        }
        return null;
    }

    private String describe() {
        return parent == null ? "The catalog" : "The category \"" + getFullPath(DELIMIT) + "\"";
    }

    public void addOntologyCatalog(OntologyCatalog catalog) throws OntologyNameException {
        // Duplicate names are refused, so a catalog file with one fails to load.
        if (getSubCatalog(catalog.name) != null) {
            throw new OntologyNameException(describe() + " already has a category named \"" + catalog.name + "\"");
        }
        // The child is re-parented to this category.
        catalog.parent = this;
        catalogs.add(catalog);
    }

    /** Files the ontology here, in place of one of the same name (the submission form's Extend). */
    public void addOntologyMetadata(OntologyMetadata metadata) {
        // Runs backwards so a removal skips nothing. The new entry goes last.
        for (int i = ontologies.size() - 1; i >= 0; i--) {
            if (((OntologyMetadata) ontologies.get(i)).name.equals(metadata.name)) ontologies.remove(i);
        }
        metadata.catalog = this;
        ontologies.add(metadata);
    }

    public ArrayList getSubCatalogs(ArrayList path) throws OntologyNameException {
        // A copy, so callers cannot change the category through it.
        return new ArrayList(getCatalog(path).catalogs);
    }

    public HashSet getOntologyMetadata(ArrayList path) throws OntologyNameException {
        return new HashSet(getCatalog(path).ontologies);
    }

    /** The names from the top category down to this one, joined by delimiter. */
    public String getFullPath(String delimiter) {
        // The root's path is "", so a top category's path is its name alone, for example "Earth",
        // and below it "Earth|Rocks".
        if (parent == null) return "";
        String path = parent.getFullPath(delimiter);
        return path.length() == 0 ? name : path + delimiter + name;
    }

    public String getName() {
        return name;
    }

    /** How many ontologies this category and its sub-categories hold. */
    public int getOntologyNumber() {
        int number = ontologies.size();
        for (int i = 0; i < catalogs.size(); i++) {
            number += ((OntologyCatalog) catalogs.get(i)).getOntologyNumber();
        }
        return number;
    }

}
