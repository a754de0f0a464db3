/*
 * Pairs an open result set with the connection it came from and the form's state for it. That
 * state is the mode (browse by default), the refresh mode (cancel by default), and a filter and
 * master link that both start as Criteria.BLANK_CRITERIA. The edit and include checks compare mode
 * against the ResultSetModes constants.
 */
package wfr.sys;

import java.sql.ResultSet;
import wfr.database.DBConnection;

/**
 * The state kept with an open result set of a form or component: its mode, refresh mode, filter and master link.
 */
public class ResultSetProperties implements ResultSetModes {

	private DBConnection db;
	private ResultSet rs;
	private int mode = MODE_BROWSE;
	private int refreshMode = REFRESH_CANCEL;
	private Criteria filter = Criteria.BLANK_CRITERIA;
	private Criteria link = Criteria.BLANK_CRITERIA;

	public ResultSetProperties(DBConnection db, ResultSet rs) {
		this.db = db;
		this.rs = rs;
	}

	public ResultSet getResultSet() {
		return rs;
	}

	public void close() {
		// Without a connection, the result set is closed through the static DBConnection.close
		// instead of db.syncClose.
		if (db != null) {
			db.syncClose(rs);
		} else {
			DBConnection.close(rs);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isInEditMode() {
		return mode == MODE_EDIT;
	}

	public boolean isInIncludeMode() {
		return mode == MODE_INSERT;
	}

	public int getRefreshMode() {
		return refreshMode;
	}

	public void setRefreshMode(int refreshMode) {
		this.refreshMode = refreshMode;
	}

	public Criteria getFilter() {
		return filter;
	}

	public void setFilter(Criteria filter) {
		this.filter = filter;
	}

	public Criteria getLink() {
		return link;
	}

	public void setLink(Criteria link) {
		this.link = link;
	}
}
