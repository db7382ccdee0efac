// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

import com.touchgraph.graphlayout.graphelements.GraphEltSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Shows a graph: the locale node in the middle, the nodes within the locality radius on rings around it by their
 * edge distance (each subtree in its own sector), lenses applied on the way to the screen. No physics: the layout
 * is made again when the graph, the locale or a cluster changes, and dragged nodes stay where they are put until then.
 * Layout positions (Node.x, y and the points lenses get) are relative to the panel's centre.
 */
public class TGPanel extends JPanel {
    private static final int RING_GAP = 110, NODE_SPACE = 80;
    private GraphEltSet ges = new GraphEltSet();
    private TGLensSet lensSet = new TGLensSet();
    private Node mouseOverN, select, locale;
    private Edge mouseOverE;
    private boolean maintainMouseOver, dirty = true;
    private int radius = Integer.MAX_VALUE;
    private Vector visible = new Vector();

    public TGPanel() {
        setBackground(Color.white);
        MouseAdapter tracker = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) { track(e.getX(), e.getY()); }
            public void mousePressed(MouseEvent e) { track(e.getX(), e.getY()); }
        };
        addMouseListener(tracker);
        addMouseMotionListener(tracker);
    }

    public void setLensSet(TGLensSet lensSet) { this.lensSet = lensSet; repaint(); }
    public GraphEltSet getGES() { return ges; }
    public Node findNode(String id) { return ges.findNode(id); }
    public Collection findNodesByLabel(String label) { return ges.findNodesByLabel(label); }
    public Node getMouseOverN() { return mouseOverN; }
    public Edge getMouseOverE() { return mouseOverE; }
    public void setMouseOverN(Node n) { mouseOverN = n; }
    public void setMouseOverE(Edge e) { mouseOverE = e; }
    public void setMaintainMouseOver(boolean maintain) { maintainMouseOver = maintain; }
    public Node getSelect() { return select; }
    public void setSelect(Node n) { select = n; repaint(); }
    public Node getLocaleNode() { return locale; }

    public void addNode(Node n) throws TGException {
        ges.addNode(n);
        resetDamper();
    }

    public void addEdge(Edge e) {
        ges.addEdge(e);
        resetDamper();
    }

    public void deleteNode(Node n) {
        ges.deleteNode(n);
        n.visible = false;
        if (n == select) select = null;
        if (n == locale) locale = null;
        if (n == mouseOverN) mouseOverN = null;
        resetDamper();
    }

    public void deleteEdge(Edge e) {
        ges.deleteEdge(e);
        if (e == mouseOverE) mouseOverE = null;
        resetDamper();
    }

    /** The edge stays in the graph (and still links its nodes for the locality) but is not drawn. */
    public void hideEdge(Edge e) {
        e.hidden = true;
        if (e == mouseOverE) mouseOverE = null;
        repaint();
    }

    public void setGraphEltSet(GraphEltSet ges) {
        this.ges = ges;
        select = locale = mouseOverN = null;
        mouseOverE = null;
        resetDamper();
    }

    /** Shows only the nodes within `radius` edges of the node, laid out around it (null: every node). */
    public void setLocale(Node n, int radius) {
        locale = n;
        this.radius = radius;
        resetDamper();
    }

    /** Lays the graph out again and repaints. */
    public void resetDamper() {
        // In TouchGraph this restarts the force layout's damper so the nodes move again; here it
        // only marks the layout to be rebuilt on the next paint.
        dirty = true;
        repaint();
    }

    /** The layout position under a screen point (the lenses undone). */
    public TGPoint2D toLayout(double sx, double sy) {
        TGPoint2D p = new TGPoint2D(sx - getWidth() / 2.0, sy - getHeight() / 2.0);
        lensSet.undoLens(p);
        return p;
    }

    public ClusterNode getOpenCluster(int x, int y) {
        for (int i = 0; i < visible.size(); i++) {
            Object n = visible.elementAt(i);
            if (n instanceof ClusterNode && ((ClusterNode) n).isOpen() && clusterArea((ClusterNode) n).contains(x, y))
                return (ClusterNode) n;
        }
        return null;
    }

    private void track(int x, int y) {
        if (maintainMouseOver)
            return;
        Node n = null;
        Edge over = null;
        for (int i = visible.size() - 1; i >= 0 && n == null; i--)
            if (((Node) visible.elementAt(i)).containsPoint(x, y))
                n = (Node) visible.elementAt(i);
        Vector edges = ges.getEdges();
        for (int i = 0; i < edges.size() && n == null && over == null; i++) {
            Edge e = (Edge) edges.elementAt(i);
            if (e.isVisible() && Line2D.ptSegDist(e.from.drawx, e.from.drawy, e.to.drawx, e.to.drawy, x, y) < 4)
                over = e;
        }
        if (n != mouseOverN || over != mouseOverE) {
            mouseOverN = n;
            mouseOverE = over;
            repaint();
        }
    }

    private Rectangle clusterArea(ClusterNode c) {
        Rectangle r = box(c);
        Vector members = c.getMembers();
        for (int i = 0; i < members.size(); i++)
            if (((Node) members.elementAt(i)).isVisible())
                r.add(box((Node) members.elementAt(i)));
        r.grow(12, 12);
        return r;
    }

    private static Rectangle box(Node n) {
        return new Rectangle((int) (n.drawx - n.getWidth() / 2.0), (int) (n.drawy - n.getHeight() / 2.0), n.getWidth(), n.getHeight());
    }

    private static Node top(Node n) {
        return n.cluster != null ? n.cluster : n;
    }

    /** Edge distances from the locale (breadth first; a cluster and its members count as one place), then rings. */
    private void layoutGraph() {
        dirty = false;
        Vector nodes = ges.getNodes();
        Hashtable dist = new Hashtable(), parent = new Hashtable();
        Vector order = new Vector();
        Node root = locale != null && nodes.contains(locale) ? locale : nodes.isEmpty() ? null : (Node) nodes.elementAt(0);
        int r = locale != null && nodes.contains(locale) ? radius : Integer.MAX_VALUE, max = 0;
        if (root != null) {
            dist.put(root, Integer.valueOf(0));
            order.addElement(root);
        }
        for (int i = 0; i < order.size(); i++) {
            Node n = (Node) order.elementAt(i);
            int d = ((Integer) dist.get(n)).intValue();
            max = Math.max(max, d);
            Vector same = n instanceof ClusterNode ? (Vector) ((ClusterNode) n).getMembers().clone() : new Vector();
            if (n.cluster != null) same.addElement(n.cluster);
            for (int j = 0; j < same.size(); j++) {
                Node m = (Node) same.elementAt(j);
                if (!dist.containsKey(m) && nodes.contains(m)) {
                    dist.put(m, Integer.valueOf(d));
                    if (parent.get(n) != null) parent.put(m, parent.get(n));
                    order.insertElementAt(m, i + 1);
                }
            }
            for (int j = 0; d < r && j < n.edges.size(); j++) {
                Node m = ((Edge) n.edges.elementAt(j)).getOtherEndpt(n);
                if (!dist.containsKey(m) && nodes.contains(m)) {
                    dist.put(m, Integer.valueOf(d + 1));
                    parent.put(m, n);
                    order.addElement(m);
                }
            }
            if (i == order.size() - 1 && r == Integer.MAX_VALUE) // not yet reached parts hang from the root
                for (int j = 0; j < nodes.size(); j++)
                    if (!dist.containsKey(nodes.elementAt(j))) {
                        dist.put(nodes.elementAt(j), Integer.valueOf(max + 1));
                        parent.put(nodes.elementAt(j), root);
                        order.addElement(nodes.elementAt(j));
                        break;
                    }
        }
        // visibility: a member is shown when its cluster is open
        visible = new Vector();
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);
            n.visible = dist.containsKey(n) && (n.cluster == null || n.cluster.isOpen() && dist.containsKey(n.cluster));
            if (n.visible) visible.addElement(n);
        }
        // the tree of top-level nodes, its leaf counts, and each ring's size
        Hashtable children = new Hashtable(), leaves = new Hashtable();
        int[] ringSize = new int[max + 2];
        for (int i = 0; i < order.size(); i++) {
            Node n = (Node) order.elementAt(i);
            if (n.cluster != null) continue;
            ringSize[((Integer) dist.get(n)).intValue()]++;
            Node p = parent.get(n) == null ? null : top((Node) parent.get(n));
            if (p == null || p == n) continue;
            if (children.get(p) == null) children.put(p, new Vector());
            ((Vector) children.get(p)).addElement(n);
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            Node n = (Node) order.elementAt(i);
            Vector ch = (Vector) children.get(n);
            int l = 0;
            for (int j = 0; ch != null && j < ch.size(); j++)
                l += ((Integer) leaves.get(ch.elementAt(j))).intValue();
            leaves.put(n, Integer.valueOf(Math.max(1, l)));
        }
        double[] ring = new double[max + 2];
        for (int k = 1; k < ring.length; k++)
            ring[k] = Math.max(ring[k - 1] + RING_GAP, ringSize[k] * NODE_SPACE / (2 * Math.PI));
        if (root != null)
            place(top(root), 0, 2 * Math.PI, ring, dist, children, leaves);
        // members of open clusters go round their cluster
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);
            if (!(n instanceof ClusterNode) || !n.visible) continue;
            Vector members = ((ClusterNode) n).getMembers();
            double rc = Math.max(60, members.size() * NODE_SPACE / (2 * Math.PI)), d = Math.sqrt(n.x * n.x + n.y * n.y);
            if (((ClusterNode) n).isOpen() && d > 0) { // out of the way of the nodes nearer the middle
                n.x += n.x / d * rc;
                n.y += n.y / d * rc;
            }
            for (int j = 0; j < members.size(); j++) {
                Node m = (Node) members.elementAt(j);
                double a = 2 * Math.PI * j / members.size() - Math.PI / 2;
                m.x = n.x + rc * Math.cos(a);
                m.y = n.y + rc * Math.sin(a);
            }
        }
    }

    private void place(Node n, double a0, double a1, double[] ring, Hashtable dist, Hashtable children, Hashtable leaves) {
        double a = (a0 + a1) / 2, rr = ring[((Integer) dist.get(n)).intValue()];
        n.x = rr * Math.cos(a);
        n.y = rr * Math.sin(a);
        Vector ch = (Vector) children.get(n);
        double total = ((Integer) leaves.get(n)).intValue(), start = a0;
        for (int j = 0; ch != null && j < ch.size(); j++) {
            double share = (a1 - a0) * ((Integer) leaves.get(ch.elementAt(j))).intValue() / total;
            place((Node) ch.elementAt(j), start, start + share, ring, dist, children, leaves);
            start += share;
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dirty) layoutGraph();
        Vector nodes = ges.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.elementAt(i);
            Node shown = Edge.shown(n);
            TGPoint2D p = new TGPoint2D(shown.x, shown.y);
            lensSet.applyLens(p);
            n.drawx = p.x + getWidth() / 2.0;
            n.drawy = p.y + getHeight() / 2.0;
        }
        for (int i = 0; i < visible.size(); i++) {
            Node n = (Node) visible.elementAt(i);
            if (!(n instanceof ClusterNode) || !((ClusterNode) n).isOpen()) continue;
            Rectangle a = clusterArea((ClusterNode) n);
            g.setColor(new Color(255, 248, 215));
            g.fillRoundRect(a.x, a.y, a.width, a.height, 20, 20);
            g.setColor(Color.lightGray);
            g.drawRoundRect(a.x, a.y, a.width, a.height, 20, 20);
        }
        Vector edges = ges.getEdges();
        for (int i = 0; i < edges.size(); i++)
            if (((Edge) edges.elementAt(i)).isVisible())
                ((Edge) edges.elementAt(i)).paint(g, this);
        for (int i = 0; i < visible.size(); i++)
            ((Node) visible.elementAt(i)).paint(g, this);
    }
}
