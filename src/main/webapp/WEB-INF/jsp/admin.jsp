<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>appshare admin</title></head>
<body>
<h1>Applications</h1>
<table border="1">
	<tr><th>Id</th><th>Name</th><th>Description</th><th>Thumbnail URL</th><th>iTunes URL</th><th></th></tr>
	<c:forEach var="app" items="${apps}">
	<tr>
		<td><c:out value="${app.id}"/></td>
		<td><c:out value="${app.name}"/></td>
		<td><c:out value="${app.description}"/></td>
		<td><c:out value="${app.thumbUrl}"/></td>
		<td><c:out value="${app.iTunesUrl}"/></td>
		<td>
			<a href="<c:url value="editApplication.htm"><c:param name="appId" value="${app.id}"/></c:url>">edit</a>
			<a href="<c:url value="installers.htm"><c:param name="appId" value="${app.id}"/></c:url>">installers</a>
		</td>
	</tr>
	</c:forEach>
</table>
<p><a href="addApplication.htm">Add an application</a></p>

<h1>Devices</h1>
<table border="1">
	<tr><th>UDID</th><th>Locale</th><th>Last seen</th></tr>
	<c:forEach var="device" items="${devices}">
	<tr>
		<td><c:out value="${device.udid}"/></td>
		<td><c:out value="${device.locale}"/></td>
		<td><c:out value="${device.lastSeen}"/></td>
	</tr>
	</c:forEach>
</table>
</body>
</html>
