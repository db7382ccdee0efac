<%@ include file="header.jspf" %>
<omi:createDomain/>
</body></html>
