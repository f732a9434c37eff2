<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>appshare application</title></head>
<body>
<%-- An application that is already stored keeps its id, and may be deleted --%>
<form:form method="post">
<table>
	<tr><td>Id</td><td><c:choose>
		<c:when test="${empty command.id}"><form:input path="id"/></c:when>
		<c:otherwise><c:out value="${command.id}"/><form:hidden path="id"/></c:otherwise>
	</c:choose></td></tr>
	<tr><td>Name</td><td><form:input path="name"/></td></tr>
	<tr><td>Description</td><td><form:textarea path="description"/></td></tr>
	<tr><td>Thumbnail URL</td><td><form:input path="thumbUrl"/></td></tr>
	<tr><td>iTunes URL</td><td><form:input path="iTunesUrl"/></td></tr>
	<c:if test="${not empty command.id}">
	<tr><td>Delete</td><td><form:checkbox path="delete"/></td></tr>
	</c:if>
</table>
<input type="submit" value="Save"/>
</form:form>
<p><a href="admin.htm">Back</a></p>
</body>
</html>
