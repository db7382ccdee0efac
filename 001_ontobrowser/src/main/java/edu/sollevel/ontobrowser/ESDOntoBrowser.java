/*
 * Shows an ontology graph read from an XML file in a TouchGraph panel, hosted by an applet or a
 * standalone frame, with lenses, switchable scroll controls, a popup menu, an object-map menu and
 * a Back button. Each constructor gathers its settings, then buildBrowser wires panel, lenses and
 * controls in a fixed order, and loadGraph reads a file through XMLio and replaces the graph, its
 * action groups and its object maps. processNodeUrl either sends a node as a query to the host
 * applet or follows its URL. XML targets are loaded as new graphs after the current view is pushed
 * as a snapshot on graphsVisited, and Back pops and restores the latest snapshot.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGAbstractLens;
import com.touchgraph.graphlayout.TGLensSet;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.TGPoint2D;
import com.touchgraph.graphlayout.graphelements.GraphEltSet;
import com.touchgraph.graphlayout.interaction.HVScroll;
import com.touchgraph.graphlayout.interaction.LocalityScroll;
import com.touchgraph.graphlayout.interaction.TGUIManager;
import com.touchgraph.graphlayout.interaction.ZoomScroll;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public class ESDOntoBrowser extends JPanel {

    TGPanel tgPanel;
    TGLensSet tgLensSet;
    TGUIManager tgUIManager;
    public HVScroll hvScroll;
    public ZoomScroll zoomScroll;
    public LocalityScroll localityScroll;
    public JPopupMenu obPopup;
    public ActionListener showMoreAction;
    public ActionListener showLessAction;
    public ActionListener toggleControlsAction;
    private JMenuBar obMenuBar;

    /**
     * Maps each control name, Zoom, Hyperbolic and Radius, to its scroll bar; buildLens fills it
     * and scrollSelectPanel reads it by the same names, so it must be filled first.
     */
    Hashtable scrollBarHash;

    /**
     * Action groups keyed by their ID. loadGraph assigns a fresh table instead of clearing this
     * one, so a snapshot on graphsVisited keeps the groups of the graph it was taken from.
     */
    protected Hashtable actGroups;

    JPanel topPanel;

    protected OBObjectDialog obObjectDialog;
    protected OBRelationDialog obRelationDialog;
    boolean controlsVisible;

    JPanel modeSelectPanel;

    XMLio xmlio;
    String xmlFileName;
    String initialNodeName;
    String targetFrame;
    String externalFrame;
    String proxyServlet;
    String enableQuery;
    String localityRadius;
    String disableControls;

    /**
     * Starting locality radius: the localityRadius parameter parsed as an integer, or 2 when it is
     * absent; a non-numeric value makes parseInt throw during construction.
     */
    int initialLocality;

    JSObject window;

    /**
     * Snapshots of earlier views, each a Hashtable built by createParameterHash; followURL pushes
     * one only after a new graph loads, and Back pops the latest.
     */
    Stack graphsVisited;

    private URL documentBase;
    private JApplet enclosingApplet;
    private JFrame enclosingFrame;

    GraphEltSet completeEltSet;

    /**
     * Keeps a graph file name together with the base it was resolved against, so restoring a
     * snapshot brings back both.
     */
    class UrlAndBase {

        public String url;
        public URL base;

        public UrlAndBase(String urlString, URL base) {

            url = urlString;
            this.base = base;
        }
    }

    /**
     * Widens the layout horizontally: applyLens multiplies x by 1.5 and undoLens divides it back,
     * so x = 100 becomes 150 and returns to 100.
     */
    class HorizontalStretchLens extends TGAbstractLens {

        HorizontalStretchLens() {
            super();
        }

        protected void applyLens(TGPoint2D point) {
            point.x = point.x * 1.5;
        }

        protected void undoLens(TGPoint2D point) {
            point.x = point.x / 1.5;
        }

    }

    private class BackButton extends JButton {

        BackButton() {
            super();
            setText("Back");
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new RestoreExactGraph().start();
                }
            });
        }

    }

    private class RestoreExactGraph extends Thread {

        RestoreExactGraph() {
        }

        /**
         * Takes the latest snapshot off the stack on this thread, then applies it on the Swing
         * event thread through invokeLater; with no snapshot, Back does nothing.
         */
        public void run() {
            if (graphsVisited.empty())
                return;
            final Hashtable params = (Hashtable) graphsVisited.pop();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    restoreSavedParameters(params);
                }
            });
        }

    }

    /**
     * Object maps of the loaded graph, taken from XMLio on each load and saved with every
     * snapshot.
     */
    Vector grExtObjMaps;

    /**
     * For each map, keep records the class nodes, instances, relation nodes and edges before apply
     * replaces them; keep predicts the ids of the new GExtObjects from GExtObject.countextobj, so
     * no other GExtObject may be created between the two calls.
     */
    public void ApplyAllObjMaps() {

        for (int i = 0; i < grExtObjMaps.size(); i++) {
            GExtObjectMap objMap = (GExtObjectMap) grExtObjMaps.elementAt(i);
            objMap.keep(tgPanel);
            objMap.apply(tgPanel);
        }

    }

    public void ApplyReverseAllObjMaps() {

        for (int i = 0; i < grExtObjMaps.size(); i++) {
            GExtObjectMap objMap = (GExtObjectMap) grExtObjMaps.elementAt(i);
            objMap.applyReverse(tgPanel);
        }

    }

    public ESDOntoBrowser() {
        super();
        buildBrowser();
    }

    /**
     * Reads every applet parameter before buildBrowser, which needs localityRadius and
     * disableControls; then installs the menu bar, loads the graph file and, when initialNode is
     * given, centres on the node with that id at the initial radius.
     */
    public ESDOntoBrowser(JApplet applet) {
        super();
        enclosingApplet = applet;
        documentBase = applet.getDocumentBase();
        xmlFileName = applet.getParameter("graphFile");
        initialNodeName = applet.getParameter("initialNode");
        localityRadius = applet.getParameter("localityRadius");
        targetFrame = applet.getParameter("targetFrame");
        externalFrame = applet.getParameter("externalFrame");
        proxyServlet = applet.getParameter("proxyServlet");
        enableQuery = applet.getParameter("enableQuery");
        disableControls = applet.getParameter("disableControls");
        buildBrowser();
        applet.setJMenuBar(obMenuBar);
        loadGraph(xmlFileName);
        if (initialNodeName != null)
            setLocale(initialNodeName, initialLocality);
    }

    ESDOntoBrowser(JFrame frame) {
        super();
        enclosingFrame = frame;
        try {
            // Uses the working directory as the document base, so a relative graph file name given
            // on the command line resolves against it; on failure the base stays null.
            documentBase = new File(System.getProperty("user.dir")).toURI().toURL();
        } catch (MalformedURLException e) {
            System.err.println(e);
        }
        buildBrowser();
        frame.setJMenuBar(obMenuBar);
    }

    // the parts every constructor builds: panel, lenses, controls, user interface, menu bar
    private void buildBrowser() {
        graphsVisited = new Stack();
        actGroups = new Hashtable();
        grExtObjMaps = new Vector();
        scrollBarHash = new Hashtable();
        xmlio = new XMLio();
        JSAction.esdOntoBrowser = this;
        initialLocality = localityRadius != null ? Integer.parseInt(localityRadius) : 2;
        // Order matters: buildLens needs the panel, scrollSelectPanel needs the scroll bars
        // buildLens stores in scrollBarHash, and loadGraph later reads localityScroll.
        buildPanel();
        buildLens();
        topPanel = new JPanel(new BorderLayout());
        topPanel.add(new BackButton(), BorderLayout.WEST);
        topPanel.add(scrollSelectPanel(new String[] { "Zoom", "Hyperbolic", "Radius" }), BorderLayout.CENTER);
        add(topPanel, BorderLayout.NORTH);
        addUIs();
        obMenuBar = addMainMenuBar();
        // Controls show unless disableControls is "true" in any letter case; an absent parameter
        // leaves them visible.
        controlsVisible = !"true".equalsIgnoreCase(disableControls);
        topPanel.setVisible(controlsVisible);
    }

    // reads a graph file (relative to the document base) and shows it from its first node
    private boolean loadGraph(String fileName) {
        try {
            URL url = new URL(documentBase, fileName);
            URL source = url;
            // An applet with a proxyServlet fetches a file on another host through that servlet,
            // passing the full file URL, encoded, as the url query parameter; same-host files are
            // read directly.
            if (proxyServlet != null && enclosingApplet != null && !url.getHost().equals(documentBase.getHost()))
                source = new URL(documentBase, proxyServlet + "?url=" + URLEncoder.encode(url.toString(), "UTF-8"));
            GraphEltSet ges = xmlio.read(source);
            // State changes only after the read succeeds, so a failed read leaves the previous
            // graph, file name and groups in place and returns false.
            xmlFileName = fileName;
            actGroups = new Hashtable();
            for (int i = 0; i < xmlio.actionGroups.size(); i++)
                addActionGroup((JSActionGroup) xmlio.actionGroups.elementAt(i));
            grExtObjMaps = xmlio.objectMaps;
            tgPanel.setGraphEltSet(ges);
            // A non-empty graph starts selected and centred on its first node, with the radius the
            // Radius control currently shows.
            if (ges.nodeCount() > 0) {
                Node first = (Node) ges.getNodes().elementAt(0);
                tgPanel.setSelect(first);
                tgPanel.setLocale(first, localityScroll.getRadius());
            }
            return true;
        } catch (Exception e) {
            System.err.println("Cannot read the graph " + fileName + ": " + e);
            return false;
        }
    }

    // a graph file is loaded (Back returns); another URL opens in the frame, the desktop browser or is printed
    private void followURL(URL url, String frame) {
        // Only the path is tested, ignoring case, so /a/Onto.XML?x=1 loads as a graph.
        if (url.getPath().toLowerCase().endsWith(".xml")) {
            // The snapshot is taken before loading, so it holds the view being left; it is pushed
            // only when loading succeeds, so a failed load adds no Back step.
            Hashtable params = createParameterHash();
            if (loadGraph(url.toString()))
                graphsVisited.push(params);
        } else if (enclosingApplet != null) {
            if (frame != null)
                enclosingApplet.getAppletContext().showDocument(url, frame);
            else
                enclosingApplet.getAppletContext().showDocument(url);
        } else {
            try {
                Desktop.getDesktop().browse(url.toURI());
            } catch (Exception e) {
                System.out.println("Open " + url);
            }
        }
    }

    public void addActionGroup(JSActionGroup actg) {
        actGroups.put(actg.ID, actg);
    } // addActionGroup

    public JSActionGroup getActionGroup(String id) {
        if (id == null)
            return null;
        return (JSActionGroup) actGroups.get(id);
    } // getActionGroup

    /**
     * TYPE is 0 for an object and 1 for a relation, as processNodeUrl passes it; outside an
     * OntoBrowserApplet the query is only printed.
     */
    public void queryNode(String ID, String Label, int TYPE) {
        if (enclosingApplet instanceof OntoBrowserApplet)
            ((OntoBrowserApplet) enclosingApplet).queryNode(ID, Label, TYPE);
        else
            System.out.println("Query " + (TYPE == 0 ? "object " : "relation ") + ID + " " + Label);
    }

    public void call(String funct) {
        if (enclosingApplet instanceof OntoBrowserApplet)
            ((OntoBrowserApplet) enclosingApplet).call(funct);
        else
            System.out.println(funct); // no page to run it in
    }

    public TGPanel getTGPanel() {
        return tgPanel;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    /**
     * nodeName is matched as a node id and an unknown id changes nothing; otherwise the node is
     * selected, the view centred on it with the given radius and the Radius control moved to
     * match.
     */
    public void setLocale(String nodeName, int radius) {
        Node n = tgPanel.findNode(nodeName);
        if (n == null)
            return;
        tgPanel.setSelect(n);
        tgPanel.setLocale(n, radius);
        localityScroll.setRadius(radius);
    }

    public void setLocaleByName(String nodeName, int radius) {
        // Matches labels instead of ids and uses the first match only; no match changes nothing.
        Vector found = (Vector) tgPanel.findNodesByLabel(nodeName);
        if (!found.isEmpty())
            setLocale(((Node) found.elementAt(0)).getID(), radius);
    }

    private void buildLens() {
        tgLensSet = new TGLensSet();
        hvScroll = new HVScroll(tgPanel, tgLensSet);
        zoomScroll = new ZoomScroll(tgPanel);
        localityScroll = new LocalityScroll(tgPanel);
        tgLensSet.addLens(hvScroll.getLens());
        tgLensSet.addLens(zoomScroll.getLens());
        tgLensSet.addLens(new HorizontalStretchLens());
        tgPanel.setLensSet(tgLensSet);
        // Sets the Radius control to the starting radius before any graph loads, since loadGraph
        // centres with this value.
        localityScroll.setRadius(initialLocality);
        scrollBarHash.put("Zoom", zoomScroll.getZoomSB());
        scrollBarHash.put("Hyperbolic", hvScroll.getHyperSB());
        scrollBarHash.put("Radius", localityScroll.getLocalitySB());
    }

    private void buildPanel() {

        tgPanel = new TGPanel();
        setLayout(new java.awt.BorderLayout());
        add(tgPanel, java.awt.BorderLayout.CENTER);
    }

    /**
     * Stacks the named scroll bars in a CardLayout, each card named after its bar, and the combo
     * box shows the card whose name is selected; every name must already be in scrollBarHash.
     */
    JPanel scrollSelectPanel(String[] scrollBarNames) {
        final JComboBox scrollCombo = new JComboBox(scrollBarNames);
        final JPanel scrollBars = new JPanel(new CardLayout());
        for (int i = 0; i < scrollBarNames.length; i++)
            scrollBars.add((JScrollBar) scrollBarHash.get(scrollBarNames[i]), scrollBarNames[i]);
        scrollCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((CardLayout) scrollBars.getLayout()).show(scrollBars, (String) scrollCombo.getSelectedItem());
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollCombo, BorderLayout.WEST);
        panel.add(scrollBars, BorderLayout.CENTER);
        return panel;
    }

    private void addUIs() {
        showMoreAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                localityScroll.setRadius(localityScroll.getRadius() + 1);
            }
        };
        showLessAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The radius never drops below 1 here: at 2 it becomes 1, at 1 it stays.
                if (localityScroll.getRadius() > 1)
                    localityScroll.setRadius(localityScroll.getRadius() - 1);
            }
        };
        toggleControlsAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                controlsVisible = !controlsVisible;
                topPanel.setVisible(controlsVisible);
                revalidate();
            }
        };
        obPopup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Show More");
        menuItem.addActionListener(showMoreAction);
        obPopup.add(menuItem);
        menuItem = new JMenuItem("Show Less");
        menuItem.addActionListener(showLessAction);
        obPopup.add(menuItem);
        menuItem = new JMenuItem("Toggle Controls");
        menuItem.addActionListener(toggleControlsAction);
        obPopup.add(menuItem);

        tgUIManager = new TGUIManager();
        tgUIManager.addUI(new OBNavigateUI(this), "Navigate");
        tgUIManager.activate("Navigate");
    }

    void processNodeUrl(OBNode n) {
        // With enableQuery "true", a node is always sent as a query, type 1 for relation nodes and
        // 0 otherwise, and its URL is ignored.
        if ("true".equalsIgnoreCase(enableQuery)) {
            queryNode(n.getID(), n.getLabel(), n instanceof OBRelationNode ? 1 : 0);
            return;
        }
        if (n.url == null || n.url.isEmpty())
            return;
        try { // relative to the graph file
            followURL(new URL(new URL(documentBase, xmlFileName), n.url), targetFrame);
        } catch (MalformedURLException e) {
            System.err.println(e);
        }
    }

    public void processHintURL(URL url) {
        followURL(url, externalFrame);
    }

    private Hashtable createParameterHash() {
        // Stores the action-group table and object-map vector themselves, so later loads must
        // replace them rather than alter them, as loadGraph does.
        Hashtable params = new Hashtable();
        params.put("graph", tgPanel.getGES());
        params.put("file", new UrlAndBase(xmlFileName, documentBase));
        params.put("actGroups", actGroups);
        params.put("objMaps", grExtObjMaps);
        params.put("zoom", Integer.valueOf(zoomScroll.getZoomValue()));
        params.put("hyper", Integer.valueOf(hvScroll.getHyperSB().getValue()));
        params.put("radius", Integer.valueOf(localityScroll.getRadius()));
        // select and locale are stored only when present because Hashtable rejects null values;
        // restoring then reads a missing one back as null.
        if (tgPanel.getSelect() != null)
            params.put("select", tgPanel.getSelect());
        if (tgPanel.getLocaleNode() != null)
            params.put("locale", tgPanel.getLocaleNode());
        return params;
    }

    /**
     * Runs on the Swing event thread; the saved radius is applied both to the panel's centre and
     * to the Radius control so the two agree.
     */
    private void restoreSavedParameters(Hashtable params) {
        UrlAndBase file = (UrlAndBase) params.get("file");
        xmlFileName = file.url;
        documentBase = file.base;
        actGroups = (Hashtable) params.get("actGroups");
        grExtObjMaps = (Vector) params.get("objMaps");
        tgPanel.setGraphEltSet((GraphEltSet) params.get("graph"));
        zoomScroll.setZoomValue(((Integer) params.get("zoom")).intValue());
        hvScroll.getHyperSB().setValue(((Integer) params.get("hyper")).intValue());
        int radius = ((Integer) params.get("radius")).intValue();
        tgPanel.setSelect((Node) params.get("select"));
        tgPanel.setLocale((Node) params.get("locale"), radius);
        localityScroll.setRadius(radius);
    }

    private JMenuBar addMainMenuBar() {

        JMenuBar menuBar = new JMenuBar();
        JMenu mapMenu = new JMenu("Object Maps");
        JMenuItem menuItem = new JMenuItem("Apply Object Maps");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ApplyAllObjMaps();
            }
        });
        mapMenu.add(menuItem);
        menuItem = new JMenuItem("Undo Object Maps");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ApplyReverseAllObjMaps();
            }
        });
        mapMenu.add(menuItem);
        menuBar.add(mapMenu);
        return menuBar;
    }

    /**
     * ***********************************************************************
     * Main and top-level objects ************************************************************************
     */
    public static void main(String argv[]) {

        // Expects the graph file as the first argument; it is resolved against the working
        // directory.
        if (argv.length < 1) {
            System.err.println("Usage: ESDOntoBrowser <graph file>");
            return;
        }
        JFrame frame = new JFrame("ESD OntoBrowser");
        ESDOntoBrowser esdOntoBrowser = new ESDOntoBrowser(frame);
        frame.getContentPane().add(esdOntoBrowser, BorderLayout.CENTER);
        esdOntoBrowser.loadGraph(argv[0]);
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
