package edu.sollevel.ontobrowser;

import java.util.Vector;

import javax.swing.JMenu;

// A named set of menus of JSActions, shown at the top of the popup of the nodes that name the group.
public class JSActionGroup {

    String ID;
    Vector menuNames;
    Vector menus; // for each menu, a Vector of its JSActions

    public JSActionGroup(String id) {
        ID = id;
        menuNames = new Vector();
        menus = new Vector();
    }

    /**
     * Actions with the same menu name go into one menu, in the order they are added. Menus keep
     * the order in which their names first appear.
     */
    public void addAction(String menuName, JSAction action) {
        int i = menuNames.indexOf(menuName);
        if (i < 0) {
            menuNames.addElement(menuName);
            menus.addElement(new Vector());
            i = menus.size() - 1;
        }
        ((Vector) menus.elementAt(i)).addElement(action);
    }

    /**
     * Builds new JMenus on every call, with each item bound to the given node. An empty group
     * gives an empty Vector.
     */
    public Vector getMenuComponents(OBNode node) {
        Vector comps = new Vector();
        for (int i = 0; i < menus.size(); i++) {
            JMenu menu = new JMenu((String) menuNames.elementAt(i));
            Vector actions = (Vector) menus.elementAt(i);
            for (int j = 0; j < actions.size(); j++)
                menu.add(((JSAction) actions.elementAt(j)).createMenuItem(node));
            comps.addElement(menu);
        }
        return comps;
    }
}
