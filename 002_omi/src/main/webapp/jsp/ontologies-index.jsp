<%@ include file="header.jspf" %>
<omi:ontologyIndex/>
</body></html>
