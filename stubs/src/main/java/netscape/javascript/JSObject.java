// Stand-in for the browser plug-in's bridge to the page's JavaScript (netscape.javascript.JSObject),
// written from the project's callers. It replaces the JDK's class when javac/java run with --limit-modules java.se.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

    /**
     * The applet argument is ignored here; the real getWindow uses it to find the window of the
     * page holding that applet.
     */
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /** There is no page here: the script is printed and nothing is returned. */
    public Object eval(String script) {
        System.out.println(script);
        return null;
    }
}
