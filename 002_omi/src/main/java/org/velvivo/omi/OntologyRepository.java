/*
 * Wraps one ontology catalog, loaded from the OMI.ONTOLOGY_CATALOG file when an instance is
 * created, so a load failure propagates out of the constructor.
 */
package org.velvivo.omi;

import org.velvivo.ontology.OntologyCatalog;

public class OntologyRepository {

    private OntologyCatalog catalog = OntologyCatalog.load(OMI.ONTOLOGY_CATALOG);

    public OntologyRepository() throws Exception {}

    public OntologyCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(OntologyCatalog catalog) {
        this.catalog = catalog;
    }

}
