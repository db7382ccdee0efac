// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.TGPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A drag: activate(press) starts it, it follows the mouse, and it ends when the button is released. */
public abstract class TGAbstractDragUI extends TGUserInterface {
    protected TGPanel tgPanel;
    private boolean always;
    private final MouseAdapter listener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (always)
                activate(e);
        }

        public void mouseDragged(MouseEvent e) {
            TGAbstractDragUI.this.mouseDragged(e);
        }

        public void mouseReleased(MouseEvent e) {
            TGAbstractDragUI.this.mouseReleased(e);
            tgPanel.removeMouseMotionListener(this);
            if (!always)
                tgPanel.removeMouseListener(this);
        }
    };

    public TGAbstractDragUI(TGPanel tgPanel) {
        this.tgPanel = tgPanel;
    }

    /** Every press on the panel starts a drag, until deactivate(). */
    public void activate() {
        always = true;
        tgPanel.removeMouseListener(listener);
        tgPanel.addMouseListener(listener);
    }

    public void deactivate() {
        always = false;
        tgPanel.removeMouseListener(listener);
        tgPanel.removeMouseMotionListener(listener);
    }

    /** Starts a drag at that press; it ends at the release. */
    public void activate(MouseEvent e) {
        tgPanel.removeMouseMotionListener(listener);
        tgPanel.addMouseMotionListener(listener);
        tgPanel.removeMouseListener(listener);
        tgPanel.addMouseListener(listener);
        mousePressed(e);
    }

    public abstract void mousePressed(MouseEvent e);

    public abstract void mouseDragged(MouseEvent e);

    public abstract void mouseReleased(MouseEvent e);
}
