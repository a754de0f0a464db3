/*
 * For each subconnection of the system, saves a new WFREFile built from that subconnection's
 * database properties under a fresh random code, attaches it to the DBConnection and records its
 * path. The request-based execute builds encoded download links, as the base class does. The
 * no-argument execute lists the raw paths instead. deleteSubconnectionsFile later removes the
 * recorded files, so it should run after an execute.
 */
package wfr.com;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.HTMLDownload;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.sys.WFRData;
import wfr.util.Functions;
import wfr.util.RandomGUID;
import wfr.util.Settings;

public class ReportSubconnectionMemoryData extends ReportSubconnectionData
{
	/**
	 * Starts as an immutable empty list, so deleting before any execute does nothing. Each execute
	 * replaces it, so paths from an earlier call are no longer tracked.
	 */
	private List<String> subconnections;

	private WFRData data;

	@Override
	public void execute(HttpServletRequest req) throws Exception
	{
		StringBuilder stb = new StringBuilder();
		List<String> subConnList = null;
		if ((subConnList = system.getSubConnectionsName()) != null
				&& !subConnList.isEmpty())
		{
			String parameters = "";
			String sessionID = Functions.getSessionID(req);
			if (sessionID.length() > 0)
				parameters = a.a("") + sessionID;
			// The list is reset even when data is null. In that case no files are written,
			// subconnections stays empty and downloadURL becomes the empty string.
			subconnections = new ArrayList<String>(subConnList.size());
			String reportSubconnectionURL = Functions
					.getMemoryReportSubconnectionFolder(system);
			if (data != null)
			{
				if (req == null)
					req = HTMLInterface.CURRENT_REQUEST.get();
				String url = Functions.getURL(req);
				Iterator<String> iter = null;
				for (iter = subConnList.iterator(); iter.hasNext();)
				{
					String connName = iter.next();
					if (stb.length() > 0)
						stb.append(a.a(""));
					// A new random GUID per connection keeps each call's files apart from the
					// files of earlier calls.
					String code = RandomGUID.newGUID() + a.a("");
					String newURL = reportSubconnectionURL + a.a("") + code;

					DBConnection dbc = this.data.connection().getSubconnection(connName);
					WFREFile wfre = new WFREFile(system, dbc.getProperties());
					wfre.saveNewWFREFile(reportSubconnectionURL, code);
					// The DBConnection keeps the saved file, so later work on that subconnection
					// uses these properties.
					dbc.setWfreFile(wfre);

					// The recorded path is what deleteSubconnectionsFile later removes.
					subconnections.add(newURL);

					String diskURL = url
							+ a.a("")
							+ HTMLDownload.createRequest(newURL) + a.a("")
							+ Functions.hashCode(newURL) + a.a("") + connName;
					stb.append(connName)
							.append("")
							.append(
									URLEncoder.encode(Functions
											.adjustReportDir(diskURL)
											+ parameters, Settings.CHARSET));
				}
			}
		}
		downloadURL = stb.toString();
	}
	
	@Override
	public List<String> getSubconnections()
	{
		return subconnections;
	}
	
	@Override
	public void deleteSubconnectionsFile()
	{
		// Deletes files only; the WFREFile objects stay attached to their connections.
		Iterator<String> iter = getSubconnections().iterator();
		while (iter.hasNext())
		{
			File file = new File(iter.next());
			file.delete();
		}
	}

	ReportSubconnectionMemoryData(WFRSystem mainSystem, WFRData data)
	{
		super(mainSystem);
		this.data = data;
		subconnections = Collections.emptyList();
	}

	/**
	 * Same file creation as the request-based execute, but without a request or session. Each
	 * entry is the connection name followed directly by the raw path, with no encoding.
	 */
	public void execute() throws Exception
	{
		StringBuilder stb = new StringBuilder();
		List<String> subConnList = null;
		if ((subConnList = system.getSubConnectionsName()) != null
				&& !subConnList.isEmpty())
		{
			String reportSubconnectionURL = Functions
					.getMemoryReportSubconnectionFolder(system);
			subconnections = new ArrayList<String>(subConnList.size());
			if (data != null)
			{
				Iterator<String> iter = null;
				for (iter = subConnList.iterator(); iter.hasNext();)
				{
					String connName = iter.next();
					if (stb.length() > 0)
						stb.append(a.a(""));
					String code = RandomGUID.newGUID() + a.a("");
					String newURL = reportSubconnectionURL 
							+ a.a("") + code;

					DBConnection dbc = this.data.connection().getSubconnection(connName);
					WFREFile wfre = new WFREFile(system, dbc.getProperties());
					wfre.saveNewWFREFile(reportSubconnectionURL, code);
					dbc.setWfreFile(wfre);

					subconnections.add(newURL);
					stb.append(connName).append("").append(
							newURL);
				}
			}
		}
		downloadURL = stb.toString();
	}
}
