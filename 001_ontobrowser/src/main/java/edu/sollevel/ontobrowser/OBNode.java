package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;

// A node of the browsed graph: it may link to a URL (another graph file or a page), carry a hint and name an action group.
public class OBNode extends Node {

    public String url;
    public String hint;
    public String actionGroup;
    protected int style;

    public OBNode(String id, String label, String url) {
        super(id, label);
        this.url = url;
    }

    /**
     * Compared by identity: true only when this very object is the edge's start. isEdgeToThis does
     * the same for the end.
     */
    public boolean isEdgeFromThis(Edge edge) {
        return edge.from == this;
    }

    public boolean isEdgeToThis(Edge edge) {
        return edge.to == this;
    }
}
