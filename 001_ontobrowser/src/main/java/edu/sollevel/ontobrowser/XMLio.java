/*
 * Parses a graph file into a GraphEltSet of object, relation and cluster nodes and OBEdges. The
 * file's action groups and object maps are kept in two fields that the caller reads after read
 * returns. The first pass over the root's child elements builds nodes, clusters, action groups and
 * object maps, and sets edge elements aside. A second pass then makes the edges, so an edge may
 * name a node that appears later in the file. Each read that gets past parsing replaces both
 * vectors.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.ClusterNode;
import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.graphelements.GraphEltSet;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Reads a graph file:
 * <graph>
 *   <object id="" label="" url="" actionGroup=""><hint>html</hint></object>   (url, actionGroup, hint optional)
 *   <relation id="" label="" .../>                                             (same attributes as object)
 *   <cluster id="" label=""> object and relation elements, its members </cluster>
 *   <edge from="id" to="id" length="40"/>
 *   <actionGroup id=""><menu label=""><action function="" description=""><param>NODE_ID</param></action></menu></actionGroup>
 *   <objectMap class="" decoration="T" bitmap="false" decColor="#rrggbb" backColor="" borderColor="">
 *     <relationMap property="" internal="true" multi="false" inverse="false" arrowType="0" arrowStyle="0" arrowTail="0" arrowColor=""/>
 *   </objectMap>
 * </graph>
 */
public class XMLio {

    Vector actionGroups; // JSActionGroups of the last graph read
    Vector objectMaps; // GExtObjectMaps of the last graph read

    public GraphEltSet read(URL url) throws Exception {
        InputStream in = url.openStream();
        Element root;
        try {
            // Passing the URL as system id lets the parser resolve relative references against the
            // file's own location. The stream is closed whether parsing succeeds or throws.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString()).getDocumentElement();
        } finally {
            in.close();
        }
        GraphEltSet ges = new GraphEltSet();
        actionGroups = new Vector();
        objectMaps = new Vector();
        Vector edges = new Vector();
        NodeList children = root.getChildNodes();
        // Only direct children of the root are read. Text and comment nodes fail the Element test,
        // and unknown tags match no branch, so both are skipped.
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element))
                continue;
            Element e = (Element) children.item(i);
            String tag = e.getTagName();
            if (tag.equals("object") || tag.equals("relation")) {
                ges.addNode(readNode(e));
            } else if (tag.equals("cluster")) {
                ClusterNode cluster = new ClusterNode(e.getAttribute("id"), e.getAttribute("label"));
                ges.addNode(cluster);
                // A cluster's members are its object and relation children. Each member is added
                // to the set as a node of its own and also to the cluster.
                Vector members = elements(e, null);
                for (int j = 0; j < members.size(); j++) {
                    OBNode member = readNode((Element) members.elementAt(j));
                    ges.addNode(member);
                    cluster.addMember(member);
                }
            } else if (tag.equals("edge")) {
                // Edges wait until every node in the file exists, so forward references work.
                edges.addElement(e);
            } else if (tag.equals("actionGroup")) {
                actionGroups.addElement(readActionGroup(e));
            } else if (tag.equals("objectMap")) {
                objectMaps.addElement(readObjectMap(e));
            }
        }
        for (int i = 0; i < edges.size(); i++) {
            Element e = (Element) edges.elementAt(i);
            Node from = ges.findNode(e.getAttribute("from"));
            Node to = ges.findNode(e.getAttribute("to"));
            // An edge naming an id that no node has aborts the whole read. The exception names
            // both ids, and no partial set is returned.
            if (from == null || to == null)
                throw new Exception("edge between unknown nodes " + e.getAttribute("from") + ", " + e.getAttribute("to"));
            String length = e.getAttribute("length");
            // A missing length attribute gives 40. A value that is not a number throws
            // NumberFormatException out of read.
            ges.addEdge(new OBEdge(from, to, length.length() > 0 ? Integer.parseInt(length) : 40));
        }
        return ges;
    }

    private OBNode readNode(Element e) {
        String url = e.getAttribute("url");
        OBNode n;
        // getAttribute returns an empty string for a missing attribute, so a node without a url
        // gets null.
        if (e.getTagName().equals("relation"))
            n = new OBRelationNode(e.getAttribute("id"), e.getAttribute("label"), url.length() > 0 ? url : null);
        else
            n = new OBObjectNode(e.getAttribute("id"), e.getAttribute("label"), url.length() > 0 ? url : null);
        if (e.getAttribute("actionGroup").length() > 0)
            n.actionGroup = e.getAttribute("actionGroup");
        Vector hints = elements(e, "hint");
        // Only the first hint child counts, with its text trimmed. getTextContent drops child
        // element tags, so HTML in a hint keeps its markup only when it is written as text,
        // escaped or in CDATA.
        if (!hints.isEmpty())
            n.hint = ((Element) hints.elementAt(0)).getTextContent().trim();
        return n;
    }

    private JSActionGroup readActionGroup(Element e) {
        JSActionGroup group = new JSActionGroup(e.getAttribute("id"));
        Vector menus = elements(e, "menu");
        for (int i = 0; i < menus.size(); i++) {
            Element menu = (Element) menus.elementAt(i);
            Vector actions = elements(menu, "action");
            for (int j = 0; j < actions.size(); j++) {
                Element a = (Element) actions.elementAt(j);
                JSAction action = new JSAction(a.getAttribute("function"), a.getAttribute("description"));
                Vector params = elements(a, "param");
                for (int k = 0; k < params.size(); k++)
                    action.addParameter(((Element) params.elementAt(k)).getTextContent());
                // Actions from menu elements with the same label end up in one menu, because
                // addAction merges by menu name.
                group.addAction(menu.getAttribute("label"), action);
            }
        }
        return group;
    }

    private GExtObjectMap readObjectMap(Element e) {
        GExtObjectMap map = new GExtObjectMap(e.getAttribute("class"));
        // Only the exact value "T" turns decoration on. bitmap and the relation-map flags need
        // exactly "true".
        map.hasDecoration = e.getAttribute("decoration").equals("T");
        if (map.hasDecoration)
            map.decoration = GExtObject.DECORATION_T;
        map.hasBitmap = e.getAttribute("bitmap").equals("true");
        // decColor falls back to the node background default, the same as backColor.
        map.decColor = color(e, "decColor", Node.BACK_DEFAULT_COLOR);
        map.backColor = color(e, "backColor", Node.BACK_DEFAULT_COLOR);
        map.borderColor = color(e, "borderColor", Node.BORDER_DEFAULT_COLOR);
        Vector rms = elements(e, "relationMap");
        for (int i = 0; i < rms.size(); i++) {
            Element r = (Element) rms.elementAt(i);
            // RelationMap is an inner class, so each one is created on its own map instance.
            GExtObjectMap.RelationMap rm = map.new RelationMap();
            rm.propertyName = r.getAttribute("property");
            rm.isInternalProperty = r.getAttribute("internal").equals("true");
            rm.multi = r.getAttribute("multi").equals("true");
            rm.arrowInverse = r.getAttribute("inverse").equals("true");
            rm.arrowType = number(r, "arrowType");
            rm.arrowStyle = number(r, "arrowStyle");
            rm.arrowTail = number(r, "arrowTail");
            rm.arrowColor = color(r, "arrowColor", Edge.DEFAULT_COLOR);
            map.relationMaps.addElement(rm);
        }
        return map;
    }

    // the child elements of e with that tag name (null: object and relation elements)
    private static Vector elements(Element e, String tag) {
        Vector found = new Vector();
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element))
                continue;
            String name = ((Element) children.item(i)).getTagName();
            // A null tag selects object and relation elements, which are the members of a cluster.
            if (tag != null ? name.equals(tag) : name.equals("object") || name.equals("relation"))
                found.addElement(children.item(i));
        }
        return found;
    }

    private static Color color(Element e, String attribute, Color dflt) {
        String value = e.getAttribute(attribute);
        // Color.decode accepts decimal, 0x, # or leading-zero octal: "#cc6600" gives red 204,
        // green 102, blue 0. A malformed value throws NumberFormatException out of read.
        return value.length() > 0 ? Color.decode(value) : dflt;
    }

    private static int number(Element e, String attribute) {
        String value = e.getAttribute(attribute);
        // A missing attribute gives 0, which is the default for arrow type, style and tail.
        return value.length() > 0 ? Integer.parseInt(value) : 0;
    }
}
