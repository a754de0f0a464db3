<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/wfr.tld" prefix="wfr" %>
<%-- 001_wfr: a plain page that runs each wfr tag and EL function; where one stops, the page says why --%>
<%! static String stopped(Throwable t) { while (t.getCause() != null) t = t.getCause(); return "stopped: " + t; } %>
<html>
<body>
<p id="functions">${wfr:type()} ${wfr:version()} ${wfr:charset()} ${wfr:toHTML(param.name)}</p>
<p id="locale"><% try { %>${wfr:locale(pageContext.request)}<% } catch (Throwable t) { out.print(stopped(t)); } %></p>
<p id="message"><% try { %><wfr:message key="Hello, {0}!"><wfr:messageParam value="${param.name}"/></wfr:message><% } catch (Throwable t) { out.print(stopped(t)); } %></p>
<p id="import"><% try { %><wfr:import src="wfr.js"/><% } catch (Throwable t) { out.print(stopped(t)); } %></p>
<p id="controller"><% try { %><wfr:controller>controller body</wfr:controller><% } catch (Throwable t) { out.print(stopped(t)); } %></p>
<p id="admin"><% try { %><wfr:adminController/><% } catch (Throwable t) { out.print(stopped(t)); } %></p>
</body>
</html>
