// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Vector;

/** A node: a box, rounded box, ellipse, circle or dot with its label, at a place the panel gives it. */
public class Node {
    public static Color BACK_DEFAULT_COLOR = new Color(60, 110, 170);
    public static Color BORDER_DEFAULT_COLOR = new Color(30, 50, 80);
    public static Color TEXT_DEFAULT_COLOR = Color.white;
    public static final int TYPE_RECTANGLE = 1, TYPE_ROUNDRECT = 2, TYPE_ELLIPSE = 3, TYPE_CIRCLE = 4, TYPE_DOT = 5;
    public static final int DOT_DIAMETER = 8;
    static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
    static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(FONT);
    private static int count = 0;

    public Vector edges = new Vector();
    public int typ = TYPE_RECTANGLE;
    /** Layout position, relative to the panel's centre. */
    public double x, y;
    /** Screen position after the lenses. */
    public double drawx, drawy;

    private String id, label;
    private Color backColor = BACK_DEFAULT_COLOR, borderColor = BORDER_DEFAULT_COLOR, textColor = TEXT_DEFAULT_COLOR;
    boolean visible = true;
    ClusterNode cluster; // the cluster this node belongs to, if any

    public Node(String id, String label) {
        this.id = id != null ? id : "node" + (++count);
        this.label = label;
    }

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public void setType(int typ) { this.typ = typ; }
    public Color getBackColor() { return backColor; }
    public void setBackColor(Color c) { backColor = c; }
    public Color getBorderColor() { return borderColor; }
    public void setBorderColor(Color c) { borderColor = c; }
    public Color getTextColor() { return textColor; }
    public void setTextColor(Color c) { textColor = c; }
    public boolean isVisible() { return visible; }

    public int getWidth() {
        int w = METRICS.stringWidth(label == null ? "" : label);
        if (typ == TYPE_DOT) return DOT_DIAMETER + 4 + w;
        if (typ == TYPE_ELLIPSE) return w * 5 / 4 + 14;
        return typ == TYPE_CIRCLE ? Math.max(w + 10, getHeight()) : w + 12;
    }

    public int getHeight() {
        int h = METRICS.getHeight() + 6;
        return typ == TYPE_CIRCLE ? Math.max(h, METRICS.stringWidth(label == null ? "" : label) + 10) : h;
    }

    /** Whether the node lies (at least partly) on a screen of that size. */
    public boolean intersects(Dimension d) {
        int w = getWidth(), h = getHeight();
        return drawx + w / 2.0 > 0 && drawx - w / 2.0 < d.width && drawy + h / 2.0 > 0 && drawy - h / 2.0 < d.height;
    }

    public boolean containsPoint(double px, double py) {
        double left = typ == TYPE_DOT ? drawx - DOT_DIAMETER / 2.0 : drawx - getWidth() / 2.0;
        return px >= left && px <= left + getWidth() && Math.abs(py - drawy) <= getHeight() / 2.0;
    }

    /**
     * TouchGraph's Node.paint also draws a small red tag with the count of hidden edges when some
     * edges are hidden; this stub draws only the body.
     */
    public void paint(Graphics g, TGPanel tgPanel) {
        if (!intersects(tgPanel.getSize()))
            return;
        paintNodeBody(g, tgPanel);
    }

    /** The body by the node's type, then its label; the mouse-over node is lighter, the selected one has a wide red border. */
    public void paintNodeBody(Graphics g, TGPanel tgPanel) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean over = tgPanel != null && tgPanel.getMouseOverN() == this;
        boolean selected = tgPanel != null && tgPanel.getSelect() == this;
        int w = getWidth(), h = getHeight();
        int left = (int) Math.round(drawx - w / 2.0), top = (int) Math.round(drawy - h / 2.0);
        Color back = over ? backColor.brighter() : backColor;
        Color border = selected ? Color.red : borderColor;
        g2.setStroke(new BasicStroke(selected ? 3f : 1f));
        g2.setFont(FONT);
        int textx = left + (w - METRICS.stringWidth(label == null ? "" : label)) / 2;
        if (typ == TYPE_DOT) {
            int d = DOT_DIAMETER, dl = (int) Math.round(drawx - d / 2.0), dt = (int) Math.round(drawy - d / 2.0);
            g2.setColor(back);
            g2.fillOval(dl, dt, d, d);
            g2.setColor(border);
            g2.drawOval(dl, dt, d, d);
            textx = dl + d + 4;
            back = null;
        } else {
            g2.setColor(back);
            if (typ == TYPE_ROUNDRECT) g2.fillRoundRect(left, top, w, h, 10, 10);
            else if (typ == TYPE_ELLIPSE || typ == TYPE_CIRCLE) g2.fillOval(left, top, w, h);
            else g2.fillRect(left, top, w, h);
            g2.setColor(border);
            if (typ == TYPE_ROUNDRECT) g2.drawRoundRect(left, top, w, h, 10, 10);
            else if (typ == TYPE_ELLIPSE || typ == TYPE_CIRCLE) g2.drawOval(left, top, w, h);
            else g2.drawRect(left, top, w, h);
        }
        g2.setStroke(new BasicStroke(1f));
        g2.setColor(back == null ? Color.black : textColor);
        if (label != null)
            g2.drawString(label, textx, (int) Math.round(drawy + (METRICS.getAscent() - METRICS.getDescent()) / 2.0));
    }
}
