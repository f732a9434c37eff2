<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>appshare installers</title></head>
<body>
<h1>Installers of <c:out value="${app.name}"/> (<c:out value="${app.id}"/>)</h1>
<table border="1">
	<tr><th>Email</th><th>Full name</th><th>Device</th><th>Created</th></tr>
	<c:forEach var="installer" items="${installers}">
	<tr>
		<td><c:out value="${installer.email}"/></td>
		<td><c:out value="${installer.fullName}"/></td>
		<td><c:out value="${installer.device.udid}"/></td>
		<td><c:out value="${installer.created}"/></td>
	</tr>
	</c:forEach>
</table>
<p><a href="admin.htm">Back</a></p>
</body>
</html>
