/*
 * Holds one catalog entry's descriptive fields, all set once by the constructor and read through
 * getters. The date is taken when the object is built, so two entries created in the same
 * millisecond carry the same date and so the same id.
 */
package org.velvivo.ontology;

import java.util.Date;

/** One ontology in the catalog; its id is the time it was submitted (getDate().getTime()). */
public class OntologyMetadata {

    String name;

    OntologyCatalog catalog;

    String reference;

    String permission;

    String author;

    String description;

    /**
     * Taken from the clock at construction and never set again; the comparator's tie-break and the
     * entry's id both read it.
     */
    Date date = new Date();

    public OntologyMetadata(String name, OntologyCatalog catalog, String reference,
                            String permission, String author, String description) {
        this.name = name;
        this.catalog = catalog;
        this.reference = reference;
        this.permission = permission;
        this.author = author;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

}
