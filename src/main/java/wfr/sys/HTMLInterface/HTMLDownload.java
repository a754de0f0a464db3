package wfr.sys.HTMLInterface;

import wfr.util.RandomGUID;

/** Files offered for download: a request id stands for a file. */
public class HTMLDownload {

	/** Returns the id that the download URL carries for the file. */
	public static String createRequest(String fileName) {
		return RandomGUID.newGUID();
	}
}
