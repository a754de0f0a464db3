package wfr.sys.HTMLInterface;

import java.sql.ResultSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** An element whose records can be searched and navigated (combo boxes, the form search). */
public interface HTMLNavigationShow {
	public void setHttpServletRequest(HttpServletRequest request);

	public ResultSet getNavigationResultSet() throws Exception;

	public boolean searchResults(List<String> fieldsNumber, List<String> fieldsKeyword, List<String> fieldsSearchType, boolean forward, boolean showResult) throws Exception;

	public void navigateResults(String search, boolean useWith, boolean forward) throws Exception;
}
