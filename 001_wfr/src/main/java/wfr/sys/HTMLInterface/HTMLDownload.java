package wfr.sys.HTMLInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wfr.util.RandomGUID;

/** Registry of files offered for download: a request id stands for a file path. */
public class HTMLDownload {

	private static final Map<String, String> requests = new ConcurrentHashMap<String, String>();

	/** Registers the file and returns the id that the download URL carries. */
	public static String createRequest(String fileName) {
		String id = RandomGUID.newGUID();
		requests.put(id, fileName);
		return id;
	}
}
