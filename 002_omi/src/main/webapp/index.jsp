<% response.sendRedirect("jsp/index.jsp"); %>
