// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGAbstractLens;
import com.touchgraph.graphlayout.TGLensSet;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.TGPoint2D;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * The hyperbolic view: its lens pans the graph by an offset, then magnifies the middle and squeezes the rim
 * (a fisheye whose strength is the scroll bar's value; 0 leaves distances alone). A new locale sets the offset
 * back to 0. The lens is meant to come first in the lens set (before the zoom): panning works in its own coordinates.
 */
public class HVScroll {
    private static final double SCALE = 250;
    private final TGPanel tgPanel;
    private final JScrollBar hyperSB = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 101);
    private double offsetX, offsetY;
    private Node locale;

    private final TGAbstractLens lens = new TGAbstractLens() {
        protected void applyLens(TGPoint2D p) {
            if (tgPanel.getLocaleNode() != locale) { // a new locale comes to the middle
                locale = tgPanel.getLocaleNode();
                offsetX = offsetY = 0;
            }
            p.x += offsetX;
            p.y += offsetY;
            double s = strength(), f = (1 + s) / (1 + s * Math.sqrt(p.x * p.x + p.y * p.y) / SCALE);
            p.x *= f;
            p.y *= f;
        }

        protected void undoLens(TGPoint2D p) {
            double s = strength(), f = 1 / Math.max(0.05, 1 + s - s * Math.sqrt(p.x * p.x + p.y * p.y) / SCALE);
            p.x = p.x * f - offsetX;
            p.y = p.y * f - offsetY;
        }
    };

    private final TGAbstractDragUI hvDragUI;

    public HVScroll(TGPanel panel, TGLensSet lensSet) {
        tgPanel = panel;
        hyperSB.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                tgPanel.repaint();
            }
        });
        hvDragUI = new TGAbstractDragUI(panel) {
            private TGPoint2D grabbed;

            public void mousePressed(MouseEvent e) {
                grabbed = tgPanel.toLayout(e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                moveTo(grabbed, e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }
        };
    }

    /** Pans so that the layout point p shows at the screen point (x, y). */
    private void moveTo(TGPoint2D p, int x, int y) {
        TGPoint2D q = tgPanel.toLayout(x, y);
        offsetX += q.x - p.x;
        offsetY += q.y - p.y;
        tgPanel.repaint();
    }

    private double strength() {
        return hyperSB.getValue() / 20.0;
    }

    public TGAbstractLens getLens() { return lens; }
    public JScrollBar getHyperSB() { return hyperSB; }
    public TGAbstractDragUI getHVDragUI() { return hvDragUI; }
}
