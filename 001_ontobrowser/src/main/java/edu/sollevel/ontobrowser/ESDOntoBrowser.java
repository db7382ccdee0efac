package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.TGAbstractLens;
import com.touchgraph.graphlayout.TGLensSet;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.TGPoint2D;
import com.touchgraph.graphlayout.graphelements.GraphEltSet;
import com.touchgraph.graphlayout.interaction.HVScroll;
import com.touchgraph.graphlayout.interaction.LocalityScroll;
import com.touchgraph.graphlayout.interaction.TGUIManager;
import com.touchgraph.graphlayout.interaction.ZoomScroll;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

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

    Hashtable scrollBarHash;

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

    int initialLocality;

    JSObject window;

    Stack graphsVisited;

    private URL documentBase;
    private JApplet enclosingApplet;
    private JFrame enclosingFrame;

    GraphEltSet completeEltSet;

    class UrlAndBase {

        public String url;
        public URL base;

        public UrlAndBase(String urlString, URL base) {

            url = urlString;
            this.base = base;
        }
    }

    class HorizontalStretchLens extends TGAbstractLens {

        HorizontalStretchLens() {
            super();
        }

        protected void applyLens(TGPoint2D point) {
        }

        protected void undoLens(TGPoint2D point) {
        }

    }

    private class BackButton extends JButton {

        BackButton() {
            super();
        }

    }

    private class RestoreExactGraph extends Thread {

        RestoreExactGraph() {
        }

        public void run() {
        }

    }

    Vector grExtObjMpas;

    public void ApplyAllObjMaps() {
    }

    public void ApplyReverseAllObjMaps() {

        for (int i = 0; i < grExtObjMpas.size(); i++) {
            GExtObjectMap objMap = (GExtObjectMap) grExtObjMpas.elementAt(i);
            objMap.applyReverse(tgPanel);
        }

    }

    public ESDOntoBrowser() {
        super();
    }

    public ESDOntoBrowser(JApplet applet) {
        super();
    }

    ESDOntoBrowser(JFrame frame) {
        super();
    }

    public void addActionGroup(JSActionGroup actg) {
    } // addActionGroup

    public JSActionGroup getActionGroup(String id) {
        return null;
    } // getActionGroup

    public void queryNode(String ID, String Label, int TYPE) {
    }

    public void call(String funct) {
    }

    public TGPanel getTGPanel() {
        return tgPanel;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void setLocale(String nodeName, int radius) {
    }

    public void setLocaleByName(String nodeName, int radius) {
    }

    private void buildLens() {
    }

    private void buildPanel() {

        tgPanel = new TGPanel();
        setLayout(new java.awt.BorderLayout());
        add(tgPanel, java.awt.BorderLayout.CENTER);
    }

    JPanel scrollSelectPanel(String[] scrollBarNames) {
        return null;
    }

    private void addUIs() {
    }

    void processNodeUrl(OBNode n) {
    }

    public void processHintURL(URL url) {
    }

    private Hashtable createParameterHash() {
        return null;
    }

    private void restoreSavedParameters(Hashtable params) {
    }

    private JMenuBar addMainMenuBar() {

        return null;
    }

    /**
     * ***********************************************************************
     * Main and top-level objects ************************************************************************
     */
    public static void main(String argv[]) {

    }

}
