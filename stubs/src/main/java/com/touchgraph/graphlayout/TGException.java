// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout;

public class TGException extends Exception {
    public TGException(String message) {
        super(message);
    }
}
