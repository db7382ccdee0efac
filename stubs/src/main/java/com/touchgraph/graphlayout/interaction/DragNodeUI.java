// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.TGPoint2D;

import java.awt.event.MouseEvent;

/** Drags the node under the mouse; it keeps its new place until the panel lays the graph out again. */
public class DragNodeUI extends TGAbstractDragUI {
    private Node node;
    private double dx, dy;

    public DragNodeUI(TGPanel tgPanel) {
        super(tgPanel);
    }

    public void mousePressed(MouseEvent e) {
        node = tgPanel.getMouseOverN();
        if (node == null)
            return;
        tgPanel.setMaintainMouseOver(true);
        TGPoint2D p = tgPanel.toLayout(e.getX(), e.getY());
        dx = node.x - p.x;
        dy = node.y - p.y;
    }

    public void mouseDragged(MouseEvent e) {
        if (node == null)
            return;
        TGPoint2D p = tgPanel.toLayout(e.getX(), e.getY());
        node.x = p.x + dx;
        node.y = p.y + dy;
        tgPanel.repaint();
    }

    public void mouseReleased(MouseEvent e) {
        if (node != null)
            tgPanel.setMaintainMouseOver(false);
        node = null;
        tgPanel.repaint();
    }
}
