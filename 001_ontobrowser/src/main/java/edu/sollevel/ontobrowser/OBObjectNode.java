package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Edge;

import java.util.Vector;

// An object of the ontology (a class, an instance or a value).
public class OBObjectNode extends OBNode {

    // the relation that ties an instance to its class: instance -> "type" -> class
    static final String INSTANCE_RELATION = "type";

    public OBObjectNode(String id, String label, String url) {
        super(id, label, url);
    }

    // the objects that are instances of this class node
    public Vector findInstances() {
        Vector instances = new Vector();
        for (int i = 0; i < edges.size(); i++) {
            Edge in = (Edge) edges.elementAt(i);
            // Only edges into this node from a relation labelled "type" (any case) count. The
            // instances are the objects with an edge into that relation. Duplicates are skipped,
            // and a class with no such relation gives an empty Vector.
            if (in.to != this || !(in.from instanceof OBRelationNode)
                    || !INSTANCE_RELATION.equalsIgnoreCase(in.from.getLabel()))
                continue;
            for (int j = 0; j < in.from.edges.size(); j++) {
                Edge e = (Edge) in.from.edges.elementAt(j);
                if (e.to == in.from && e.from instanceof OBObjectNode && !instances.contains(e.from))
                    instances.addElement(e.from);
            }
        }
        return instances;
    }
}
