/*
 * Mouse handling for the ontology graph panel. A listener added by activate and removed by
 * deactivate turns plain left presses into background (hyperbolic) dragging or node dragging, left
 * clicks into selection or URL handling, and right releases into one of four context menus. The
 * menu is chosen by what lies under the pointer, and the node, edge and open cluster found there
 * are saved in fields that the menu actions read later. Opening a node or edge menu freezes the
 * panel's mouse-over state and turns node hints off, and each menu's close listener undoes both.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.ClusterNode;
import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.interaction.DragNodeUI;
import com.touchgraph.graphlayout.interaction.LocalityScroll;
import com.touchgraph.graphlayout.interaction.TGAbstractClickUI;
import com.touchgraph.graphlayout.interaction.TGAbstractDragUI;
import com.touchgraph.graphlayout.interaction.TGUserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class OBNavigateUI extends TGUserInterface {
	TGPanel tgPanel;
	ESDOntoBrowser esdOntoBrowser;
	LBNavigateMouseListener ml;
	TGAbstractDragUI hvDragUI; // Hyperbolic View dragging UI
	TGAbstractClickUI hvScrollToCenterUI; // Hyperbolic View scroll to centre
	OBNodeHintUI obNodeHintUI;
	DragNodeUI dragNodeUI; // Drag a node UI
	TGAbstractDragUI rotateDragUI; // Rotate graph UI (three dimensional
									// graphs)

	LocalityScroll localityScroll;

	JPopupMenu nodePopup;
	JPopupMenu clNodePopup; //cluster node popup menu
	JPopupMenu clBackPopup; //cluster back node popup menu
	JPopupMenu edgePopup;
	/**
	 * Node and edge under the pointer at the last right-button release; the menu actions act on
	 * these, not on where the pointer is when an item is chosen.
	 */
	Node popupNode;
	Edge popupEdge;

	/**
	 * Open cluster under the pointer at the last press of any button, read by the Collapse action
	 * of the cluster back menu.
	 */
	ClusterNode clNode;

	public OBNavigateUI(ESDOntoBrowser esdOntoBrowser) {
		super();
		this.esdOntoBrowser = esdOntoBrowser;
		tgPanel = esdOntoBrowser.getTGPanel();
		localityScroll = esdOntoBrowser.localityScroll;
		hvDragUI = esdOntoBrowser.hvScroll.getHVDragUI();
		dragNodeUI = new DragNodeUI(tgPanel);
		obNodeHintUI = new OBNodeHintUI(esdOntoBrowser);
		// The listener is built here but only attached to the panel by activate.
		ml = new LBNavigateMouseListener(this);
		// Popups are built once; later only nodePopup's node-specific entries are replaced, by
		// updateMenu.
		setUpNodePopup();
		setUpBackPopup();
		setUpEdgePopup();
	}

	public void activate() {
		tgPanel.addMouseListener(ml);
		obNodeHintUI.activate();
	}

	public void deactivate() {
		tgPanel.removeMouseListener(ml);
		obNodeHintUI.deactivate();
	}

	/**
	 * Rebuilds a node menu: everything except the last three entries is removed, then the node's
	 * action group menus are put at the front.
	 */
	private void updateMenu(JPopupMenu nPopup, OBNode node) {
		int n = nPopup.getComponentCount();
		// Removing index 0 while the count minus one is at least three drops all but the last
		// three items; with 5 items n starts at 4, the loop runs for 4 and 3, two items go, and
		// Show More, Show Less and Toggle Controls remain.
		for (n--; n >= 3; n--)
			nPopup.remove(0);
		JSActionGroup actg = esdOntoBrowser.getActionGroup(node.actionGroup);
		// With no action group for the node, the menu shows only the three fixed items.
		if (actg == null)
			return;
		Vector menuComp = actg.getMenuComponents(node);

		// Each item is inserted at index 0, so the menus appear in reverse order of the vector;
		// every element must be a JMenu or the cast fails.
		for (int i = 0; i < menuComp.size(); i++)
			nPopup.add((JMenu) menuComp.elementAt(i), 0);
	}

	static class LBNavigateMouseListener extends MouseAdapter {
		final OBNavigateUI navigateUI;

		LBNavigateMouseListener(OBNavigateUI navigateUI) {
			this.navigateUI = navigateUI;
		}

		public void mousePressed(MouseEvent e) {
			Node mouseOverN = navigateUI.tgPanel.getMouseOverN();
			// Recorded on every press, whatever the button, so the later right-button release can
			// tell whether it landed inside an open cluster.
			navigateUI.clNode=navigateUI.tgPanel.getOpenCluster(e.getX(),e.getY());

			// Exact comparison: only a plain left press, with no other button or modifier key,
			// starts a drag.
			if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
				if (mouseOverN == null)
				    navigateUI.hvDragUI.activate(e); // Activate HyperbolicDragUI for dragging
												// when user presses down over
												// background
				else
				    navigateUI.dragNodeUI.activate(e); // Activate DragNodeUI for dragging
											// when user presses down over a
											// node
			}

		}

		
		public void mouseClicked(MouseEvent e) {
			Node mouseOverN = navigateUI.tgPanel.getMouseOverN();
			Node select = navigateUI.tgPanel.getSelect();
			// Unlike mousePressed this tests the bit, so a left click with modifier keys still
			// counts; relation nodes are never selected this way.
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 &&
			   (mouseOverN != null) && 
			   !(mouseOverN instanceof OBRelationNode)) {
				// A first click selects the node and re-centres the shown locality on it with the
				// locality scroll's radius; a second click on the already selected node hands it
				// to processNodeUrl.
				if (mouseOverN != select) {
				    navigateUI.tgPanel.setSelect(mouseOverN);
				    navigateUI.tgPanel.setLocale(mouseOverN, navigateUI.localityScroll.getRadius());
				} else if (mouseOverN instanceof OBNode) {
				    navigateUI.esdOntoBrowser.processNodeUrl((OBNode) mouseOverN);
				}
			}

		}

		
		public void mouseReleased(MouseEvent e) {
			// Menu choice goes node first, then edge, then open cluster, then the browser's
			// background menu.
			if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
				navigateUI.popupNode = navigateUI.tgPanel.getMouseOverN();
				navigateUI.popupEdge = navigateUI.tgPanel.getMouseOverE();
				if (navigateUI.popupNode != null) {
					// Keeps the hovered item highlighted while the menu is open; the menu's close
					// listener turns this off again.
					navigateUI.tgPanel.setMaintainMouseOver(true);
					navigateUI.obNodeHintUI.deactivate();
					if (navigateUI.popupNode instanceof ClusterNode) 
					    navigateUI.clNodePopup.show(e.getComponent(), e.getX(),e.getY());
					else {
						// Any non-cluster node reaching here must be an OBNode for this cast.
						navigateUI.updateMenu(navigateUI.nodePopup, (OBNode) navigateUI.popupNode);
						navigateUI.nodePopup.show(e.getComponent(), e.getX(), e.getY());
					}
				} else if (navigateUI.popupEdge != null) {
					navigateUI.tgPanel.setMaintainMouseOver(true);
					navigateUI.obNodeHintUI.deactivate();
					navigateUI.edgePopup.show(e.getComponent(), e.getX(), e.getY());
				}
				else if (navigateUI.clNode!=null){
				    navigateUI.clBackPopup.show(e.getComponent(), e.getX(),e.getY());
				}		
				else
				    navigateUI.esdOntoBrowser.obPopup.show(e.getComponent(), e.getX(),
									 e.getY());
			}

		}
	} // end of LBNavigateMouseListener inner class

	private void setUpNodePopup() {
	
		// Each menu gets its own JMenuItem instances because a Swing component can sit in only one
		// container.
		nodePopup = new JPopupMenu();

		clNodePopup=new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Unfold Cluster");
		ActionListener unfoldAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// mouseReleased shows this menu only when popupNode is a ClusterNode.
					if (popupNode != null) {
						((ClusterNode)popupNode).unfoldCluster(tgPanel);
						tgPanel.repaint();
						tgPanel.resetDamper();
					}
				}
		    };
		menuItem.addActionListener(unfoldAction);
		clNodePopup.add(menuItem);


		// These three items are added last so they stay at the end of nodePopup when updateMenu
		// prepends node-specific menus.
		menuItem = new JMenuItem("Show More");
		menuItem.addActionListener(esdOntoBrowser.showMoreAction);
		nodePopup.add(menuItem);

		menuItem = new JMenuItem("Show More");
		menuItem.addActionListener(esdOntoBrowser.showMoreAction);
		clNodePopup.add(menuItem);



		menuItem = new JMenuItem("Show Less");
		menuItem.addActionListener(esdOntoBrowser.showLessAction);
		nodePopup.add(menuItem);
	       
		menuItem = new JMenuItem("Show Less");
		menuItem.addActionListener(esdOntoBrowser.showLessAction);
		clNodePopup.add(menuItem);


		menuItem = new JMenuItem("Toggle Controls");
		menuItem.addActionListener(esdOntoBrowser.toggleControlsAction);
		nodePopup.add(menuItem);
		
		menuItem = new JMenuItem("Toggle Controls");
		menuItem.addActionListener(esdOntoBrowser.toggleControlsAction);
		clNodePopup.add(menuItem);	     

		nodePopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			// Undoes what mouseReleased set up: releases the frozen mouse-over, clears the hovered
			// node, repaints and turns hints back on.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				tgPanel.setMaintainMouseOver(false);
				tgPanel.setMouseOverN(null);
				tgPanel.repaint();
				obNodeHintUI.activate();
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});

		clNodePopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				tgPanel.setMaintainMouseOver(false);
				tgPanel.setMouseOverN(null);
				tgPanel.repaint();
				obNodeHintUI.activate();
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});

	

	}
	private void setUpBackPopup() {
		    
	    clBackPopup = new JPopupMenu();

	    JMenuItem menuItem = new JMenuItem("Collapse  ");
	    ActionListener collapseClusterAction = new ActionListener() {
	    	    public void actionPerformed(ActionEvent e) {
	    		// clNode is the cluster recorded at the press before the release that opened this
	    		// menu, and that release only shows this menu when it was non-null.
	    		clNode.collapsCluster(tgPanel);
	    		tgPanel.repaint();
	    		tgPanel.resetDamper();
			}
		    };
	 
	    menuItem.addActionListener(collapseClusterAction);    
	    clBackPopup.add(menuItem);


	    menuItem = new JMenuItem("Show More");
	    menuItem.addActionListener(esdOntoBrowser.showMoreAction);
	    clBackPopup.add(menuItem);
		

	    menuItem = new JMenuItem("Show Less");
	    menuItem.addActionListener(esdOntoBrowser.showLessAction);
	    clBackPopup.add(menuItem);

	    menuItem = new JMenuItem("Toggle Controls");
	    menuItem.addActionListener(esdOntoBrowser.toggleControlsAction);
	    clBackPopup.add(menuItem);

		clBackPopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				tgPanel.setMaintainMouseOver(false);
				tgPanel.setMouseOverN(null);
				tgPanel.repaint();
				obNodeHintUI.activate();
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});


	}

	private void setUpEdgePopup() {
		edgePopup = new JPopupMenu();

		JMenuItem menuItem = new JMenuItem("Hide Edge");
		ActionListener hideAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// popupEdge is the edge saved at the release that opened this menu.
				if (popupEdge != null)
				    tgPanel.hideEdge(popupEdge);
			}
		};
		menuItem.addActionListener(hideAction);
		edgePopup.add(menuItem);

		edgePopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				tgPanel.setMaintainMouseOver(false);
				// For the edge menu it is the hovered edge, not a node, that is cleared.
				tgPanel.setMouseOverE(null);
				tgPanel.repaint();
				obNodeHintUI.activate();
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});

	}

}
