package wfr.com;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import wfr.sys.WFRData;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.WFRConfig;

/**
 * Aparências (skins) do sistema e as personalizações de cada usuário: a skin escolhida, os campos fora da
 * tabulação e os campos que guardam o último valor como padrão. As skins são os grupos do arquivo de skins
 * (chaves dir e css); as personalizações ficam num arquivo de propriedades por usuário, espelhado na tabela
 * de arquivos do sistema.
 */
public class WFRSkin implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(WFRSkin.class);
	static final String SKIN_KEY = "skin";
	static final String TABULATION_KEY = "tabulation.";
	static final String DEFAULTS_KEY = "defaults.";
	private transient WFRSystem system;

	public WFRSkin(WFRSystem system, WFRAccess access) {
		this.system = system;
	}

	/** Arquivo de personalizações do usuário no sistema */
	static File userFile(String systemCode, String user) {
		return new File(WFRConfig.dir(), "users" + File.separator + systemCode.toLowerCase() + File.separator + user.toLowerCase() + ".properties");
	}

	static Properties loadUserProperties(String systemCode, String user) throws IOException {
		Properties properties = new Properties();
		File file = userFile(systemCode, user == null ? "" : user);
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		return properties;
	}

	/** Traz do banco a versão mais recente das personalizações do usuário */
	public void setGridDefinition(WFRData data, String user) {
		Functions.getDBFile(system, data.connection(), userFile(system.getCode(), user).getPath(), false);
	}

	public WFRUserInfo getUserInfo(WFRData data, String user) {
		Properties properties;
		try {
			properties = loadUserProperties(system.getCode(), user);
		} catch (IOException e) {
			logger.error(user, system.getCode(), e.getMessage(), e);
			properties = new Properties();
		}
		return new WFRUserInfo(user, properties);
	}

	public WFRSkinInfo getSkin(WFRData data, String user) {
		String name = getUserInfo(data, user).getSkin();
		if (name.length() > 0 && WFRConfig.skins().exists(name)) return new WFRSkinInfo(name);
		return getDefaultSkin();
	}

	/** A primeira skin do arquivo de skins */
	public WFRSkinInfo getDefaultSkin() {
		List<?> names = WFRConfig.skins().getGroupsNames();
		return new WFRSkinInfo(names == null || names.isEmpty() ? "" : String.valueOf(names.get(0)));
	}

	public static class WFRSkinInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String dir;
		private String css;

		public WFRSkinInfo(String name) {
			Config skins = WFRConfig.skins();
			this.name = name;
			this.dir = name.length() > 0 ? skins.get(name, "dir") : "";
			this.css = name.length() > 0 ? skins.get(name, "css") : "";
		}

		public String getDir() {
			return dir;
		}

		public String getCss() {
			return css;
		}
	}

	public static class WFRUserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String user;
		private Properties properties;

		public WFRUserInfo(String user, Properties properties) {
			this.user = user;
			this.properties = properties;
		}

		public String getUser() {
			return user;
		}

		public String getSkin() {
			return properties.getProperty(SKIN_KEY, "").trim();
		}
	}
}
