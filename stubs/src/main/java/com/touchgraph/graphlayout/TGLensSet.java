// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

import java.util.Vector;

/** Lenses applied in the order they were added, undone in the reverse order. */
public class TGLensSet {
    private final Vector lenses = new Vector();

    public void addLens(TGAbstractLens lens) {
        lenses.addElement(lens);
    }

    public void applyLens(TGPoint2D p) {
        for (int i = 0; i < lenses.size(); i++)
            ((TGAbstractLens) lenses.elementAt(i)).applyLens(p);
    }

    public void undoLens(TGPoint2D p) {
        for (int i = lenses.size() - 1; i >= 0; i--)
            ((TGAbstractLens) lenses.elementAt(i)).undoLens(p);
    }
}
