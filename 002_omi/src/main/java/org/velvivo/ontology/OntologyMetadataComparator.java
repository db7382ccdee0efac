/*
 * Sorts entries by String name order, which is case-sensitive, and breaks equal names by creation
 * date. Each argument is cast, so any other type throws ClassCastException.
 */
package org.velvivo.ontology;

import java.util.Comparator;

/** Orders ontologies by name, then by date. */
public class OntologyMetadataComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        OntologyMetadata m1 = (OntologyMetadata) o1;
        OntologyMetadata m2 = (OntologyMetadata) o2;
        int c = m1.getName().compareTo(m2.getName());
        return c != 0 ? c : m1.getDate().compareTo(m2.getDate());
    }

}
