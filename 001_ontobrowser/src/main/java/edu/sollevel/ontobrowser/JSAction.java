/*
 * Describes a JavaScript call for a node's popup: an ID used as the function name plus string
 * parameters in which NODE_ID and NODE_LABEL are replaced by the node's values. The built call
 * goes to the browser's call method when the menu item fires.
 */
package edu.sollevel.ontobrowser;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class JSAction {
		String ID;
		String description;
		Vector pars;
			public static ESDOntoBrowser esdOntoBrowser;

		public static String processMacros(String name, OBNode node){
			String out = name.replace("NODE_ID", node.getID());
			out=out.replace("NODE_LABEL", node.getLabel());
			return out;
		}

		// escapes a value so it stays inside a single-quoted JavaScript string
		private static String escapeJS(String value){
			// Backslashes are doubled before quotes are escaped, so the backslash added before a
			// quote is not doubled again: it's becomes it\'s.
			return value.replace("\\", "\\\\").replace("'", "\\'");
		}

		public JSAction(String _ID, String descr){
					ID = _ID;
					description = descr;
					pars = new Vector();
		} // JSAction

			public void addParameter(String parameter){
					pars.addElement(parameter);
			} // addParameter

			/**
			 * With ID f and parameters NODE_ID and x for node n1 this yields f('n1', 'x'); with no
			 * parameters it yields f('').
			 */
			public String createJSFunction(OBNode node){
				String func=ID+"(\'";
				if(!pars.isEmpty()){
					String par;
					for(int i=0; i<pars.size()-1;i++){
						par=escapeJS(processMacros((String)pars.elementAt(i), node));
						func+=par+"', '";
					} //for

					// add last parameter
					int i=pars.size()-1;
					par=escapeJS(processMacros((String)pars.elementAt(i), node));
					func+=par;
				}
				func+="')";
				return func;
			} // createJSFunction


			public JMenuItem createMenuItem(OBNode node){
				// process macros to create the item's name
				TemplateAction ta = new TemplateAction(this, processMacros(description, node), this.createJSFunction(node));
				JMenuItem mi = new JMenuItem();
				mi.setAction(ta);
				return mi;
			} // createMenuItem

			public static class TemplateAction extends AbstractAction  {

		 	   		   	 String function;
		 	   		     final JSAction jsAction;

		 		   public TemplateAction(JSAction action, String name, String func) {
		 			  super(name,null);
		 			  this .jsAction = action;
		 		   	  function = func;
		 		   }

		 		   public void actionPerformed(ActionEvent e) {
		 		      // Uses the static browser set in ESDOntoBrowser.buildBrowser, so calls reach
		 		      // the most recently built browser.
		 		      esdOntoBrowser.call(function);
		 		   }

		 		}
	}
