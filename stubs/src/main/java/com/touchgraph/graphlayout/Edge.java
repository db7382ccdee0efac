// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** A directed edge, drawn as a line with an arrow head at `to`. */
public class Edge {
    public static Color DEFAULT_COLOR = Color.gray;
    public Node from, to;
    public int length;
    private Color color = DEFAULT_COLOR;
    boolean hidden;

    public Edge(Node from, Node to, int length) {
        this.from = from;
        this.to = to;
        this.length = length;
    }

    public void setColor(Color c) { color = c; }
    public Color getColor() { return color; }

    public Node getOtherEndpt(Node n) {
        return n == from ? to : from;
    }

    /** The node drawn in place of n: n itself, or the folded cluster that holds it. */
    static Node shown(Node n) {
        return n.cluster != null && !n.cluster.isOpen() ? n.cluster : n;
    }

    /** Not hidden, both ends shown (a folded cluster's member is shown as its cluster), and not inside one folded cluster. */
    public boolean isVisible() {
        Node f = shown(from), t = shown(to);
        return !hidden && f != t && f.isVisible() && t.isVisible();
    }

    public void paint(Graphics g, TGPanel tgPanel) {
        Color c = tgPanel != null && tgPanel.getMouseOverE() == this ? Color.red : color;
        Node t = shown(to);
        int w = t.typ == Node.TYPE_DOT ? Node.DOT_DIAMETER : t.getWidth(), h = t.typ == Node.TYPE_DOT ? Node.DOT_DIAMETER : t.getHeight();
        paintArrow(g, from.drawx, from.drawy, to.drawx, to.drawy, c, w, h);
    }

    /** A line from (x1,y1) to (x2,y2), with its arrow head where it meets the box (w by h) around (x2,y2). */
    static void paintArrow(Graphics g, double x1, double y1, double x2, double y2, Color c, int w, int h) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(c);
        g2.drawLine((int) Math.round(x1), (int) Math.round(y1), (int) Math.round(x2), (int) Math.round(y2));
        double dx = x2 - x1, dy = y2 - y1, len = Math.sqrt(dx * dx + dy * dy);
        if (len < 1)
            return;
        double ux = dx / len, uy = dy / len;
        double back = Math.min(Math.abs(ux) > 1e-9 ? w / 2.0 / Math.abs(ux) : len, Math.abs(uy) > 1e-9 ? h / 2.0 / Math.abs(uy) : len);
        double tipx = x2 - ux * back, tipy = y2 - uy * back;
        int[] xs = { (int) Math.round(tipx), (int) Math.round(tipx - ux * 10 - uy * 4), (int) Math.round(tipx - ux * 10 + uy * 4) };
        int[] ys = { (int) Math.round(tipy), (int) Math.round(tipy - uy * 10 + ux * 4), (int) Math.round(tipy - uy * 10 - ux * 4) };
        g2.fillPolygon(xs, ys, 3);
    }
}
