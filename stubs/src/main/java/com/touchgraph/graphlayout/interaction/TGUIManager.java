// Stand-in for the TouchGraph graph layout library (no source of it is served), written from the project's callers.
package com.touchgraph.graphlayout.interaction;

import java.util.Hashtable;

/** Named user interfaces, one of them active at a time. */
public class TGUIManager {
    private final Hashtable uis = new Hashtable();
    private TGUserInterface active;

    public void addUI(TGUserInterface ui, String name) {
        uis.put(name, ui);
    }

    public void activate(String name) {
        TGUserInterface ui = (TGUserInterface) uis.get(name);
        if (ui == null)
            return;
        if (active != null)
            active.deactivate();
        active = ui;
        ui.activate();
    }
}
