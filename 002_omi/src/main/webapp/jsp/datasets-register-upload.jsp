<%@ include file="header.jspf" %>
<jsp:useBean id="mySmartUpload" class="com.jspsmart.upload.SmartUpload" scope="page"/>
<omi:receiveShapefile/>
</body></html>
