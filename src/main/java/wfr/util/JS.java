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
		return path + "?" + hash;
	}

	/** Takes the version mark of the file anew (after it was rewritten). */
	public static String reloadHash(String path) {
		String hash = Functions.hashCode(WFRConfig.dir() + File.separator + path);
		hashes.put(path, hash);
		return hash;
	}
}
