/*
 * Starts OntoBrowserApplet outside a browser. main turns the page folder into a file URL, fills
 * the parameter map, gives the host to the applet as its stub, puts the applet in a JFrame and
 * calls init and start before the frame is shown. After that, the applet reads its parameters,
 * document base and context back through the stub methods, which all answer from the same map, URL
 * and applet. Documents the applet asks to show are printed to standard output. No audio clips or
 * streams are given, and getApplet by name always answers null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

import edu.sollevel.ontobrowser.OntoBrowserApplet;

/**
 * Does a web browser's part for OntoBrowserApplet: the applet's stub and context in a JFrame, its parameters from a map.
 * Run from the project's root: java --limit-modules java.se,jdk.compiler -cp <classes> 001_ontobrowser/example/AppletHost.java [page folder]
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

    /**
     * Parameter values keyed by name, filled by main before setStub. getParameter answers null for
     * any name that was not put here.
     */
    final Map<String, String> params = new HashMap<>();
    final URL documentBase;
    final Applet applet;

    AppletHost(Applet applet, URL documentBase) {
        this.applet = applet;
        this.documentBase = documentBase;
    }

    public static void main(String[] args) throws Exception {
        // The folder is made absolute before it becomes a URL, and toURI ends the URL with a slash
        // when the folder exists. Because of that slash, "graph.xml" resolves inside the folder
        // rather than beside it.
        URL base = new File(args.length > 0 ? args[0] : "001_ontobrowser/example").getAbsoluteFile().toURI().toURL();
        OntoBrowserApplet applet = new OntoBrowserApplet();
        AppletHost host = new AppletHost(applet, base);
        host.params.put("graphFile", "graph.xml");
        host.params.put("initialNode", "granite");
        host.params.put("localityRadius", "3");
        host.params.put("targetFrame", "_blank");
        host.params.put("externalFrame", "_blank");
        host.params.put("enableQuery", "false");
        host.params.put("disableControls", "false");
        // The stub is set before init, because the applet's getParameter and getDocumentBase calls
        // go through it.
        applet.setStub(host);
        JFrame frame = new JFrame("OntoBrowserApplet");
        frame.getContentPane().add(applet);
        applet.init();
        applet.start();
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    /**
     * Code base and document base are the same folder, so resources looked up against either one
     * come from the page folder.
     */
    public URL getCodeBase() { return documentBase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * The applet's own size requests are applied to it directly. The frame keeps its own size.
     */
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext: no frames to show documents in, so they are printed
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * Both showDocument forms end here. The one-argument form reports the target "_self".
     */
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }
    public void showStatus(String status) { System.out.println(status); }
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * Images load through the AWT toolkit from the given URL.
     */
    public Image getImage(URL url) { return applet.getToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    /**
     * The applet in this host is the only one listed.
     */
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
