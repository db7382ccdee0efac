package edu.sollevel.ontobrowser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.touchgraph.graphlayout.Node;

/** Starts the browser as its users do (window from main, applet in a host) and works it as the mouse does. */
abstract class OntoBrowserTestSupport {

    /**
     * Resolved against the working directory, so the tests must run from the folder that holds
     * example/. The applet's document and code base point here.
     */
    static final File EXAMPLE = new File("example");

    static { // MouseEvent's class set-up takes the toolkit's lock: done first, it cannot deadlock with the toolkit's thread
        new MouseEvent(new javax.swing.JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    /** B1's way in: ESDOntoBrowser.main on the example graph. */
    static ESDOntoBrowser window() {
        // main opens its own frame and returns.
        ESDOntoBrowser.main(new String[] { "example/graph.xml" });
        // Takes the last frame as the one main just opened.
        Frame[] frames = Frame.getFrames();
        JFrame frame = (JFrame) frames[frames.length - 1];
        return (ESDOntoBrowser) frame.getContentPane().getComponent(0);
    }

    /** B2's way in: the applet with a stub and context from a proxy; shown documents go to `shown`. */
    @SuppressWarnings("removal")
    static OntoBrowserApplet applet(final StringBuilder shown, String... params) throws Exception {
        // Parameters come as name/value pairs, so applet(sb, "a", "1") gives {a=1}. An odd count
        // throws ArrayIndexOutOfBoundsException.
        final Map<String, String> p = new HashMap<>();
        for (int i = 0; i < params.length; i += 2)
            p.put(params[i], params[i + 1]);
        final URL base = EXAMPLE.getAbsoluteFile().toURI().toURL();
        // One proxy serves as both stub and context, so getAppletContext returns the proxy itself.
        Object host = Proxy.newProxyInstance(OntoBrowserTestSupport.class.getClassLoader(),
                new Class<?>[] { AppletStub.class, AppletContext.class }, (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getParameter": return p.get(args[0]);
                    case "getDocumentBase": case "getCodeBase": return base;
                    case "getAppletContext": return proxy;
                    case "isActive": return true;
                    // A target, if given, follows the URL after a space. Successive documents are
                    // appended with no separator.
                    case "showDocument": shown.append(args[0]).append(args.length > 1 ? " " + args[1] : ""); return null;
                    // Every other call answers null: no clips, images, streams or other applets.
                    default: return null;
                    }
                });
        OntoBrowserApplet applet = new OntoBrowserApplet();
        // The stub has to be set before init(), because parameters and the document base reach the
        // applet only through it.
        applet.setStub((AppletStub) host);
        JFrame frame = new JFrame();
        frame.getContentPane().add(applet);
        applet.init();
        frame.setSize(800, 600);
        frame.setVisible(true);
        return applet;
    }

    static ESDOntoBrowser browser(OntoBrowserApplet applet) {
        return (ESDOntoBrowser) applet.getContentPane().getComponent(0);
    }

    static javax.swing.JMenuBar menuBar(ESDOntoBrowser b) {
        // Throws NullPointerException if the browser is not inside a JFrame.
        return ((JFrame) SwingUtilities.getWindowAncestor(b)).getJMenuBar();
    }

    static OBNavigateUI navigateUI(ESDOntoBrowser b) {
        // The navigate UI is reached only through its mouse listener on the graph panel.
        for (java.awt.event.MouseListener l : b.tgPanel.getMouseListeners())
            if (l instanceof OBNavigateUI.LBNavigateMouseListener)
                return ((OBNavigateUI.LBNavigateMouseListener) l).navigateUI;
        throw new AssertionError("no navigate UI");
    }

    /** A mouse event on the panel with `over` as the node under the mouse (the panel's tracking held still). */
    static void mouse(ESDOntoBrowser b, Node over, int id, int modifiers) throws Exception {
        b.tgPanel.setMaintainMouseOver(true);
        b.tgPanel.setMouseOverN(over);
        // Only BUTTON3_MASK on its own means the right button. Any other modifiers are sent as
        // button 1.
        int button = modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        // dispatchEvent runs the listeners on the calling thread.
        b.tgPanel.dispatchEvent(new MouseEvent(b.tgPanel, id, System.currentTimeMillis(), modifiers, 10, 10, 1, false, button));
        // Lets anything the listeners posted to the event thread run before the caller checks.
        idle();
    }

    static void click(ESDOntoBrowser b, String id) throws Exception {
        mouse(b, b.tgPanel.findNode(id), MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK);
    }

    static void rightClick(ESDOntoBrowser b, Node over) throws Exception {
        // Sent as a release, not a click.
        mouse(b, over, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK);
    }

    /**
     * Searches depth first in menu order and returns the first item whose text matches exactly, or
     * null.
     */
    static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
                return (JMenuItem) e;
            JMenuItem found = item(e, text);
            if (found != null)
                return found;
        }
        return null;
    }

    static void idle() throws Exception {
        // Returns once everything queued before it on the event thread has run. Calling it from
        // the event thread throws an Error.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits (at most 5 s) for a condition that a background thread or a timer makes true. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 50 ms apart, about 5 s in all.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(50);
        // After the wait, lets pending event-thread work finish and checks once more. A timeout
        // gives false, not an exception.
        idle();
        return condition.call();
    }

    /** What the code printed on System.out. */
    static String printed(Runnable r) {
        // Output from other threads during the run is captured too.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            r.run();
        } finally {
            // Restored even when r throws.
            System.setOut(old);
        }
        return out.toString();
    }

    static void disposeFrames() {
        // Disposes every frame of the process, including frames left by earlier tests.
        for (Frame f : Frame.getFrames())
            f.dispose();
    }
}
