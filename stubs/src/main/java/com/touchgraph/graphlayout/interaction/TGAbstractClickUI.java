// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

/** Handles mouse clicks on the panel while it is active (the project only declares a field of this type). */
public abstract class TGAbstractClickUI extends TGUserInterface {
}
