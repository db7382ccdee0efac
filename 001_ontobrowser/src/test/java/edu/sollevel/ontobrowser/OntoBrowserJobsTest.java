/*
 * JUnit tests that drive the browser the way a user or a page would: clicks, popup and menu items,
 * applet parameters and script calls. Each test then checks the resulting graph, selection and
 * controls. They work through shared helpers of OntoBrowserTestSupport and check JavaScript calls
 * by the text printed to standard output. Each test's frames are disposed afterwards.
 */
package edu.sollevel.ontobrowser;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Test;

import com.touchgraph.graphlayout.ClusterNode;
import com.touchgraph.graphlayout.Edge;

/** One test a job (B1-B7), each through the program's own way in. */
public class OntoBrowserJobsTest extends OntoBrowserTestSupport {

    @After
    public void tearDown() {
        // Frames are disposed after every test, so windows from one test do not stay open into the
        // next.
        disposeFrames();
    }

    @Test
    public void b1WindowOpensOnTheGraphFileWithControlsAndMenuBar() {
        ESDOntoBrowser b = window();
        assertTrue(b.isShowing());
        // The window starts with Granite selected, and c1 is visible around it.
        assertEquals("Granite", b.tgPanel.getSelect().getLabel());
        assertTrue(b.tgPanel.findNode("c1").isVisible());
        assertTrue(b.topPanel.isShowing());
        assertEquals("Object Maps", menuBar(b).getMenu(0).getText());
    }

    @Test
    public void b2AppletReadsItsParameters() throws Exception {
        // Parameters are passed as name-value pairs. Here they choose basalt as the start node, a
        // radius of 3 and hidden controls.
        OntoBrowserApplet applet = applet(new StringBuilder(), "graphFile", "graph.xml", "initialNode", "basalt",
                "localityRadius", "3", "disableControls", "true");
        ESDOntoBrowser b = browser(applet);
        assertEquals("Basalt", b.tgPanel.getSelect().getLabel());
        assertEquals(3, b.localityScroll.getRadius());
        // disableControls hides the top panel, but the applet still gets its menu bar.
        assertFalse(b.topPanel.isVisible());
        assertNotNull(applet.getJMenuBar());
    }

    @Test
    public void b3ClickSelectsThenFollowsTheGraphUrlAndBackReturns() throws Exception {
        ESDOntoBrowser b = window();
        Object firstGraph = b.tgPanel.getGES();
        // The first click only selects rock and moves the locale to it. The second click on the
        // now selected node follows its url to another graph, which has an igneous node.
        click(b, "rock");
        assertEquals("rock", b.tgPanel.getSelect().getID());
        assertEquals("rock", b.tgPanel.getLocaleNode().getID());
        click(b, "rock");
        assertNotNull(b.tgPanel.findNode("igneous"));
        ((JButton) b.topPanel.getComponent(0)).doClick();
        assertTrue(waitFor(() -> b.tgPanel.getGES() == firstGraph));
        // Back brings back the first graph's very object, with rock still selected.
        assertEquals("rock", b.tgPanel.getSelect().getID());
    }

    @Test
    public void b4PopupsRunActionsShowMoreHideEdgesAndFoldClusters() throws Exception {
        ESDOntoBrowser b = window();
        OBNavigateUI ui = navigateUI(b);
        rightClick(b, b.tgPanel.findNode("granite"));
        assertTrue(ui.nodePopup.isVisible());
        // The action group's "Map" menu comes first in the node popup.
        assertEquals("Map", ((JMenu) ui.nodePopup.getComponent(0)).getText());
        String js = printed(() -> item(ui.nodePopup, "Search for Granite").doClick());
        // An action item prints its JavaScript call, with the node label put in place of the
        // macro.
        assertEquals("searchTerm('Granite')", js.trim());
        item(ui.nodePopup, "Show More").doClick();
        // "Show More" raises the locality radius, here to 3.
        assertEquals(3, b.localityScroll.getRadius());
        item(ui.nodePopup, "Toggle Controls").doClick();
        assertFalse(b.topPanel.isVisible());
        ui.nodePopup.setVisible(false);

        Edge edge = (Edge) b.tgPanel.findNode("granite").edges.elementAt(0);
        // Setting the edge under the mouse makes a right click with no node open the edge popup.
        b.tgPanel.setMouseOverE(edge);
        rightClick(b, null);
        item(ui.edgePopup, "Hide Edge").doClick();
        assertFalse(edge.isVisible());
        ui.edgePopup.setVisible(false);

        ClusterNode uses = (ClusterNode) b.tgPanel.findNode("uses");
        b.tgPanel.setMouseOverE(null);
        rightClick(b, uses);
        item(ui.clNodePopup, "Unfold Cluster").doClick();
        assertTrue(uses.isOpen());
        ui.clNodePopup.setVisible(false);
        // clNode is set by hand because the collapse item of clBackPopup acts on it. The label
        // "Collapse  " is matched exactly, including its two trailing spaces.
        ui.clNode = uses;
        item(ui.clBackPopup, "Collapse  ").doClick();
        assertFalse(uses.isOpen());
    }

    @Test
    public void b5RestingMouseShowsTheHintAndItsLinkOpens() throws Exception {
        ESDOntoBrowser b = window();
        OBNodeHintUI hints = navigateUI(b).obNodeHintUI;
        // A move over rock starts the hint timer, and waitFor covers its delay.
        mouse(b, b.tgPanel.findNode("rock"), MouseEvent.MOUSE_MOVED, 0);
        assertTrue(waitFor(() -> hints.hintPopup != null));
        assertTrue(hints.hintPane.getText().contains("natural aggregate of minerals"));
        URL link = new URL(EXAMPLE.getAbsoluteFile().toURI().toURL(), "rocks.xml");
        // A hyperlink event fired on the pane plays the part of a click on the hint's link. It has
        // to close the popup and load the linked graph.
        hints.hintPane.fireHyperlinkUpdate(new HyperlinkEvent(hints.hintPane, HyperlinkEvent.EventType.ACTIVATED, link));
        assertNull(hints.hintPopup);
        assertNotNull(b.tgPanel.findNode("igneous"));
    }

    @Test
    public void b6PageScriptingMovesTheLocaleAndEvaluatesJavaScript() throws Exception {
        OntoBrowserApplet applet = applet(new StringBuilder(), "graphFile", "graph.xml", "enableQuery", "true");
        ESDOntoBrowser b = browser(applet);
        // setLocale finds the node by its label "Basalt", moves the locale to id basalt and sets
        // the radius to 4.
        applet.setLocale("Basalt");
        assertEquals("basalt", b.tgPanel.getLocaleNode().getID());
        assertEquals(4, b.localityScroll.getRadius());
        assertEquals("showInfo('x')", printed(() -> applet.call("showInfo('x')")).trim());
        // The quote in O'Neil comes out escaped with a backslash in the printed query.
        assertEquals("queryRelation('r', 'O\\'Neil');", printed(() -> applet.queryNode("r", "O'Neil", 1)).trim());
        String clicked = printed(() -> {
            try {
                click(b, "basalt");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // With enableQuery on, clicking an object prints a queryObject call with its id and label.
        assertEquals("queryObject('basalt', 'Basalt');", clicked.trim());
    }

    @Test
    public void b7ObjectMapsApplyAndUndoFromTheMenuBar() throws Exception {
        ESDOntoBrowser b = window();
        Vector nodes = new Vector(b.tgPanel.getGES().getNodes()), edges = new Vector(b.tgPanel.getGES().getEdges());
        item(menuBar(b), "Apply Object Maps").doClick();
        // After the maps are applied, the Mineral class node is gone. Quartz becomes a decorated
        // GExtObject, and Sample 42 gets a bitmap.
        assertTrue(b.tgPanel.findNodesByLabel("Mineral").isEmpty());
        GExtObject quartz = (GExtObject) ((Vector) b.tgPanel.findNodesByLabel("Quartz")).elementAt(0);
        assertTrue(quartz.hasDecoration);
        assertTrue(((GExtObject) ((Vector) b.tgPanel.findNodesByLabel("Sample 42")).elementAt(0)).hasBitmap);
        click(b, quartz.getID());
        click(b, quartz.getID()); // a mapped node has no URL to follow
        assertSame(quartz, b.tgPanel.getSelect());
        // Nothing was followed, so the list of visited graphs stays empty.
        assertTrue(b.graphsVisited.isEmpty());
        item(menuBar(b), "Undo Object Maps").doClick();
        // Compared as sets, since order is not part of the rule. Undo must give back the very same
        // node and edge objects.
        assertEquals(new HashSet(nodes), new HashSet(b.tgPanel.getGES().getNodes()));
        assertEquals(new HashSet(edges), new HashSet(b.tgPanel.getGES().getEdges()));
    }
}
