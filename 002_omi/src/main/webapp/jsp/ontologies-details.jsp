<%@ include file="header.jspf" %>
<omi:ontologyDetail/>
</body></html>
