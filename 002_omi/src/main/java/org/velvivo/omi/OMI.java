/*
 * Holds application-wide settings as static constants: a base URL and a root directory, each read
 * from a system property with a built-in default, and file-system locations built by appending
 * fixed suffixes to that root. The values are fixed when the class initializes, so the omi.url and
 * omi.root properties must be set before any code first touches OMI. A sorted set of subject names
 * is also filled once at class load.
 */
package org.velvivo.omi;

import java.util.TreeSet;

public class OMI {

    public static final String URL = System.getProperty("omi.url", "http://omi.example:6060/omi/jsp/");

    public static final String ROOT = System.getProperty("omi.root", "/home/webuser/programs/jakarta-tomcat-4.1.30/webapps/omi");

    /**
     * Derived from ROOT, so overriding omi.root also moves this path and both ontology paths under
     * it.
     */
    public static final String HOME = ROOT + "/jsp";

    public static final String ONTOLOGY_CATALOG = HOME + "/ontologies/catalog";

    public static final String ONTOLOGY_REPOSITORY = HOME + "/ontologies";

    public static final String SHAPEFILE = ROOT + "/WEB-INF/data/shapefiles";

    public static final String ADN_METADATA = ROOT + "/WEB-INF/metadata/adn";

    public static final String DATA_CATALOG = ROOT + "/WEB-INF/data/catalog";

    public static final String TMP = ROOT + "/jsp/tmp";

    public static final String LOG = ROOT + "/WEB-INF/log.txt";

    public static final String ERROR = ROOT + "/WEB-INF/error.txt";

    /**
     * A TreeSet keeps the names in natural String order and ignores duplicates; it is public and
     * mutable, so any caller can change the shared list.
     */
    public static final TreeSet subjects = new TreeSet();

    static {
        subjects.add("Biological oceanography");
        subjects.add("Chemical oceanography");
        subjects.add("Cryology");
        subjects.add("Ecology");
        subjects.add("Environmental science");
        subjects.add("Forestry");
        subjects.add("Geochemistry");
        subjects.add("Geologic time");
        subjects.add("Geology");
        subjects.add("Geophysics");
        subjects.add("Human geography");
        subjects.add("Hydrology");
        subjects.add("Mineralogy or petrology");
        subjects.add("Natural hazards");
        subjects.add("Paleontology");
        subjects.add("Physical geography");
        subjects.add("Physical oceanography");
        subjects.add("Soil science");
        subjects.add("Structural geology");
        subjects.add("Technology");
    }

}
