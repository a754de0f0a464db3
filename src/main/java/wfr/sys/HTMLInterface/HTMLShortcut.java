package wfr.sys.HTMLInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wfr.com.WFRShortcut;
import wfr.util.Logger;
import wfr.util.WFRConfig;

/** The shortcuts of the logged user in a system, kept in a file per system and user. */
public class HTMLShortcut implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(HTMLShortcut.class);

	private HTMLInterface htmli;

	private List<WFRShortcut> shortcuts = new ArrayList<WFRShortcut>();

	/** Loads the user's shortcuts, if any were saved. */
	@SuppressWarnings("unchecked")
	public HTMLShortcut(HTMLInterface htmli) {
		this.htmli = htmli;
		File file = getFile();
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream in = new ObjectInputStream(fis);
					shortcuts = (List<WFRShortcut>) in.readObject();
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				logger.error(htmli.getUser(), htmli.getSystem().getCode(), e);
			}
		}
	}

	/** Adds the shortcut, or replaces the one with the same id, and saves the list. */
	public void set(WFRShortcut shortcut) throws Exception {
		int i = shortcuts.indexOf(shortcut);
		if (i >= 0) {
			shortcuts.set(i, shortcut);
		} else {
			shortcuts.add(shortcut);
		}
		File file = getFile();
		file.getParentFile().mkdirs();
		ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
		try {
			os.writeObject(shortcuts);
		} finally {
			os.close();
		}
	}

	private File getFile() {
		return new File(WFRConfig.configDir() + File.separator + "shortcuts" + File.separator + htmli.getSystem().getCode(), htmli.getUser() + ".ser");
	}
}
