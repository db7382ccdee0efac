package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGException;
import com.touchgraph.graphlayout.TGPanel;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Replaces every instance of the class labelled className with a GExtObject. keep and applyReverse
 * record and restore what was replaced.
 */
public class GExtObjectMap{

	//the name of the class of the Object we will map as GExtObject.
	public String className;
	Vector  relationMaps;

	//these fields are duplicate of GExtObject fields - they are the attributes(e.g. color, labels) of GExtObject
	//that will be applied when GExtObject is created.
	public boolean hasDecoration = false;
    public boolean hasBitmap = false;
    public int decoration;
	protected Color decColor;
	protected Color backColor;
	protected Color borderColor;

	//what apply replaces, kept by keep() so that applyReverse and UndoMap can put it back:
	//the class nodes, for each GExtObject's id the instance and its relation nodes, and every edge that met them.
	Vector keptClassNodes = new Vector();
	Hashtable keptObjects = new Hashtable();
	Vector keptEdges = new Vector();


	protected class RelationMap{

		//each propertyMap maps properties between the object and the
		//way it will enter the GExtObject. These properties can be internal or external.

		//name of the relation
		public String propertyName;
		//define if this is internal relation that becomes a part of GextObject
		public boolean isInternalProperty;
		//boolean that shows whether we have single or multiple value.
		public boolean multi;
		//It shows if the arrow direction we want to have in the GextObj is the opposite { obj,rel} -> { rel,obj}
		public boolean arrowInverse;
		//specifies the type of the external arrow pointing to the GextObj
		public int arrowType;
		//specifies the style of the external arrow pointing to the GextObj
		public int arrowStyle;
		//specifies the tip of the external arrow pointing to the GextObj
		public int arrowTail;
		public Color arrowColor;

		public RelationMap(){}

	}

	public GExtObjectMap(String name){
		className=name;
		relationMaps=new Vector();
	}

	public void apply(TGPanel tgPanel){


		Vector tops = (Vector)tgPanel.findNodesByLabel(className);
		for(int i=0; i<tops.size();i++){
			if(tops.elementAt(i) instanceof OBObjectNode){
				OBObjectNode n = (OBObjectNode)tops.elementAt(i);
				Vector instances = n.findInstances();
				for(int j=0; j< instances.size(); j++){
					OBObjectNode obj = (OBObjectNode) instances.elementAt(j);
					MapObject(obj,tgPanel);
				}

			}

		}

		for(int i=0; i<tops.size();i++){
			// The class nodes are deleted only after all instances were mapped, since the
			// instances are found through them. Matches that are not OBObjectNodes are deleted
			// too.
			tgPanel.deleteNode((OBNode)tops.elementAt(i));
		}

	}

	public void applyReverse(TGPanel tgPanel){
		// The ids are copied first because UndoMap removes entries from keptObjects during the
		// loop.
		Vector ids = new Vector(keptObjects.keySet());
		for(int i=0; i<ids.size(); i++){
			Node geobj = tgPanel.findNode((String)ids.elementAt(i));
			if(geobj instanceof GExtObject) UndoMap((GExtObject)geobj,tgPanel);
		}
		// Class nodes come back after the instances, so restore can re-add the kept edges between
		// them.
		restore(keptClassNodes,tgPanel);
		keptClassNodes.removeAllElements();
		keptObjects.clear();
		keptEdges.removeAllElements();
	}

    public void MapObject(OBObjectNode obj,TGPanel tgPanel){

       // The no-argument constructor draws the next generated id, the one keep predicted.
       GExtObject geobj = new GExtObject();
       geobj.setLabel(obj.getLabel());
       geobj.hasDecoration = this.hasDecoration;
       geobj.hasBitmap = this.hasBitmap;
       geobj.decoration = this.decoration;
       geobj.decColor = this.decColor;
       geobj.setBackColor(this.backColor);
       geobj.setBorderColor(this.borderColor);
       geobj.setTextColor(this.hasBitmap ? this.backColor : Node.TEXT_DEFAULT_COLOR); // a bitmap's label is drawn below it, on the panel

       try {
			tgPanel.addNode(geobj);
		} catch (TGException tge) {
			System.err.println("TGException: " + tge.getMessage());
		}
		// A copy is iterated because mapping deletes relation nodes and edges of obj.
		Vector theedges=(Vector)obj.edges.clone();
	for(int i=0; i< theedges.size(); i++){
	   OBEdge  edge = (OBEdge) theedges.elementAt(i);
		// Outgoing edges are internal relations and incoming ones external. Every neighbour is
		// cast to OBRelationNode.
		if(obj.isEdgeFromThis(edge)){
			MapInternalRelation((OBRelationNode)edge.to,obj,geobj,tgPanel);
		}else{
			MapExternalRelation((OBRelationNode)edge.from,obj,geobj,tgPanel);
		}


	}
	tgPanel.deleteNode(obj);

	}
	//map the relation R = (obj, value) with gextobj
	public void MapInternalRelation(OBRelationNode rel,OBObjectNode obj,GExtObject geobj,TGPanel tgPanel){

		// Takes the first map whose propertyName matches the label, ignoring case; null if none.
		RelationMap rmap=null;
		for(int i=0; i< this.relationMaps.size(); i++){
			rmap = (RelationMap) relationMaps.elementAt(i);
			if(rmap.propertyName.equalsIgnoreCase(rel.getLabel())) break;
			rmap = null;
		}
		if(rmap!= null && !rmap.isInternalProperty) System.err.println("It should be internal property ");
		//Since this relation is internal we simply copy the edges.
		for(int j=0; j< rel.edges.size(); j++){

			OBEdge edge = (OBEdge) rel.edges.elementAt(j);
			if(rel.isEdgeFromThis(edge)){
				OBEdge x;
				if (rmap!= null && rmap.arrowInverse) x=new OBEdge((OBNode)edge.to,geobj,3);
				else x=new OBEdge(geobj,(OBNode)edge.to,3);

				tgPanel.addEdge(x);
			}

		}
		// Delete relation node
		tgPanel.deleteNode(rel);


	}

	public void MapExternalRelation(OBRelationNode rel,OBObjectNode obj,GExtObject geobj,TGPanel tgPanel){

		RelationMap rmap=null;

		for(int i=0; i< this.relationMaps.size(); i++){
			rmap = (RelationMap) relationMaps.elementAt(i);

			if(rmap.propertyName.equalsIgnoreCase(rel.getLabel())) break;
			rmap = null;
		}
		if(rmap!= null && rmap.isInternalProperty) System.err.println("It should be external property ");
		for(int j=0; j< rel.edges.size(); j++){
			OBEdge edge = (OBEdge) rel.edges.elementAt(j);
			if(rel.isEdgeToThis(edge)){
				OBEdge x;
				if (rmap== null || !rmap.arrowInverse) x=new OBEdge((OBNode)edge.from,geobj,3);
				else x=new OBEdge(geobj,(OBNode)edge.from,3);
				//settings arguments from map object
				if (rmap!= null) {
					x.type=rmap.arrowType;
					x.edgeStyle=rmap.arrowStyle;
					x.edgeTail=rmap.arrowTail;
					x.setColor(rmap.arrowColor);
				}

				tgPanel.addEdge(x);
				// Only the first edge into rel is copied.
				break;
			}
		}
		// A relation with exactly two edges is deleted. Otherwise only its edge to obj goes, and
		// rel stays for its other edges.
		if(rel.edges.size()!=2){
			for(int k=0; k<rel.edges.size(); k++){
				OBEdge dedge = (OBEdge) rel.edges.elementAt(k);
				if(dedge.to==obj && dedge.from == rel){
				tgPanel.deleteEdge(dedge);
				return;
				}
			}
			return;
		}
		tgPanel.deleteNode(rel);
	}

    public void UndoMap(GExtObject obj,TGPanel tgPanel){

		// GExtObjects this map has no record of are left alone.
		Vector nodes = (Vector)keptObjects.remove(obj.getID());
		if(nodes==null) return;
		tgPanel.deleteNode(obj);
		restore(nodes,tgPanel);

	}

	//remembers what apply is about to replace; apply must follow at once. The GExtObjects that apply
	//makes take the ids "GExtObject"+n from GExtObject.countextobj on, in the order apply visits the instances.
	public void keep(TGPanel tgPanel){
		// Ids are predicted in the order apply visits instances. With countextobj = 7 and three
		// instances, the keys are GExtObject8, GExtObject9 and GExtObject10.
		int next = GExtObject.countextobj;
		Vector tops = (Vector)tgPanel.findNodesByLabel(className);
		for(int i=0; i<tops.size();i++){
			Node top = (Node)tops.elementAt(i);
			keptClassNodes.addElement(top);
			keepEdges(top);
			// Non-object matches are kept as class nodes but have no instances.
			if(!(top instanceof OBObjectNode)) continue;
			Vector instances = ((OBObjectNode)top).findInstances();
			for(int j=0; j<instances.size(); j++){
				OBObjectNode obj = (OBObjectNode)instances.elementAt(j);
				Vector nodes = new Vector();
				nodes.addElement(obj);
				keepEdges(obj);
				for(int k=0; k<obj.edges.size(); k++){
					Node rel = ((Edge)obj.edges.elementAt(k)).getOtherEndpt(obj);
					nodes.addElement(rel);
					keepEdges(rel);
				}
				next++;
				keptObjects.put("GExtObject"+next, nodes);
			}
		}
	}

	private void keepEdges(Node n){
		for(int i=0; i<n.edges.size(); i++)
			if(!keptEdges.contains(n.edges.elementAt(i))) keptEdges.addElement(n.edges.elementAt(i));
	}

	//puts back the nodes that are not in the graph, then every kept edge whose two nodes are there
	private void restore(Vector nodes,TGPanel tgPanel){
		for(int i=0; i<nodes.size(); i++){
			Node n = (Node)nodes.elementAt(i);
			// Nodes are checked by id so ones still present are not added twice.
			if(tgPanel.findNode(n.getID())==null){
				try {
					tgPanel.addNode(n);
				} catch (TGException tge) {
					System.err.println("TGException: " + tge.getMessage());
				}
			}
		}
		for(int i=0; i<keptEdges.size(); i++){
			Edge e = (Edge)keptEdges.elementAt(i);
			// Requires the very kept nodes to be present, not others with the same id, and the
			// edge not already in the graph.
			if(tgPanel.findNode(e.from.getID())==e.from && tgPanel.findNode(e.to.getID())==e.to
			   && !tgPanel.getGES().getEdges().contains(e))
				tgPanel.addEdge(e);
		}
	}



}
