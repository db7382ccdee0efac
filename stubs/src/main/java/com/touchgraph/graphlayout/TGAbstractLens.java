// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

/** Moves a point on its way to the screen (applyLens) and back (undoLens). */
public abstract class TGAbstractLens {
    protected abstract void applyLens(TGPoint2D p);

    protected abstract void undoLens(TGPoint2D p);
}
