// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.TGPanel;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/** The locality radius (0 to 8 edges, 2 at first): changing it shows the panel's locale (or selection) again with it. */
public class LocalityScroll {
    private final JScrollBar localitySB = new JScrollBar(JScrollBar.HORIZONTAL, 2, 1, 0, 9);

    public LocalityScroll(final TGPanel tgPanel) {
        localitySB.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                tgPanel.setLocale(tgPanel.getLocaleNode() != null ? tgPanel.getLocaleNode() : tgPanel.getSelect(), getRadius());
            }
        });
    }

    public JScrollBar getLocalitySB() { return localitySB; }
    public int getRadius() { return localitySB.getValue(); }
    public void setRadius(int radius) { localitySB.setValue(radius); }
}
