/*
 * Applet that places an ESDOntoBrowser in its content pane and exposes methods for page script:
 * setLocale focuses the graph on a named node, while call and queryNode run JavaScript in the
 * hosting window through JSObject.
 */
package edu.sollevel.ontobrowser;

import java.awt.BorderLayout;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class OntoBrowserApplet extends JApplet {

	private ESDOntoBrowser esdOntoBrowser;

	public String getAppletInfo() {
		String s = "";
		String CRLF = "\n";
		s += "*******************************************************************"
				+ CRLF;
		s += "*   ESD OntoBrowser                                       *"
				+ CRLF;
		s += "*   (c) 2003                                                      *"
				+ CRLF;
		s += "*   Author: Jane Doe        Email: jdoe@mail.example  *"
				+ CRLF;
		s += "*******************************************************************"
				+ CRLF;

		return s;
	}

	public void init() {
		System.out.println(getAppletInfo());

		(getContentPane()).setLayout(new BorderLayout());
		setSize(500, 500);
		esdOntoBrowser = new ESDOntoBrowser(this);
		(getContentPane()).add(esdOntoBrowser, "Center");
	}

	/**
	 * Overloads JApplet's setLocale(Locale) with a String version; the node is focused with a
	 * fixed radius of 4.
	 */
	public void setLocale(String nodeName) {
		esdOntoBrowser.setLocaleByName(nodeName, 4);
	}

	public void call(String funct) {
		JSObject window= JSObject.getWindow(this);
		// If window is null the message is printed and eval then throws, which the catch below
		// prints.
		if(window==null)
		    System.err.println("Null in casting");
		try {
		    // Runs the string exactly as given, with no escaping.
		    window.eval(funct);
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
	}

	public void queryNode(String ID,String Label,int TYPE) {
		JSObject window = JSObject.getWindow(this);
		if (window == null)
		    System.err.println("Null in casting");
		try {
		    // TYPE 0 calls queryObject, 1 calls queryRelation, and any other value does nothing;
		    // arguments are escaped, so an ID of a'b reaches the script as 'a\'b'.
		    if(TYPE==0)
			window.eval("queryObject('"+jsEscape(ID)+"', '"+jsEscape(Label)+"');");
		    else if(TYPE==1)
			window.eval("queryRelation('"+jsEscape(ID)+"', '"+jsEscape(Label)+"');");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Makes a value safe to place inside a single-quoted JavaScript string literal
	private static String jsEscape(String s) {
		// Null passes through, and the string concatenation in queryNode then writes it as the
		// text null.
		if (s == null)
			return s;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
