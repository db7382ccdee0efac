/*
 * Sorts categories by their names with String.compareTo, which is case-sensitive: uppercase comes
 * first.
 */
package org.velvivo.ontology;

import java.util.Comparator;

/** Orders categories by name. */
public class OntologyCatalogComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return ((OntologyCatalog) o1).getName().compareTo(((OntologyCatalog) o2).getName());
    }

}
