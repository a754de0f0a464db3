package wfr.sys;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Which navigation moves a form's result set allows from its current row.
 */
public class WFRNavigation {

	private boolean prev;
	private boolean next;

	public WFRNavigation(ResultSet rs, WFRData data) throws SQLException {
		if (rs != null && data.hasData(rs) && !data.isInInsert(rs)) {
			prev = !rs.isFirst();
			next = !rs.isLast();
		}
	}

	public boolean hasFirst() {
		return prev;
	}

	public boolean hasPrev() {
		return prev;
	}

	public boolean hasNext() {
		return next;
	}

	public boolean hasLast() {
		return next;
	}
}
