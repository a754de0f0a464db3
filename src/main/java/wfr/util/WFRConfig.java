package wfr.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.sys.WFRLoader;

public class WFRConfig {
	private static String confdir = null; // webroot folder
	private static String filesDir;

	private static Logger logger = Logger.getLogger(WFRConfig.class);

	private static String serverHash = RandomGUID.newGUID();
	private static String contextPath = "";
	private static Config users;
	private static String SYSTEMS_DIR = null;
	private static String name = "";
	private static String AUTODEPLOY_DIR = null;
	private static Object semaphore = new Object();
	private static boolean resetting;
	private static Config database;
	private static String systemsdir, localdir;
	private static Config admin;
	private static String reportsdir;
	private static Config skins;
	private static String drive;
	private static String generateddir;
	private static ServletContext context = null;
	private static String deploydir = null;
	private static String webdir = null;
	private static Config config;

	public static String reportsExecutable()
	{
		return reportsExecutable(a.a(""));
	}

	public static String reportsGeneratedURL()
	{
		return a.a("");
	}

	public static String reportsDir()
	{
		configDir();
		return reportsdir;
	}

	public static String deployDir()
	{
		configDir();
		return deploydir;
	}

	public static String drive()
	{
		if (drive == null)
		{
			if (Functions.isWindows())
				drive = dir().substring(0, 2);
			else
				drive = "";
		}
		return drive;
	}

	public static void reset(ServletContext servletContext, HttpServletRequest req) throws Exception
	{
		Resources.reset();
		clearServerHashFolder(); // apaga a pasta de trabalho deste servidor na pasta compartilhada

		confdir = null;
		localdir = null;
		reportsdir = null;
		systemsdir = null;
		generateddir = null;
		deploydir = null;
		webdir = null;
		filesDir = null;
		admin = null;
		config = null;
		database = null;
		skins = null;
		users = null;
		SYSTEMS_DIR = null;
		AUTODEPLOY_DIR = null;
		serverHash = RandomGUID.newGUID();
		contextPath = "";

		setContext(servletContext, req);
		WFRLoader.reloadAll();
	}

	public static String reportsExecutable(String exe)
	{
		configDir();
		String path = a.a("") + localdir + a.a("") + exe + a.a("");
		if (Functions.isLinux())
			return a.a("") + path;
		return path;
	}

	public static void clearServerHashFolder()
	{
		File dir;
		if ((dir = new File(Functions.sharedFolder() + a.a("") + serverHash)).exists())
			Functions.deleteFolder(dir);
	}

	public static String filesDir()
	{
		return filesDir;
	}

	public static Config users()
	{
		if (users == null)
		{
			if (new File(configDir() + a.a("")).exists())
				users = new Config(configDir() + a.a(""));
			else
				// e se nem existe lá? vamos ver o que fazer!
				users = new Config(dir() + a.a(""));
		}
		return users;
	}

	public static String dir()
	{
		return webdir;
	}

	public static Config database()
	{
		if (database == null)
		{
			if (new File(configDir() + a.a("")).exists())
				database = new Config(configDir() + a.a(""));
			else
				// e se nem existe lá? vamos ver o que fazer!
				database = new Config(dir() + a.a(""));
		}
		return database;
	}

	// define o context path
	public static void setContext(ServletContext servletContext, HttpServletRequest req) throws UnsupportedEncodingException, MalformedURLException
	{
		// é executado apenas uma vez para não dar problemas de threads
		if (webdir == null)
		{
			synchronized (semaphore)
			{
				if (webdir == null)
				{
					try
					{
						context = servletContext;
						webdir = context.getRealPath("");
						contextPath = context.getContextPath();
						if (contextPath.startsWith(a.a("")))
							contextPath = contextPath.substring(1, contextPath.length());

						// dependendo do server ele retorna null
						if ((webdir == null) && context.getServerInfo().startsWith(a.a("")))
						{
							URL webLocation = context.getResource(a.a(""));
							webdir = URLDecoder.decode(webLocation.toString(), "");
							if (Functions.isWindows())
							{// retirando o prefixo e posfixo padrao retornado pelo getResource
								webdir = webdir.replace(a.a(""), ""); 
								webdir = webdir.replace(a.a(""), ""); 
							}
							else
							{// retirando o prefixo e posfixo padrao retornado pelo getResource
								webdir = webdir.replace(a.a(""), ""); 
								webdir = webdir.replace(a.a(""), ""); 
							}
							if (webdir.endsWith(a.a("")) || webdir.endsWith(a.a("")))
								webdir = webdir.substring(0, webdir.length() - 1);
						}
						name = context.getContextPath().replaceAll(a.a(""), "");

						serverHash = Functions.MD5AsString(webdir + a.a("") + name).toUpperCase();
						String efilesDir = config().get(a.a(""), a.a(""));
						if (efilesDir.trim().length() > 0)
						{
							if (efilesDir.endsWith(a.a("")) || efilesDir.endsWith(a.a("")))
								efilesDir = efilesDir.substring(0, efilesDir.length() - 1);
							filesDir = efilesDir;
						}
						else
							filesDir = confdir + a.a("");

						filesDir = Functions.fixPath(filesDir);

						logger.debug(a.a("") + contextPath + a.a("") + webdir + a.a("") + name + a.a("") + serverHash);
					}
					catch (Exception e)
					{
						logger.error("", "", e);
						// a reset that fails again is not reset once more
						if (!resetting)
						{
							resetting = true;
							try
							{
								reset(servletContext, req);
							}
							catch (Exception err2)
							{
								logger.error("", "", err2);
							}
							finally
							{
								resetting = false;
							}
						}
					}
				}
			}
		}
	}

	public static String reportsGeneratedDir()
	{
		configDir(); // garante atualizacao
		if (generateddir == null && webdir != null)
			generateddir = Functions.fixPath(webdir + a.a(""));
		return generateddir; // local onde guarda temporariamente os arquivos gerados pelo relatorio	
	}

	public static Config config()
	{
		if (config == null)
		{
			if (new File(configDir() + a.a("")).exists())
				config = new Config(configDir() + a.a(""));
			else
				// e se nem existe lá? vamos ver o que fazer!
				config = new Config(dir() + a.a(""));
			// configura o proxy
			Functions.setProxyServer(
					config.get(a.a(""), a.a("")),
					config.get(a.a(""), a.a("")),
					config.get(a.a(""), a.a("")),
					config.get(a.a(""), a.a("")));
			// define propriedades de sistema a partir dos itens do config
			Map m = config.getMapItems(a.a(""));
			if (m != null)
				for (Iterator iterator = m.keySet().iterator(); iterator.hasNext();)
				{
					String key = (String) iterator.next();
					System.setProperty(key, config.get(a.a(""), key));
				}

		}
		return config;
	}

	public static void setContext(String dir)
	{
		webdir = dir;
	}

	public static Config admin()
	{
		if (admin == null)
		{
			if (new File(configDir() + a.a("")).exists())
				admin = new Config(configDir() + a.a(""));
			else
				// e se nem existe lá? vamos ver o que fazer!
				admin = new Config(dir() + a.a(""));
		}
		return admin;
	}

	public static String systemsDir()
	{
		if (SYSTEMS_DIR == null)
		{
			configDir(); // garante atualizacao
			SYSTEMS_DIR = systemsdir;
			// altera se tiver com nome para abrir piece para simplificar nossa vida!
			if ((name.length() > 0) && !name.equals(a.a("")) && !name.equals(a.a("")))
			{
				// cuidado para nao colocar = path por causa do dir() que usa esse path.. e dir usa esse path para pegar o
				// context real path . entao se setar e nao checar null ai pode dar stackoverflow e... mal do infinito!!

				// teste se a pasta existe dentro de fullpath
				File dir = new File(systemsdir + a.a("") + name);
				// se sim... entao ok - use!!
				if (dir.exists())
					SYSTEMS_DIR += a.a("") + name;

			}
		}
		return SYSTEMS_DIR;
	}

	// retorna o context path ajustado em setContext
	public static String getServletContextName()
	{
		return contextPath;
	}

	public static String autodeployDir()
	{
		if (AUTODEPLOY_DIR == null)
			AUTODEPLOY_DIR = dir() + a.a("");

		return AUTODEPLOY_DIR;
	}

	public static String schemasDir()
	{
		return dir() + File.separatorChar + a.a("");
	}

	public static void setName(String n)
	{
		name = n;
	}

	public static String helpURL()
	{
		return a.a("");
	}

	public static boolean hasDigitalCaptureSuport()
	{
		return new File(dir() + a.a("")).exists();
	}

	public static String configDir()
	{
		if (webdir != null)
		{
			if (confdir == null)
			{
				// será diretório escolhido pelo usuário, já adaptado para o path do pc que está sendo executado
				String dir = System.getProperty(a.a("")) + a.a("");
				// dados locais
				String configName = name;
				if ((configName == null) || (configName.length() == 0))
					configName = a.a("");
				String abc;
				File dirFile = null;
				if (((abc = System.getenv(a.a("") + configName.toUpperCase())) != null) && (new File(abc).exists()))
					dir = abc;
				else
				{
					dirFile = new File(dir() + a.a(""));

					logger.debug(a.a("") + dirFile.getAbsolutePath() + a.a("") + dirFile.exists());
					if (dirFile.exists())
					{
						File workdirFile = new File(Functions.sharedFolder() + a.a("") + serverHash + a.a(""));

						logger.debug(a.a("") + workdirFile.getAbsolutePath() + a.a("") + workdirFile.exists());

						if (!workdirFile.exists())
						{
							try
							{
								workdirFile.mkdirs();
							}
							catch (Exception err)
							{
								logger.error("", "", err);
							}
							// copia todos arquivos de conf para a pasta temporaria
							Functions.copyFolderTo(new File(dir() + a.a("")), workdirFile, false);
						}
						if (workdirFile.exists())
							dir = workdirFile.getAbsolutePath();
						else
							// se nao pode criar a pasta no temp entao tenta rodar direto de dentro da WEB.. (não se pode garantir que a pasta não vá para um zip read only.. (i.e. em sistemas linux)
							dir = dir() + a.a("");
					}
					else
					{
						// teste: variavel de ambiente
						if (((abc = System.getenv("")) != null) && ((dirFile = new File(abc)).exists()) && dirFile.isDirectory())
							dir = abc;

						// teste: se encontrar o arquivo entao localiza a pasta de configuração/dados através dele
						if ((dirFile == null || !dirFile.exists()) && (dirFile = new File(Functions.systemFolder() + a.a(""))).exists())
						{
							try
							{
								StringBuffer conf = Functions.getFileContent(Functions.systemFolder() + a.a(""));
								dir = conf.substring(conf.indexOf("") + 1, conf.length()).trim();
							}
							catch (Exception os)
							{
							}
						}
					}
				}

				localdir = Functions.fixPath(dir); // dir de dados locais por causa do report que grava direto no local mas deleta da web
				confdir = Functions.fixPath(dir + a.a("")); // configuração
				reportsdir = Functions.fixPath(dir + a.a("")); // modelos/arquivos/documentos anexos
				systemsdir = Functions.fixPath(dir + a.a("")); // pieces
				if (((abc = System.getenv(a.a(""))) != null))
					deploydir = abc;
				else
					deploydir = Functions.fixPath(dir + a.a("")); // autodeploy dir
				logger.info(a.a("") + localdir + a.a("") + reportsdir + a.a("") + systemsdir + a.a("") + deploydir);
			}
		}
		return confdir;
	}

	public static Config skins()
	{
		if (skins == null)
		{
			if (new File(configDir() + a.a("")).exists())
				skins = new Config(configDir() + a.a(""));
			else
				// e se nem existe lá? vamos ver o que fazer!
				skins = new Config(dir() + a.a(""));
		}
		return skins;
	}
}
