<%@ include file="header.jspf" %>
<omi:listOntologies/>
</body></html>
