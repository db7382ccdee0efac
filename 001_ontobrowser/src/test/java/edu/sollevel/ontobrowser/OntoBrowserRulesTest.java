/*
 * JUnit tests for the rules beneath the job tests. They cover JSAction macro expansion and
 * escaping, the merging of menus in JSActionGroup, applying and undoing object maps on a bare
 * TGPanel, and what the back button restores. They also cover XMLio reading the example graph and
 * rejecting an edge to an unknown node.
 */
package edu.sollevel.ontobrowser;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

import com.touchgraph.graphlayout.ClusterNode;
import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.graphelements.GraphEltSet;

/** The rules the jobs rest on: macros and escaping, map and undo, back, reading the graph file. */
public class OntoBrowserRulesTest extends OntoBrowserTestSupport {

    @After
    public void tearDown() {
        disposeFrames();
    }

    @Test
    public void macrosExpandInNamesAndParametersAndValuesAreEscaped() {
        // The id holds a quote and the label holds a backslash and quotes, so both escapes show up
        // in one call.
        OBNode node = new OBNode("id'1", "a\\b 'c'", null);
        JSAction action = new JSAction("show", "Show NODE_LABEL");
        action.addParameter("NODE_ID");
        action.addParameter("label: NODE_LABEL");
        // Each parameter has its macros replaced, and the value is escaped: a\b 'c' becomes a\\b
        // \'c\' inside the JavaScript string. The Java literal doubles every backslash again.
        assertEquals("show('id\\'1', 'label: a\\\\b \\'c\\'')", action.createJSFunction(node));
        // An action with no parameters still gives one empty string argument.
        assertEquals("f('')", new JSAction("f", "").createJSFunction(node));

        JSActionGroup group = new JSActionGroup("g");
        group.addAction("Menu", action);
        group.addAction("Other", new JSAction("g", "G"));
        // The second "Menu" action joins the first menu, giving two menus with items in the order
        // they were added. Item names have their macros expanded but are not escaped.
        group.addAction("Menu", new JSAction("h", "H NODE_ID"));
        Vector menus = group.getMenuComponents(node);
        assertEquals(2, menus.size());
        JMenu menu = (JMenu) menus.elementAt(0);
        assertEquals("Menu", menu.getText());
        assertEquals("Show a\\b 'c'", menu.getItem(0).getText());
        assertEquals("H id'1", menu.getItem(1).getText());
    }

    @Test
    public void mapReplacesInstancesAsItsRelationMapsSayAndUndoPutsBackTheSameNodesAndEdges() throws Exception {
        TGPanel panel = new TGPanel();
        XMLio xmlio = new XMLio();
        // The graph is read straight into a panel, without any browser window.
        panel.setGraphEltSet(xmlio.read(new File(EXAMPLE, "graph.xml").toURI().toURL()));
        GExtObjectMap minerals = (GExtObjectMap) xmlio.objectMaps.elementAt(0);
        HashSet nodes = new HashSet(panel.getGES().getNodes()), edges = new HashSet(panel.getGES().getEdges());
        Node quartz = panel.findNode("quartz"), granite = panel.findNode("granite");

        // keep runs before apply. applyReverse later has to give back exactly the node and edge
        // sets recorded above.
        minerals.keep(panel);
        minerals.apply(panel);
        assertNull(panel.findNode("mineral"));
        assertNull(panel.findNode("c1")); // the external relation became an edge
        assertNull(panel.findNode("hq")); // the internal one too
        GExtObject mapped = (GExtObject) ((Vector) panel.findNodesByLabel("Quartz")).elementAt(0);
        assertEquals(GExtObject.DECORATION_T, mapped.decoration);
        assertEquals(Node.TEXT_DEFAULT_COLOR, mapped.getTextColor()); // not its fill colour
        OBEdge contains = null;
        for (Object e : mapped.edges)
            if (((Edge) e).from == granite)
                contains = (OBEdge) e;
        // The edge from granite takes type 1 (wide), style 1 (dashed), tail 1 (dot) and colour
        // 0xcc6600 from its relation map.
        assertEquals(1, contains.type);
        assertEquals(1, contains.edgeStyle);
        assertEquals(1, contains.edgeTail);
        assertEquals(new Color(0xcc6600), contains.getColor());
        // The edge to h7 becomes the mapped node's own edge.
        assertTrue(mapped.edges.contains(findEdge(mapped, panel.findNode("h7"))));

        minerals.UndoMap(mapped, panel); // one object back, its class still mapped away
        assertSame(quartz, panel.findNode("quartz"));
        assertNotNull(findEdge(granite, panel.findNode("c1")));
        assertNull(panel.findNode("mineral"));

        // applyReverse restores everything. Beyond equal sets, every edge that a restored node
        // lists must be in the set, so no node keeps an edge from the mapped state.
        minerals.applyReverse(panel);
        assertEquals(nodes, new HashSet(panel.getGES().getNodes()));
        assertEquals(edges, new HashSet(panel.getGES().getEdges()));
        for (Object n : nodes)
            for (Object e : ((Node) n).edges)
                assertTrue(edges.contains(e));

        minerals.relationMaps.removeAllElements(); // relations that no map names become plain edges
        minerals.apply(panel);
        mapped = (GExtObject) ((Vector) panel.findNodesByLabel("Quartz")).elementAt(0);
        // Without any relation map, the edge from granite is plain, type 0.
        assertEquals(0, ((OBEdge) findEdge(granite, mapped)).type);
        assertNotNull(findEdge(mapped, panel.findNode("h7")));
    }

    /**
     * Returns the first edge of a whose other end is b, in either direction, or null.
     */
    static Edge findEdge(Node a, Node b) {
        for (Object e : a.edges)
            if (((Edge) e).getOtherEndpt(a) == b)
                return (Edge) e;
        return null;
    }

    @Test
    public void backRestoresTheExactGraphWithItsViewAndMaps() throws Exception {
        ESDOntoBrowser b = window();
        Edge hidden = (Edge) b.tgPanel.findNode("granite").edges.elementAt(0);
        b.tgPanel.hideEdge(hidden);
        // View state is changed before leaving: an edge hidden, zoom 5, hyperbolic scroll 20,
        // radius 3.
        b.zoomScroll.setZoomValue(5);
        b.hvScroll.getHyperSB().setValue(20);
        b.localityScroll.setRadius(3);
        Vector maps = b.grExtObjMaps;
        click(b, "rock");
        click(b, "rock");
        // The followed graph starts with no object maps of its own.
        assertTrue(b.grExtObjMaps.isEmpty());
        // The view is changed again on the second graph, so going back has to bring the first
        // graph's values rather than keep these.
        b.zoomScroll.setZoomValue(-5);
        b.localityScroll.setRadius(1);

        ((JButton) b.topPanel.getComponent(0)).doClick();
        assertTrue(waitFor(() -> b.tgPanel.findNode("granite") != null));
        assertEquals(5, b.zoomScroll.getZoomValue());
        assertEquals(20, b.hvScroll.getHyperSB().getValue());
        assertEquals(3, b.localityScroll.getRadius());
        // The same map vector comes back, not one read anew from the file.
        assertSame(maps, b.grExtObjMaps);
        assertNotNull(b.getActionGroup("geo"));
        assertFalse(hidden.isVisible());
        // Going back also removes the graph from the visited list.
        assertTrue(b.graphsVisited.isEmpty());
        ((JButton) b.topPanel.getComponent(0)).doClick(); // nothing left to go back to
        // Back with an empty history: a short sleep and idle give any load time to run, and the
        // graph must still be in place.
        Thread.sleep(200);
        idle();
        assertNotNull(b.tgPanel.findNode("granite"));
    }

    @Test
    public void graphFileReadsNodesClustersEdgesActionGroupsAndObjectMaps() throws Exception {
        XMLio xmlio = new XMLio();
        GraphEltSet ges = xmlio.read(new File(EXAMPLE, "graph.xml").toURI().toURL());
        OBObjectNode rock = (OBObjectNode) ges.findNode("rock");
        assertEquals("rocks.xml", rock.url);
        assertTrue(rock.hint.contains("<a href=\"rocks.xml\">"));
        assertNull(((OBNode) ges.findNode("h7")).url);
        assertEquals("geo", ((OBNode) ges.findNode("granite")).actionGroup);
        assertTrue(ges.findNode("c1") instanceof OBRelationNode);
        assertEquals(2, ((ClusterNode) ges.findNode("uses")).getMembers().size());
        // The example file's edges, counting the ones drawn to cluster members.
        assertEquals(22, ges.getEdges().size());
        assertEquals(2, ((JSActionGroup) xmlio.actionGroups.elementAt(0)).menus.size());
        GExtObjectMap minerals = (GExtObjectMap) xmlio.objectMaps.elementAt(0);
        assertEquals("Mineral", minerals.className);
        assertTrue(minerals.hasDecoration);
        assertEquals(3, minerals.relationMaps.size());
        assertTrue(((GExtObjectMap) xmlio.objectMaps.elementAt(1)).hasBitmap);

        // A small file whose edge points at an unknown id must make read throw, and the message
        // must name that id.
        File bad = File.createTempFile("graph", ".xml");
        bad.deleteOnExit();
        try (FileWriter w = new FileWriter(bad)) {
            w.write("<graph><object id='a' label='A'/><edge from='a' to='nowhere'/></graph>");
        }
        try {
            xmlio.read(bad.toURI().toURL());
            fail("an edge to an unknown node is an error");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("nowhere"));
        }
    }
}
