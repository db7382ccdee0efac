// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.TGAbstractLens;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.TGPoint2D;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/** Zooms about the panel's centre: the scale doubles every 10 steps of the scroll bar (-30 to 30, 0 is 1:1). */
public class ZoomScroll {
    private final JScrollBar zoomSB = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, -30, 31);
    private final TGAbstractLens lens = new TGAbstractLens() {
        protected void applyLens(TGPoint2D p) {
            p.x *= scale();
            p.y *= scale();
        }

        protected void undoLens(TGPoint2D p) {
            p.x /= scale();
            p.y /= scale();
        }
    };

    public ZoomScroll(final TGPanel tgPanel) {
        zoomSB.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                tgPanel.repaint();
            }
        });
    }

    private double scale() {
        return Math.pow(2, zoomSB.getValue() / 10.0);
    }

    public TGAbstractLens getLens() { return lens; }
    public JScrollBar getZoomSB() { return zoomSB; }
    public int getZoomValue() { return zoomSB.getValue(); }
    public void setZoomValue(int value) { zoomSB.setValue(value); }
}
