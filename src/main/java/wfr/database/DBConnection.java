/*
 * Wraps one JDBC connection, either opened directly or borrowed from DBPool for each unit of work,
 * with its per-driver settings, a shared DBMetadata instance and an optional tree of keyed
 * sub-connections. Static createConnection builds a DBConnectionProperties from a WFREFile or from
 * explicit arguments plus per-driver entries in the database Config. The constructor's create()
 * checks the driver against the product edition, opens the connection and runs the schema and
 * initialization commands. Most query methods call checkOpen() then checkStartTransaction(), so a
 * pooled connection is fetched lazily and an armed transaction starts at the first statement.
 * Transactions use configured start, commit and rollback clauses or a JDBC savepoint, and can
 * reach sub-connections.
 */
package wfr.database;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import unnamed.a;

import wfr.com.WFRAccessUser;
import wfr.com.WFREFile;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.exceptions.WFRUserNotLogged;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.PreparedSQL;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.Logger;
import wfr.util.RandomGUID;
import wfr.util.Resources;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class DBConnection implements Serializable {
	/**
	 * Seed for connectionID, a random value from 0 to 9999 chosen when the class loads; create()
	 * increments it under the metadataCache lock, so with a seed of 4000 the first connection gets
	 * 4001 and the next 4002.
	 */
	private static long lastConnectionID = Math.round(Math.random() * 9999.0D);

	/** The metadata. */
	private DBMetadata metadata;

	/** The metadata cache folder. */
	private String metadataCacheFolder;

	/** The connection guid. */
	private String connectionGUID;
	
	/**
	 * Armed by startTransactionIfNecessary(); while it is true, checkStartTransaction() calls
	 * startTransaction() before the next statement. startTransaction() clears it only after the
	 * supportTransaction check, so with transactions unsupported it stays set and every statement
	 * calls startTransaction() again, which returns false.
	 */
	private boolean canStartTransaction;

	/** Current parent DBConnection. */
	private DBConnection parent;

	/** The sub connections. */
	private HashMap<String, DBConnection> subConnections;

	/** The underlying connection. */
	private transient Connection connection;

	/** The session id. */
	private String sessionID;

	private static Logger logger = Logger.getLogger(DBConnection.class);
	public static final String FIREBIRD = "";
	/**
	 * Shared by every instance in the JVM and keyed by driver name, URL and user, so all
	 * connections with the same three values share one metadata object. The map also serves as the
	 * lock that gives each new connection a distinct connectionID.
	 */
	public static final HashMap<String, DBMetadata> metadataCache = new HashMap<String, DBMetadata>();
	public static final String ORACLE = "";
	private static final long serialVersionUID = 8690242470616275204L;
	public static final String POSTGRESQL = "";
	/**
	 * Stays -1 until create() assigns the next value of lastConnectionID; reconnect() and
	 * checkOpen() call create() again, so a rebuilt connection gets a new ID and GUID.
	 */
	private long connectionID = -1L;
	/**
	 * True from a successful startTransaction() until commitTransaction() or rollbackTransaction()
	 * ends the transaction; in clause mode it is what keeps a second start from running the clause
	 * again.
	 */
	private boolean transactionStarted;
	protected String spname;
	/**
	 * The connection's own auto-commit state captured when a transaction starts, written back by
	 * commitTransaction() and rollbackTransaction(); it is separate from properties.autocommit,
	 * which setAutoCommit() changes.
	 */
	protected boolean autocommit;
	public static final String MYSQL = "";
	public static final String MSSQL = "";
	public static final String ISO8859 = "";
	/**
	 * Last value handed out per generator id when no generator SQL is configured. It is static, so
	 * it is shared by all connections and databases in the JVM, and access is serialized by
	 * synchronizing on the map itself.
	 */
	private static Map<String, Integer> genValues = new HashMap<String, Integer>();
	private boolean saveMetadataCache;
	private String key;
	private String server;
	private boolean logSQL;
	private WFREFile wfreFile;
	private WFRAccessUser accessUser;
	/**
	 * Savepoint opened by startTransaction() when no start clause is configured;
	 * hasStartedTransaction() reports only this savepoint mode.
	 */
	private Savepoint sp;
	private boolean useMetadataCache;
	/**
	 * Non-null only for pooled instances, as created in create(); endWork(Object) returns the
	 * pooled connection once the last registered requester has left.
	 */
	private Map<Object, Object> poolRequesters;
	private DBConnectionProperties properties;
	public static final String MAIN_CONNECTION = "";
	private boolean tempConnection;
	public static final String DB2 = "";
	/**
	 * The file as given to createConnection, before convert() may have changed its type;
	 * saveSubConnections() writes copies of this version.
	 */
	private WFREFile originalWfreFile;

	/**
	 * Connection settings gathered from Config or from arguments. Instances are shared by
	 * reference once passed to the constructor, so setters such as setAutoCommit() write into the
	 * caller's object.
	 */
	public static class DBConnectionProperties implements Cloneable,
			Serializable {
		public String insertBeforeParameter;
		public boolean trimstr;
		public String dataSource;
		public boolean useCachedResultset4Metadata;
		public String url;
		/**
		 * When true no connection is opened in create(); beginWork() borrows one from DBPool per
		 * unit of work and endWork() returns it.
		 */
		public boolean pooled;

		/** The database. */
		public String database;

		/** The fetchsize. */
		public int fetchsize;

		public List<String> exceptPrimaryKey;

		public String connectionFailMessage;
		public boolean openCursorOnNewPage;

		/** The default login timeout. */
		public int loginTimeout;
		public String hostname;
		public String fullHostname;
		public String modify4MeataData;
		public boolean dbAuthentication;
		/**
		 * Also the pool identity; clone() keeps the same reference, while createSubconnection()
		 * clones it and gives each sub-connection its own id.
		 */
		public DBPool.DBPoolProperties poolProperties;
		public boolean supportTransaction;
		public boolean forceLowerCase;
		public boolean autocommit;

		/** The drivername. */
		public String drivername;
		/**
		 * When non-empty, commit() executes this text as a statement instead of calling
		 * Connection.commit().
		 */
		public String commitClausule;
		private static final long serialVersionUID = -191559481547978787L;
		/**
		 * Passed to every CachedResultSet this connection creates; setTimeOut() changes it for
		 * later result sets.
		 */
		public int timeout;
		/**
		 * When true, startTransaction(), startTransactionIfNecessary(), commitTransaction() and
		 * rollbackTransaction() first apply to every sub-connection.
		 */
		public boolean controlSubConnectionsTransactions;
		public String session_host;
		public String rollbackTransactionClausule;
		public String session_name;
		/**
		 * When non-empty, startTransaction() turns auto-commit off and executes it, unless it
		 * equals a fixed marker, in which case only auto-commit is switched. When empty, a JDBC
		 * savepoint marks the transaction instead.
		 */
		public String startTransactionClausule;
		public String session_ip;
		public String appendAfterParameter;
		/**
		 * hashCode of the JDBC connection whose session was last registered by setSession(), or -1
		 * for none; setSession() does nothing when it matches the current connection, so a reused
		 * pooled connection is registered once.
		 */
		public int session_connection;

		/** The schema command. */
		public String schemaCommand;

		/** The generator. */
		public String generator;
		public boolean removeOrderBy4MeataData;
		/**
		 * When true, beginWork() calls setSession() each time it borrows a pooled connection.
		 */
		public boolean updateSession;

		/** The user. */
		public String user;

		/** The password. */
		public String password;
		public String autoinc;
		public String session_sys;
		public String insert4MeataData;
		public boolean caseSensitive;
		public List<String> exceptForeignKey;
		public List<String> initializeCommand;
		public int maxPages;
		public String session_user;
		public String port;
		public String className;
		public String append4MeataData;
		public String addCondition4MeataData;

		/**
		 * Shallow copy: lists and poolProperties stay shared with the source. session_connection
		 * is reset to -1 so a connection built from the copy registers its session again.
		 */
		protected Object clone() throws CloneNotSupportedException {
			DBConnectionProperties newProperties = ((DBConnectionProperties) super
					.clone());
			newProperties.session_connection = -1;
			newProperties.poolProperties = poolProperties;
			return newProperties;
		}

		/**
		 * Defaults that create() and createConnection overwrite: 100 rows per fetch, a 20-second
		 * login timeout, transactions supported and no session registered. The two except-key
		 * lists start as immutable empty lists, so code must replace them rather than add to them.
		 */
		public DBConnectionProperties() {
			hostname = "";
			fullHostname = "";
			database = "";
			port = "";
			className = "";
			user = "";
			password = "";
			url = "";
			drivername = "";
			dataSource = "";
			fetchsize = 100;
			loginTimeout = 20;
			generator = "";
			commitClausule = "";
			startTransactionClausule = "";
			rollbackTransactionClausule = "";
			append4MeataData = "";
			modify4MeataData = "";
			insert4MeataData = "";
			addCondition4MeataData = "";
			schemaCommand = "";
			connectionFailMessage = "";
			initializeCommand = new ArrayList<String>();
			insertBeforeParameter = "";
			appendAfterParameter = "";
			autoinc = "";
			supportTransaction = true;
			exceptForeignKey = Collections.emptyList();
			exceptPrimaryKey = Collections.emptyList();
			poolProperties = new DBPool.DBPoolProperties();
			session_sys = "";
			session_user = "";
			session_name = "";
			session_host = "";
			session_ip = "";
			session_connection = -1;
		}
	}

	/**
	 * Assigns a new ID and GUID, rejects drivers the edition does not allow, loads the driver
	 * class and, when not pooled, opens the connection. It tries a JNDI DataSource if one is
	 * named, otherwise DriverManager. It then reads the SQL logging flag, resolves the metadata
	 * object and runs initialize(). reconnect() and checkOpen() call it again with the same
	 * properties to rebuild a lost connection.
	 */
	private void create(DBConnectionProperties props) throws Exception {
		// The counter is static, so it is incremented under a shared lock to keep IDs distinct
		// when connections are built on several threads at once.
		synchronized (metadataCache) {
			lastConnectionID += 1L;
			connectionID = lastConnectionID;
			connectionGUID = new RandomGUID().toString();
		}

		metadataCacheFolder = Functions.classFolder() + File.separatorChar
				+ a.a("");

		properties = props;

		// The professional edition refuses two specific driver names even though they are
		// otherwise configured.
		if ((WFRSystem.isProfessionalType())
				&& ((props.drivername.equals(POSTGRESQL)) || (props.drivername
						.equals(FIREBIRD)))) {
			throw new WFRException(
					ExceptionMessage.ERROR_DATABASE_NOT_SUPPORTED_BY_VERSION,
					new Object[] { props.drivername, "" });
		}

		// The standard edition accepts only the three driver constants listed here; any other
		// driver name throws before the driver class is loaded.
		if ((WFRSystem.isStandardType())
				&& (!props.drivername.equals(MYSQL))
				&& (!props.drivername.equals(ORACLE))
				&& (!props.drivername.equals(MSSQL))) {
			throw new WFRException(
					ExceptionMessage.ERROR_DATABASE_NOT_SUPPORTED_BY_VERSION,
					new Object[] { props.drivername, "" });
		}

		// Loading the class lets an older JDBC driver register itself with DriverManager before
		// getConnection is called.
		Class.forName(properties.className);

		// DriverManager's login timeout, in seconds, is JVM-wide, so this also affects connections
		// opened later by other code.
		DriverManager.setLoginTimeout(properties.loginTimeout);

		if (props.pooled) {
			poolRequesters = new HashMap<Object, Object>();
			// CachedResultSet instances created later copy this flag through
			// setOpenCursorOnNewPage().
			props.openCursorOnNewPage = true;
		} else {
			DataSource dataSrc;
			// getDataSource() throws when the name cannot be resolved, so an unresolvable name
			// fails create() rather than falling back to DriverManager; only a null DataSource
			// falls through to the URL.
			if ((props.dataSource != null) && (props.dataSource.length() > 0)
					&& ((dataSrc = getDataSource(props.dataSource)) != null)) {
				connection = dataSrc.getConnection();
			}

			if (connection == null) {
				try {
					connection = DriverManager.getConnection(props.url,
							props.user, props.password);
				} catch (Exception ex) {
					// A configured failure message replaces the driver's message; with database
					// authentication it is wrapped in WFRUserNotLogged so callers can treat it as
					// a failed login.
					if ((props.connectionFailMessage != null)
							&& (props.connectionFailMessage.length() > 0)) {
						ex = new Exception(props.connectionFailMessage);
						if (props.dbAuthentication)
							throw new WFRUserNotLogged(ex);
						throw ex;
					}

					throw ex;
				}
				// Applies only to DriverManager connections; a DataSource connection keeps the
				// auto-commit state the container gives it. A failure here is only logged.
				try {
					connection.setAutoCommit(props.autocommit);
				} catch (Exception ex) {
					logger.error(ex);
				}
			}

		}

		logSQL = Functions.stringToBoolean(WFRConfig.config().get(a.a(""), a.a("")));

		// Skipped when metadata is already set, as on a rebuild through reconnect() or
		// checkOpen(), so the existing object is kept.
		if (metadata == null) {
			String cacheKey = getDriverName() + a.a("") + props.url + a.a("")
					+ props.user;
			metadata = metadataCache.get(cacheKey);
			if (metadata == null) {
				try {
					// The metadata class is chosen by name from the driver; any failure to load or
					// instantiate it falls back to DBGenericMetadata.
					metadata = (DBMetadata) Class.forName(
							a.a("") + getDriverName() + a.a(""))
							.newInstance();
				} catch (Exception ex) {
					metadata = new DBGenericMetadata();
				}
				// The new object is bound to this connection while it is built and released before
				// it is cached, because metadataCache hands the same object to every later
				// connection with the same key.
				metadata.setConnection(this);
				metadata.releaseConnection();
				synchronized (metadataCache) {
					metadataCache.put(cacheKey, metadata);
				}
			}
		}

		initialize();
	}

	/**
	 * Stand-alone check that opens a connection, prints the first column of each row of a query
	 * and closes it; fetchsize -1 leaves the driver's fetch size unchanged.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(a.a(""));

		DBConnectionProperties props = new DBConnectionProperties();
		props.className = "";
		props.url = "";
		props.drivername = "";
		props.fetchsize = -1;
		props.autocommit = false;

		DBConnection conn = new DBConnection(props);
		ResultSet rs = conn
				.getResultSet(a.a(""));
		while (rs.next()) {
			System.out.println(rs.getString(1));
		}
		rs.close();

		conn.closeConnection();
	}

	/**
	 * Accepts nulls in any position and ignores close failures, so it can be called in finally
	 * blocks without masking the original exception.
	 */
	public static void close(Statement... statements) {
		if (statements != null)
			for (Statement stmt : statements)
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception ignored) {
					}
				}
	}

	/**
	 * Closes each result set's statement before the result set. This is how statements created
	 * inside getResultSet() are released, because those methods hand only the ResultSet to the
	 * caller.
	 */
	public static void close(ResultSet... resultSets) {
		if (resultSets != null)
			for (ResultSet rs : resultSets)
				if (rs != null) {
					try {
						if (rs.getStatement() != null) {
							close(rs.getStatement());
						}
						rs.close();
					} catch (Exception ignored) {
					}
				}
	}

	public static void close(Object... objects) {
		closeObject(objects);
	}

	/**
	 * Dispatches each object to the matching close method; objects of any other type, and failures
	 * while closing, are ignored.
	 */
	public static void closeObject(Object... objects) {
		if (objects != null)
			for (Object o : objects)
				try {
					if ((o instanceof ResultSet))
						close((ResultSet) o);
					else if ((o instanceof Statement))
						close((Statement) o);
					else if ((o instanceof DBConnection))
						((DBConnection) o).closeConnection();
				} catch (Exception ignored) {
				}
	}

	/**
	 * Same as close(Statement...) but holds this connection's lock, so it cannot interleave with
	 * the synchronized query methods on the same instance.
	 */
	public synchronized void syncClose(Statement... statements) {
		if (statements != null)
			for (Statement stmt : statements)
				if (stmt != null) {
					try {
						stmt.close();
					} catch (Exception ignored) {
					}
				}
	}

	/**
	 * Like close(ResultSet...), closes the owning statement first, under this connection's lock.
	 */
	public synchronized void syncClose(ResultSet... resultSets) {
		if (resultSets != null)
			for (ResultSet rs : resultSets)
				if (rs != null) {
					try {
						if (rs.getStatement() != null) {
							syncClose(rs.getStatement());
						}
						rs.close();
					} catch (Exception ignored) {
					}
				}
	}

	/**
	 * When the result set's string form contains any of three fixed markers, a WFRResultSet is
	 * judged by getRow() and any other type by whether getObject(1) succeeds on the current row.
	 * Otherwise a non-zero getRow() means data. Any exception, such as no current row, yields
	 * false.
	 */
	public static boolean resultSetHasData(ResultSet rs) {
		String str = rs.toString();

		try {
			if ((str.contains(a.a("")))
					|| (str.contains(a.a("")))
					|| (str.contains(a.a("")))) {
				if ((rs instanceof WFRResultSet))
					return rs.getRow() != 0;
				rs.getObject(1);
				return true;
			}

			return rs.getRow() != 0;
		} catch (Exception ex) {
		}
		return false;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTimeOut(int timeOut) {
		properties.timeout = timeOut;
	}

	/**
	 * The given props object becomes this connection's properties without a copy, so later changes
	 * through setters are visible to the caller.
	 */
	public DBConnection(DBConnectionProperties props) throws Exception {
		connectionGUID = "";
		properties = new DBConnectionProperties();
		sessionID = "";
		key = "";
		metadataCacheFolder = "";
		create(props);
	}

	public boolean useCachedResultset4Metadata() {
		return properties.useCachedResultset4Metadata;
	}

	public Connection getConnection(String key) throws Exception {
		return getSubconnection(key).getConnection();
	}

	/**
	 * Requests are always resolved from the root of the tree. A null, blank or reserved key
	 * returns the root itself; an unknown key throws ERROR_UNDEFINED_CONNECTION_KEY.
	 */
	public DBConnection getSubconnection(String key) throws Exception {
		if (parent != null)
			return parent.getSubconnection(key);
		if ((key == null) || (key.trim().length() == 0)
				|| (key.trim().equalsIgnoreCase(""))) {
			return this;
		}
		if ((subConnections == null) || (!subConnections.containsKey(key))) {
			throw new WFRException(
					ExceptionMessage.ERROR_UNDEFINED_CONNECTION_KEY,
					new Object[] { key });
		}
		return subConnections.get(key);
	}

	/**
	 * Same resolution as getSubconnection() but returns false instead of throwing for an unknown
	 * key.
	 */
	public boolean existsSubconnection(String key) throws Exception {
		if (parent != null)
			return parent.existsSubconnection(key);
		if ((key == null) || (key.trim().length() == 0)
				|| (key.trim().equalsIgnoreCase(""))) {
			return true;
		}
		return (subConnections != null) && (subConnections.containsKey(key));
	}

	/**
	 * Tries the name under two JNDI environment contexts in turn, then directly under the initial
	 * context; only a failure of that last lookup propagates.
	 */
	public static DataSource getDataSource(String resName) throws Exception {
		Context ctx = new InitialContext();
		try {
			Context envContext = (Context) ctx
					.lookup(a.a(""));
			return (DataSource) envContext.lookup(resName);
		} catch (Exception ex) {
			try {
				Context envContext = (Context) ctx
						.lookup(a.a(""));
				return (DataSource) envContext.lookup(resName);
			} catch (Exception ex2) {
				return DataSource.class.cast(ctx.lookup(resName));
			}
		}
	}

	public static DBConnection createConnection(WFREFile file)
			throws Exception {
		return createConnection(file, null, null, null);
	}

	/**
	 * Builds the URL by filling the driver's URL template from the file's parameters, copies every
	 * per-driver Config entry into a new properties object and applies the optional pool and
	 * session overrides, where null means keep the Config value. It then constructs the
	 * connection, applies the schema command and runs initialize().
	 */
	public static DBConnection createConnection(WFREFile file,
			Boolean poolSetting, DBPool.DBPoolProperties poolProps,
			Boolean updateSession) throws Exception {
		WFREFile originalFile = file;
		// convert() may change the database type, so the type and all Config lookups below use the
		// converted file, while the caller's file is kept as originalFile.
		file = convert(file);

		DBConnectionProperties props = new DBConnectionProperties();
		String drivername = file.getDBType();
		Config conf = WFRConfig.database();
		String origurl = conf.get(drivername, a.a(""));
		String innerHost = file.getParameter(conf.get(drivername, a.a("")));

		props.fullHostname = innerHost;

		// For this driver, a host value containing a separator is cut at it, and the template's
		// port placeholder is replaced by what remains. When that is blank, the template's own
		// default (group 2 of the case-insensitive pattern) is used.
		if ((drivername.equals(MSSQL)) && (innerHost.indexOf(a.a("")) != -1)) {
			innerHost = innerHost
					.substring(0, innerHost.indexOf(a.a("")));
			innerHost = innerHost.replaceAll(a.a(""), a.a(""));

			Pattern port = Pattern.compile(a.a("") + conf.get(drivername, a.a(""))
					+ a.a(""), 2);
			Matcher portMatcher = port.matcher(origurl);

			String oldPort = null;
			if (portMatcher.find()) {
				oldPort = portMatcher.group(2);
			}

			if ((innerHost == null) || (innerHost.trim().length() == 0)) {
				if (oldPort != null) {
					innerHost = oldPort;
				} else
					innerHost = "";
			}
			// Matcher.replaceAll treats $ and backslash in the replacement specially, so a value
			// containing them changes the substituted text.
			origurl = portMatcher.replaceAll(innerHost);
		}

		// Each file parameter replaces its placeholder in the URL template, matched
		// case-insensitively. A blank parameter falls back to the default written in the template
		// (group 2), or to an empty value when the template has none.
		Object[] keysArray = file.getKeys();
		for (Object keyObject : keysArray) {
			String key = (String) keyObject;
			String value = file.getParameter(key);
			value = value.replaceAll(a.a(""), a.a(""));
			Pattern pattern = Pattern.compile(a.a("") + key + a.a(""), 2);
			Matcher matcher = pattern.matcher(origurl);
			String origval = null;
			if (matcher.find()) {
				origval = matcher.group(2);
			}

			if ((value == null) || (value.trim().length() == 0)) {
				if (origval != null) {
					value = origval;
				} else
					value = "";
			}
			origurl = matcher.replaceAll(value);
		}

		// Each match of this pattern is replaced by its first group, removing the surrounding
		// marker text from the URL.
		if (origurl.indexOf(a.a("")) != -1) {
			Pattern decodePattern = Pattern.compile(a.a(""), 2);
			Matcher matcher = decodePattern.matcher(origurl);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String group = matcher.group(1);
				matcher.appendReplacement(sb, group);
			}
			matcher.appendTail(sb);
			origurl = sb.toString();
		}

		// Any markers still left after substitution are stripped from the URL.
		if (origurl.indexOf(a.a("")) != -1) {
			Pattern innerPattern = Pattern.compile(a.a(""));
			Matcher innerMatcher = innerPattern.matcher(origurl);
			origurl = innerMatcher.replaceAll("");
		}
		props.hostname = innerHost;
		props.database = file.getParameter(conf.get(drivername, a.a("")));
		props.port = file.getParameter(a.a(""));
		props.drivername = drivername;
		props.className = conf.get(drivername, a.a(""));
		props.url = origurl;
		props.dataSource = file.getParameter(a.a(""));
		props.user = file.getParameter(conf.get(drivername, a.a("")));
		props.password = file.getParameter(conf
				.get(drivername, a.a("")));
		props.autocommit = conf.getBoolean(drivername, a.a(""));
		props.commitClausule = conf.get(drivername, a.a(""))
				.trim();
		props.startTransactionClausule = conf
				.get(drivername, a.a("")).trim();
		props.rollbackTransactionClausule = conf.get(
				drivername, a.a("")).trim();
		props.caseSensitive = conf.getBoolean(drivername, a.a(""));
		props.forceLowerCase = conf.getBoolean(drivername, a.a(""));
		props.trimstr = conf.getBoolean(drivername, a.a(""));
		props.fetchsize = conf.getInt(drivername, a.a(""));
		props.generator = conf.get(drivername, a.a(""));
		props.append4MeataData = conf.get(drivername, a.a(""));
		props.modify4MeataData = conf.get(drivername, a.a(""));
		props.insert4MeataData = conf.get(drivername, a.a(""));
		props.addCondition4MeataData = conf
				.get(drivername, a.a(""));
		props.removeOrderBy4MeataData = Functions.stringToBoolean(conf.get(
				drivername, a.a("")));
		props.useCachedResultset4Metadata = Functions.stringToBoolean(conf.get(
				drivername, a.a("")));
		props.connectionFailMessage = conf.get(drivername, a.a(""));
		props.timeout = conf.getInt(drivername, a.a(""));
		props.exceptForeignKey = conf.getList(drivername, a.a(""));
		props.exceptPrimaryKey = conf.getList(drivername, a.a(""));
		props.autoinc = conf.get(drivername, a.a(""));
		props.initializeCommand = conf.getList(drivername, a.a(""));
		props.insertBeforeParameter = conf.get(drivername, a.a(""));
		props.appendAfterParameter = conf.get(drivername, a.a(""));

		// supportTransaction is read only when the driver configures it; a driver without
		// transactions is forced into auto-commit so no work waits for a commit.
		if (conf.get(drivername, a.a("")).trim().length() > 0) {
			props.supportTransaction = conf.getBoolean(drivername, a.a(""));

			if (!props.supportTransaction) {
				props.autocommit = true;
			}
		}

		if (poolSetting != null)
			props.pooled = poolSetting.booleanValue();
		if (poolProps != null)
			props.poolProperties = poolProps;
		if (updateSession != null)
			props.updateSession = updateSession.booleanValue();

		DBConnection connection = new DBConnection(props);
		connection.setWfreFile(file);
		connection.setOriginalWfreFile(originalFile);

		// The schema command is a template whose placeholder is filled from the file parameter
		// named by Config. If either the template parameter name or its value is missing, the
		// command is not set and only a debug message is logged.
		String schema = conf.get(drivername, a.a(""));
		String schemaParam = conf.get(drivername,
				a.a(""));
		if (schema.trim().length() > 0)
			if (schemaParam.trim().length() > 0) {
				String param;
				if (((param = file.getParameter(schemaParam)) == null)
						|| (param.trim().length() == 0)) {
					logger.debug("", "",
							a.a("") + schemaParam + a.a(""));
				} else {
					schema = Functions.replaceParam(schema, a.a(""),
							file.getParameter(schemaParam));
					connection.setSchemaCommand(schema);
				}
			} else {
				logger.debug("", "",
						a.a(""));
			}
		// Derives the server name from the host value and stores it with setServer().
		String databaseName = innerHost;
		if ((innerHost != null)
				&& (databaseName.indexOf("") != -1)) {
			databaseName = databaseName.substring(
					0,
					databaseName
							.indexOf(""));
		}
		connection.setServer(databaseName);

		// The constructor already ran initialize() before the schema command was set; this second
		// run applies the schema command and runs the initialization command list again.
		connection.initialize();
		return connection;
	}

	/**
	 * Builds a connection from explicit values: the URL template gets the database, host and port
	 * substituted, and the rest of the settings come from the driver's Config entries. No
	 * DataSource, pooling or session registration is configured.
	 */
	public static DBConnection createConnection(String drivername,
			String host, String databaseName, String user, String password,
			String port) throws Exception {
		DBConnectionProperties props = new DBConnectionProperties();
		props.fullHostname = host;

		Config conf = WFRConfig.database();
		String origurl = conf.get(drivername, a.a(""));
		// A substitution runs only when the driver configures a placeholder name for it; the port
		// placeholder is always replaced.
		if (conf.get(drivername, a.a("")).length() > 0) {
			origurl = Functions.replaceParam(origurl,
					conf.get(drivername, a.a("")), databaseName);
		}
		if (conf.get(drivername, a.a("")).length() > 0) {
			origurl = Functions.replaceParam(origurl,
					conf.get(drivername, a.a("")), host);
		}
		origurl = Functions.replaceParam(origurl, a.a(""), port);

		if (origurl.indexOf(a.a("")) != -1) {
			Pattern decodePattern = Pattern.compile(a.a(""), 2);
			Matcher matcher = decodePattern.matcher(origurl);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				String group = matcher.group(1);
				matcher.appendReplacement(sb, group);
			}
			matcher.appendTail(sb);
			origurl = sb.toString();
		}

		if (origurl.indexOf(a.a("")) != -1) {
			Pattern innerPattern = Pattern.compile(a.a(""));
			Matcher innerMatcher = innerPattern.matcher(origurl);
			origurl = innerMatcher.replaceAll("");
		}
		props.hostname = host;
		props.database = databaseName;
		props.drivername = drivername;
		props.className = conf.get(drivername, a.a(""));
		props.url = origurl;
		props.user = user;
		props.password = password;
		props.autocommit = conf.getBoolean(drivername, a.a(""));
		props.commitClausule = conf.get(drivername, a.a(""))
				.trim();
		props.startTransactionClausule = conf
				.get(drivername, a.a("")).trim();
		props.rollbackTransactionClausule = conf.get(
				drivername, a.a("")).trim();
		props.trimstr = conf.getBoolean(drivername, a.a(""));
		props.fetchsize = conf.getInt(drivername, a.a(""));
		props.caseSensitive = conf.getBoolean(drivername, a.a(""));
		props.forceLowerCase = conf.getBoolean(drivername, a.a(""));
		props.generator = conf.get(drivername, a.a(""));
		props.append4MeataData = conf.get(drivername, a.a(""));
		props.modify4MeataData = conf.get(drivername, a.a(""));
		props.insert4MeataData = conf.get(drivername, a.a(""));
		props.addCondition4MeataData = conf
				.get(drivername, a.a(""));
		props.removeOrderBy4MeataData = Functions.stringToBoolean(conf.get(
				drivername, a.a("")));
		props.useCachedResultset4Metadata = Functions.stringToBoolean(conf.get(
				drivername, a.a("")));
		props.connectionFailMessage = conf.get(drivername, a.a(""));
		props.timeout = conf.getInt(drivername, a.a(""));
		props.exceptForeignKey = conf.getList(drivername, a.a(""));
		props.exceptPrimaryKey = conf.getList(drivername, a.a(""));
		props.autoinc = conf.get(drivername, a.a(""));
		props.initializeCommand = conf.getList(drivername, a.a(""));
		props.insertBeforeParameter = conf.get(drivername, a.a(""));
		props.appendAfterParameter = conf.get(drivername, a.a(""));

		if (conf.get(drivername, a.a("")).trim().length() > 0) {
			props.supportTransaction = conf.getBoolean(drivername, a.a(""));

			if (!props.supportTransaction)
				props.autocommit = true;
		}
		DBConnection dbConnection = new DBConnection(props);

		String serverName = host;
		if ((host != null)
				&& (serverName.indexOf("") != -1)) {
			serverName = serverName.substring(
					0,
					serverName
							.indexOf(""));
		}
		dbConnection.setServer(serverName);

		dbConnection.initialize();
		return dbConnection;
	}

	/**
	 * Only files of one fixed database type are converted; any other file is returned unchanged. A
	 * provider named in the file's connection string selects the matching Config group, or, with a
	 * fixed prefix, the type named by another parameter. The result is a clone marked as ADO.
	 */
	public static WFREFile convert(WFREFile file) {
		try {
			if (!file.getDBType().equals(a.a(""))) {
				return file;
			}
			WFREFile converted = (WFREFile) file.clone();
			Map params = Functions.stringToMap(file.getParameter(a.a("")),
					a.a(""), "");
			if (params.containsKey(a.a(""))) {
				List groups = WFRConfig.database().getGroupsNames();
				String provider = (String) params.get(a.a(""));
				if (!provider.startsWith(a.a(""))) {
					for (Object groupObject : groups) {
						String group = (String) groupObject;
						String groupProvider = WFRConfig.database().get(group,
								a.a(""));
						if ((groupProvider.length() > 0)
								&& (provider.equals(groupProvider))) {
							converted.setDBType(group);
							converted.setADO(true);
							return converted;
						}
					}
					// A provider that matches no Config group still returns the clone with its
					// original type.
					return converted;
				}
				String dbType = file.getParameter(a.a(""));
				if (!WFRConfig.database().exists(dbType)) {
					// This exception is caught by the catch below, so an unknown type is logged
					// and the unconverted file is returned instead of reaching the caller.
					throw new WFRException(
							ExceptionMessage.ERROR_DATABASE_PARAMETER_NOT_FOUND,
							new Object[] { a.a(""), dbType });
				}
				converted.setDBType(dbType);
				converted.setADO(true);
			}
			return converted;
		} catch (Exception ex) {
			logger.error(ex);
			return file;
		}
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public DBConnection getNewDBConnection() throws Exception {
		return getNewDBConnection(null, null, null);
	}

	public DBConnection getNewDBConnection(Boolean pooled,
			DBPool.DBPoolProperties poolProps, Boolean updateSession)
			throws Exception {
		return getNewDBConnection(pooled, poolProps, updateSession,
				properties.user, properties.password);
	}

	public DBConnection getNewDBConnection(Boolean pooled,
			DBPool.DBPoolProperties poolProps, Boolean updateSession,
			String user, String password) throws Exception {
		return getNewDBConnection(pooled, poolProps, updateSession, user,
				password, false);
	}

	/**
	 * Opens a separate connection with the same settings, optionally another user, pooling or
	 * session behaviour. The clone resets session_connection, so the new connection registers its
	 * own session, but it shares lists and poolProperties with this one.
	 */
	public DBConnection getNewDBConnection(Boolean pooled,
			DBPool.DBPoolProperties poolProps, Boolean updateSession,
			String user, String password, boolean dbAuthentication)
			throws Exception {
		DBConnectionProperties props = (DBConnectionProperties) properties
				.clone();
		if (pooled != null)
			props.pooled = pooled.booleanValue();
		if (poolProps != null)
			props.poolProperties = poolProps;
		if (updateSession != null)
			props.updateSession = updateSession.booleanValue();
		props.user = user;
		props.password = password;
		props.dbAuthentication = dbAuthentication;
		return new DBConnection(props);
	}

	public synchronized Connection getConnection() throws Exception {
		return getConnection(false);
	}

	/**
	 * true runs checkOpen(), which also checks a direct connection and rebuilds it on failure;
	 * false only makes sure a pooled connection is borrowed. Both then start an armed transaction
	 * before the connection is returned.
	 */
	public synchronized Connection getConnection(boolean newConnection)
			throws Exception {
		if (newConnection)
			checkOpen();
		else
			beginWork();
		checkStartTransaction();
		return connection;
	}

	public String getConnectionGUID() {
		return connectionGUID;
	}

	public long getConnectionID() {
		return connectionID;
	}

	/**
	 * The statement is forward-only and read-only (JDBC 1003 and 1007); the caller owns it and
	 * must close it.
	 */
	public synchronized PreparedStatement getPreparedStatement(String expression)
			throws Exception {
		checkOpen();
		checkStartTransaction();
		PreparedStatement pstmt = connection.prepareStatement(expression,
				1003, 1007);
		if (properties.fetchsize != -1)
			pstmt.setFetchSize(properties.fetchsize);
		return pstmt;
	}

	public synchronized Statement getStatement() throws Exception {
		checkOpen();
		checkStartTransaction();
		Statement stmt = connection.createStatement(1003, 1007);
		if (properties.fetchsize != -1)
			stmt.setFetchSize(properties.fetchsize);
		return stmt;
	}

	/**
	 * On failure the statement is closed before the exception is rethrown; on success the caller
	 * still owns and must close it.
	 */
	public synchronized void execStatement(PreparedStatement pstmt)
			throws Exception {
		checkOpen();
		checkStartTransaction();
		try {
			pstmt.execute();
		} catch (Exception ex) {
			close(pstmt);
			throw ex;
		}
	}

	public synchronized ResultSet execQueryStatement(PreparedStatement pstmt)
			throws Exception {
		checkOpen();
		checkStartTransaction();
		try {
			// When isMicrosoftSQLServerDriver() is true, the statement is first run with execute()
			// and advanced with getMoreResults(), and then executeQuery() runs it.
			if (isMicrosoftSQLServerDriver()) {
				pstmt.execute();
				pstmt.getMoreResults();
			}
			return pstmt.executeQuery();
		} catch (Exception ex) {
			close(pstmt);
			throw ex;
		}
	}

	/**
	 * Prepares, binds and executes the SQL, returning a live result set whose statement is
	 * released by close(ResultSet). Unlike getResultSet(String) this result is never wrapped for
	 * trimming.
	 */
	public synchronized ResultSet getResultSet(PreparedSQL psql)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(psql.getSQL(), 1003, 1007);

			if (properties.fetchsize != -1)
				pstmt.setFetchSize(properties.fetchsize);

			Functions.setParams(pstmt, psql.getValues());

			long ini = System.currentTimeMillis();
			if (logSQL)
				System.out.printf(a.a(""),
						new Object[] { psql.getSQL() });

			ResultSet rs = pstmt.executeQuery();
			if (logSQL) {
				System.out.printf(a.a(""),
						new Object[] { Long.valueOf(System.currentTimeMillis()
								- ini) });
			}
			return rs;
		} catch (Exception ex) {
			close(pstmt);
			throw ex;
		}
	}

	/**
	 * Returns an opened CachedResultSet that pages through the query using this connection's fetch
	 * size, timeout and page settings; -1 means no row limit.
	 */
	public synchronized CachedResultSet getResultSet2(PreparedSQL psql)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		CachedResultSet rs = new CachedResultSet(psql.getSQL(),
				psql.getValues(), this, properties.fetchsize, properties.timeout,
				-1);

		rs.setMaxPages(properties.maxPages);
		rs.setOpenCursorOnNewPage(properties.openCursorOnNewPage);

		long ini = System.currentTimeMillis();
		if (logSQL)
			System.out.printf(a.a(""),
					new Object[] { psql.getSQL() });
		rs.open();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		return rs;
	}

	public synchronized CachedResultSet getResultSet2(String expression)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		CachedResultSet rs = new CachedResultSet(expression, this,
				properties.fetchsize, properties.timeout, -1);

		rs.setMaxPages(properties.maxPages);
		rs.setOpenCursorOnNewPage(properties.openCursorOnNewPage);

		long ini = System.currentTimeMillis();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { expression });
		}
		rs.open();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		return rs;
	}

	public synchronized CachedResultSet getResultSet2(String expression,
			int maxRows) throws Exception {
		checkOpen();
		checkStartTransaction();

		CachedResultSet rs = new CachedResultSet(expression, this,
				properties.fetchsize, properties.timeout, maxRows);

		rs.setMaxPages(properties.maxPages);
		rs.setOpenCursorOnNewPage(properties.openCursorOnNewPage);

		long ini = System.currentTimeMillis();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { expression });
		}
		rs.open();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		return rs;
	}

	/**
	 * Runs the SQL and parameters of an existing CachedResultSet again into a new one, then closes
	 * the old one. Passing any other ResultSet type throws ClassCastException.
	 */
	public synchronized CachedResultSet refreshResultSet(ResultSet resultSet)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		CachedResultSet rs = new CachedResultSet(
				((CachedResultSet) resultSet).getSQL(),
				((CachedResultSet) resultSet).getParams(), this,
				properties.fetchsize, properties.timeout, -1);

		rs.setMaxPages(properties.maxPages);
		rs.setOpenCursorOnNewPage(properties.openCursorOnNewPage);
		rs.open();
		close(resultSet);
		return rs;
	}

	public boolean isTempConnection() {
		return tempConnection;
	}

	public void setTempConnection(boolean tempConnection) {
		this.tempConnection = tempConnection;
	}

	/**
	 * Execute a select SQL statement.
	 * 
	 * @param expression
	 *            a SQL statement
	 * @return a ResultSet object
	 * @throws Exception
	 */
	public synchronized ResultSet getResultSet(String expression)
			throws Exception {
		// getStatement() repeats these checks; the statement stays open and is released when the
		// caller passes the result set to close(ResultSet).
		checkOpen();
		checkStartTransaction();

		Statement stmt = getStatement();

		ResultSet local = null;

		long ini = System.currentTimeMillis();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { expression });
		}
		ResultSet rs = stmt.executeQuery(expression);
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		// With trimstr set, string values are read through TrimResultSet; callers then hold the
		// wrapper rather than the driver's result set.
		if (properties.trimstr)
			local = new TrimResultSet(rs);
		else
			local = rs;

		return local;
	}

	public synchronized ResultSet getResultSet(String expression, int maxRows)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		Statement stmt = getStatement();
		// Under JDBC a maxRows of 0 means no limit; larger values silently drop the remaining
		// rows.
		stmt.setMaxRows(maxRows);

		ResultSet local = null;

		long ini = System.currentTimeMillis();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { expression });
		}

		ResultSet rs = stmt.executeQuery(expression);
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		if (properties.trimstr)
			local = new TrimResultSet(rs);
		else
			local = rs;

		return local;
	}

	/**
	 * Like getResultSet(PreparedSQL) but takes the SQL and parameter list separately; parameters
	 * are bound in list order by Functions.setParams.
	 */
	public synchronized ResultSet getResultSet(String expression,
			List<Object> params) throws Exception {
		checkOpen();
		checkStartTransaction();

		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(expression, 1003, 1007);

			if (properties.fetchsize != -1)
				pstmt.setFetchSize(properties.fetchsize);

			Functions.setParams(pstmt, params);

			long ini = System.currentTimeMillis();
			if (logSQL) {
				System.out.printf(a.a(""),
						new Object[] { expression });
			}
			ResultSet rs = pstmt.executeQuery();
			if (logSQL) {
				System.out.printf(a.a(""),
						new Object[] { Long.valueOf(System.currentTimeMillis()
								- ini) });
			}

			return rs;
		} catch (Exception ex) {
			close(pstmt);
			throw ex;
		}
	}

	/**
	 * Copies the varargs into a list for getResultSet(String, List), so each argument binds to the
	 * placeholder at the same position.
	 */
	public synchronized ResultSet getResultSetParameterized(String expression,
			Object... params) throws Exception {
		List newParams = new ArrayList(params.length);
		for (Object o : params) {
			newParams.add(o);
		}

		return getResultSet(expression, newParams);
	}

	/**
	 * Same as getResultSetParameterized but returns an opened CachedResultSet from getResultSet2.
	 */
	public synchronized ResultSet getResultSetParameterized2(String expression,
			Object... params) throws Exception {
		List newParams = new ArrayList(params.length);
		for (Object o : params) {
			newParams.add(o);
		}

		return getResultSet2(expression, newParams);
	}

	public synchronized CachedResultSet getResultSet2(String expression,
			List<Object> params) throws Exception {
		checkOpen();
		checkStartTransaction();

		CachedResultSet rs = new CachedResultSet(expression, params, this,
				properties.fetchsize, properties.timeout, -1);

		rs.setMaxPages(properties.maxPages);
		rs.setOpenCursorOnNewPage(properties.openCursorOnNewPage);

		long ini = System.currentTimeMillis();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { expression });
		}
		rs.open();
		if (logSQL) {
			System.out.printf(a.a(""),
					new Object[] { Long.valueOf(System.currentTimeMillis()
							- ini) });
		}

		return rs;
	}

	/**
	 * Executes a SQL statement used to obtain metadata, optionally reading the
	 * result from and saving it to the XML metadata cache.
	 * 
	 * @param sql
	 *            a SQL statement.
	 * @param use
	 *            whether the metadata cache is used.
	 * @return the resulting ResultSet.
	 * @throws Exception
	 */
	public synchronized ResultSet getResultSet4Metadata(String sql, boolean use)
			throws Exception {
		// Cache file of an already saved result set
		File xmlFile = null;
		// The cache file name is the MD5 of the SQL with newlines and one more pattern removed and
		// the ends trimmed, so texts differing only in those characters share one file.
		if (use) {
			String key = getMetadataCacheFolder()
					+ File.separatorChar
					+ Functions.MD5AsString(sql.replaceAll("\n", "")
							.replaceAll(a.a(""), "").trim()) + a.a("");
			xmlFile = new File(key);
		}

		// get saved resultSet if already processed
		if ((use) && (useMetadataCache) && (xmlFile.exists())) {
			return new XMLResultSet(xmlFile);
		}

		// modifySQL runs only on a cache miss, and the cache key above comes from the unmodified
		// SQL.
		sql = WFRData.modifySQL(sql, this);
		ResultSet rs = null;
		if (useCachedResultset4Metadata())
			rs = getResultSet2(new PreparedSQL(sql));
		else {
			rs = getResultSet(new PreparedSQL(sql));
		}

		// The result set is written to XML right away, before it is returned to the caller.
		if ((use) && (saveMetadataCache)) {
			saveResultSetForMetadata(rs, xmlFile);
		}

		return rs;
	}

	public synchronized void saveResultSetForMetadata(ResultSet rs, File xmlFile)
			throws Exception {
		// The folder is created on demand. The XML is built in memory with an encoding header
		// naming Settings.CHARSET and written to the file in one call, so a failure part-way
		// through leaves no partial file.
		new File(getMetadataCacheFolder()).mkdirs();
		XStream xstream = new XStream();
		xstream.alias(a.a(""), XMLResultSetMetaData.class);
		xstream.alias(a.a(""), HashMap.class);

		ByteArrayOutputStream outStream = null;
		OutputStreamWriter streamWriter = null;
		try {
			outStream = new ByteArrayOutputStream();

			streamWriter = new OutputStreamWriter(outStream, Settings.CHARSET);
			streamWriter.write(a.a("")
					+ Settings.CHARSET + a.a(""));

			xstream.toXML(new XMLResultSet(rs), streamWriter);

			Functions.saveBytesToFile(outStream.toByteArray(), xmlFile);
		} finally {
			if (streamWriter != null) {
				streamWriter.close();
			}
			if (outStream != null)
				outStream.close();
		}
	}

	public synchronized ResultSet getResultSet4Metadata(String sql)
			throws Exception {
		return getResultSet4Metadata(sql, true);
	}

	public void executeQuery(String sql) throws Exception {
		executeQuery(sql, true);
	}

	/**
	 * Runs one statement on a fresh Statement, then commits when asked. On failure with manual
	 * commit, the whole connection is rolled back, not just a savepoint. The statement is closed
	 * in every case.
	 */
	public synchronized void executeQuery(String sql, boolean withCommit)
			throws Exception {
		checkOpen();
		checkStartTransaction();

		Statement stmt = connection.createStatement();
		try {
			stmt.execute(sql);
			// Inside a transaction started by startTransaction() auto-commit is off, so this
			// commit also commits everything done in that transaction so far.
			if (withCommit) {
				commit();
			}
		} catch (Exception e) {
			try {
				if ((withCommit) && (!properties.autocommit)) {
					connection.rollback();
				}
			} catch (Exception ignored) {
			}
			throw e;
		} finally {
			close(stmt);
		}
	}

	/**
	 * Commit changes saving them permanently on data base.
	 * <br>
	 * <br>
	 * Does nothing when auto commit is true.
	 * 
	 * @see #setAutoCommit
	 */
	public synchronized boolean commit() throws SQLException {
		// Under auto-commit nothing is done and false is returned. Otherwise a configured commit
		// clause is executed as a statement, or Connection.commit() is called; failures are logged
		// and reported as false, not thrown.
		if (!properties.autocommit) {
			if (properties.commitClausule.length() > 0) {
				Statement stmt = connection.createStatement();
				try {
					stmt.execute(properties.commitClausule);
					return true;
				} catch (Exception ex) {
					logger.error(ex);
				} finally {
					close(stmt);
				}
				return false;
			}
			try {
				connection.commit();
				return true;
			} catch (Exception ex) {
				logger.error(ex);
				return false;
			}
		}
		return false;
	}

	/**
	 * Start a transaction setting auto commit to false, either executing the
	 * configured start clause or generating a savepoint.
	 * 
	 * @return true if successful started the transaction.
	 * @throws Exception
	 */
	public synchronized boolean startTransaction() throws Exception {
		// beginWork() runs first so a pooled instance has a connection, and controlled
		// sub-connections start before this one.
		beginWork();
		if ((properties.controlSubConnectionsTransactions)
				&& (subConnections != null)) {
			for (DBConnection sub : subConnections.values()) {
				sub.startTransaction();
			}
		}

		if (!properties.supportTransaction)
			return false;

		// Cleared before getConnection() below, which itself calls checkStartTransaction();
		// leaving it set would make that call re-enter startTransaction().
		canStartTransaction = false;
		if (properties.startTransactionClausule.length() > 0) {
			// With a clause configured, a second start while a transaction is open returns false
			// without running anything.
			if (!transactionStarted) {
				Statement stmt = connection.createStatement();
				try {
					logger.info("", "", a.a(""));
					autocommit = getConnection().getAutoCommit();
					setAutoCommit(false);
					try {
						// A start clause equal to this marker only switches auto-commit off
						// without executing a statement.
						if (!properties.startTransactionClausule
								.equals(a.a(""))) {
							stmt.execute(properties.startTransactionClausule);
						}
						transactionStarted = true;
						return true;
					} catch (Exception ex) {
						logger.error(ex);
					}

					return false;
				} finally {
					close(stmt);
				}
			}
		} else if (sp == null) {
			// Savepoint mode: the name is S followed by a random number from 0 to 9999, such as
			// S4821. While a savepoint is held, further calls return false.
			autocommit = getConnection().getAutoCommit();
			setAutoCommit(false);
			sp = getConnection().setSavepoint(
					'S'
							+ String
									.valueOf(Math.round(Math.random() * 9999.0D)));
			spname = sp.getSavepointName();
			transactionStarted = true;
			logger.info("", "",
					a.a("") + spname);
			return true;
		}

		return false;
	}

	/**
	 * Does not start anything; it only arms this connection and controlled sub-connections so the
	 * next statement through checkStartTransaction() opens the transaction.
	 */
	public synchronized void startTransactionIfNecessary() throws Exception {
		if ((properties.controlSubConnectionsTransactions)
				&& (subConnections != null)) {
			for (DBConnection sub : subConnections.values()) {
				sub.startTransactionIfNecessary();
			}
		}
		canStartTransaction = true;
	}

	/**
	 * True only in savepoint mode; a transaction opened with a start clause reports false here.
	 */
	public boolean hasStartedTransaction() {
		return sp != null;
	}

	/**
	 * Rollback changes ending the transaction.
	 * 
	 * @see #setAutoCommit
	 */
	public synchronized boolean rollbackTransaction() throws Exception {
		// ok collects the result of every step: with two controlled sub-connections where one
		// fails, ok becomes false, but this connection still rolls back.
		boolean ok = true;
		if ((properties.controlSubConnectionsTransactions)
				&& (subConnections != null)) {
			for (DBConnection sub : subConnections.values()) {
				ok &= sub.rollbackTransaction();
			}
		}

		canStartTransaction = false;
		// Three modes: run the rollback clause if a clause transaction is open, roll back to the
		// savepoint, or, with neither, roll back everything uncommitted on the connection.
		if (properties.rollbackTransactionClausule.length() > 0) {
			if (transactionStarted) {
				Statement stmt = connection.createStatement();
				try {
					logger.info("", "",
							a.a("")
									+ properties.rollbackTransactionClausule);
					stmt.execute(properties.rollbackTransactionClausule);
				} catch (Exception ex) {
					ok &= false;
					logger.error(ex);
				} finally {
					close(stmt);
				}
			}
		} else if (sp != null) {
			logger.info("", "",
					a.a("") + spname);
			try {
				getConnection().rollback(sp);
			} catch (Exception ex) {
				ok &= false;
				logger.error(ex);
			}
			sp = null;
			spname = null;
		} else {
			logger.info("", "",
					a.a(""));
			try {
				getConnection().rollback();
			} catch (Exception ex) {
				ok &= false;
				logger.error(ex);
			}
		}
		// Runs in every branch and writes the last captured auto-commit value (false if none was
		// ever captured). Under JDBC, switching auto-commit on commits whatever the connection
		// still has open.
		setAutoCommit(autocommit);
		transactionStarted = false;

		return ok;
	}

	/**
	 * Called by statement methods before they run so a transaction armed by
	 * startTransactionIfNecessary() begins with the first statement.
	 */
	private void checkStartTransaction() throws Exception {
		if (canStartTransaction)
			startTransaction();
	}

	/**
	 * Commit changes ending the transaction.
	 * 
	 * @see #setAutoCommit
	 */
	public synchronized boolean commitTransaction() throws Exception {
		// Controlled sub-connections commit first. Nothing happens here unless a transaction was
		// started; then commit() ends it, the savepoint is dropped and the captured auto-commit
		// value is restored.
		boolean ok = true;
		if ((properties.controlSubConnectionsTransactions)
				&& (subConnections != null)) {
			for (DBConnection sub : subConnections.values()) {
				ok &= sub.commitTransaction();
			}
		}

		canStartTransaction = false;
		if (transactionStarted) {
			if (sp != null) {
				logger.info("", "", a.a("") + spname);
			} else {
				logger.info("", "", a.a(""));
			}

			ok &= commit();
			sp = null;
			spname = null;
			setAutoCommit(autocommit);
			transactionStarted = false;
		}

		return ok;
	}

	/**
	 * Close the connection with the data base.
	 * <br>
	 * <br>
	 * Uncommitted changes are rolled back.
	 */
	public synchronized void closeConnection() throws Exception {
		// Sub-connections close first and are removed, and the link to the parent is dropped.
		// Without auto-commit, uncommitted work is rolled back and rollback errors are ignored. A
		// direct connection is then closed and nulled; a pooled one is handed back through
		// endWork().
		if (subConnections != null) {
			for (DBConnection sub : subConnections.values()) {
				sub.closeConnection();
			}
			subConnections.clear();
		}

		parent = null;

		try {
			if (!properties.autocommit) {
				try {
					if (connection != null)
						connection.rollback();
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			if (!properties.pooled) {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} else {
				endWork();
			}
			return;
		} finally {
			if (!properties.pooled) {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} else {
				endWork();
			}
		}

	}

	/**
	 * The schema command runs first, then each non-blank initialization command in list order;
	 * each goes through executeQuery() and therefore commits.
	 */
	public void initialize() throws Exception {
		if (getSchemaCommand().length() > 0) {
			executeQuery(getSchemaCommand());
		}
		for (int i = 0; i < getInitializeCommand().size(); i++) {
			String ini = getInitializeCommand().get(i);
			if ((ini != null) && (ini.trim().length() > 0))
				executeQuery(ini);
		}
	}

	/**
	 * Runs the metadata's check SQL; any Throwable, including a null metadata or connection, means
	 * not connected. getConnection() may start an armed transaction first.
	 */
	private boolean isConnected() {
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			stmt.execute(metadata.checkSQL());
			return true;
		} catch (Throwable ex) {
		} finally {
			close(stmt);
		}
		return false;
	}

	/**
	 * Closes the connection, ignoring failures in the close, and builds a new one from the same
	 * properties; true means create() succeeded. The rebuilt connection gets a new ID and GUID.
	 */
	private boolean reconnect() {
		try {
			closeConnection();
		} catch (Throwable ex) {
			try {
				connection = null;
				create(properties);
				return true;
			} catch (Throwable ex2) {
			}
			return false;
		}
		try {
			connection = null;
			create(properties);
			return true;
		} catch (Throwable ex) {
		}
		return false;
	}

	/**
	 * Runs a query built from table and column and returns the first column plus one, or 1 when no
	 * row comes back. A result of 41 gives 42, and a SQL NULL reads as 0 through getInt and gives
	 * 1.
	 */
	public synchronized int getSelectMax(String table, String column)
			throws Exception {
		beginWork();
		checkStartTransaction();

		int val = 1;
		ResultSet rs = null;
		try {
			rs = getResultSet(a.a("") + table + a.a("") + column);
			if (rs.next()) {
				val = rs.getInt(1) + 1;
			}
		} finally {
			close(rs);
		}
		return val;
	}

	/**
	 * Pooled only: sub-connections release theirs first, then this connection is closed and nulled
	 * so the next beginWork() borrows again. On a direct connection it does nothing.
	 */
	private synchronized void endWork() {
		if ((properties.pooled) && (connection != null)) {
			if (subConnections != null) {
				for (DBConnection sub : (subConnections).values()) {
					sub.endWork();
				}
			}

			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignored) {
				}
				connection = null;
			}
		}
	}

	/**
	 * Borrows a pooled connection only when none is held, applies the configured auto-commit and,
	 * if requested, registers the session on it.
	 */
	private synchronized void beginWork() throws Exception {
		if ((properties.pooled) && (connection == null)) {
			connection = DBPool.getConnection(properties,
					properties.poolProperties);
			connection.setAutoCommit(properties.autocommit);
			if (properties.updateSession) {
				setSession(properties.session_sys, properties.session_user,
						properties.session_name, properties.session_host,
						properties.session_ip);
			}
		}
	}

	/**
	 * With requesters A and B registered, endWork(A) keeps the connection and endWork(B) empties
	 * the map and releases it. Removing an unregistered requester from an empty map also releases
	 * it, and a direct connection ignores the call.
	 */
	public synchronized void endWork(Object requester) {
		if (poolRequesters != null) {
			poolRequesters.remove(requester);
			if (poolRequesters.isEmpty())
				endWork();
		} else
			endWork();
	}

	/**
	 * Only records the requester so endWork(Object) waits for it; the pooled connection is still
	 * borrowed lazily by beginWork().
	 */
	public synchronized void beginWork(Object requester) {
		if (poolRequesters != null)
			poolRequesters.put(requester, requester);
	}

	/**
	 * Runs a session-registration statement with the user upper-cased and every value
	 * quote-escaped, then reads the session ID from a second query. Skipped when the current
	 * connection is the one already registered. Failures, including a null user, are only logged.
	 */
	public void setSession(String system, String user, String name,
			String host, String ip) throws Exception {
		if (properties.session_connection != connection.hashCode()) {
			ResultSet rs = null;
			try {
				executeQuery(a.a("") + escapeQuotes(user.toUpperCase())
						+ a.a("") + escapeQuotes(name) + a.a("")
						+ escapeQuotes(host) + a.a("") + escapeQuotes(ip)
						+ a.a("") + escapeQuotes(system) + a.a(""));
				rs = getResultSet(a.a(""));
				if (rs.next()) {
					sessionID = rs.getString(1);
				}
				properties.session_connection = connection.hashCode();
				properties.session_sys = system;
				properties.session_user = user;
				properties.session_name = name;
				properties.session_host = host;
				properties.session_ip = ip;
			} catch (Exception ex) {
				logger.error(user, system, ex);
			} finally {
				close(rs);
			}
		}
	}

	/** Doubles single quotes so the value can be placed inside a quoted SQL literal. */
	private static String escapeQuotes(String value) {
		// null stays null, which string concatenation in setSession writes as the text null;
		// O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

	public String getSessionID() {
		return sessionID;
	}

	/**
	 * For a pooled instance this only borrows a connection. For a direct one it runs the
	 * metadata's check SQL, if any, and on any failure rebuilds through create() and registers the
	 * session again, whether or not updateSession is set. A failed rebuild throws a localized
	 * connection-refused message.
	 */
	public void checkOpen() throws Exception {
		beginWork();
		if (!properties.pooled) {
			try {
				String sql;
				if (((sql = metadata.checkSQL()) != null) && (sql.length() > 0)) {
					Statement statement = null;
					ResultSet rs = null;
					try {
						statement = connection.createStatement();
						rs = statement.executeQuery(sql);
					} finally {
						close(rs);
						close(statement);
					}
				}
			} catch (Exception ex) {
				try {
					connection = null;
					create(properties);
					setSession(properties.session_sys, properties.session_user,
							properties.session_name, properties.session_host,
							properties.session_ip);
				} catch (Exception ex2) {
					logger.error(ex2);
					throw new Exception(Resources.getThreadResources().getString(
							ExceptionMessage.ERROR_CONNECTION_REFUSED,
							new Object[] { ex2.getMessage() }));
				}
			}
		}
	}

	/**
	 * Always evaluated from the root. The returned map lists only connections that were down, each
	 * mapped to whether reconnecting worked, so an empty map means all are up. If the main
	 * connection is down, only it is reconnected and the sub-connections are not checked.
	 */
	public Map<String, Boolean> checkAllConnection() {
		if (parent != null) {
			return parent.checkAllConnection();
		}
		Map retorno = new LinkedHashMap();
		if (!isConnected()) {
			retorno.put("", Boolean.valueOf(reconnect()));
		} else if (subConnections != null) {
			for (String key : subConnections.keySet()) {
				DBConnection dbc = subConnections.get(key);

				if (!dbc.isConnected()) {
					retorno.put(key, Boolean.valueOf(dbc.reconnect()));
				}
			}
		}
		return retorno;
	}

	public DBConnection getParent() {
		return parent;
	}

	public void setParent(DBConnection parent) {
		this.parent = parent;
	}

	/**
	 * Checks up to ten numbered property slots. A slot's value names a settings file under the
	 * configuration folder; if no such file exists, the value itself is parsed as the file
	 * content. A failing slot is logged and the loop continues with the next one.
	 */
	public void createSubconnections(WFRSystem system) throws Exception {
		for (int i = 1; i <= 10; i++) {
			ComponentProperty property;
			if (((property = ComponentProperty.getByDescription(a.a("") + i
					+ a.a(""))) != null)
					&& (system.getProperty(property).length() > 0)) {
				String name = system.getProperty(ComponentProperty
						.getByDescription(a.a("") + i + a.a("")));
				File file = new File(WFRConfig.configDir() + a.a("")
						+ system.getFolderSettingsCode() + a.a(""), name
						+ a.a(""));
				WFREFile wfre;
				if (file.exists()) {
					logger.info("", system.getCode(),
							a.a("") + file.getAbsoluteFile());
					wfre = new WFREFile(file);
				} else {
					StringBuilder content = new StringBuilder(
							system.getProperty(ComponentProperty
									.getByDescription(a.a("") + i + a.a(""))));
					wfre = new WFREFile(content);
					wfre.setName(name);
				}
				try {
					createSubconnection(name, wfre);
				} catch (Exception ex) {
					logger.error("", system.getCode(), ex);
				}
			}
		}
	}

	/**
	 * Replaces any sub-connection with the same key after closing it. The copied pool properties
	 * get this pool's id plus the file name, so each sub-connection gets its own pool. Pooling,
	 * session updates and both cache flags are inherited, and the cache folder is a subfolder
	 * named by the MD5 of the key.
	 */
	public DBConnection createSubconnection(String key, WFREFile wfre)
			throws Exception {
		if (subConnections == null) {
			subConnections = new HashMap();
		}
		if (subConnections.containsKey(key)) {
			try {
				subConnections.get(key).closeConnection();
			} catch (Exception ignored) {
			}
		}
		DBPool.DBPoolProperties poolProps = (DBPool.DBPoolProperties) properties.poolProperties
				.clone();
		poolProps.id = (properties.poolProperties.id + wfre.getName());
		DBConnection dbConnection = createConnection(wfre,
				Boolean.valueOf(properties.pooled), poolProps,
				Boolean.valueOf(properties.updateSession));
		dbConnection.setKey(key);
		dbConnection.setParent(this);
		dbConnection.setMetadataCacheFolder(metadataCacheFolder
				+ File.separatorChar + Functions.MD5AsString(key));
		dbConnection.setUseMetadataCache(useMetadataCache);
		dbConnection.setSaveMetadataCache(saveMetadataCache);
		subConnections.put(key, dbConnection);
		return dbConnection;
	}

	/**
	 * Same registration as the WFREFile variant for a connection built elsewhere; its pool
	 * settings are left as they are and it has no original file for saveSubConnections().
	 */
	public DBConnection createSubconnection(String key,
			DBConnection dbConnection) throws Exception {
		if (subConnections == null) {
			subConnections = new HashMap();
		}
		if (subConnections.containsKey(key)) {
			try {
				subConnections.get(key).closeConnection();
			} catch (Exception ignored) {
			}
		}
		dbConnection.setKey(key);
		dbConnection.setParent(this);
		dbConnection.setMetadataCacheFolder(metadataCacheFolder
				+ File.separatorChar + Functions.MD5AsString(key));
		dbConnection.setUseMetadataCache(useMetadataCache);
		dbConnection.setSaveMetadataCache(saveMetadataCache);
		subConnections.put(key, dbConnection);
		return dbConnection;
	}

	/**
	 * For each sub-connection, appends an entry to the returned string and writes a copy of its
	 * original file into folder. folder is joined to the key without a separator, so it must end
	 * with one.
	 */
	public String saveSubConnections(String folder) throws Exception {
		String result = "";
		for (String subKey : getSubConnections().keySet()) {
			if (result.length() != 0) {
				result = result + a.a("");
			}
			result = result + subKey + "" + folder + subKey + a.a("");
			getSubconnection(subKey).getOriginalWfreFile().saveOtherCopy(
					new File(folder + subKey + a.a("")));
		}
		return result;
	}

	public DBConnection getDBConnection(String key) throws Exception {
		return getSubconnection(key);
	}

	/**
	 * Swaps the object stored under an existing key at the root; the main key cannot be replaced,
	 * an unknown key throws, and the old sub-connection is not closed. This connection must be
	 * open and result must be a DBConnection.
	 */
	public void setSubconnection(String key, Object result) throws Exception {
		if ((connection != null) && ((result instanceof DBConnection))) {
			DBConnection subconnection = DBConnection.class
					.cast(result);
			if (parent != null)
				parent.setSubconnection(key, subconnection);
			else {
				if ((key == null) || (key.trim().length() == 0)
						|| (key.trim().equalsIgnoreCase(""))) {
					throw new WFRException(
							ExceptionMessage.ERROR_IMMUTABLE_MAIN_CONNECTION);
				}if ((subConnections != null) && (subConnections.containsKey(key)))
					subConnections.put(key, subconnection);
				else
					throw new WFRException(
							ExceptionMessage.ERROR_UNDEFINED_CONNECTION_KEY,
							new Object[] { key });
			}
		} else {
			throw new WFRException(
					ExceptionMessage.ERROR_UNDEFINED_CONNECTION);
		}
	}

	public HashMap<String, DBConnection> getSubConnections() {
		if (subConnections == null)
			subConnections = new HashMap<String, DBConnection>();
		return subConnections;
	}

	/**
	 * Runs an insert and returns the new key when auto-increment is supported and a primary key is
	 * named, otherwise null. The key is read either by running the configured autoinc SQL with
	 * table and primaryKey substituted or from getGeneratedKeys(). Parameter text is collected
	 * into log and logged before execution.
	 */
	public synchronized Object execInsertStatement(String expression,
			String table, String primaryKey, Object paramsObject,
			StringBuffer log) throws Exception {
		checkOpen();
		checkStartTransaction();
		PreparedStatement pstmt = null;
		try {
			// Generated keys (JDBC flag 1) are requested only when the database supports
			// auto-increment and no autoinc SQL is configured to read the key instead.
			if ((!getMetaData().hasAutoincSuport())
					|| (getAutoinc().length() != 0))
				pstmt = getConnection().prepareStatement(expression);
			else {
				pstmt = getConnection().prepareStatement(expression, 1);
			}

			if (paramsObject != null) {
				if ((paramsObject instanceof WFRFormData))
					((WFRFormData) paramsObject).setParams(pstmt, log);
				else {
					Functions.setParams(pstmt, (List) paramsObject, log);
				}
			}
			if ((log != null) && (log.toString().trim().length() > 0)) {
				logger.info("", "", a.a(""), log.toString());
			}
			pstmt.executeUpdate();

			if ((getMetaData().hasAutoincSuport()) && (primaryKey != null)) {
				ResultSet rs = null;
				try {
					if (getAutoinc().length() > 0) {
						String newSQL = getAutoinc();
						newSQL = newSQL.replaceAll(a.a(""), table);
						newSQL = newSQL.replaceAll(a.a(""), primaryKey);

						rs = getResultSet(newSQL);
					} else {
						rs = pstmt.getGeneratedKeys();
					}
					if ((rs.next()) && (primaryKey != null)) {
						return rs.getObject(1);
					}
				} finally {
					close(rs);
				}
			}
			return null;
		} finally {
			close(pstmt);
		}
	}

	/**
	 * Retrieves the next value of a generator. Without a configured
	 * generator, the value is computed from the table's current maximum.
	 * 
	 * @return The generator value.
	 * @see #getGenerator
	 * @see #setGenerator
	 */
	public synchronized Object getGenID(String genId, String table,
			String column) {
		// With this fixed id, the next value is the table's current value plus one, and any error
		// yields 1 instead of being logged.
		if (genId.equals(a.a(""))) {
			ResultSet rs = null;
			try {
				checkOpen();
				checkStartTransaction();
				int id = 1;
				rs = getResultSet(a.a("") + table
						+ a.a("") + column);
				if (rs.next()) {
					id = rs.getInt(1) + 1;
				}
				return Integer.valueOf(id);
			} catch (Exception ex) {
				return Integer.valueOf(1);
			} finally {
				close(rs);
			}
		}

		genId = genId.replaceAll(a.a(""), "");
		try {
			checkOpen();
			checkStartTransaction();
			int id = 1;

			// Without generator SQL, the first request for an id reads the table value plus one,
			// and later requests add one to the stored value without querying. If the table holds
			// 7, calls return 8, then 9, then 10, shared across every connection in the JVM.
			if (getGenerator().trim().length() == 0) {
				synchronized (genValues) {
					if (!genValues.containsKey(genId)) {
						ResultSet rs = null;
						try {
							rs = getResultSet(a.a("") + table
									+ a.a("") + column);
							if (rs.next()) {
								id = rs.getInt(1) + 1;
							}
						} finally {
							close(rs);
						}
					} else {
						id = genValues.get(genId).intValue() + 1;
						genValues.remove(genId);
					}
					genValues.put(genId, Integer.valueOf(id));
				}
			} else {
				// The generator SQL gets the id substituted. When isMicrosoftSQLServerDriver() is
				// true the value comes from the statement's second result, and id stays 1 if there
				// is none.
				String sql = getGenerator();
				sql = sql.replaceAll(a.a(""), genId);
				if (isMicrosoftSQLServerDriver()) {
					PreparedStatement ps = null;
					ResultSet rs = null;
					try {
						ps = connection.prepareStatement(sql);
						ps.execute();

						if (ps.getMoreResults()) {
							rs = ps.getResultSet();
							if (rs.next()) {
								id = rs.getInt(1);
							}
						}
					} finally {
						close(rs);
						close(ps);
					}
				} else {
					ResultSet rs = null;
					try {
						rs = getResultSet2(sql);
						if (rs.next()) {
							id = rs.getInt(1);
						}
					} finally {
						close(rs);
					}
				}
			}
			return Integer.valueOf(id);
		} catch (Exception ex) {
			logger.error("", "", ex);
		}
		// Errors are logged and a String is returned instead of an Integer, so callers must handle
		// both types.
		return "";
	}

	/**
	 * Loads the driver-specific class on first use without the DBGenericMetadata fallback of
	 * create(), and does not add it to metadataCache.
	 */
	public DBMetadata getMetaData() throws Exception {
		if (metadata == null) {
			metadata = (DBMetadata) Class.forName(
					a.a("") + getDriverName() + a.a("")).newInstance();
			metadata.setConnection(this);
		}
		return metadata;
	}

	public void setMetaData(DBMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * Loads the metadata first so DBMetadata.hasData can run; any failure is reported as no data.
	 */
	public boolean hasData(ResultSet rs) {
		try {
			getMetaData();
			return DBMetadata.hasData(rs);
		} catch (Exception ex) {
			return false;
		}
	}

	public String getDriverName() {
		return properties.drivername;
	}

	/**
	 * Compares the implementation class name of the current connection with a fixed name, so it is
	 * false while a pooled instance holds no connection.
	 */
	public boolean isMicrosoftSQLServerDriver() {
		if (connection == null)
			return false;
		return a.a("").equals(connection.getClass().getCanonicalName());
	}

	/**
	 * Returns a clone, so field changes on it do not affect this connection, but lists and
	 * poolProperties are still shared.
	 */
	public DBConnectionProperties getProperties() {
		try {
			return (DBConnectionProperties) properties.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public boolean getAutoCommit() {
		return properties.autocommit;
	}

	/**
	 * Writes both the shared properties and, when one is held, the live connection; a pooled
	 * connection borrowed later gets the value from beginWork().
	 */
	public void setAutoCommit(boolean autoCommit) throws Exception {
		properties.autocommit = autoCommit;
		if (connection != null)
			connection.setAutoCommit(autoCommit);
	}

	public boolean getSupportTransaction() {
		return properties.supportTransaction;
	}

	public void setSupportTransaction(boolean supportTransaction) {
		properties.supportTransaction = supportTransaction;
	}

	public void controlSubConnectionsTransactions(boolean control) {
		properties.controlSubConnectionsTransactions = control;
	}

	public boolean isPooled() {
		return properties.pooled;
	}

	public void setPooled(boolean pooled) {
		properties.pooled = pooled;
	}

	public String getGenerator() {
		return properties.generator;
	}

	/**
	 * Null or blank input is ignored, so the generator cannot be cleared through this setter;
	 * stored values are trimmed.
	 */
	public void setGenerator(String generator) {
		if ((generator != null) && (generator.trim().length() > 0))
			properties.generator = generator.trim();
	}

	/**
	 * Uses the untrimmed length, so a whitespace-only generator from Config counts here, while
	 * getGenID() trims it and treats it as absent.
	 */
	public boolean hasGeneratorSupport() {
		return getGenerator().length() > 0;
	}

	public String getAutoinc() {
		return properties.autoinc;
	}

	public void setAutoinc(String autoinc) {
		properties.autoinc = autoinc;
	}

	public String getAppend4MetaData() {
		return properties.append4MeataData;
	}

	/**
	 * Null or blank input is ignored and other values are kept untrimmed.
	 */
	public void setAppend4MetaData(String append) {
		if ((append != null) && (append.trim().length() > 0))
			properties.append4MeataData = append;
	}

	public String getModify4MetaData() {
		return properties.modify4MeataData;
	}

	/**
	 * Null or blank input is ignored, as in setAppend4MetaData.
	 */
	public void setModify4MetaData(String modify) {
		if ((modify != null) && (modify.trim().length() > 0))
			properties.modify4MeataData = modify;
	}

	public String getInsert4MeataData() {
		return properties.insert4MeataData;
	}

	public void setInsert4MeataData(String insert) {
		properties.insert4MeataData = insert;
	}

	public String getSchemaCommand() {
		return properties.schemaCommand;
	}

	public void setSchemaCommand(String schemaCommand) {
		properties.schemaCommand = schemaCommand;
	}

	public List<String> getInitializeCommand() {
		return properties.initializeCommand;
	}

	public void setInitializeCommand(List<String> initializeCommand) {
		properties.initializeCommand = initializeCommand;
	}

	public List<String> getExceptionForeignKey() {
		return properties.exceptForeignKey;
	}

	public void setExceptionForeignKey(List<String> exceptForeignKey) {
		properties.exceptForeignKey = exceptForeignKey;
	}

	public List<String> getExceptionPrimaryKey() {
		return properties.exceptPrimaryKey;
	}

	public void setExceptionPrimaryKey(List<String> exceptPrimaryKey) {
		properties.exceptPrimaryKey = exceptPrimaryKey;
	}

	public int getMaxPages() {
		return properties.maxPages;
	}

	public void setMaxPages(int maxPages) {
		properties.maxPages = maxPages;
	}

	public boolean isOpenCursorOnNewPage() {
		return properties.openCursorOnNewPage;
	}

	public void setOpenCursorOnNewPage(boolean openCursorOnNewPage) {
		properties.openCursorOnNewPage = openCursorOnNewPage;
	}

	public boolean useMetadataCache() {
		return useMetadataCache;
	}

	public void setUseMetadataCache(boolean useMetadataCache) {
		this.useMetadataCache = useMetadataCache;
	}

	public void setSaveMetadataCache(boolean saveMetadataCache) {
		this.saveMetadataCache = saveMetadataCache;
	}

	public String getMetadataCacheFolder() {
		return metadataCacheFolder;
	}

	public void setMetadataCacheFolder(String metadataCacheFolder) {
		this.metadataCacheFolder = metadataCacheFolder;
	}

	public WFREFile getWfreFile() {
		return wfreFile;
	}

	public void setWfreFile(WFREFile wfreFile) {
		this.wfreFile = wfreFile;
	}

	public WFREFile getOriginalWfreFile() {
		return originalWfreFile;
	}

	/**
	 * Set only by createConnection(WFREFile, ...); it stays null for connections built another
	 * way.
	 */
	private void setOriginalWfreFile(WFREFile originalWfreFile) {
		this.originalWfreFile = originalWfreFile;
	}

	/**
	 * A sub-connection always answers with the root's user, so a value given to setAccessUser() on
	 * a connection with a parent is never returned.
	 */
	public WFRAccessUser getAccessUser() {
		if (parent != null)
			return parent.getAccessUser();
		return accessUser;
	}

	public void setAccessUser(WFRAccessUser accessUser) {
		this.accessUser = accessUser;
	}
}
