// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

import java.util.Vector;

/**
 * A node that holds other nodes. Folded, its members are not drawn and their edges are drawn from it;
 * unfolded, the members are drawn around its place inside a shaded area and the cluster itself is not drawn.
 */
public class ClusterNode extends Node {
    private final Vector members = new Vector();
    private boolean open;

    public ClusterNode(String id, String label) {
        super(id, label);
        typ = TYPE_ROUNDRECT;
    }

    public void addMember(Node n) {
        members.addElement(n);
        n.cluster = this;
    }

    public Vector getMembers() { return members; }
    public boolean isOpen() { return open; }

    public void unfoldCluster(TGPanel tgPanel) {
        open = true;
        tgPanel.resetDamper();
    }

    public void collapsCluster(TGPanel tgPanel) {
        open = false;
        tgPanel.resetDamper();
    }
}
