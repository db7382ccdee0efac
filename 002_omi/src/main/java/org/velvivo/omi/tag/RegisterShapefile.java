/*
 * Registers a shapefile's description using state placed in the session earlier: an ADN item
 * record, a UUID and a list of column names. Each column's description is read from a request
 * parameter named after that column. doStartTag builds a database description with one table,
 * named by the UUID, holding one string column per name, and marshals it to XML. It stores that
 * XML as the record's meta-metadata scheme and inserts the record into DataCatalog. It then writes
 * the record to <uuid>.adn and redirects to the search results.
 */
package org.velvivo.omi.tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.dlese.adn.ADNmetadataType;
import org.doomdark.uuid.UUID;
import org.velvivo.mediator.DataCatalog;
import org.velvivo.mediator.database.ColumnType;
import org.velvivo.mediator.database.ColumnsType;
import org.velvivo.mediator.database.ConnectionsType;
import org.velvivo.mediator.database.DatabaseType;
import org.velvivo.mediator.database.ObjectFactory;
import org.velvivo.mediator.database.TableType;
import org.velvivo.mediator.database.TablesType;
import org.velvivo.omi.OMI;

public class RegisterShapefile extends TagSupport {

	public int doStartTag() throws JspException {
		try {
			ServletRequest request = pageContext.getRequest();
			HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
			HttpSession session = pageContext.getSession();

			//get metadata
			ADNmetadataType itemRecord = (ADNmetadataType)session.getValue("itemRecord");
			UUID uuid = (UUID)session.getValue("uuid");
			ArrayList columns = (ArrayList)session.getValue("columns");

			// comments is index-aligned with columns; a column with no matching parameter gets a
			// null description.
			String[] comments = new String[columns.size()];
			for (int i=0;i<columns.size();i++)
				comments[i] = request.getParameter((String)columns.get(i));

			// set metadata annotation
			JAXBContext context = JAXBContext.newInstance ("org.velvivo.mediator.database");
	    Marshaller marshaller = context.createMarshaller();
	    marshaller.setProperty (Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			ObjectFactory factory = new ObjectFactory();
			// Connections are attached but left empty; only the table list is filled.
			DatabaseType database = (DatabaseType)factory.newInstance(DatabaseType.class);
			TablesType tables = (TablesType)factory.newInstance(TablesType.class);
			database.setTables(tables);
			ConnectionsType connections = 
				(ConnectionsType)factory.newInstance(ConnectionsType.class);
			database.setConnections(connections);
				
			TableType table = (TableType)factory.newInstance(
				TableType.class);
			tables.getTable().add(table);
			// The table is named by the UUID's string form, the same value that names the .adn
			// file below.
			table.setName(uuid + "");
			table.setDescription("yes");

			ColumnsType columnz = (ColumnsType)factory.newInstance(
				ColumnsType.class);
			table.setColumns(columnz);

			for (int i=0;i<columns.size();i++) {
				ColumnType column = (ColumnType)factory.newInstance(
					ColumnType.class);
				column.setName((String)columns.get(i));
				column.setDescription(comments[i]);
				column.setType("string");
				columnz.getColumn().add(column);				  		
			}

			StringWriter sw = new StringWriter();
			// The database XML is built in memory so it can be embedded as a string in the ADN
			// record.
			marshaller.marshal(database,sw);
			
		  JAXBContext jc = JAXBContext.newInstance ("org.dlese.adn");
	    Marshaller m = jc.createMarshaller();
	    m.setProperty (Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			itemRecord.getMetaMetadata().setScheme(sw.toString());

			// The record is inserted before its file is written, so a failure while writing leaves
			// the catalog entry without a file.
			DataCatalog.insertADN(itemRecord);

			File metadata = new File(OMI.ADN_METADATA);
			metadata.mkdirs();
			FileOutputStream fos = new FileOutputStream(
				OMI.ADN_METADATA + "/" + uuid + ".adn");

			m.marshal(itemRecord, fos);
			fos.close();
			// The redirect replaces any page output, and SKIP_BODY keeps the tag body from
			// rendering.
			response.sendRedirect("datasets-search-result.jsp");
			return SKIP_BODY;
		}	catch (Exception e) {
			// The stack trace is appended to OMI.LOG; errors while logging are ignored so the
			// original message still propagates.
			try {
				PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
				e.printStackTrace(pw);
				pw.flush();
			}	catch (Exception ex) {
			}
			throw new JspException(e.getMessage());
		}
	}

	public static void log(String str) {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
			pw.println("---------------------------------------");
			pw.println(str);
			pw.flush(); pw.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Renders a grey header bar with the text inserted as-is.
	 */
	private String label(String string) {
		return 
			"<table width=90% cellpadding=1 cellspacing=0 border=0>\n" +
			"<tr><td bgcolor=Gainsboro>\n" +
			"<font face=\"arial,sans-serif\" size=-1 color=#777777>\n" +
			"&nbsp; <b>" + string + "</b>\n" +
			"</font>\n" +
			"</td></tr>\n" +
			"</table>\n";
	}

	/**
	 * Renders a two-cell row with a bold, colon-suffixed key in a 150-pixel label cell.
	 */
	private String message (String key, String val) {
		return 
			"    <tr>\n" +
			"        <td align=right width=150><div class=label><b>" + key + ":</b></div></td>\n" +
			"        <td align=left>" + val + "</td>\n" +
			"    </tr>\n";
	}

	/**
	 * Like message, but the key is indented with three non-breaking spaces and is not bold.
	 */
	private String messagePadding (String key, String val) {
		return 
			"    <tr>\n" +
			"        <td align=right width=150><div class=label>&nbsp;&nbsp;&nbsp;" + key + ":</div></td>\n" +
			"        <td align=left>" + val + "</td>\n" +
			"    </tr>\n";
	}
}
