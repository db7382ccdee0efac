<%@ include file="header.jspf" %>
<omi:ontologyClass/>
</body></html>
