package wfr.util;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Paths of the web files with a version mark, so browsers reload them when they change. */
public class JS {
	private static final Map<String, String> hashes = new ConcurrentHashMap<String, String>();

	/** The path with the mark of the file's current version. */
	public static String getPath(String path) {
		String hash = hashes.get(path);
		if (hash == null)
			hash = reloadHash(path);
		return hash.length() > 0 ? path + "?" + hash : path;
	}

	/** Takes the version mark of the file anew (after it was rewritten). */
	public static String reloadHash(String path) {
		File file = new File(WFRConfig.dir(), path);
		String hash = file.isFile() ? Long.toHexString(file.lastModified()) : "";
		hashes.put(path, hash);
		return hash;
	}
}
