// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.graphelements;

import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGException;

import java.util.Collection;
import java.util.Vector;

/** The nodes and edges of one graph; each node's `edges` lists the edges that meet it. */
public class GraphEltSet {
    private final Vector nodes = new Vector();
    private final Vector edges = new Vector();

    public void addNode(Node n) throws TGException {
        if (findNode(n.getID()) != null)
            throw new TGException("node ID '" + n.getID() + "' already exists");
        nodes.addElement(n);
    }

    public void addEdge(Edge e) {
        if (edges.contains(e))
            return;
        edges.addElement(e);
        if (!e.from.edges.contains(e)) e.from.edges.addElement(e);
        if (!e.to.edges.contains(e)) e.to.edges.addElement(e);
    }

    public void deleteNode(Node n) {
        if (!nodes.removeElement(n))
            return;
        Vector es = (Vector) n.edges.clone();
        for (int i = 0; i < es.size(); i++)
            deleteEdge((Edge) es.elementAt(i));
    }

    public void deleteEdge(Edge e) {
        edges.removeElement(e);
        e.from.edges.removeElement(e);
        e.to.edges.removeElement(e);
    }

    public Node findNode(String id) {
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);
            if (n.getID() != null && n.getID().equals(id))
                return n;
        }
        return null;
    }

    public Collection findNodesByLabel(String label) {
        Vector found = new Vector();
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);
            if (n.getLabel() != null && n.getLabel().equals(label))
                found.addElement(n);
        }
        return found;
    }

    public int nodeCount() { return nodes.size(); }
    public Vector getNodes() { return nodes; }
    public Vector getEdges() { return edges; }
}
