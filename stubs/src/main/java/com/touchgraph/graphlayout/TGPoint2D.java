// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

/** A point in layout coordinates (relative to the panel's centre) that lenses move. */
public class TGPoint2D {
    public double x, y;

    public TGPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
