<%@ include file="header.jspf" %>
<omi:registerShapefile/>
</body></html>
