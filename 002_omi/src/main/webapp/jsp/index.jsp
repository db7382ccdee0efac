<%@ include file="header.jspf" %>
<%@ page import="java.net.URLEncoder,java.util.ArrayList,java.util.Iterator,java.util.TreeSet,org.velvivo.ontology.OntologyCatalog,org.velvivo.ontology.OntologyCatalogComparator" %>
<div style="margin-left:10; margin-top:10;">
<table width=100% cellpadding=1 cellspacing=0 border=0>
  <tr><td bgcolor=Gainsboro>
     <font face="arial,sans-serif" size=-1 color=#777777>&nbsp; <b>Ontology categories</b></font>
  </td></tr>
</table>
<blockquote>
<%
    TreeSet categories = new TreeSet(new OntologyCatalogComparator());
    categories.addAll(repository.getCatalog().getSubCatalogs(new ArrayList()));
    for (Iterator i = categories.iterator(); i.hasNext(); ) {
        OntologyCatalog category = (OntologyCatalog) i.next();
%>
  <a href="ontologies-list-process.jsp?catagory=<%= URLEncoder.encode(category.getFullPath("|"), "UTF-8") %>"><%= category.getName().replace("&", "&amp;").replace("<", "&lt;") %></a> (<%= category.getOntologyNumber() %>)<br>
<%
    }
%>
</blockquote>
</div>
</body></html>
