/*
 * A graph node that draws either as a normal node body, optionally with a T-shaped mark beneath it
 * in decColor, or as a small generated bitmap with its label below. Every construction bumps a
 * shared counter, which also names nodes created without an id.
 */
package edu.sollevel.ontobrowser;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

// Node that stands in for a mapped ontology object; it may be drawn with a decoration or a bitmap.
public class GExtObject extends OBNode {

    public boolean hasDecoration = false;
    public boolean hasBitmap = false;
    public int decoration; //type of decoration.
    public final static int DECORATION_T = 1;
    static final BasicStroke wideStroke1 = new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    /**
     * Counts every GExtObject constructed; GExtObjectMap.keep reads it to predict the ids apply
     * will hand out.
     */
    public static int countextobj = 0;

    protected Color decColor;

    {
        this.decColor = Node.BACK_DEFAULT_COLOR;
    }

    public GExtObject() {
        this(null, "", "");
    }

    public GExtObject(String id, String l, String u) {
        super(id, l, u);
        countextobj++;

        // A null id becomes "GExtObject" plus the updated count, so the third object built gets
        // GExtObject3; an empty label then takes that id too.
        if (id == null) {
            String ID = "GExtObject" + countextobj;
            setID(ID);
            if ("".equals(l)) {
                setLabel(ID); // without a label the generated id is used
            }
        }

    }

	 public void setStyle(int s){ style = s; }
     public void setDecColor(Color c){decColor=c;}

    public void paint(Graphics g,TGPanel tgPanel){

    if( !intersects(tgPanel.getSize()) )
        return;

      // A bitmap node skips the normal body and any decoration.
      if(hasBitmap==false){
        paintNodeBody(g,tgPanel);
		if(hasDecoration)
		     this.paintNodeDecoration(g,tgPanel);

    }else{
        this.paintBitmapNodeBody(g,tgPanel);

    }
     }

   public void paintNodeDecoration(Graphics g, TGPanel tgPanel){

	   if(decoration == DECORATION_T)
	      this.paintTDecoration(g, tgPanel);
   }

    public void paintBitmapNodeBody(Graphics g, TGPanel tgPanel) {
        // a small bitmap in the node's colours (a disc with the decoration colour's bar), the label below it
        int d = 24;
        BufferedImage bitmap = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bg = bitmap.createGraphics();
        bg.setColor(getBackColor());
        bg.fillOval(0, 0, d - 1, d - 1);
        bg.setColor(tgPanel.getSelect() == this ? Color.red : getBorderColor());
        bg.drawOval(0, 0, d - 1, d - 1);
        bg.setColor(decColor);
        // With d = 24 the bar is 4 pixels wide at x 10 to 13, starting at y 5 and running 14
        // pixels, centred in the disc.
        bg.fillRect(d / 2 - 2, 5, 4, d - 10);
        bg.dispose();
        g.drawImage(bitmap, (int) drawx - d / 2, (int) drawy - d / 2, null);
        g.setColor(getTextColor());
        g.drawString(getLabel(), (int) drawx - g.getFontMetrics().stringWidth(getLabel()) / 2,
                (int) drawy + d / 2 + g.getFontMetrics().getAscent());
    }

   // draws a "T" shape below the node
   public void paintTDecoration(Graphics g,TGPanel tgPanel){

	    Graphics2D g2 = ((Graphics2D)g);
		double ix = drawx;
		double iy = drawy;
		// Dot nodes use the dot diameter as height; the stem starts at the node's lower edge,
		// drawy plus half that height, runs 5 pixels down, and the 10-pixel crossbar sits 6 pixels
		// below its start.
		double h = typ == Node.TYPE_DOT ? Node.DOT_DIAMETER : getHeight();
		g2.setPaint(decColor);
		g2.setStroke(wideStroke1);
		iy+=h/2;
			g2.draw(new Line2D.Double(ix, iy, ix, iy+5));
		iy+=6;
		g2.draw(new Line2D.Double(ix-5, iy, ix+5, iy));

	   }
}
