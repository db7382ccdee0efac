<%@ include file="header.jspf" %>
<blockquote>
<br><p>
<b><font size=+1>Register a shapefile dataset</font></b>
<br><br><p>
<form action="datasets-register-upload.jsp" method=post enctype="multipart/form-data">
<table border=0 cellpadding=5>
    <tr>
        <td align=right width=200><div style=' FONT: bolder 12px Verdana; color: gray; '>ADN metadata record:</div></td>
        <td align=left><input type=file name=adn></td>
    </tr>
    <tr>
        <td align=right width=200><div style=' FONT: bolder 12px Verdana; color: gray; '>Shapefile (.shp):</div></td>
        <td align=left><input type=file name=shp></td>
    </tr>
    <tr>
        <td align=right width=200><div style=' FONT: bolder 12px Verdana; color: gray; '>Shape index (.shx):</div></td>
        <td align=left><input type=file name=shx></td>
    </tr>
    <tr>
        <td align=right width=200><div style=' FONT: bolder 12px Verdana; color: gray; '>Attributes (.dbf):</div></td>
        <td align=left><input type=file name=dbf></td>
    </tr>
</table>
<input type=submit value=Upload>
</form>
</blockquote>
</body></html>
