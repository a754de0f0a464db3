package wfr.sys;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import wfr.com.WFREFile;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.util.Logger;
import wfr.util.WFRConfig;

/**
 * The registry of the systems (.wfre files in the systems folder) and of the systems loaded from them.
 */
public class WFRLoader {

	private static Logger logger = Logger.getLogger(WFRLoader.class);

	/** A system's descriptor and, once loaded, the system */
	public static class WFR {
		private WFREFile file;
		private volatile WFRSystem system;

		WFR(WFREFile file) {
			this.file = file;
		}

		public WFREFile getFile() {
			return file;
		}

		/** The system, loaded on first use */
		public synchronized WFRSystem getSystem() throws Exception {
			if (system == null) {
				system = WFRSystem.getInstance(file);
			}
			return system;
		}

		synchronized void close() {
			if (system != null) {
				system.close();
				system = null;
			}
		}
	}

	/** Messages handed to a following page by a key */
	public static class MessagesManager {
		private final Map<String, String> messages = new LinkedHashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > 1000;
			}
		};

		public synchronized String put(String message) {
			String key = UUID.randomUUID().toString();
			messages.put(key, message);
			return key;
		}
	}

	public static final MessagesManager errorMessagesManager = new MessagesManager();

	private static Map<String, WFR> systems;

	private static synchronized Map<String, WFR> systems() {
		if (systems == null) {
			Map<String, WFR> found = new TreeMap<String, WFR>(String.CASE_INSENSITIVE_ORDER);
			File[] files = new File(WFRConfig.systemsDir()).listFiles();
			if (files != null) {
				for (File f : files) {
					WFREFile wfre = f.isFile() && f.getName().toLowerCase().endsWith(".wfre") ? createWFREFile(f) : null;
					if (wfre != null) {
						found.put(wfre.getCode(), new WFR(wfre));
					}
				}
			}
			// kept once the scan has succeeded, so that a failed one is tried again
			systems = found;
		}
		return systems;
	}

	/** Reads a .wfre file; null when it can't be read */
	public static WFREFile createWFREFile(File file) {
		try {
			return new WFREFile(file);
		} catch (Exception e) {
			logger.error("", "", file.getPath(), e);
			return null;
		}
	}

	public static synchronized void addWFRE(File file) {
		WFREFile wfre = createWFREFile(file);
		if (wfre != null) {
			WFR old = systems().put(wfre.getCode(), new WFR(wfre));
			if (old != null) {
				old.close();
			}
		}
	}

	public static synchronized void removeWFRE(String code) {
		WFR old = systems().remove(code);
		if (old != null) {
			old.close();
		}
	}

	public static synchronized List<WFREFile> systemsList() {
		List<WFREFile> result = new ArrayList<WFREFile>();
		for (WFR wfr : systems().values()) {
			result.add(wfr.getFile());
		}
		return result;
	}

	public static synchronized WFREFile getWFREFile(String code) {
		WFR wfr = systems().get(code);
		return wfr != null ? wfr.getFile() : null;
	}

	/** The system's entry; its system is loaded by getSystem() */
	public static synchronized WFR getWFR(String code) throws WFRException {
		WFR wfr = code != null ? systems().get(code) : null;
		if (wfr == null) {
			throw new WFRException(ExceptionMessage.ERROR_SYSTEM_NOT_LOADED);
		}
		return wfr;
	}

	/** The loaded system, null when it isn't loaded */
	public static synchronized WFRSystem getSystem(String code) {
		WFR wfr = systems().get(code);
		return wfr != null ? wfr.system : null;
	}

	/** Closes the system and loads it again from its file; returns the error, empty when it loaded */
	public static synchronized String reloadSystem(String code) {
		WFR old = systems().get(code);
		if (old == null) {
			return "";
		}
		old.close();
		File file = old.getFile().getLocalFile();
		WFREFile wfre = file != null ? createWFREFile(file) : old.getFile();
		WFR wfr = new WFR(wfre != null ? wfre : old.getFile());
		systems.put(code, wfr);
		try {
			wfr.getSystem();
			return "";
		} catch (Exception e) {
			logger.error("", code, e);
			return String.valueOf(e.getMessage());
		}
	}

	/** Closes every loaded system and reads the systems folder again */
	public static synchronized void reloadAll() {
		if (systems != null) {
			for (WFR wfr : systems.values()) {
				wfr.close();
			}
		}
		systems = null;
	}

	/** The JavaScript files that the given component classes need, each once, in order */
	public static List<String> getComponentDependences(List<String> needs) {
		List<String> result = new ArrayList<String>();
		for (String need : needs) {
			if (!result.contains(need)) {
				result.add(need);
			}
		}
		return result;
	}
}
