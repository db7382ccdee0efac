package edu.sollevel.ontobrowser;

// A relation between objects: an edge comes in from its subject and edges go out to its values.
public class OBRelationNode extends OBNode {

    public OBRelationNode(String id, String label, String url) {
        super(id, label, url);
        // Drawn as an ellipse, telling relations apart from objects.
        setType(TYPE_ELLIPSE);
    }
}
