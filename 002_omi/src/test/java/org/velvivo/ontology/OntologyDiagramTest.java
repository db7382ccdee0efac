/*
 * Checks that OntologyDiagram.createDiagram lays out the bundled ontology's class hierarchy both
 * left to right (layout null) and top down ("td"), and that it writes a gzipped SVG. draw copies
 * the resource into the repository and hands createDiagram a proxy session that records each
 * setAttribute in the shared static attributes map. It keeps the returned size and decompresses
 * the .svgz it wrote. boxes then pulls each class's box corner out of the SVG text. Because
 * attributes and size are static, each test reads them only after its own draw.
 */
package org.velvivo.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.velvivo.omi.OMI;

/** The class diagram of rocks.owl: Rock above IgneousRock (above Granite) and SedimentaryRock; Location alone. */
public class OntologyDiagramTest {

    /**
     * Never cleared, so an entry seen here may have been written by an earlier test's draw.
     */
    static final Map<Object, Object> attributes = new HashMap<>();
    static Rectangle size;

    static String draw(String layout) throws Exception {
        new File(OMI.ONTOLOGY_REPOSITORY, "Diagram").mkdirs();
        // REPLACE_EXISTING is needed because every test copies to the same target; without it the
        // second copy throws FileAlreadyExistsException.
        Files.copy(OntologyDiagramTest.class.getResourceAsStream("/rocks.owl"), new File(OMI.ONTOLOGY_REPOSITORY, "Diagram/rocks").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        // Only setAttribute has an effect; every other session method, getAttribute included,
        // returns null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class<?>[] {HttpSession.class},
            (p, m, a) -> m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : null);
        size = OntologyDiagram.createDiagram("Diagram", "rocks", session, layout);
        // The name follows the layout: null reads "rocks.svgz", while "td" reads "rocks-td.svgz".
        return new String(new GZIPInputStream(new FileInputStream(OMI.ONTOLOGY_REPOSITORY + "/Diagram/rocks" + (layout == null ? "" : "-" + layout) + ".svgz")).readAllBytes(), "UTF-8");
    }

    static Map<String, Point> boxes(String svg) {
        Map<String, Point> boxes = new HashMap<>();
        // The dot does not match a newline, so the rect must be on the same line as its localname.
        // The greedy .* takes that line's last rect. For example, "localname=Granite&amp;...<rect
        // x=\"40\" y=\"120\"" gives Granite at (40,120).
        Matcher m = Pattern.compile("localname=(\\w+)&.*<rect x=\"(\\d+)\" y=\"(\\d+)\"").matcher(svg);
        while (m.find()) boxes.put(m.group(1), new Point(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        return boxes;
    }

    @Test
    public void leftRightPutsSubclassesRightOfTheirSuperclassWhichSitsBetweenThem() throws Exception {
        Map<String, Point> b = boxes(draw(null));
        assertTrue(b.get("Rock").x < b.get("IgneousRock").x && b.get("IgneousRock").x < b.get("Granite").x);
        assertEquals(b.get("IgneousRock").x, b.get("SedimentaryRock").x);
        // Integer division: children at y 40 and 120 require Rock at exactly 80.
        assertEquals(b.get("Rock").y, (b.get("IgneousRock").y + b.get("SedimentaryRock").y) / 2);
    }

    @Test
    public void topDownPutsSubclassesBelowTheirSuperclassWhichSitsBetweenThem() throws Exception {
        Map<String, Point> b = boxes(draw("td"));
        assertTrue(b.get("Rock").y < b.get("IgneousRock").y && b.get("IgneousRock").y < b.get("Granite").y);
        assertEquals(b.get("IgneousRock").y, b.get("SedimentaryRock").y);
        // Top down only asks that Rock lie strictly between its two children, not at their
        // midpoint.
        assertTrue(b.get("IgneousRock").x < b.get("Rock").x && b.get("Rock").x < b.get("SedimentaryRock").x);
    }

    @Test
    public void fourthLineGivesTheSizeAndEachBoxLinksToItsClassPage() throws Exception {
        String svg = draw(null);
        // Index 3 is the fourth line; its width and height must match the Rectangle that
        // createDiagram returned.
        assertTrue(svg.split("\n")[3].contains(" width=\"" + size.width + "\" height=\"" + size.height + "\""));
        // The namespace is form-encoded (so '#' becomes %23), and the query's separators appear as
        // &amp; in the XML.
        assertTrue(svg.contains("<a xlink:href=\"" + OMI.URL + "ontologies-class.jsp?namespace="
            + URLEncoder.encode(OMI.URL + "ontologies/Diagram/rocks#", "UTF-8") + "&amp;localname=Granite&amp;dir=Diagram&amp;filename=rocks\""));
        assertNotNull(attributes.get("model"));
    }
}
