// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.TGPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Handles mouse clicks on the panel while it is active. */
public abstract class TGAbstractClickUI extends TGUserInterface {
    protected TGPanel tgPanel;
    private final MouseAdapter listener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            TGAbstractClickUI.this.mouseClicked(e);
        }
    };

    public TGAbstractClickUI(TGPanel tgPanel) {
        this.tgPanel = tgPanel;
    }

    public void activate() {
        tgPanel.addMouseListener(listener);
    }

    public void deactivate() {
        tgPanel.removeMouseListener(listener);
    }

    public abstract void mouseClicked(MouseEvent e);
}
