/*
 * Builds downloadURL, one entry per subconnection name of the system. Each entry pairs the name
 * with a URL-encoded download link under the memory report folder. This base version writes no
 * files, so it has no subconnections to list and nothing to delete. ReportSubconnectionMemoryData
 * overrides these steps.
 */
package wfr.com;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.sys.HTMLInterface.HTMLDownload;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Settings;

public class ReportSubconnectionData
{
	protected String downloadURL;

	protected WFRSystem system;

	public String getDownloadURL()
	{
		return downloadURL;
	}
	
	ReportSubconnectionData(HTMLInterface htmlInterface)
	{
		this(htmlInterface.getSystem());
	}

	ReportSubconnectionData(WFRSystem mainSystem)
	{
		system = mainSystem;
	}
	
	public List<String> getSubconnections()
	{
		return Collections.emptyList();
	}

	public void execute(HttpServletRequest req) throws Exception
	{
		StringBuilder stb = new StringBuilder();
		List<String> subConnList = null;
		// With no subconnections, downloadURL becomes the empty string.
		if ((subConnList = system.getSubConnectionsName()) != null
				&& !subConnList.isEmpty())
		{
			String parameters = "";
			String sessionID = Functions.getSessionID(req);
			if (sessionID.length() > 0)
				parameters = a.a("") + sessionID;
			String reportSubconnectionURL = Functions.getMemoryReportSubconnectionFolder(system);
			// Without a request, the one recorded in HTMLInterface.CURRENT_REQUEST is used to
			// build the base URL.
			if (req == null)
				req = HTMLInterface.CURRENT_REQUEST.get();
			String url = Functions.getURL(req);
			Iterator<String> iter = null;
			for (iter = subConnList.iterator(); iter.hasNext();)
			{
				String connName = iter.next();
				// A separator goes only between entries, never before the first.
				if (stb.length() > 0)
					stb.append(a.a(""));
				String newURL = reportSubconnectionURL + a.a("")
						+ connName + a.a("");
				String diskURL = url
						+ a.a("")
						+ HTMLDownload.createRequest(newURL) + a.a("")
						+ Functions.hashCode(newURL) + a.a("") + connName;
				// The adjusted disk URL and the session parameters are encoded together with
				// Settings.CHARSET, so they travel as one value after the name.
				stb.append(connName)
						.append("")
						.append(
								URLEncoder.encode(Functions
										.adjustReportDir(diskURL)
										+ parameters, Settings.CHARSET));
			}
		}
		downloadURL = stb.toString();
	}
	
	public void deleteSubconnectionsFile()
	{
	}
}
