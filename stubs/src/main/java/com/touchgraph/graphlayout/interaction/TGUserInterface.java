// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

/** A way of handling the user's input on the panel that can be switched on and off. */
public abstract class TGUserInterface {
    public abstract void activate();

    public abstract void deactivate();
}
