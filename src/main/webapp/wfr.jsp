<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/wfr.tld" prefix="wfr" %>
<%-- 001_wfr: a plain page that runs each wfr tag and EL function --%>
<html>
<body>
<p id="version">${wfr:type()} ${wfr:version()} ${wfr:charset()} ${wfr:locale(pageContext.request)}</p>
<p id="message"><wfr:message key="Hello, {0}!"><wfr:messageParam value="${wfr:toHTML(param.name)}"/></wfr:message></p>
<p id="import"><wfr:import src="wfr.jsp"/></p>
<p id="controller"><wfr:controller>controller body</wfr:controller></p>
<p id="admin"><wfr:adminController/></p>
</body>
</html>
