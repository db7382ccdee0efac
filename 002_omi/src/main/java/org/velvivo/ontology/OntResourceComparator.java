package org.velvivo.ontology;

import java.util.Comparator;

import com.hp.hpl.jena.rdf.model.Resource;

/** Orders ontology resources (properties, individuals) by local name, then by URI. */
public class OntResourceComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        Resource r1 = (Resource) o1;
        Resource r2 = (Resource) o2;
        // String.valueOf turns a null local name into "null".
        int c = String.valueOf(r1.getLocalName()).compareTo(String.valueOf(r2.getLocalName()));
        // Ties go by toString, so distinct resources with one local name both stay in a TreeSet.
        return c != 0 ? c : r1.toString().compareTo(r2.toString());
    }

}
