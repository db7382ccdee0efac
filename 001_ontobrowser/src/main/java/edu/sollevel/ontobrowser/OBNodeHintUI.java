/*
 * Shows a node's HTML hint in a popup once the mouse rests on the graph panel. Each mouse move
 * over the panel records the position and restarts a one-shot timer. When the timer fires,
 * showHint asks the panel for the node under the mouse and, for an OBNode with a hint, shows the
 * popup 8 pixels below and right of the recorded point. While the popup is up, hintArea covers
 * both the node's box and the popup's box in panel coordinates, so the pointer can travel from
 * node to hint without closing it. Hints appear only between activate and deactivate, which add
 * and remove the panel listener.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.interaction.TGUserInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

// Shows the hint of the node under a resting mouse; a link in the hint opens through the browser.
public class OBNodeHintUI extends TGUserInterface {

    static final int DELAY = 700; // ms the mouse rests before the hint shows

    ESDOntoBrowser esdOntoBrowser;
    TGPanel tgPanel;
    Timer timer;
    JEditorPane hintPane;
    Popup hintPopup;
    Rectangle hintArea; // the node and its hint, in the panel: the mouse may cross it to reach a link
    MouseAdapter ml;
    /**
     * Last mouse position in panel coordinates. showHint reads it when the timer fires.
     */
    int mouseX, mouseY;

    public OBNodeHintUI(ESDOntoBrowser esdOntoBrowser) {
        this.esdOntoBrowser = esdOntoBrowser;
        tgPanel = esdOntoBrowser.getTGPanel();
        timer = new Timer(DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHint();
            }
        });
        // One-shot timer: it fires once per rest and is restarted by every move outside a shown
        // hint.
        timer.setRepeats(false);
        hintPane = new JEditorPane();
        hintPane.setContentType("text/html");
        hintPane.setEditable(false);
        hintPane.setBorder(BorderFactory.createLineBorder(Color.gray));
        hintPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // An activated link closes the popup and passes the browser the event's URL.
                    // Swing resolves that URL against the base set in showHint.
                    hideHint();
                    OBNodeHintUI.this.esdOntoBrowser.processHintURL(e.getURL());
                }
            }
        });
        hintPane.addMouseListener(new MouseAdapter() {
            // Leaving the hint pane closes the popup. Leaving the panel only stops the timer,
            // because the pointer may be on its way into the hint.
            public void mouseExited(MouseEvent e) {
                hideHint();
            }
        });
        ml = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Moves inside hintArea are ignored while a popup is up, so the pointer can reach
                // a link. hintArea is set before hintPopup in showHint, so it is never null when
                // read here.
                if (hintPopup != null && hintArea.contains(e.getPoint()))
                    return;
                hideHint();
                mouseX = e.getX();
                mouseY = e.getY();
                timer.restart();
            }

            public void mousePressed(MouseEvent e) {
                // A press cancels a pending hint and closes a shown one, so clicks and drags never
                // leave a hint open.
                timer.stop();
                hideHint();
            }

            public void mouseExited(MouseEvent e) {
                timer.stop();
            }
        };
    }

    public void activate() {
        tgPanel.addMouseListener(ml);
        tgPanel.addMouseMotionListener(ml);
    }

    public void deactivate() {
        tgPanel.removeMouseListener(ml);
        tgPanel.removeMouseMotionListener(ml);
        timer.stop();
        hideHint();
    }

    void showHint() {
        Node n = tgPanel.getMouseOverN();
        // No hint appears when there is no OBNode under the mouse, when the node has no hint, or
        // when the panel is not on screen. getLocationOnScreen below would fail on a panel that is
        // not showing.
        if (!(n instanceof OBNode) || ((OBNode) n).hint == null || !tgPanel.isShowing())
            return;
        try { // relative links in the hint are relative to the graph file
            ((HTMLDocument) hintPane.getDocument()).setBase(new URL(esdOntoBrowser.getDocumentBase(), esdOntoBrowser.xmlFileName));
        } catch (Exception e) {
            System.err.println(e);
        }
        hintPane.setText(((OBNode) n).hint);
        // The pane is given a width of 300 and an unbounded height before its preferred size is
        // read. This makes the HTML layout wrap at 300 pixels, so the preferred height fits the
        // wrapped text. A short hint keeps its narrower width.
        hintPane.setSize(new Dimension(300, Short.MAX_VALUE)); // wrap long hints at 300 pixels
        Dimension d = hintPane.getPreferredSize();
        hintPane.setPreferredSize(new Dimension(Math.min(d.width, 300), d.height));
        Point p = tgPanel.getLocationOnScreen();
        // The node's box, centred on its draw position, in panel coordinates.
        hintArea = new Rectangle((int) (n.drawx - n.getWidth() / 2.0), (int) (n.drawy - n.getHeight() / 2.0), n.getWidth(), n.getHeight());
        hintArea.add(new Rectangle(mouseX + 8, mouseY + 8, hintPane.getPreferredSize().width, hintPane.getPreferredSize().height));
        // Popup positions are screen coordinates: the panel's screen origin plus the offset mouse
        // point.
        hintPopup = PopupFactory.getSharedInstance().getPopup(tgPanel, hintPane, p.x + mouseX + 8, p.y + mouseY + 8);
        hintPopup.show();
    }

    void hideHint() {
        if (hintPopup != null)
            hintPopup.hide();
        hintPopup = null;
        // Clearing the preferred size lets the next hint measure itself afresh instead of keeping
        // this one's capped size.
        hintPane.setPreferredSize(null);
    }
}
