/*
 * Reads the ontology from the server's URL, keeps the model in the session and collects its named
 * classes in a fixed sorted order. For each class it records the direct named superclasses and
 * subclasses, then level computes levels and place assigns slots, both recursive and filling
 * shared tables. Levels and slots become box rectangles, and the SVG is written with every line
 * before every box. The caller gets back only the drawing's width and height.
 */
package org.velvivo.ontology;

import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpSession;

import org.velvivo.omi.OMI;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * Draws an ontology's named classes as boxes joined by the subclass relation, into a gzipped SVG
 * file beside the ontology. A class's level is the length of the longest chain of superclasses
 * above it; its slot along the level is its own for a class without (new) subclasses, else the
 * middle of its subclasses' slots. Left-right: levels are columns and slots rows; top-down
 * ("td"): levels are rows and slots columns.
 */
public class OntologyDiagram {

    /**
     * Blank space around the drawing, also the left or top edge of level 0.
     */
    static final int MARGIN = 20;

    static final int BOX_HEIGHT = 24;

    /**
     * An estimated width for one character of the label, used to size boxes without measuring
     * text.
     */
    static final int CHAR_WIDTH = 7;

    /**
     * Space on each side of a box's label; the text starts this far in from the box's left edge.
     */
    static final int PADDING = 10;

    /**
     * Space between neighbouring levels.
     */
    static final int GAP = 40;

    /**
     * Space between neighbouring slots along a level.
     */
    static final int SLOT_GAP = 12;

    public static Rectangle createDiagram(String dir, String filename, HttpSession session, String layout)
        throws Exception {

        OntModel model = ModelFactory.createOntologyModel();
        model.read(OMI.URL + "ontologies/" + dir + "/" + filename);
        // Stored in the session before any drawing, so it is there even if writing the file fails.
        session.setAttribute("model", model);

        // Sorting by local name, then URI, gives the same slots and output for the same ontology
        // each time.
        TreeSet classes = new TreeSet(new OntResourceComparator());
        for (Iterator i = model.listNamedClasses(); i.hasNext(); ) {
            classes.add(i.next());
        }
        // Every class gets empty lists first, so the lookups below never return null.
        Hashtable supers = new Hashtable();
        Hashtable subs = new Hashtable();
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            Object c = i.next();
            supers.put(c, new Vector());
            subs.put(c, new Vector());
        }
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            OntClass c = (OntClass) i.next();
            for (Iterator j = c.listSuperClasses(true); j.hasNext(); ) {
                Object s = j.next();
                // Only direct superclasses that are themselves named classes of this model are
                // kept, and a class listed as its own superclass is dropped.
                if (supers.containsKey(s) && !s.equals(c)) {
                    ((Vector) supers.get(c)).add(s);
                    ((Vector) subs.get(s)).add(c);
                }
            }
        }

        Hashtable levels = new Hashtable();
        Hashtable slots = new Hashtable();
        // A one-element array so that all recursive place calls share and advance a single
        // counter, the next free leaf slot.
        double[] next = new double[1];
        // A level is at most the number of classes minus one, so this array always has room.
        int[] levelWidth = new int[classes.size() + 1];
        int maxWidth = 0;
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            Object c = i.next();
            int level = level(c, supers, levels);
            levelWidth[level] = Math.max(levelWidth[level], boxWidth(c));
            maxWidth = Math.max(maxWidth, boxWidth(c));
            // Trees are laid out from their tops, classes with no kept superclass, in sorted
            // order.
            if (((Vector) supers.get(c)).isEmpty() && !slots.containsKey(c)) place(c, subs, slots, next);
        }
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            Object c = i.next();
            // Picks up classes not reachable from any top, such as two classes that are each
            // other's superclass.
            if (!slots.containsKey(c)) place(c, subs, slots, next);
        }

        // box positions
        boolean topDown = "td".equals(layout);
        int[] levelStart = new int[levelWidth.length];
        levelStart[0] = MARGIN;
        for (int l = 1; l < levelStart.length; l++) {
            // Left-right, a column starts after the widest box of the previous level: with a
            // widest first-level box of 55, level 1 starts at 20 + 55 + 40 = 115.
            levelStart[l] = levelStart[l - 1] + (topDown ? BOX_HEIGHT : levelWidth[l - 1]) + GAP;
        }
        Hashtable boxes = new Hashtable();
        int width = 2 * MARGIN;
        int height = 2 * MARGIN;
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            Object c = i.next();
            int level = ((Integer) levels.get(c)).intValue();
            double slot = ((Double) slots.get(c)).doubleValue();
            int w = boxWidth(c);
            Rectangle box;
            if (topDown) {
                // Each slot is a column maxWidth + SLOT_GAP wide, with the box centred in it; a
                // half slot is rounded, so with maxWidth 100 slot 1.5 starts at 20 + 168 = 188.
                box = new Rectangle(MARGIN + (int) Math.round(slot * (maxWidth + SLOT_GAP)) + (maxWidth - w) / 2,
                                    levelStart[level], w, BOX_HEIGHT);
            } else {
                // Rows are BOX_HEIGHT + SLOT_GAP = 36 apart, so slot 2 has y = 20 + 72 = 92.
                box = new Rectangle(levelStart[level], MARGIN + (int) Math.round(slot * (BOX_HEIGHT + SLOT_GAP)),
                                    w, BOX_HEIGHT);
            }
            boxes.put(c, box);
            // Starts at twice the margin, so an ontology with no named classes gives a 40 by 40
            // drawing.
            width = Math.max(width, box.x + box.width + MARGIN);
            height = Math.max(height, box.y + box.height + MARGIN);
        }

        // A layout other than null adds "-layout" to the name, so each layout keeps its own .svgz
        // file.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(
            new FileOutputStream(OMI.ONTOLOGY_REPOSITORY + "/" + dir + "/" + filename + (layout == null ? "" : "-" + layout) + ".svgz")), "UTF-8"));
        pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        pw.print("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n");
        pw.print("<!-- class diagram: a box for each class, a line from each class to its subclasses -->\n");
        pw.print("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\""
                 + width + "\" height=\"" + height + "\">\n");
        // SVG paints in document order, so drawing lines first puts the boxes over the line ends.
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            Object c = i.next();
            Rectangle to = (Rectangle) boxes.get(c);
            for (Iterator j = ((Vector) supers.get(c)).iterator(); j.hasNext(); ) {
                Rectangle from = (Rectangle) boxes.get(j.next());
                if (topDown) {
                    // Joins the bottom middle of the superclass's box to the top middle of the
                    // subclass's box.
                    pw.print(line(from.x + from.width / 2, from.y + from.height, to.x + to.width / 2, to.y));
                } else {
                    // Joins the right middle of the superclass's box to the left middle of the
                    // subclass's box.
                    pw.print(line(from.x + from.width, from.y + from.height / 2, to.x, to.y + to.height / 2));
                }
            }
        }
        for (Iterator i = classes.iterator(); i.hasNext(); ) {
            OntClass c = (OntClass) i.next();
            Rectangle box = (Rectangle) boxes.get(c);
            String href = OMI.URL + "ontologies-class.jsp?namespace=" + URLEncoder.encode(c.getNameSpace(), "UTF-8")
                + "&localname=" + URLEncoder.encode(c.getLocalName(), "UTF-8")
                + "&dir=" + URLEncoder.encode(dir, "UTF-8")
                + "&filename=" + URLEncoder.encode(filename, "UTF-8");
            // The URL-encoded link is escaped again here because its & separators must appear as
            // &amp; inside the attribute.
            pw.print("<a xlink:href=\"" + escape(href) + "\" target=\"_top\">"
                     + "<rect x=\"" + box.x + "\" y=\"" + box.y + "\" width=\"" + box.width + "\" height=\"" + box.height
                     + "\" rx=\"4\" fill=\"lightyellow\" stroke=\"gray\"/>"
                     + "<text x=\"" + (box.x + PADDING) + "\" y=\"" + (box.y + 16)
                     + "\" font-family=\"Verdana, Arial, sans-serif\" font-size=\"12\">" + escape(c.getLocalName())
                     + "</text></a>\n");
        }
        pw.print("</svg>\n");
        // Closing writes the end of the gzip stream; without it the file is cut short.
        pw.close();

        return new Rectangle(width, height);
    }

    /** The length of the longest chain of superclasses above c (a class in a cycle counts as a top). */
    private static int level(Object c, Hashtable supers, Hashtable levels) {
        Integer known = (Integer) levels.get(c);
        if (known != null) return known.intValue();
        // A provisional 0 lets a cycle meet a known value and stop, instead of recursing without
        // end.
        levels.put(c, Integer.valueOf(0));
        int level = 0;
        for (Iterator i = ((Vector) supers.get(c)).iterator(); i.hasNext(); ) {
            // Memoised through levels: with Thing above Animal above Dog, Dog gets Animal's 1 plus
            // 1, so level 2.
            level = Math.max(level, level(i.next(), supers, levels) + 1);
        }
        levels.put(c, Integer.valueOf(level));
        return level;
    }

    /** Gives c and its subclasses not yet placed their slots; returns c's slot. */
    private static double place(Object c, Hashtable subs, Hashtable slots, double[] next) {
        // Marking c before visiting its subclasses makes a cycle back to c skip it, and a class
        // with two superclasses is placed under the first one reached.
        slots.put(c, Double.valueOf(-1));
        double first = -1;
        double last = -1;
        for (Iterator i = ((Vector) subs.get(c)).iterator(); i.hasNext(); ) {
            Object sub = i.next();
            if (slots.containsKey(sub)) continue;
            last = place(sub, subs, slots, next);
            if (first < 0) first = last;
        }
        // A class with no newly placed subclass takes the next free slot; otherwise it takes the
        // midpoint, so subclasses at 0 and 1 put it at 0.5.
        double slot = first < 0 ? next[0]++ : (first + last) / 2;
        slots.put(c, Double.valueOf(slot));
        return slot;
    }

    private static int boxWidth(Object c) {
        // For "Animal" this gives 6 * 7 + 20 = 62.
        return ((OntClass) c).getLocalName().length() * CHAR_WIDTH + 2 * PADDING;
    }

    private static String line(int x1, int y1, int x2, int y2) {
        return "<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" x2=\"" + x2 + "\" y2=\"" + y2 + "\" stroke=\"gray\"/>\n";
    }

    private static String escape(String s) {
        // & is replaced first so the entities added after it are not escaped twice.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

}
