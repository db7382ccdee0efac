/*
 * Draws a graph edge with a chosen width, dash pattern and end marker. When all three fields are 0
 * it leaves the drawing to the Edge superclass. The line runs between the endpoints' draw
 * positions. The marker sits where that line crosses the border of the `to` node's box, found from
 * the node's width and height.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

// An edge of the browsed graph. type 1: a wide line; edgeStyle 1: dashed;
// edgeTail, the tip at `to`: 0 an arrow head, 1 a dot, 2 none.
public class OBEdge extends Edge {

    public int type;
    public int edgeStyle;
    public int edgeTail;

    public OBEdge(Node from, Node to, int length) {
        super(from, to, length);
    }

    public void paint(Graphics g, TGPanel tgPanel) {
        if (type == 0 && edgeStyle == 0 && edgeTail == 0) {
            super.paint(g, tgPanel);
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        // type 1 gives a 3-pixel line; any other type gives 1 pixel.
        float width = type == 1 ? 3f : 1f;
        if (edgeStyle == 1)
            g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f));
        else
            g2.setStroke(new BasicStroke(width));
        // The edge under the mouse is drawn red; other edges use their own colour.
        g2.setColor(tgPanel.getMouseOverE() == this ? Color.red : getColor());
        g2.draw(new Line2D.Double(from.drawx, from.drawy, to.drawx, to.drawy));
        // The old stroke is put back before the marker is drawn, so the marker and whatever the
        // panel draws next are not dashed or widened.
        g2.setStroke(oldStroke);

        double dx = to.drawx - from.drawx, dy = to.drawy - from.drawy, len = Math.sqrt(dx * dx + dy * dy);
        // Endpoints less than one pixel apart give no usable direction, and a length of 0 would
        // divide by zero below.
        if (edgeTail == 2 || len < 1)
            return;
        double ux = dx / len, uy = dy / len;
        // back is the distance from the `to` centre to its box border along the line: the smaller
        // of half-width over |ux| and half-height over |uy|. An axis the line does not move along
        // falls back to len. Example: a 40x20 node reached straight from the left (ux 1, uy 0)
        // gives min(20, len) = 20.
        double back = Math.min(Math.abs(ux) > 1e-9 ? to.getWidth() / 2.0 / Math.abs(ux) : len,
                Math.abs(uy) > 1e-9 ? to.getHeight() / 2.0 / Math.abs(uy) : len);
        double tipx = to.drawx - ux * back, tipy = to.drawy - uy * back;
        if (edgeTail == 1) {
            g2.fill(new Ellipse2D.Double(tipx - 4, tipy - 4, 8, 8));
        } else {
            // Arrow head: the tip is on the border, and the two base corners are 10 pixels back
            // along the line and 4 pixels to either side along the perpendicular (-uy, ux).
            int[] xs = { (int) tipx, (int) (tipx - ux * 10 - uy * 4), (int) (tipx - ux * 10 + uy * 4) };
            int[] ys = { (int) tipy, (int) (tipy - uy * 10 + ux * 4), (int) (tipy - uy * 10 - ux * 4) };
            g2.fillPolygon(xs, ys, 3);
        }
    }
}
