/*
 * Registry of DataSources shared across the process, keyed by pool id, in a static map that is
 * used under the DBPool class lock. getConnection reuses a registered source; otherwise it looks
 * up a named DataSource through DBConnection or builds a commons-dbcp BasicDataSource from the
 * pool settings, registers it, and borrows a connection. close shuts down a BasicDataSource and
 * always removes the entry.
 */
package wfr.database;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class DBPool {

	/**
	 * Both methods here that change this map lock DBPool.class: close as a static synchronized
	 * method, getConnection through an explicit block.
	 */
	public static HashMap<String, DataSource> dataSources;
	
	static {
		dataSources = new HashMap();
	}
	
	public static synchronized void close(String key) {
		try {
			DataSource ds = dataSources.get(key);
			
			if (ds instanceof BasicDataSource && ds != null) {
				((BasicDataSource)ds).close();
			}
		}
		catch (Exception e) {
			
		}
		finally {
			dataSources.remove(key);
		}
	}
	
	public static void close(DBPoolProperties poolProperties) {
		close(poolProperties.id);
	}
	
	public static Connection getConnection(DBConnection.DBConnectionProperties properties, DBPoolProperties poolProperties) throws Exception {
		
		// Without an id, the pool key is url + user + password, so callers with the same
		// credentials share one pool; the id is written back into poolProperties.
		if (poolProperties.id == null) {
			poolProperties.id = properties.url.
					concat(properties.user)
					.concat(properties.password);
		}
		
		DataSource ds = null;
		
		synchronized (DBPool.class) {
			if (dataSources.containsKey(poolProperties.id)) {
				ds = dataSources.get(poolProperties.id);
			}
			else {
		
				if (properties.dataSource != null && properties.dataSource.length() > 0) {
					ds = DBConnection.getDataSource(properties.dataSource);
				}
			
				if (ds == null) {
			
				    BasicDataSource bds = new BasicDataSource();
			
				    bds.setUsername(properties.user);
				    bds.setPassword(properties.password);
				    bds.setUrl(properties.url);
			
				    bds.setInitialSize(poolProperties.initialSize);
				    bds.setMinIdle(poolProperties.minIdle);
				    bds.setMaxActive(poolProperties.maxActive);
				    bds.setMaxWait(poolProperties.maxWait);
				    bds.setMaxIdle(poolProperties.maxIdle);
			    
				    ds = bds;
				}
			
				dataSources.put(poolProperties.id, ds);
			}
		}
	    
	    
	    
	    // Borrowing happens outside the lock, so a slow pool does not block lookups for other
	    // keys.
	    return ds.getConnection();
	}
	
	public static class DBPoolProperties implements Cloneable, Serializable {
		
		private static final long serialVersionUID = 3107698939852004359L;
		
		public int initialSize;
		public int minIdle;
		public int maxActive;
		public int maxWait;
		public int maxIdle;
		public String id;
		
		/**
		 * Every size and wait setting starts at -1 except minIdle, which starts at 20; these
		 * values are passed as they are to BasicDataSource.
		 */
		public DBPoolProperties() {
			
			this.id = null;
			
		    this.initialSize = -1;
		    this.minIdle = 20;
		    this.maxIdle = -1;
		    this.maxActive = -1;
		    this.maxWait = -1;
		}

		/**
		 * Copies field by field with Object.clone, which Cloneable allows.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	
}
