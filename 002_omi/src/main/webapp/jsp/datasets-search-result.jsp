<%@ include file="header.jspf" %>
<%@ page import="java.util.Vector, org.velvivo.mediator.DataCatalog, org.velvivo.omi.tag.ListOntologies" %>
<blockquote>
<br><p>
<b><font size=+1>Registered datasets</font></b>
<br><br>
<%
    Vector datasets = DataCatalog.getDatasets();
    if (datasets.size() == 0) out.println("No dataset is registered yet.");
    for (int i = 0; i < datasets.size(); i++) {
        String[] dataset = (String[]) datasets.get(i);
%>
<p><a href="datasets-detail.jsp?id=<%= dataset[0] %>"><%= ListOntologies.escapeHtml(dataset[1]) %></a>
<br><font color=gray>id: <%= dataset[0] %></font>
<%
    }
%>
</blockquote>
</body></html>
