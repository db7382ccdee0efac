package org.velvivo.ontology;

/** Thrown for a category that does not exist or a name already taken in the catalog. */
public class OntologyNameException extends Exception {

    /**
     * Tests compare the message word for word, so keep its wording stable.
     */
    public OntologyNameException(String message) {
        super(message);
    }

}
