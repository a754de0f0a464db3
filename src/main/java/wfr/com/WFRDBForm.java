/*
 * Reads a form's definition from the system database by its number: the first row of one query
 * supplies the form properties, and a second query lists each component's code and type to build
 * its components.
 */
package wfr.com;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import unnamed.a;

import wfr.database.DBConnection;

/**
 * Formulário definido no banco do sistema: as colunas da sua linha são as propriedades do formulário,
 * e os seus componentes vêm de linhas próprias
 */
public class WFRDBForm extends WFRForm {
	private static final long serialVersionUID = 1L;

	public WFRDBForm(WFRSystem sys, DBConnection db, int formCode) throws Exception {
		super(sys, db, formCode);
	}

	@Override
	protected WebrunProperties createFormProperties() throws Exception {
		List<WebrunProperties> rows = WFRDBSystem.rows(db, a.a(""), code);
		// A form with no row gets empty properties instead of failing.
		return rows.isEmpty() ? new WebrunProperties() : rows.get(0);
	}

	@Override
	protected List<WFRComponent> createComponentsList() throws Exception {
		List<WFRComponent> list = new ArrayList<WFRComponent>();
		List<Integer> codes = new ArrayList<Integer>();
		List<String> types = new ArrayList<String>();
		ResultSet rs = null;
		try {
			rs = db.getResultSetParameterized(a.a(""), code);
			while (rs.next()) {
				codes.add(rs.getInt(1));
				types.add(rs.getString(2));
			}
		} finally {
			DBConnection.close(rs);
		}
		// Components are built only after the result set is closed; the first character of the
		// trimmed type is passed on, so a null, empty or blank type throws.
		for (int i = 0; i < codes.size(); i++)
			list.add(new WFRComponent(db, this, codes.get(i), types.get(i).trim().charAt(0)));
		return list;
	}

	@Override
	protected void updateLog(boolean logable, DBConnection db) throws Exception {
		PreparedStatement ps = db.getPreparedStatement(a.a(""));
		try {
			// The flag is stored as 1 or 0, bound before the form code.
			ps.setInt(1, logable ? 1 : 0);
			ps.setInt(2, code);
			db.execStatement(ps);
		} finally {
			DBConnection.close(ps);
		}
	}
}
