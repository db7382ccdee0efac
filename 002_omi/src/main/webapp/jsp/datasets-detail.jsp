<%@ include file="header.jspf" %>
<omi:datasetDetail/>
</body></html>
