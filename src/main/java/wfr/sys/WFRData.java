/*
 * Handles the data side of form screens on one database connection. Request values for a form are
 * gathered into a WFRFormData pipe, which runs the form's trigger and rule. Statements are then
 * built from the form's table, its changed fields and its primary keys, and either executed or
 * handed to a cached result set. Open result sets are kept in per-form and per-component
 * registries and indexed by the result set itself, which is how edit mode, filters, links and
 * closing are looked up. Searches splice criteria conditions and bound values into a form's query,
 * and binary field data is staged in two buffers so it can be rolled back.
 */
package wfr.sys;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import unnamed.a;

import wfr.com.WFRAccessPermission;
import wfr.com.WFRAccessUser;
import wfr.com.WFRComponent;
import wfr.com.WFREFile;
import wfr.com.WFRForm;
import wfr.com.WFRMetaData;
import wfr.com.WFRSystem;
import wfr.database.CachedResultSet;
import wfr.database.DBConnection;
import wfr.database.DBMetadata;
import wfr.database.WFRResultSet;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.rules.Variant;
import wfr.sys.HTMLInterface.ComponentProperty;
import wfr.sys.HTMLInterface.HTMLElement;
import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.ArrayListCI;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Each instance owns one DBConnection (with its sub-connections) and three registries of
 * ResultSetProperties: rsf keyed by form code or guid, rso keyed by component code, and rsr
 * mapping a registered ResultSet back to its properties. createResultSetProperties adds entries to
 * rsr alongside rsf and rso. The close methods remove them again.
 */
public class WFRData implements Serializable, ResultSetModes {

    private static Logger logger = Logger.getLogger(wfr.sys.WFRData.class);
    /**
     * Per-form values written by setCachedValue under the caller's key joined with the form code;
     * closeFormResultSet drops entries keyed by a component's code.
     */
    private HashMap<String, Object> cache;
    private static final long serialVersionUID = 2071112251852839067L;
    /**
     * Result sets opened for forms, keyed by form code (closeFormResultSet also tries the form
     * guid); filled through createFormResultSetProperties.
     */
    private Map<String, ResultSetProperties> rsf = new TreeMap<String, ResultSetProperties>();
    /**
     * Reverse index from a ResultSet object to its properties, used by isBrowse, isInEdit,
     * isInInsert and getResultSetProperties; HashMap lookup depends on the ResultSet's own equals
     * and hashCode.
     */
    private Map<ResultSet, ResultSetProperties> rsr = new HashMap<ResultSet, ResultSetProperties>();
    /**
     * Result sets opened for single components, keyed by component code, filled by
     * setObjectResultSet.
     */
    private Map<String, ResultSetProperties> rso = new TreeMap<String, ResultSetProperties>();
    /**
     * Binary field contents as they were before the first write in this edit; write*ToStream fills
     * an entry only when none exists yet, so rollBackImages can restore the pre-edit value.
     */
    private BinaryData bd = new BinaryData();
    /**
     * Binary field contents written by the user and not yet stored; doUpdateStream writes them to
     * the table and removes them.
     */
    private BinaryData nbd = new BinaryData();
    /**
     * Search types read from Criteria.CriteriaItem.type in doOperator; each value selects the
     * comparison operator, upper-casing, wildcard concatenation and date or number conversion for
     * one condition.
     */
    public static final int SEARCH_TYPE_EQUAL_CASE_INSENSITIVE = 1;
    public static final int SEARCH_TYPE_LIKE_FULL = 2;
    public static final int SEARCH_TYPE_LIKE_POS = 3;
    public static final int SEARCH_TYPE_LIKE_PRE = 4;
    public static final int SEARCH_TYPE_EQUAL_CASE_SENSITIVE = 5;
    public static final int SEARCH_TYPE_GREATER = 6;
    public static final int SEARCH_TYPE_LOWER = 7;
    public static final int SEARCH_TYPE_GREATER_OR_EQUAL = 8;
    public static final int SEARCH_TYPE_LOWER_OR_EQUAL = 9;
    public static final int SEARCH_TYPE_EQUAL_DATE = 10;
    public static final int SEARCH_TYPE_GREATER_DATE = 11;
    public static final int SEARCH_TYPE_LOWER_DATE = 12;
    public static final int SEARCH_TYPE_GREATER_OR_EQUAL_DATE = 13;
    public static final int SEARCH_TYPE_LOWER_OR_EQUAL_DATE = 14;
    public static final int SEARCH_TYPE_EQUAL_NUMERIC = 15;
    public static final int SEARCH_TYPE_EQUAL_OLD_NUMERIC = 16;
    public static final int SEARCH_TYPE_EQUAL_NUMERIC_NEW = 17;
    public static final int SEARCH_TYPE_GREATER_NUMERIC_NEW = 18;
    public static final int SEARCH_TYPE_LOWER_NUMERIC_NEW = 19;
    public static final int SEARCH_TYPE_GREATER_THAN_NUMERIC_NEW = 20;
    public static final int SEARCH_TYPE_LOWER_THAN_NUMERIC_NEW = 21;
    /**
     * Set by close(session, boolean) and never reset; while true, closeFormResultSet no longer
     * returns early on the session attribute, so every registered form is closed.
     */
    private boolean isClosing = false;
    /**
     * Applied by getMainTable to the first token after the cut, with DOTALL so the dot also
     * matches line breaks.
     */
    private static final Pattern TABLE_NAME_PATTERN = Pattern.compile(a.a(""), Pattern.DOTALL);
    private static final String CANCELPOST = "";
    /**
     * Name passed to the 3-argument constructor, or the thread name passed to the 5-argument one;
     * the other constructors leave it as the initial value.
     */
    private String dataConnection = "";
    private DBConnection db;
    private WFRAccessUser user;
    private WFRSystem sys;
    private WFREFile file;
    private HTMLInterface htmlInterface;

    /**
     * Each constructor takes a new DBConnection from the system and creates its sub-connections
     * before returning, so connection() and connection(dataSource) are usable right away; this one
     * has no HTML interface.
     */
    public WFRData(WFRSystem newSys) throws Exception {
        this.sys = newSys;
        this.db = newSys.getNewDBConnection();
        this.cache = new HashMap<String, Object>();
        this.db.createSubconnections(newSys);
    }

    public WFRData(WFRSystem newSys, HTMLInterface newHtmlInterface) throws Exception {
        this.sys = newSys;
        this.htmlInterface = newHtmlInterface;
        this.db = newSys.getNewDBConnection();
        this.cache = new HashMap<String, Object>();
        this.db.createSubconnections(newSys);
    }

    /**
     * The connection is requested with this instance, and the data connection name is kept for
     * getDataConnection.
     */
    public WFRData(WFRSystem newSys, HTMLInterface newHtmlInterface, String newDataConnection) throws Exception {
        this.sys = newSys;
        this.htmlInterface = newHtmlInterface;
        this.dataConnection = newDataConnection;
        this.db = newSys.getNewDBConnection(newDataConnection, this);
        this.cache = new HashMap<String, Object>();
        this.db.createSubconnections(newSys);
    }

    /**
     * Uses an explicit driver name; dataConnection keeps its initial value.
     */
    public WFRData(WFRSystem newSys, HTMLInterface newHtmlInterface, String newDataConnection, String newDrivername) throws Exception {
        this.sys = newSys;
        this.htmlInterface = newHtmlInterface;
        this.db = newSys.getNewDBConnection(newDataConnection, newDrivername);
        this.cache = new HashMap<String, Object>();
        this.db.createSubconnections(newSys);
    }

    /**
     * Stores the thread name, not the data connection, in dataConnection.
     */
    public WFRData(WFRSystem newSys, HTMLInterface newHtmlInterface, String newDataConnection, String newDrivername, String newConnectionThreadName) throws Exception {
        this.sys = newSys;
        this.htmlInterface = newHtmlInterface;
        this.dataConnection = newConnectionThreadName;
        this.db = newSys.getNewDBConnection(newDataConnection, newDrivername, newConnectionThreadName, this);
        this.cache = new HashMap<String, Object>();
        this.db.createSubconnections(newSys);
    }

    /**
     * Looks up the current user's permission on the form by its code string; getUser must be set
     * first.
     */
    private WFRAccessPermission getFormPermission(WFRForm form) throws Exception {
        return sys.getAccess().getFormPermission(this.getUser(), form.getCodeStr());
    }

    /**
     * Throws ERROR_DENIED_ACTION_PERMISSION only when the action check is enabled and permission
     * is false; with action false any permission passes. Example: (true, false) throws, (false,
     * false) returns.
     */
    public void checkActionPermission(boolean action, boolean permission) throws WFRException {
        boolean err = false;

        if (action) {
            if (!permission) {
                err = true;
            }
        }

        if (err) {
            throw new WFRException(ExceptionMessage.ERROR_DENIED_ACTION_PERMISSION);
        }

    }

    /**
     * Always ends by throwing. If the message contains any of the connection's primary-key error
     * texts, the form's custom primary-key message (translated) is thrown, or
     * ERROR_RECORD_MAY_ALREADY_EXIST if none is set; foreign-key texts work the same way with
     * ERROR_RECORD_MAY_ALREADY_BE_USED_ANOTHER_INSERT; otherwise the original exception is
     * rethrown.
     */
    public void checkException(WFRForm form, Exception ex, ExceptionMessage actionMessage,
                               DBConnection param_conn) throws Exception {
        DBConnection conn = param_conn;
        if ((conn.getExceptionPrimaryKey() != null)
                && containsString(conn.getExceptionPrimaryKey(), ex.getMessage())) {

            // The custom message wins over the generic WFRException, and the original exception is
            // kept as the cause.
            String errormessage = form.getProperty(ComponentProperty.MENSAGEM_ERRO_CHAVE_PRIMARIA).trim();

            if (errormessage.length() > 0) {
                errormessage = Functions.translate(errormessage, form, sys.getApplicationResources());
                throw new Exception(errormessage, ex);
            }

            throw new WFRException(ex, ExceptionMessage.ERROR_RECORD_MAY_ALREADY_EXIST, actionMessage);

        }

        // Read before the foreign-key test, so the form property is fetched even when the error is
        // not a key violation.
        String errorMessage = form.getProperty(ComponentProperty.MENSAGEM_ERRO_CHAVE_ESTRANGEIRA).trim();

        if ((conn.getExceptionForeignKey() != null)
                && containsString(conn.getExceptionForeignKey(), ex.getMessage())) {

            if (errorMessage.length() > 0) {
                errorMessage = Functions.translate(errorMessage, form, sys.getApplicationResources());
                throw new Exception(errorMessage, ex);
            }
            throw new WFRException(ex, ExceptionMessage.ERROR_RECORD_MAY_ALREADY_BE_USED_ANOTHER_INSERT, actionMessage);
        }

        throw ex;

    }

    /**
     * Applies the request's edits to the current row of the form. A cached result set is delegated
     * to doInclude with refreshCache true, so the pending cached insert is rewritten instead.
     * Otherwise the pipe is built, the trigger and rule may cancel the write, the statement is
     * executed after the version check, and the row, an optional request-named procedure and image
     * buffers are updated. Any failure goes through checkException, which rethrows.
     */
    public WFRFormData doUpdate(final WFRForm form,
                                final WFRResultSet param_rs,
                                final HttpServletRequest request,
                                final PrintWriter out,
                                final boolean developmentMode) throws Exception {


        // Edit is allowed only when the user's form permission is not read-only and the form's
        // edit image flag is set.
        checkActionPermission(this.sys.getSecurityProperties().formValidateNavigatorAction(),
                !((this.getFormPermission(form)).getReadOnly()) && form.getIMGAlter());

        WFRFormData pipe = null;

        WFRResultSet rs = param_rs;
        DBConnection conn = rs.getConnection();
        boolean exec = true;
        String str = "";
        PreparedStatement pstmt = null;

        try {
            boolean hasCache = ((CachedResultSet) rs).isCached();

            if (hasCache) {
                return this.doInclude(form, rs, request, out, developmentMode, true);
            }

            // Visible components go first so that, for a field shared with a hidden component,
            // checkFields keeps the visible component's value.
            List componentsFields = form.getMainComponents();

            componentsFields = sortVisibleComponents(componentsFields);

            // All fields, required-field check on and only-modified on; the pipe marks which items
            // changed, which getUpdateSQL relies on.
            pipe = this.checkFields(componentsFields, true, request, form, rs, true, true, out);

            pipe.setDevelopmentMode(developmentMode);
            pipe.setCached(hasCache);

            // The trigger's boolean decides whether the statement is built; the rule below can
            // also cancel it when its result's text matches a fixed value.
            exec = pipe.executeTrigger("");

            Variant varx = pipe.executeRule("");

            if ((varx != null) && ("".equals(varx.toString()))) {
                exec = false;
            }

            if (exec) {
                // getUpdateSQL returns an empty string when no non-autoincrement field changed,
                // which skips execution below.
                str = getUpdateSQL(form, rs, pipe);
            }

            if ((exec) && (str.length() > 0)) {

                if (!((CachedResultSet) rs).isCached()) {

                    StringBuffer stb = new StringBuffer();
                    stb.append(str);
                    pstmt = conn.getConnection().prepareStatement(str);
                    // Binds the pipe's values into the statement and appends them to stb, so the
                    // logged text shows the bound values.
                    pipe.setParams(pstmt, stb);


                    logger.info("", sys.getCode(), a.a(""), stb.toString());

                    // Optimistic version check; throws before execution if the row's version no
                    // longer matches.
                    checkCompetition(form, conn, pipe);

                    conn.execStatement(pstmt);

                    // Forms flagged this way make the system reload access rights through this
                    // connection after the write.
                    if (form.redoAccess()) {
                        sys.redoAccess(this.connection());
                    }

                } else {

                    ResultSetProperties properties = this.getResultSetProperties(rs);

                    properties.setRefreshMode(3);

                }

            }

            // Runs even when the trigger or rule cancelled the write, so the result set still
            // reflects the request's values.
            pipe.updateResultSet();

            // A request parameter can name a procedure to run after the write; its field list
            // comes from a second parameter.
            str = request.getParameter(a.a(""));
            if ((str != null) && (str.length() > 0)) {
                this.exeStoredProcedureParams(form, str, Functions.fromISOtoBASE(request.getParameter(a.a(""))), false, request);
            }

            // false leaves the new-data buffer in place (rollBack's modificarNew flag) while the
            // original images are restored into the row.
            this.rollBackImages(form, rs, false);

        } catch (Exception ex) {
            this.checkException(form, ex, ExceptionMessage.LABEL_UPDATE, conn);
        } finally {

            DBConnection.close(pstmt);

        }

        return pipe;
    }

    /**
     * Builds the statement from the form's table, one entry per changed non-autoincrement item,
     * then one condition per primary key. Key values are added to the pipe after the field loop.
     * Returns an empty string when no field qualified, even though key values were already added.
     */
    private String getUpdateSQL(final WFRForm form, final WFRResultSet rs, final WFRFormData pipe) throws Exception {
        String sql = a.a("") + form.getTable() + a.a("");
        List items = pipe.getItems();
        boolean empty = true;

        for (int i = 0; i < items.size(); i++) {
            WFRFormData.FormFieldItem item = (WFRFormData.FormFieldItem) items.get(i);
            if (!item.autoinc && item.changed) {
                if (!empty) {
                    sql = sql + a.a("");
                }
                sql = sql + item.field + a.a("");
                empty = false;
            }
        }

        sql = sql + a.a("");

        try {
            List pks = form.getPrimaryKeys();
            for (int pkc = 0; pkc < pks.size(); pkc++) {
                if (pkc != 0) {
                    sql = sql + a.a("");
                }

                // Key values come from the row's old value when one exists, so a key that was
                // itself edited still locates the stored row.
                String pkName = ((WFRMetaData) pks.get(pkc)).toString();

                // the key keeps its value from before the edit, so the row being changed is found
                Object value = null;
                if (rs.hasOldValue(pkName)) {
                    value = rs.getOldObject(pkName);
                } else {
                    value = rs.getObject(pkName);
                }

                sql = sql + pks.get(pkc) + a.a("");

                // A null key value is added to the pipe as the fixed replacement value instead of
                // null.
                if (value == null) {
                    pipe.add(pkName + a.a(""), "", null, false);
                } else {
                    pipe.add(pkName + a.a(""), value, null, false);
                }
            }
        } catch (Exception ex) {
            logger.error("", sys.getCode(), ex);
            this.sendError(ExceptionMessage.ERROR_RECORD_UPDATE_FAILED, ex, ex.getMessage());
        }

        if (empty) {
            return "";
        }

        return sql;
    }

    /**
     * Builds the column list and a placeholder list from the changed, non-autoincrement items, one
     * placeholder per column. With no such item the connection's empty-insert clause is used
     * instead, and ERROR_AT_LEAST_ONE_FIELD_WITH_DATA is thrown when the database defines none.
     */
    public String getInsertSQL(final WFRForm form, final WFRResultSet rs, final WFRFormData pipe) throws Exception {
        StringBuilder sql = new StringBuilder();
        StringBuilder sqlValues = new StringBuilder();
        DBConnection conn = form.getConnection(this.db);
        List items = pipe.getItems();

        sql.append(a.a("") + form.getTable());
        sqlValues.append(a.a(""));

        boolean empty = true;

        for (int i = 0; i < items.size(); i++) {
            WFRFormData.FormFieldItem item = (WFRFormData.FormFieldItem) items.get(i);
            if (!item.autoinc && item.changed) {
                // The first column gets an opening separator, later ones a joining separator, in
                // both the column and the value list.
                if (!empty) {
                    sqlValues.append(a.a(""));
                    sql.append(a.a(""));
                } else {
                    sqlValues.append(a.a(""));
                    sql.append(a.a(""));
                }
                sql.append(item.field);
                sqlValues.append(a.a(""));
                empty = false;
            }
        }

        if (!empty) {
            sql.append(a.a(""));
            sqlValues.append(a.a(""));
            sql.append(a.a("")).append(sqlValues);
        } else {
            if (conn.getMetaData().suportEmptyINSERT().length() <= 0) {
                throw new WFRException(ExceptionMessage.ERROR_AT_LEAST_ONE_FIELD_WITH_DATA);
            }
            sql.append(conn.getMetaData().suportEmptyINSERT());
        }

        return sql.toString();
    }

    /**
     * Stable partition: visible components keep their order and come before hidden ones. Example:
     * [A hidden, B visible, C hidden] becomes [B, A, C].
     */
    private List<WFRComponent> sortVisibleComponents(final List<WFRComponent> components) {
        List<WFRComponent> i_visible = new ArrayList<WFRComponent>();
        List<WFRComponent> i_hidden = new ArrayList<WFRComponent>();

        for (WFRComponent component : components) {
            if (component.isVisible()) {
                i_visible.add(component);
            } else {
                i_hidden.add(component);
            }
        }

        List<WFRComponent> sorted = new ArrayList<WFRComponent>(components.size());

        sorted.addAll(i_visible);
        sorted.addAll(i_hidden);

        return sorted;

    }

    /**
     * True for BINARY, VARBINARY, LONGVARBINARY, BLOB and CLOB columns; findColumn throws if the
     * result set has no such column.
     */
    public static boolean isBinary(ResultSet rs, String field$) throws Exception {
        return (rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.BINARY ||
                rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.VARBINARY ||
                rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.LONGVARBINARY ||
                rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.BLOB ||
                rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.CLOB);


    }

    public static boolean isReadOnly(WFRComponent comp, ResultSet rs) throws Exception {

        return isReadOnly(comp.getForm().getSQL(), rs, comp.getProperty(ComponentProperty.CAMPO));
    }

    /**
     * A column is read-only when the table reported for it differs, ignoring case, from the first
     * table named in the query, as found by getMainTable.
     */
    public static boolean isReadOnly(String query, ResultSet rs, String field$) throws Exception {

        return rs.getMetaData().getTableName(rs.findColumn(field$)).compareToIgnoreCase(getMainTable(query)) != 0;
    }

    /**
     * For each field of the component that has staged new bytes: builds a statement setting the
     * field (and, when the component names a digital-code field, that field too) for the row with
     * the current primary keys, and runs it on the form's data source. The staged value is then
     * copied into the row. Whether or not the field had data, the original buffer is rolled back
     * and the new bytes are removed.
     */
    public void doUpdateStream(final WFRComponent component, final ResultSet rs) throws Exception {
        String actualField = "";
        Object dataValue = null;
        String valorCampoCodImpDigital;
        PreparedStatement stmt = null;
        for (String field : component.getFields()) {
            valorCampoCodImpDigital = component.getProperty(ComponentProperty.CAMPO_COD_IMP_DIGITAL).trim();
            actualField = field + a.a("") + component.getForm().getCode();
            if (this.getNewData().existsBytes(actualField)) {

                dataValue = this.getNewData().getObject(actualField);

                // Parameter order is the binary value, then the digital code if any, then each
                // primary key value, matching the order of placeholders appended to sql.
                List params = new ArrayList();
                String sqlparam = a.a("");
                params.add(dataValue);
                if (valorCampoCodImpDigital.length() > 0) {
                    sqlparam = sqlparam + a.a("") + valorCampoCodImpDigital + a.a("");
                    params.add(rs.getObject(valorCampoCodImpDigital));
                }

                String sql = a.a("") + component.getForm().getTable() + a.a("") + field + a.a("")
                        + sqlparam + a.a("");
                try {

                    List pks = component.getForm().getPrimaryKeys();
                    for (int pkc = 0; pkc < pks.size(); pkc++) {
                        if (pkc != 0) {
                            sql += a.a("");
                        }
                        sql += (pks.get(pkc) + a.a(""));
                        params.add(rs.getObject(((WFRMetaData) pks.get(pkc)).toString()));
                    }

                } catch (SQLException ex) {
                    logger.error("", sys.getCode(), ex);
                    // sendError always throws, so a missing key column stops the write.
                    this.sendError(ExceptionMessage.ERROR_PRIMARY_KEY_UNDEFINED_IN_FORM_SELECT, ex);
                }

                logger.info("", sys.getCode(), sql);
                try {

                    // The statement is prepared on the connection of the form's data source, not
                    // on the default one.
                    stmt = this.connection(component.getForm().getProperty(ComponentProperty.FONTEDEDADOS)).getConnection().prepareStatement(sql);
                    Functions.setParams(stmt, params);
                    this.connection(component.getForm().getProperty(ComponentProperty.FONTEDEDADOS)).execStatement(stmt);
                } finally {
                    DBConnection.close(stmt);
                }

                this.getNewData().updateResultSet(actualField, rs, field);

            }
            // Runs for every field, including those without staged bytes, so both buffers end
            // clean for this field.
            this.getOriginalData().rollBack(actualField);
            this.getNewData().removeBytes(actualField);
        }
    }

    public static String getTable(ResultSet rs, String field$) throws Exception {
        return rs.getMetaData().getTableName(rs.findColumn(field$));
    }

    public static String getDataType(ResultSet rs, String field$) throws Exception {
        return rs.getMetaData().getColumnTypeName(rs.findColumn(field$));
    }

    public static int getIntDataType(ResultSet rs, String field$) throws Exception {
        return rs.getMetaData().getColumnType(rs.findColumn(field$));
    }

    /**
     * True for the nine numeric java.sql.Types codes listed; DATE and TIMESTAMP are handled by
     * isSQLDate.
     */
    public static boolean isSQLNumber(int sqltype) {
        return sqltype == Types.BIGINT ||
                sqltype == Types.INTEGER ||
                sqltype == Types.DECIMAL ||
                sqltype == Types.TINYINT ||
                sqltype == Types.SMALLINT ||
                sqltype == Types.DOUBLE ||
                sqltype == Types.NUMERIC ||
                sqltype == Types.REAL ||
                sqltype == Types.FLOAT;

    }

    public static boolean isSQLDate(int sqltype) {
        return sqltype == Types.TIMESTAMP ||
                sqltype == Types.DATE;
    }

    /**
     * BIT and BOOLEAN both count as boolean.
     */
    public static boolean isBoolean(ResultSet rs, String field$) throws Exception {
        return rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.BIT || rs.getMetaData().getColumnType(rs.findColumn(field$)) == Types.BOOLEAN;
    }

    /**
     * Only columnNoNulls counts; columnNullableUnknown returns false.
     */
    public static boolean isNoNull(ResultSet rs, String field$) throws Exception {
        return rs.getMetaData().isNullable(rs.findColumn(field$)) == ResultSetMetaData.columnNoNulls;
    }


    /**
     * Optimistic concurrency check, done only when the form names a version field and the pipe's
     * row holds a non-null version. Queries the table for the first primary key where the version
     * and every key match; no row means the record changed since it was read, and
     * ERROR_CHECK_COMPETITION_FAILED is thrown. Parameters: 1 is the version, then keys from 2.
     * With two keys: version, key1, key2.
     */
    private void checkCompetition(final WFRForm form, final DBConnection conn, final WFRFormData pipe) throws Exception {

        if (form.getProperty(ComponentProperty.CAMPO_VERSAO).length() <= 0) {
            return;
        }

        ResultSet rs_mirror = pipe.getResultSet();

        if (rs_mirror.getObject(form.getProperty(ComponentProperty.CAMPO_VERSAO)) == null) {
            return;
        }

        List<WFRMetaData> pks = form.getPrimaryKeys();
        StringBuilder sql = new StringBuilder();

        StringBuilder stb = sql.append(a.a("")
                + pks.get(0)
                + a.a("")
                + form.getTable()
                + a.a("") + form.getProperty(ComponentProperty.CAMPO_VERSAO)
                + a.a(""));

        for (WFRMetaData pk : pks) {
            stb.append(a.a("") + pk.getField() + a.a(""));
        }

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.getPreparedStatement(sql.toString());

            stmt.setObject(1, rs_mirror.getObject(form.getProperty(ComponentProperty.CAMPO_VERSAO)));
            for (int c = 1; c <= pks.size(); c++) {
                stmt.setObject(c + 1, rs_mirror.getObject(pks.get(c - 1).getField()));
            }
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new WFRException(ExceptionMessage.ERROR_CHECK_COMPETITION_FAILED);
            }

        } finally {
            DBConnection.close(rs);
            DBConnection.close(stmt);
        }

    }


    /**
     * Appends one condition for a criteria item to sql and returns the new text, adding the bound
     * values to values in placeholder order. op joins it to earlier conditions. The field
     * expression comes from a PreparedSQL built on the key, whose own values are added before each
     * item value. With fromRS the item value is a column name read from rs.
     */
    private String doOperator(final ResultSet rs, String sql, final String key, Criteria.CriteriaItem item, final String op, final boolean fromRS, List values, final DBConnection param_conn, final HttpServletRequest request) throws Exception {
        String fieldname = key.replaceAll(a.a(""), "");
        Object value = item.value;
        String tOp = "";
        String upperFunc_prefix = "";
        String upperFunc_sufix = "";
        String concat_prefix = "";
        String concat_sufix = "";
        boolean upper = false;
        boolean isDate = false;
        boolean isNumeric = false;

        boolean tcleanNonAsciiChar = false;
        boolean putQuestionBeforeSearch = false;

        DBConnection conn = param_conn;

        // Upper-function wrapping and value upper-casing apply only when the database compares
        // case-sensitively; otherwise the text is compared unchanged.
        boolean isCaseSensitive = conn.getMetaData().isCaseSensitive();

        PreparedSQL clausule = new PreparedSQL(fieldname, this, rs, request);

        // Case-insensitive and LIKE types may upper-case and strip accents; date types parse text
        // to java.sql.Date; the _NEW numeric types parse text with Functions.toNumber; other types
        // bind the value as it is.
        switch (item.type) {
            case SEARCH_TYPE_EQUAL_CASE_INSENSITIVE:
                tOp = "";
                upperFunc_prefix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionStart()) : "";
                upperFunc_sufix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionEnd()) : "";
                concat_prefix = "";
                concat_sufix = "";
                upper = isCaseSensitive;

                tcleanNonAsciiChar = conn.getMetaData().isRemoveNonAsciiCharsOnTextSearch();

                break;

            case SEARCH_TYPE_LIKE_FULL:
                tOp = a.a("");
                upperFunc_prefix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionStart()) : "";
                upperFunc_sufix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionEnd()) : "";
                concat_prefix = a.a("");
                concat_sufix = a.a("");
                upper = isCaseSensitive;

                tcleanNonAsciiChar = conn.getMetaData().isRemoveNonAsciiCharsOnTextSearch();
                putQuestionBeforeSearch = true;
                break;

            case SEARCH_TYPE_LIKE_POS:
                tOp = a.a("");
                upperFunc_prefix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionStart()) : "";
                upperFunc_sufix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionEnd()) : "";
                concat_prefix = "";
                concat_sufix = a.a("");
                upper = isCaseSensitive;

                tcleanNonAsciiChar = conn.getMetaData().isRemoveNonAsciiCharsOnTextSearch();
                putQuestionBeforeSearch = true;
                break;
            case SEARCH_TYPE_LIKE_PRE:
                tOp = a.a("");
                upperFunc_prefix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionStart()) : "";
                upperFunc_sufix = isCaseSensitive ? (a.a("") + conn.getMetaData().getUpperFunctionEnd()) : "";
                concat_prefix = a.a("");
                concat_sufix = "";
                upper = isCaseSensitive;

                tcleanNonAsciiChar = conn.getMetaData().isRemoveNonAsciiCharsOnTextSearch();
                putQuestionBeforeSearch = true;
                break;
            case SEARCH_TYPE_EQUAL_CASE_SENSITIVE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                upper = false;
                break;
            case SEARCH_TYPE_GREATER:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                upper = false;
                break;
            case SEARCH_TYPE_LOWER:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                upper = false;
                break;
            case SEARCH_TYPE_GREATER_OR_EQUAL:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                upper = false;
                break;
            case SEARCH_TYPE_LOWER_OR_EQUAL:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                upper = false;
                break;
            case SEARCH_TYPE_EQUAL_DATE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isDate = true;
                break;
            case SEARCH_TYPE_GREATER_DATE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isDate = true;
                break;
            case SEARCH_TYPE_LOWER_DATE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isDate = true;
                break;
            case SEARCH_TYPE_GREATER_OR_EQUAL_DATE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isDate = true;
                break;
            case SEARCH_TYPE_LOWER_OR_EQUAL_DATE:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isDate = true;
                break;
            case SEARCH_TYPE_EQUAL_NUMERIC:
            case SEARCH_TYPE_EQUAL_OLD_NUMERIC:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                break;
            case SEARCH_TYPE_EQUAL_NUMERIC_NEW:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isNumeric = true;
                break;
            case SEARCH_TYPE_GREATER_NUMERIC_NEW:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isNumeric = true;
                break;
            case SEARCH_TYPE_LOWER_NUMERIC_NEW:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isNumeric = true;
                break;
            case SEARCH_TYPE_GREATER_THAN_NUMERIC_NEW:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isNumeric = true;
                break;
            case SEARCH_TYPE_LOWER_THAN_NUMERIC_NEW:
                tOp = a.a("");
                upperFunc_prefix = "";
                upperFunc_sufix = "";
                concat_prefix = "";
                concat_sufix = "";
                isNumeric = true;
                break;
            default:
                break;
        }

        // The first condition opens the clause; later ones are joined with op, for example the
        // criteria's join type or AND for extra restrictions.
        if (sql.length() == 0) {
            sql = (a.a(""));
        } else {
            sql = sql + a.a("") + op;
        }

        fieldname = (upperFunc_prefix) + clausule.toString() + (upperFunc_sufix);

        sql = sql + (a.a("")) + (a.a("")) + (fieldname);

        Object tValue = null;
        if (fromRS) {
            if (value != null) {
                tValue = rs.getObject(value.toString());
            }
        } else {
            // A Data wrapper is unwrapped so the raw value is bound.
            if (value instanceof Data) {
                tValue = Data.class.cast(value).getValue();
            } else {
                tValue = value;
            }
        }

        // A string whose upper-case form matches the fixed text is treated as null and produces
        // the null test below.
        if (tValue != null) {
            if (tValue instanceof String) {
                if (tValue.toString().toUpperCase().equals("")) {
                    tValue = null;
                }
            }
        }

        // The null test binds no item value, only the field expression's own values.
        if (tValue == null) {
            sql = sql + (a.a(""));
            values.addAll(clausule.getValues());
        } else {

            // Text that cannot be parsed as a date becomes
            // ERROR_INVALID_DATE_FORMAT_ALLOWED_FORMAT.
            if (isDate && tValue instanceof String) {
                try {
                    values.add(new Date(Functions.toDate(tValue.toString()).getTime()));
                } catch (Exception ex) {
                    throw new WFRException(ExceptionMessage.ERROR_INVALID_DATE_FORMAT_ALLOWED_FORMAT, tValue);
                }
            } else {

                if (isNumeric && tValue instanceof String) {

                    tValue = Functions.toNumber(tValue.toString());

                    if (tValue == null) {
                        throw new WFRException(ExceptionMessage.ERROR_INVALID_NUMBER_FORMAT_ALLOWED_FORMAT, tValue);
                    }

                    values.add(tValue);

                } else {

                    if (tValue instanceof String) {
                        // The value is folded the same way as the column: lower case when the
                        // database forces lower case, upper case otherwise.
                        if (upper) {
                            if (conn.getMetaData().isForceLowerCase()) {
                                tValue = tValue.toString().toLowerCase();
                            } else {
                                tValue = tValue.toString().toUpperCase();
                            }
                        }
                        if (tcleanNonAsciiChar) {
                            tValue = Functions.translateAcentos(tValue.toString());
                        }
                    } else {

                        // LIKE searches need text, so non-string values are converted with
                        // toString.
                        if (putQuestionBeforeSearch && ((tValue != null) && !(tValue instanceof String))) {
                            tValue = tValue.toString();
                        }

                    }

                    values.addAll(clausule.getValues());

                    values.add(tValue);
                }
            }

            String tQuestion = "";
            // For LIKE types the placeholder is wrapped in the connection's before- and
            // after-parameter text; concatValues then joins it with the wildcard prefix and
            // suffix.
            if (putQuestionBeforeSearch) {
                tQuestion = conn.getProperties().insertBeforeParameter + a.a("")
                + conn.getProperties().appendAfterParameter
                ;
            } else {
                tQuestion = a.a("");
            }

            sql = sql
                    + (a.a(""))
                    + tOp
                    + (a.a(""))
                    + conn.getMetaData().concatValues(concat_prefix, tQuestion, concat_sufix)

            ;

            // a full LIKE search also adds three more alternatives of the same field, each with its own parameter
            if (item.type == SEARCH_TYPE_LIKE_FULL) {
                sql += (a.a("") + fieldname + (a.a("")) + tOp + (a.a("")) + conn.getMetaData().concatValues(a.a(""), tQuestion))
                        ;
                sql += (a.a("") + fieldname + (a.a("")) + tOp + (a.a("")) + conn.getMetaData().concatValues(tQuestion, a.a("")))
                        ;
                sql += (a.a("") + fieldname + (a.a("")) + tOp + tQuestion)
                        ;
                // Each added alternative repeats the field expression's values and the item value,
                // so a full LIKE binds four pairs. Example: a field expression with no parameters
                // gives four copies of the value.
                values.addAll(clausule.getValues());
                values.add(tValue);

                values.addAll(clausule.getValues());
                values.add(tValue);

                values.addAll(clausule.getValues());
                values.add(tValue);
            }
        }

        sql += (a.a(""));

        return sql;

    }

    /**
     * System parameters are replaced first, so PreparedSQL only sees the request and form
     * parameters left.
     */
    public PreparedSQL parseParams(final String param_sql, final WFRForm form, final HttpServletRequest request) throws Exception {
        String query = param_sql;
        query = parseSystemParams(query);
        return new PreparedSQL(query, this, form, request);
    }

    public PreparedSQL parseParams(final String param_sql, final ResultSet rs, final HttpServletRequest request) throws Exception {
        String query = param_sql;
        query = parseSystemParams(query);
        return new PreparedSQL(query, this, rs, request);
    }

    /**
     * Runs the parsed query on the default connection and returns the result set as getResultSet
     * gives it, without moving to a row.
     */
    public ResultSet parseParamsRs(final String param_sql, final ResultSet rs, final HttpServletRequest request) throws Exception {
        String query = param_sql;
        query = parseSystemParams(query);
        DBConnection conn = this.connection();

        PreparedSQL clausule = new PreparedSQL(query, this, rs, request);

        return conn.getResultSet(clausule);
    }

    /**
     * Does nothing and returns true when the procedure does not exist. Otherwise calls it with one
     * parameter per IN field, each taken from the pipe by field name. With readResult, the first
     * result row's columns are copied into the pipe; a column named by a fixed marker stops the
     * copying of itself and all later columns, and a column with another fixed name makes the
     * method return false.
     */
    public boolean execTriggerBefore(final WFRForm form,
                                     final WFRFormData pipe,
                                     final String procedureName,
                                     final boolean readResult) throws Exception {
        CallableStatement stmt = null;
        boolean result = true;

        try {
            DBConnection conn = form.getConnection(this.connection());
            // Whether copied-back values mark pipe items as changed depends on a fixed suffix of
            // the procedure name.
            boolean changeFlag = procedureName.endsWith("");
            StringBuffer stb = new StringBuffer();

            if (conn.getMetaData().procedureExists(procedureName)) {
                List inFields = conn.getMetaData().procedureINFields(procedureName);

                String params = "";
                for (int i = 0; i < inFields.size(); i++) {
                    if (params.length() > 0) {
                        params = params + a.a("");
                    }
                    params = params + a.a("");
                }

                stmt = conn.getConnection().prepareCall(a.a("") + procedureName + a.a("") + params + a.a(""));
                stb.append(a.a("") + procedureName + a.a("") + params + a.a(""));

                for (int i = 0; i < inFields.size(); i++) {
                    String fieldName = (String) inFields.get(i);
                    Object value = pipe.getValue(new String[]{fieldName});

                    Functions.setParam(stmt, i + 1, value);

                    if (value != null) {
                        stb.append(a.a("") + fieldName + a.a("") + (i + 1) + a.a("") + value.toString() + "\n");
                    } else {
                        stb.append(a.a("") + fieldName + a.a("") + (i + 1) + a.a(""));
                    }
                }

                logger.info("", sys.getCode(), a.a("") + procedureName, stb.toString());

                if (readResult) {
                    stb = new StringBuffer();
                    ResultSet rs = null;

                    try {
                        rs = conn.execQueryStatement(stmt);
                        boolean copyFields = true;

                        if (rs != null && rs.next()) {
                            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                                String column = rs.getMetaData().getColumnName(c);

                                if (column.equalsIgnoreCase(a.a(""))) {
                                    copyFields = false;
                                }

                                if (column.equalsIgnoreCase("")) {
                                    result = false;
                                }

                                if (copyFields) {
                                    // A column not yet in the pipe is added only when the form has
                                    // a component bound to it; existing items are overwritten.
                                    if (!pipe.contains(column)) {
                                        List comps = form.getComponentsByField2(column);
                                        if (comps.size() > 0) {
                                            WFRComponent comp = (WFRComponent) comps.get(0);
                                            pipe.add(column, rs.getObject(column), comp, false);
                                        }
                                    } else {
                                        pipe.changeValue(column, rs.getObject(column), changeFlag);
                                    }

                                    // A result column that matches no pipe item and no component
                                    // throws ERROR_PROCEDURE_OUT_FIELD_DOESNT_EXIST.
                                    if (!pipe.contains(column)) {
                                        throw new WFRException(ExceptionMessage.ERROR_PROCEDURE_OUT_FIELD_DOESNT_EXIST,
                                                column, procedureName, form.getDescription(), Integer.valueOf(form.getCode()));
                                    }

                                    if (rs.getObject(column) != null) {
                                        stb.append(a.a("") + column + a.a("") + rs.getObject(column).toString() + "\n");
                                    } else {
                                        stb.append(a.a("") + column + a.a(""));
                                    }
                                }
                            }
                        }
                    } finally {
                        DBConnection.close(rs);
                    }

                    if (stb.length() > 0) {
                        logger.info("", sys.getCode(), a.a(""), stb.toString());
                    }
                } else {
                    conn.execStatement(stmt);
                }
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DBConnection.close(stmt);
        }

        return result;
    }

    /**
     * Deletes the current row by primary key. Pending edits are cancelled first, so the pipe holds
     * the row's stored values. The trigger always runs; with a cached result set nothing is
     * executed and the pipe is returned. Otherwise the rule can cancel, the version check runs,
     * the statement executes and, when commit is true, the connection commits. Failures are logged
     * and rethrown through checkException.
     */
    public WFRFormData doDelete(final WFRForm form,
                                final WFRResultSet param_rs,
                                final HttpServletRequest request,
                                final PrintWriter out,
                                final boolean commit,
                                boolean developmentMode) throws Exception {

        // Requires delete permission and the form's delete image flag.
        checkActionPermission(this.sys.getSecurityProperties().formValidateNavigatorAction(),
                (this.getFormPermission(form)).getDelete() && form.getIMGDelete());

        WFRResultSet rs = param_rs;
        DBConnection conn = rs.getConnection();

        WFRFormData pipe = null;
        boolean exec = true;

        rs.cancelRowUpdates();

        pipe = this.checkRsFields(form, rs, request, out);

        pipe.setDevelopmentMode(developmentMode);

        boolean cached = ((CachedResultSet) rs).isCached();

        pipe.setCached(cached);

        exec = pipe.executeTrigger("");

        int i;

        StringBuilder query = new StringBuilder(a.a("")
                + form.getTable()
                + a.a(""));

        List pks = form.getPrimaryKeys();
        List params = new ArrayList();
        for (i = 0; i < pks.size(); i++) {

            if (i != 0) {
                query.append(a.a(""));
            }

            String fieldName = ((WFRMetaData) pks.get(i)).toString();
            Object value = rs.getObject(fieldName);
            int type = rs.getMetaData().getColumnType(rs.findColumn(fieldName));

            query.append(pks.get(i) + (a.a("")));
            // Each key is bound as a Data carrying the column's SQL type, so null keys still bind
            // with a type.
            params.add(new Data(value, type));
        }

        PreparedStatement stmt = null;

        try {
            if (exec && !cached) {
                StringBuffer stb = new StringBuffer();
                stb.append(query);

                Variant varx = pipe.executeRule("");

                if ((varx != null) && ("".equals(varx.toString()))) {
                    exec = false;
                }

                if (exec) {
                    stmt = conn.getConnection().prepareStatement(query.toString());
                    Functions.setParams(stmt, params, stb);

                    logger.info("", sys.getCode(), a.a(""), stb.toString());

                    checkCompetition(form, conn, pipe);

                    conn.execStatement(stmt);
                    if (commit) {
                        conn.getConnection().commit();
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("", sys.getCode(), ex);
            this.checkException(form, ex, ExceptionMessage.LABEL_DELETE, conn);

        } finally {
            DBConnection.close(stmt);
        }

        return pipe;
    }

    /**
     * Builds a pipe from request parameters for each field of the given components. A field
     * already in the pipe is skipped, so earlier components win. Images come from the new-bytes
     * buffer, autoincrement values from the row, and fields restricted to managers are skipped for
     * other users. Required empty fields raise an error through sendError, crypt fields are
     * hashed, and text is converted by the field's data type.
     */
    private WFRFormData checkFields(final List<WFRComponent> components,
                                    final boolean allFields,
                                    final HttpServletRequest request,
                                    final WFRForm param_form,
                                    final WFRResultSet param_rs,
                                    final boolean checkRequired,
                                    final boolean onlyModified,
                                    final PrintWriter out) throws Exception {

        WFRForm form = param_form;
        WFRResultSet rs = param_rs;

        WFRFormData pipe = new WFRFormData(rs, request, form, this, out);
        WFRComponent comp;
        String[] fields;
        String field, value;

        boolean crypt;

        boolean request_blank = false;

        // When a fixed request parameter is present and equals the fixed comparison text, empty
        // values below are replaced by a marker before the required check.
        if (request.getParameter(a.a("")) != null) {
            request_blank = request.getParameter(a.a("")).equals("");
        }

        for (int i = 0; i < components.size(); i++) {
            comp = components.get(i);
            fields = comp.getFields();
            for (int j = 0; j < fields.length; j++) {
                field = fields[j];

                if (pipe.contains(field)) {
                    continue;
                }

                if (comp.getType() == HTMLElement.IMAGE) {
                    String valorCampoCodImpDigital = comp.getProperty(ComponentProperty.CAMPO_COD_IMP_DIGITAL).trim();
                    String actualField = field + a.a("") + comp.getForm().getCode();

                    if (this.getNewData().existsBytes(actualField)) {

                        Object val = this.getNewData().getObject(actualField);
                        Data dataImage = new Data(val, comp.getDataField(field).getDataType().getSQLType());

                        pipe.add(field, dataImage, comp, onlyModified);

                        if (valorCampoCodImpDigital.length() > 0) {
                            pipe.add(valorCampoCodImpDigital, rs.getObject(valorCampoCodImpDigital), comp, onlyModified);
                        }
                    }
                    // Image components never read request parameters; a component without staged
                    // bytes adds nothing.
                    continue;
                }


                if (!pipe.contains(field)) {

                    // An autoincrement placeholder in the row is passed through unchanged so later
                    // steps can find the autoincrement field.
                    if (rs.getObject(field) instanceof Criteria.AutoincValue) {
                        pipe.add(field, rs.getObject(field), comp, onlyModified);
                        continue;
                    }

                    if ((comp.onlyRootManager() && !this.user.isRootManager())
                            || (comp.onlyManager() && !this.user.isManagerOf(sys.getRealCode()))) {
                        continue;
                    }

                    value = "";

                    try {
                        // The parameter name is a fixed prefix plus the component code; any
                        // exception here leaves the value at its initial setting.
                        value = Functions.fromISOtoBASE(request.getParameter(a.a("") + comp.getCode())).trim();

                        if (comp.isMultipleField()) {
                            // A component bound to several fields sends one composite value; the
                            // part for this field is extracted.
                            value = Functions.extractCompositeValue(value).get(field);
                        }

                        if (a.a("").equalsIgnoreCase(value)) {
                            value = "";
                        }

                    } catch (Exception ex) {
                    }

                    if (request_blank && (value.length() == 0)) {
                        value = a.a("");
                    }

                    if (checkRequired) {
                        if ((comp.isRequired()) && (value.length() == 0)) {
                            String description = comp.getDescription();

                            if ((description != null) && (description.length() > 0)) {
                                // sendError always throws, so the first missing required field
                                // ends the build.
                                this.sendError(ExceptionMessage.ERROR_REQUIRED_FIELD, null, description);
                            } else {
                                this.sendError(ExceptionMessage.ERROR_REQUIRED_BLANK_FIELD, null, "");
                            }
                        }

                    }

                    // A value matching this fixed marker leaves the field out of the pipe.
                    if (value.equals(a.a(""))) {
                        continue;
                    }

                    crypt = comp.isCrypt();

                    if (crypt) {

                        // For one particular field name, the string value of a fixed column of the
                        // row is prepended before hashing, so equal inputs on different rows hash
                        // differently.
                        if (field.equalsIgnoreCase(a.a(""))) {
                            value = rs.getString(a.a("")) + value;
                        }

                        value = Functions.MD5AsString(value);

                    }

                    Object val = null;
                    // A value matching this marker keeps the row's current value instead of
                    // converting request text.
                    if (value.equals(a.a(""))) {
                        val = rs.getObject(field);
                    } else {
                        val = comp.getDataField(field).getDataType().getUpdateObjectValue(value, true);
                    }

                    // With allFields, empty values are added as well; otherwise only non-empty
                    // values are.
                    if (allFields) {
                        pipe.add(field, val, comp, onlyModified);

                    } else {
                        if (value.length() > 0) {
                            pipe.add(field, val, comp, onlyModified);

                        }

                    }

                }

            }
        }

        return pipe;
    }

    /**
     * Puts every column of the row that has a bound component into the pipe, with the row's
     * current value; doDelete uses this, so no request input is read.
     */
    private WFRFormData checkRsFields(final WFRForm form, final WFRResultSet param_rs, final HttpServletRequest request, final PrintWriter out) throws Exception {
        WFRResultSet rs = param_rs;

        WFRFormData pipe = new WFRFormData(rs, request, form, this, out);
        WFRComponent comp;

        Object dataImage;

        ResultSetMetaData metaData = rs.getMetaData();

        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            List lst;
            if ((lst = form.getComponentsByField2(metaData.getColumnName(i))).size() > 0) {
                comp = (WFRComponent) lst.get(0);

                dataImage = rs.getObject(metaData.getColumnName(i));

                pipe.add(metaData.getColumnName(i), dataImage, comp);

            }
        }

        return pipe;

    }

    /**
     * Column names as the metadata reports them, optionally upper-cased, in column order.
     */
    public static List<String> getAllFields(final ResultSet rs, final boolean uppercase) throws Exception {
        List<String> result = new ArrayListCI<String>();

        ResultSetMetaData metaData = rs.getMetaData();
        int count = metaData.getColumnCount();
        for (int i = 1; i <= count; i++) {
            if (uppercase) {
                result.add(metaData.getColumnName(i).toUpperCase());
            } else {
                result.add(metaData.getColumnName(i));
            }

        }

        return result;
    }

    /**
     * Gets column names without reading data: the query is prefixed with fixed text and run
     * through getResultSet4Metadata; the result set is closed even when reading metadata fails.
     */
    public static List<String> getAllFields(final String query, final DBConnection param_conn, final boolean uppercase) throws Exception {
        List<String> result = new ArrayListCI<String>();
        DBConnection conn = param_conn;
        String query_mod = a.a("") + query;

        ResultSet rs = null;

        try {

            rs = conn.getResultSet4Metadata(query_mod);

            ResultSetMetaData metaData = rs.getMetaData();
            int count = metaData.getColumnCount();
            for (int i = 1; i <= count; i++) {
                if (uppercase) {
                    result.add(metaData.getColumnName(i).toUpperCase());
                } else {
                    result.add(metaData.getColumnName(i));
                }
            }

        } finally {
            DBConnection.close(rs);
        }

        return result;
    }

    /**
     * Returns the columns whose reported table equals, ignoring case, the query's main table from
     * getMainTable; columns of joined tables are left out.
     */
    public static List<String> getEditablesFields(final String sql, final ResultSet rs) throws Exception {
        List result = new ArrayList<String>();

        String tableName = getMainTable(sql);

        ResultSetMetaData metaData = rs.getMetaData();
        int count = metaData.getColumnCount();
        for (int i = 1; i <= count; i++) {
            String fieldName = metaData.getColumnName(i);

            if (metaData.getTableName(i).compareToIgnoreCase(tableName) == 0) {
                result.add(fieldName);
            }

        }

        return result;
    }

    /**
     * Returns the parameter names in the query in order: a colon outside single quotes starts a
     * name, and characters collect until one from a fixed delimiter set ends it. A single quote
     * flips the quoted state, so a colon inside quoted text is ignored. A name still open at the
     * end is added too. Repeated names appear once per use.
     */
    public static List<String> getParams(String query) {
        query = query + a.a("");
        a.a("");
        List<String> result = new ArrayList<String>();
        boolean inQuote = false;
        boolean inParam = false;
        String param = "";

        // collects the names after ':' that are outside quoted text
        for (int i = 0; i < query.length(); i++) {
            char ch = query.charAt(i);

            if (inParam) {
                if (a.a("").indexOf(ch) >= 0) {
                    inParam = false;
                    result.add(param);
                    param = "";
                } else {
                    param = param + ch;
                }
            }

            if (ch == '\'') {
                inQuote = !inQuote;
            }

            if (!inQuote && ch == ':') {
                param = "";
                inParam = true;
            }
        }

        if (param.length() > 0) {
            result.add(param);
        }

        return result;
    }

    /**
     * Rewrites a query for metadata reads using the connection's modify, append and insert texts,
     * then optionally adds the configured condition and removes the ordering tail.
     */
    public static String modifySQL(final String query, final DBConnection conn) {
        String result = modifySQL(query, conn.getModify4MetaData(), conn.getAppend4MetaData(), conn.getInsert4MeataData());

        if (conn.getProperties().addCondition4MeataData.length() > 0) {
            result = addCondition(conn.getProperties().addCondition4MeataData, result);
        }

        if (conn.getProperties().removeOrderBy4MeataData) {
            result = removeOrderBy(result);
        }

        return result;
    }

    /**
     * When modify text is given, the leading part of the query up to a computed length is replaced
     * by modify. The length is that of the first line that starts with the search text, does not
     * end with a fixed text and does not contain another fixed text; it stays 6 when no line
     * qualifies. The query is always wrapped with the insert and append texts and trimmed.
     */
    private static String modifySQL(String query, final String modify, final String append, final String insert) {
        query = query.trim();
        List lines = Functions.clearStringToList(query, "\n");
        int selectLength = 6;

        if (modify.length() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                String line = ((String) lines.get(i)).toUpperCase().trim();
                if (line.startsWith("") && !line.endsWith(a.a("")) && line.indexOf(a.a("")) == -1) {
                    selectLength = line.length();
                    break;
                }
            }

            int start = query.toUpperCase().indexOf("");
            query = query.substring(start + selectLength);
            query = a.a("") + modify + query;
        }

        query = insert + a.a("") + query + a.a("") + append;

        return query.trim();
    }

    public static String removeOrderBy(String query) {
        // The match runs on an upper-cased copy and its start index is used to cut the original
        // text.
        Matcher mt = Pattern.compile(a.a("")).matcher(query.toUpperCase());

        if (mt.find()) {
            query = query.substring(0, mt.start());
        }

        return query;
    }

    /**
     * If the query contains a fixed marker, the condition is substituted at the marker forms and
     * the remaining markers are replaced. Otherwise the query is cut where a fixed pattern
     * matches, the condition is inserted, and the cut-off tail (or a default tail when nothing
     * matched) is put back after it.
     */
    public static String addCondition(final String condition, String query) {
        if (query.indexOf(a.a("")) >= 0) {
            query = query.replaceAll(a.a(""), a.a("") + condition + a.a(""));
            query = query.replaceAll(a.a(""), a.a("") + condition + a.a(""));
            query = query.replaceAll(a.a(""), a.a(""));
        } else {
            Matcher mt = Pattern.compile(a.a("")).matcher(query.toUpperCase());

            String replacer = "";

            if (mt.find()) {
                replacer = query.substring(mt.start());
                query = query.substring(0, mt.start());
            }

            if (replacer.length() == 0) {
                replacer = a.a("");
            }

            query = query + a.a("") + a.a("") + condition + a.a("") + a.a("") + replacer;
        }

        return query;
    }

    /**
     * Same splicing as addCondition, except that a condition of zero or one character leaves the
     * query unchanged.
     */
    public String addSQLCondition(String query, final String condition) {
        if (condition.length() > 1) {
            if (query.indexOf(a.a("")) >= 0) {
                query = query.replaceAll(a.a(""), a.a("") + condition + a.a(""));
                query = query.replaceAll(a.a(""), a.a("") + condition + a.a(""));
                query = query.replaceAll(a.a(""), a.a(""));
            } else {
                Matcher mt = Pattern.compile(a.a("")).matcher(query.toUpperCase());

                String replacer = "";

                if (mt.find()) {
                    replacer = query.substring(mt.start());
                    query = query.substring(0, mt.start());
                }

                if (replacer.length() == 0) {
                    replacer = a.a("");
                }

                query = query + a.a("") + a.a("") + condition + a.a("") + a.a("") + replacer;
            }
        }

        return query;
    }

    public void rollBackImages(final WFRForm param_form, final ResultSet rs) throws Exception {
        this.rollBackImages(param_form, rs, true);
    }

    /**
     * For each field of the form's main image components that has an original-bytes entry: writes
     * the original back into the row, drops that entry, and rolls back the new-bytes entry,
     * passing modificarNew through. The two-argument overload passes true; doUpdate and doInclude
     * pass false.
     */
    public void rollBackImages(final WFRForm param_form, final ResultSet rs, final boolean modificarNew) throws Exception {
        WFRForm form = param_form;
        String[] fields;
        String actualField, field;
        for (int i = 0; i < form.getMainImages().size(); i++) {
            fields = form.getMainImages().get(i).getFields();
            int count = fields.length;

            for (int j = 0; j < count; j++) {
                field = fields[j];

                actualField = field + a.a("") + form.getCode();

                if (this.getOriginalData().existsBytes(actualField)) {
                    this.getOriginalData().updateResultSet(actualField, rs, field);

                    this.getOriginalData().removeBytes(actualField);
                    this.getNewData().rollBack(actualField, modificarNew);
                }
            }
        }
    }

    /**
     * Captures the row's current bytes as the original only on the first write for this field, so
     * repeated writes still roll back to the pre-edit value; then stages the file as new data and
     * shows it in the row.
     */
    public void writeFileToStream(final String key, final File file, final WFRForm form, final ResultSet rs) throws Exception {

        String actualField = key + a.a("") + form.getCode();

        if (!this.getOriginalData().existsBytes(actualField)) {
            this.getOriginalData().setBytesFromResultSet(actualField, rs, key);
        }

        this.getNewData().setBytes(actualField, file, rs, key);

        this.getNewData().updateResultSet(actualField, rs, key);

    }

    public void writeBytesToStream(final String key,
                                   final byte[] file,
                                   final WFRForm form,
                                   final ResultSet rs) throws Exception {

        String actualField = key + a.a("") + form.getCode();

        if (!this.getOriginalData().existsBytes(actualField)) {
            this.getOriginalData().setBytesFromResultSet(actualField, rs, key);
        }

        this.getNewData().setBytes(actualField, file, rs, key);

        this.getNewData().updateResultSet(actualField, rs, key);

    }

    /**
     * Writes the fingerprint bytes to a generated file and stages it like writeFileToStream. The
     * finger is registered with the system's digital capture and the returned code is stored in
     * the given column; failures there are only logged. The generated file is deleted at the end.
     */
    public void writeDigitalToStream(final String key,
                                     String valorCampoCodImpDigital,
                                     final byte[] digital,
                                     final String dedo,
                                     final boolean checkAuthorization,
                                     final WFRForm form,
                                     final ResultSet rs) throws Exception {

        File f = new File(BinaryData.generateFullFile(digital, a.a("")));

        String actualField = key + a.a("") + form.getCode();

        if (!this.getOriginalData().existsBytes(actualField)) {
            this.getOriginalData().setBytesFromResultSet(actualField, rs, key);
        }

        this.getNewData().setBytes(actualField, f, rs, key);

        this.getNewData().updateResultSet(actualField, rs, key);

        try {
            int digitalCode = sys.getDigitalCapture().add(dedo);

            rs.updateInt(valorCampoCodImpDigital, digitalCode);
            logger.info("", sys.getCode(), a.a("") + digitalCode);
        } catch (Exception e) {
            logger.error("", sys.getCode(), e);
        }

        f.delete();

    }

    /**
     * Calls the procedure on the default connection with a single string parameter.
     */
    public void exeStoredProcedure(final String procedureName, final String param) throws Exception {
        CallableStatement stmt = db.getConnection().prepareCall(a.a("") + procedureName + a.a(""));
        stmt.setString(1, param);
        this.connection().execStatement(stmt);
        stmt.close();
    }

    /**
     * Calls a procedure with one placeholder per field in the list, filled from the form's
     * registered result set through each field's data type (masked, then converted for update).
     * Throws ERROR_PROCEDURE_EXECUTION_FAILED when the procedure or a field's component is
     * missing. With refresh, the current row is refreshed and, if that fails, the whole result set
     * is reloaded.
     */
    public void exeStoredProcedureParams(final WFRForm form,
                                         final String procedureName,
                                         final String fieldList,
                                         final boolean refresh,
                                         final HttpServletRequest request) throws Exception {
        CachedResultSet crs = (CachedResultSet) getFormResultSet(String.valueOf(form.getCode()));
        DBConnection conn = form.getConnection(this.db);
        List fields = Functions.stringToList(fieldList, a.a(""));

        String params = "";
        for (int i = 0; i < fields.size(); i++) {
            if (params.length() > 0) {
                params = params + a.a("");
            }
            params = params + a.a("");
        }

        if (params.length() > 0) {
            params = a.a("") + params + a.a("");
        }

        if (!conn.getMetaData().procedureExists(procedureName)) {
            throw new WFRException(ExceptionMessage.ERROR_PROCEDURE_EXECUTION_FAILED);
        }

        CallableStatement stmt = null;

        try {
            stmt = conn.getConnection().prepareCall(a.a("") + procedureName + "" + params + a.a(""));
            logger.info("", sys.getCode(), a.a("") + procedureName + "" + params + a.a(""));

            for (int i = 0; i < fields.size(); i++) {
                String fieldName = (String) fields.get(i);
                List comps = form.getComponentsByField2(fieldName);

                if (comps.size() <= 0) {
                    throw new WFRException(ExceptionMessage.ERROR_PROCEDURE_EXECUTION_FAILED);
                }

                WFRComponent comp = (WFRComponent) comps.get(0);

                // a component with several data fields fills consecutive parameters
                for (int j = 0; j < comp.getDataFields().length && i < fields.size(); j++) {
                    String value = comp.getDataFields()[j].getDataType()
                            .getMaskedValue(crs.getString(comp.getFields()[j]));
                    value = comp.getDataFields()[j].getDataType().getUpdateValue(value, true, false);

                    if (j > 0) {
                        i++;
                    }

                    // A null or empty converted value is bound as SQL NULL.
                    if (value != null && !value.equals("")) {
                        stmt.setString(i + 1, value);
                    } else {
                        stmt.setNull(i + 1, 0);
                    }

                    logger.info("", sys.getCode(), i + 1 + a.a("") + value);
                }
            }

            conn.execStatement(stmt);
        } finally {
            DBConnection.close(stmt);
        }

        if (refresh && !crs.refreshRow(form.getPrimaryKeys(), this, form.getSQL(), request)) {
            refreshData(form.getCodeStr(), crs);
        }
    }

    /**
     * Calls the procedure with one placeholder per listed value. An entry equal to the fixed
     * comparison text is bound as NULL and any other entry as a string. Afterwards the form's
     * current row is refreshed and that outcome is returned.
     */
    public boolean exeStroredProcedure(final WFRForm form,
                                       final String procedureName,
                                       final String paramList,
                                       final HttpServletRequest request) throws Exception {
        String formCode = String.valueOf(form.getCode());
        String params = "";
        List paramValues = Functions.stringToList(paramList, a.a(""));

        for (int i = 0; i < paramValues.size(); i++) {
            if (params.length() > 0) {
                params = params + a.a("");
            }
            params = params + a.a("");
        }

        DBConnection conn = form.getConnection(this.db);
        CallableStatement stmt = null;

        try {
            stmt = conn.getConnection().prepareCall(a.a("") + procedureName + a.a("") + params + a.a(""));

            for (int i = 0; i < paramValues.size(); i++) {
                String value = (String) paramValues.get(i);
                if (value.compareTo("") == 0) {
                    stmt.setNull(i + 1, 0);
                } else {
                    stmt.setString(i + 1, value);
                }
            }

            conn.execStatement(stmt);
        } finally {
            DBConnection.close(stmt);
        }

        CachedResultSet crs = (CachedResultSet) getFormResultSet(formCode);
        return crs.refreshRow(form.getPrimaryKeys(), this, form.getSQL(), request);
    }

    public void endWork(final HttpServletRequest request) {
        db.endWork(request);
    }

    public void beginWork(final HttpServletRequest request) {
        db.beginWork(request);
    }

    public void setFile(WFREFile f) {
        this.file = f;
    }

    /**
     * Falls back to the system's file when none was set on this instance.
     */
    public WFREFile getFile() {
        return file == null ? this.sys.getFile() : file;
    }

    /**
     * Also passes the user to the connection, so the connection must already exist, as every
     * constructor ensures.
     */
    public void setUser(WFRAccessUser p_user) {
        this.user = p_user;
        this.connection().setAccessUser(p_user);
    }

    public WFRAccessUser getUser() {
        return this.user;
    }

    public BinaryData getOriginalData() {
        return bd;
    }

    public BinaryData getNewData() {
        return nbd;
    }

    /**
     * Replaces the fixed placeholders in the query text. The user's code, the login (quoted
     * through the database metadata when it can be read) and the root-manager flag are replaced
     * only when a user is set; the system's real code is always replaced. The replacements go
     * through String.replaceAll, so each pattern is a regular expression.
     */
    public String parseSystemParams(final String param_sql) {

        String cVar = param_sql;
        DBMetadata metaData;

        if (this.user != null) {

            metaData = null;

            try {
                metaData = this.connection().getMetaData();
            } catch (Exception ex) {
                logger.debug(ex);
            }

            cVar = cVar.replaceAll(a.a("")
                    , String.valueOf(this.user.getCode()));

            if (metaData != null) {

                // The login is prepared as a string parameter by the database metadata and then
                // has a fixed text replaced before it is wrapped.
                cVar = cVar.replaceAll(a.a(""),
                        a.a("") + metaData
                                .prepareStringParam(this.user.getLogin())
                                .replaceAll(a.a(""), a.a("")) + a.a(""));

            } else {
                cVar = cVar.replaceAll(a.a(""), a.a("") + this.user.getLogin() + a.a(""));
            }

            cVar = cVar.replaceAll(a.a(""), String.valueOf(this.user.isRootManager()));
        }

        cVar = cVar.replaceAll(a.a(""), String.valueOf(a.a("") + this.sys.getRealCode() + a.a("")));

        return cVar;
    }

    public HTMLInterface getHtmlInterface() {
        return this.htmlInterface;
    }

    public DBConnection connection() {
        return this.db;
    }

    public DBConnection connection(final String dataSource) throws Exception {
        return this.db.getDBConnection(dataSource);
    }

    public String getDataConnection() {
        return dataConnection;
    }

    public WFRSystem getSystem() {
        return sys;
    }

    /**
     * The search overloads fill in defaults (no extra restriction, cricode 0, the default
     * connection, no request) and delegate to the full version.
     */
    public ResultSet search(final ResultSet rs,
                            final Object query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS) throws Exception {
        return search(rs, query, criteria, type, fromRS, null, 0, this.db);
    }

    public ResultSet search(final ResultSet rs,
                            final Object param_query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final DBConnection param_conn) throws Exception {
        return search(rs, param_query, criteria, type, fromRS, null, 0, param_conn);
    }

    public ResultSet search(final ResultSet rs,
                            final Object param_query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final DBConnection param_conn,
                            final HttpServletRequest request) throws Exception {
        return search(rs, param_query, criteria, type, fromRS, null, 0, param_conn, request);
    }

    public ResultSet search(final ResultSet rs,
                            final Object query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final Criteria extrarestriction) throws Exception {
        return search(rs, query, criteria, type, fromRS, extrarestriction, 0, this.db);
    }

    public ResultSet search(final ResultSet rs,
                            final Object param_query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final Criteria extrarestriction,
                            final DBConnection param_conn) throws Exception {
        return search(rs, param_query, criteria, type, fromRS, extrarestriction, 0, param_conn);
    }

    public ResultSet search(final ResultSet rs,
                            final Object param_query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final Criteria extrarestriction,
                            final int cricode,
                            final DBConnection param_conn) throws Exception {
        return search(rs, param_query, criteria, type, fromRS, extrarestriction, cricode, param_conn, null);
    }

    /**
     * Builds and runs a filtered query. A text query is parsed into a PreparedSQL, binding from rs
     * when given. Criteria items are joined with type, extra restrictions with AND, and the
     * resulting condition is spliced in like addCondition, with the value list kept in placeholder
     * order. With cricode 0 the result set is moved to its first row; otherwise it is returned
     * unmoved. On failure the query and its values are logged and the exception is rethrown.
     */
    public ResultSet search(final ResultSet rs,
                            final Object param_query,
                            final Criteria criteria,
                            final String type,
                            final boolean fromRS,
                            final Criteria extrarestriction,
                            final int cricode,
                            final DBConnection param_conn,
                            final HttpServletRequest request) throws Exception {

        Object query = param_query;

        if (param_query instanceof String) {

            if (rs != null) {
                query = parseParams(param_query.toString(), rs, request);
            } else {
                query = new PreparedSQL(parseSystemParams(param_query.toString()), this, request);
            }
        }

        // parseSystemParams is applied again to the final text, which also covers queries passed
        // in already prepared.
        String query_mod = parseSystemParams(query.toString());

        String tSearchQuery = "";

        List values = null;
        // Values bound by the base query come first, and each doOperator call appends its own
        // after them.
        if (query instanceof PreparedSQL) {
            values = new ArrayList(((PreparedSQL) query).getValues());
        } else {
            values = new ArrayList();
        }


        DBConnection conn = param_conn;

        if (criteria != null) {

            if (criteria.size() > 0) {

                for (Iterator it = criteria.getKeys(); it.hasNext();) {
                    String temp = (String) it.next();

                    tSearchQuery = doOperator(rs, tSearchQuery, temp, criteria.getItem(temp), type, fromRS, values, conn, request);

                }

            }
        }

        if (extrarestriction != null) {
            if (extrarestriction.size() > 0) {
                for (Iterator temp = extrarestriction.getKeys(); temp.hasNext();) {
                    String tKey = (String) temp.next();
                    tSearchQuery = doOperator(rs, tSearchQuery, tKey, extrarestriction.getItem(tKey), "AND", fromRS, values, conn, request);

                }
            }
        }

        // A length of one or less is treated as no condition.
        if (tSearchQuery.length() > 1) {

            tSearchQuery = (tSearchQuery + a.a(""));

            if (query_mod.indexOf(a.a("")) >= 0) {
                query_mod = query_mod.replaceAll(a.a(""), a.a("") + tSearchQuery + a.a(""));
                query_mod = query_mod.replaceAll(a.a(""), a.a("") + tSearchQuery + a.a(""));
                query_mod = query_mod.replaceAll(a.a(""), a.a(""));
            } else {
                Pattern pt = Pattern.compile(a.a(""));

                Matcher mt = pt.matcher(query_mod.toUpperCase());

                String replacer = "";

                if (mt.find()) {
                    replacer = query_mod.substring(mt.start());
                    query_mod = query_mod.substring(0, mt.start());
                }

                if (replacer.length() == 0) {
                    replacer = a.a("");
                }

                query_mod = query_mod + a.a("") + a.a("") + tSearchQuery
                        + a.a("") + a.a("") + replacer;

            }
        }

        if (criteria != null) {

            // Criteria flagged as empty data add a fixed condition through addSQLCondition.
            if (criteria.isEmptyData()) {
                query_mod = addSQLCondition(query_mod, a.a(""));
            }
        }


        ResultSet ret = null;

        try {

            if (cricode == 0) {

                // For one fixed driver name a random number is appended, so the query text differs
                // on every call.
                if ("".equalsIgnoreCase(conn.getProperties().drivername)) {
                    query_mod += a.a("")
                            + Math.random()
                            + a.a("");
                }

                ret = conn.getResultSet2(query_mod, values);

                ret.next();
            } else {
                ret = conn.getResultSet(query_mod, values);
            }

            return ret;

        } catch (Exception ex) {

            StringBuffer stb = new StringBuffer();
            stb.append(query_mod);

            for (int i = 0; i < values.size(); i++) {
                if (values.get(i) != null) {
                    stb.append(i + a.a("") + values.get(i).toString());
                } else {
                    stb.append(i + a.a(""));
                }
            }

            logger.info("", sys.getCode(), a.a(""), stb.toString());

            logger.info("", sys.getCode(), a.a(""), ex);
            throw ex;
        }

    }

    /**
     * Never returns. If the exception's message is recognized as a user error by
     * Functions.isPipeUserErrorMessage, the exception itself is rethrown; otherwise a WFRException
     * with res and params is thrown.
     */
    public void sendError(ExceptionMessage res, Exception e, Object... params) throws Exception {
        String msgError = Functions.getExceptionMessage(e, sys.getResources());
        if (Functions.isPipeUserErrorMessage(msgError)) {
            throw e;
        }
        throw new WFRException(res, params);
    }

    /**
     * Registers the result set under the component key and moves it to its first row; errors while
     * moving are ignored.
     */
    public void setObjectResultSet(String key, ResultSet rs) throws Exception {
        createObjectResultSetProperties(key, rs);
        try {
            rs.next();
        } catch (Exception e) {
        }

    }

    private ResultSetProperties createObjectResultSetProperties(final String key, final ResultSet rs) {
        return createResultSetProperties(rso, key, rs);
    }

    public ResultSet getObjectResultSet(String key) throws Exception {

        if (rso.containsKey(key)) {
            return rso.get(key).getResultSet();
        }

        return null;
    }

    public ResultSetProperties getObjectResultSetProperties(String key) {
        return rso.get(key);
    }

    public ResultSet getFormResultSet(WFRForm form, Criteria criteria) throws Exception {
        return getFormResultSet(form, criteria, null);
    }

    /**
     * Runs the form's query with the criteria on the form's connection and registers it under the
     * form's code with the criteria as filter. criteria must not be null, since its join type is
     * read.
     */
    public ResultSet getFormResultSet(WFRForm form, Criteria criteria, HttpServletRequest request) throws Exception {

        String SQL = parseSystemParams(form.getSQL());
        ResultSet crs = null;
        PreparedSQL sql = null;

        sql = new PreparedSQL(SQL, this, request);
        crs = this.search(null, sql, criteria, criteria.getJoinType(), false, form.getConnection(this.db));
        ResultSetProperties rsp = this.createFormResultSetProperties(form.getCodeStr(), crs);
        rsp.setFilter(criteria);
        return crs;
    }

    /**
     * Opens the detail rows for the parent row through doMasterDetail and stores the link criteria
     * with the registration.
     */
    public ResultSet getFormResultSet(final ResultSet parentRS, final WFRForm form, final Criteria link) throws Exception {
        ResultSet crs = this.doMasterDetail(parentRS, parseSystemParams(form.getSQL()), link, true, form.getConnection(this.db));
        this.createFormResultSetProperties(form.getCodeStr(), crs).setLink(link);
        return crs;
    }

    public ResultSet getFormResultSet(String form_code) throws Exception {
        return getFormResultSet(form_code, null);

    }

    /**
     * Returns the registered result set for the form code if there is one. Otherwise the form is
     * loaded, its query is opened on its own data source, moved to the first row and registered. A
     * form opened in search mode gets a fixed condition added; a form without a query returns null
     * and registers nothing.
     */
    public ResultSet getFormResultSet(String form_code, HttpServletRequest ms) throws Exception {

        WFRForm master;
        ResultSet crs = null;

        if (!rsf.containsKey(form_code)) {
            master = sys.getForm(form_code, db);

            if (master.getSQL().length() > 0) {
                String SQL = parseSystemParams(master.getSQL());

                if (master.getProperty(ComponentProperty.ENTRAR_COMO_PESQUISA).equalsIgnoreCase("")) {
                    SQL = addSQLCondition(SQL, a.a(""));
                }

                crs = (db.getDBConnection(master.getProperty(ComponentProperty.FONTEDEDADOS))).getResultSet2(new PreparedSQL(SQL, this, ms));
                crs.next();
                this.createFormResultSetProperties(form_code, crs);
            }

        } else {
            crs = this.rsf.get(form_code).getResultSet();
        }
        return crs;
    }

    /**
     * Re-executes the result set's query on its connection, registers the new one under the form
     * code (closing the old registration), and moves to its first row.
     */
    public ResultSet refreshData(String formCode, WFRResultSet rs) throws Exception {
        DBConnection conn = rs.getConnection();
        ResultSet nrs = conn.refreshResultSet(rs);

        this.setFormResultSet(formCode, nrs);

        nrs.next();
        return nrs;
    }

    private ResultSetProperties createFormResultSetProperties(final String key, final ResultSet rs) {
        return createResultSetProperties(rsf, key, rs);
    }

    /**
     * Re-registering the same result set returns the existing properties unchanged. A different
     * result set under the key closes the old properties and removes the old rsr entry before the
     * new one is stored in both maps.
     */
    private ResultSetProperties createResultSetProperties(Map<String, ResultSetProperties> resultSet, final String key, final ResultSet value) {

        if (resultSet.containsKey(key)) {

            ResultSetProperties rsp = resultSet.get(key);
            if (rsp.getResultSet() == value) {
                return rsp;

            }
            rsp.close();
            rsr.remove(rsp.getResultSet());
        }

        ResultSetProperties rsp = new ResultSetProperties(this.db, value);
        resultSet.put(key, rsp);
        rsr.put(value, rsp);
        return rsp;
    }

    public void setFormResultSet(final String key, final ResultSet rs) throws Exception {
        createFormResultSetProperties(key, rs);
    }

    public ResultSetProperties getResultSetProperties(final ResultSet rs) {
        return rsr.get(rs);
    }

    public ResultSetProperties getFormResultSetProperties(final String key) {
        return rsf.get(key);

    }

    /**
     * Unregistered result sets count as browsing and as neither editing nor inserting.
     */
    public boolean isBrowse(final ResultSet rs) {
        if (rsr.containsKey(rs)) {
            return rsr.get(rs).getMode() == MODE_BROWSE;
        }
        return true;
    }

    public boolean isInEdit(final ResultSet rs) {
        if (rsr.containsKey(rs)) {
            return rsr.get(rs).getMode() == MODE_EDIT;
        }
        return false;
    }

    public boolean isInInsert(final ResultSet rs) {
        if (rsr.containsKey(rs)) {
            return rsr.get(rs).getMode() == MODE_INSERT;
        }
        return false;
    }

    /**
     * Returns an empty string for null or blank text. Otherwise the text is cut after the first of
     * two fixed search hits: after a hit on the first search the cut starts five characters past
     * its index, otherwise four past the second search's index. The first token, ended by space,
     * line break, tab or comma, is then matched against TABLE_NAME_PATTERN, and the match or an
     * empty string is returned.
     */
    public static String getMainTable(String query) {

        if ((query == null) || (query.trim().length() <= 0)) {
            return "";
        }

        int from = query.toUpperCase().indexOf(a.a(""));
        if (from == -1) {
            from = query.toUpperCase().indexOf(a.a(""));
        } else {
            from += 1;
        }
        query = query.substring(from + 4).trim() + ' ';
        query = query.replace('\n', ' ');
        query = query.replace('\r', ' ');
        query = query.replace('\t', ' ');
        query = query.replace(',', ' ');

        query = query.substring(0, query.indexOf(' ')).trim();

        Matcher m = TABLE_NAME_PATTERN.matcher(query);

        if (m.find()) {
            query = m.group();
        } else {
            query = "";
        }

        return query;
    }

    public void setFormLink(final String key, final Criteria link) {
        if (rsf.containsKey(key)) {
            rsf.get(key).setLink(link);
        }
    }

    /**
     * Unregistered forms give Criteria.BLANK_CRITERIA, never null, from getFormLink and
     * getFormFilter.
     */
    public Criteria getFormLink(final String key) {
        if (rsf.containsKey(key)) {
            return rsf.get(key).getLink();
        }

        return Criteria.BLANK_CRITERIA;
    }

    public void setFormFilter(final String key, final Criteria filter) {
        if (rsf.containsKey(key)) {
            rsf.get(key).setFilter(filter);

        }
    }

    public Criteria getFormFilter(final String key) {

        if (rsf.containsKey(key)) {
            return rsf.get(key).getFilter();
        }

        return Criteria.BLANK_CRITERIA;
    }

    /**
     * Removes the entry from rsf and closes it; unlike closeFormResultSet it leaves rsr, the
     * component result sets and the detail forms as they are.
     */
    public void justCloseFormResultSet(String key) throws Exception {

        ResultSetProperties rsp;

        rsp = this.rsf.get(key);
        if (rsp != null) {
            this.rsf.remove(key);
            rsp.close();
        }

    }

    public void closeFormResultSet(String formCode, HttpSession session) throws Exception {
        closeFormResultSet(sys.getForm(formCode, db), session);
    }

    /**
     * Unless the instance is closing, a form whose guid-based session attribute is set stays open.
     * Otherwise the form's registration (by code, else by guid) is closed and removed under both
     * keys, the result set and cache entry of each of its own components are dropped, and the
     * forms of detail-panel and grid components are closed recursively after their session
     * attributes are removed.
     */
    public void closeFormResultSet(WFRForm form, HttpSession session) throws Exception {

        if (!isClosing && session != null) {
            if (session.getAttribute(form.getGuid() + a.a("")) != null) {
                return;
            }
        }

        ResultSetProperties rsp;
        String key = form.getCodeStr();
        String key_guid = form.getGuid();

        rsp = rsf.get(key);
        if (rsp == null) {
            rsp = rsf.get(key_guid);
        }
        if (rsp != null) {
            rsp.close();
            rsf.remove(key);
            rsf.remove(key_guid);
            rsr.remove(rsp.getResultSet());
        }

        for (int i = 0; i < form.getOwnComponents().size(); i++) {
            WFRComponent comp = form.getOwnComponents().get(i);

            rsp = rso.get(comp.getCodeStr());
            if (rsp != null) {
                rsp.close();
                rso.remove(comp.getCodeStr());
                rsr.remove(rsp.getResultSet());
            }

            this.cache.remove(comp.getCodeStr());

            String formCode = comp.getProperty(ComponentProperty.CODIGO_FORM);

            if (!(formCode.length() <= 0 || formCode.equals(""))
                    && (comp.getType() == HTMLElement.DETAILPANEL
                    || comp.getType() == HTMLElement.GRID)) {
                WFRForm dbgForm = sys.getForm(formCode, this.connection());

                // Attribute removal errors are only logged, so the recursive close below still
                // runs.
                try {
                    if (session != null) {
                        session.removeAttribute(dbgForm.getGuid() + a.a(""));
                    }
                } catch (Exception e) {
                    logger.error("", "", e);

                }

                try {
                    if (session != null) {
                        session.removeAttribute(dbgForm.getGuid() + a.a("") + comp.getName());
                    }
                } catch (Exception e) {
                    logger.error("", "", e);

                }

                closeFormResultSet(comp.getProperty(ComponentProperty.CODIGO_FORM), session);
            }

        }

    }

    public void closeObjectResultSet(WFRComponent comp) throws Exception {

        ResultSetProperties rsp;

        rsp = rso.get(comp.getCodeStr());
        if (rsp != null) {
            rsp.close();
            rso.remove(comp.getCodeStr());
            rsr.remove(rsp.getResultSet());
        }

    }

    /**
     * The value is passed through Data.getObject first; a result equal to the fixed comparison
     * text removes the key instead of storing it.
     */
    public void setCachedValue(WFRForm form, String key, Object value) {
        key = key + a.a("") + form.getCode();

        value = Data.getObject(value);

        if ("".equals(value)) {
            this.cache.remove(key);
        } else {
            this.cache.put(key, value);

        }
    }

    public Object getCachedValue(WFRForm form, String key) {
        key = key + a.a("") + form.getCode();
        return this.cache.get(key);
    }

    /**
     * Closes everything including the real connection and ignores any exception.
     */
    public void close() {
        try {
            this.close(null);
        } catch (Exception ex) {
        }
    }

    public void close(HttpSession session) throws Exception {
        this.close(session, true);

    }

    /**
     * Closes all form registrations through closeFormResultSet, then each component registration,
     * then whatever is left in rsr, also letting the connection release each of those result sets.
     * The key arrays are copied first because the maps change during the loops. closeRealDbConn
     * false keeps the database connection open.
     */
    public void close(HttpSession session, boolean closeRealDbConn) throws Exception {
        isClosing = true;

        ResultSetProperties rsp;
        ResultSet key;

        Object[] keys = rsf.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            closeFormResultSet((String) keys[i], session);
        }

        keys = rso.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key2 = (String) keys[i];
            rsp = rso.get(key2);
            rsp.close();
            rso.remove(key2);
        }

        keys = rsr.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            key = (ResultSet) keys[i];
            rsp = rsr.get(key);
            rsp.close();
            db.syncClose(key);
            rsr.remove(key);

        }

        if (closeRealDbConn) {
            db.closeConnection();

        }
    }

    /**
     * The doMasterDetail overloads search with criteria joined by AND and cricode 0, so the result
     * set is positioned on its first row.
     */
    public ResultSet doMasterDetail(final ResultSet parentRS,
                                    final Object query,
                                    final Criteria criteria,
                                    boolean fromRS) throws Exception {

        return search(parentRS, query, criteria, "AND", fromRS, null, 0, this.db);
    }

    public ResultSet doMasterDetail(final ResultSet parentRS,
                                    final Object query,
                                    final Criteria criteria,
                                    boolean fromRS,
                                    final DBConnection param_conn) throws Exception {

        return search(parentRS, query, criteria, "AND", fromRS, null, 0, param_conn);
    }

    public ResultSet doMasterDetail(final ResultSet parentRS,
                                    final Object param_query,
                                    final Criteria criteria,
                                    HttpServletRequest request,
                                    boolean fromRS) throws Exception {
        return search(parentRS, param_query, criteria, "AND", fromRS, null, 0, this.db, request);

    }

    public Criteria parseMasterDetail(final ResultSet parentRS,
                                      final String filter) throws Exception {

        return new Criteria(filter, parentRS);
    }

    public Criteria parseMasterDetail(final ResultSet parentRS,
                                      final String filter,
                                      HttpServletRequest request) throws Exception {

        return new Criteria(filter, parentRS, this, request);
    }

    public Criteria parseFilter(final ResultSet rs, final String filterWFRForm, final HttpServletRequest request) throws Exception {
        return this.parseFilter(rs, filterWFRForm, request, true);
    }

    public Criteria parseFilter(final ResultSet rs, final String filterWFRForm, final HttpServletRequest request, boolean allowShortPr) throws Exception {
        return new Criteria(filterWFRForm, rs, this, request, allowShortPr);
    }

    public String parseFilter(final ResultSet rs, final String filterWFRForm) throws Exception {
        return new Criteria(filterWFRForm, rs).toString();
    }

    /**
     * Re-runs the cached result set's query with a new ordering and the same parameters. A
     * non-blank order replaces a fixed marker, or replaces the ordering tail found by a fixed
     * pattern, or is appended. A blank order removes the markers and cuts the tail. The result is
     * moved to its first row; failures are logged and null is returned.
     */
    public ResultSet order(final CachedResultSet param_rs, final String param_htb_order) throws Exception {
        String htb_order = param_htb_order;
        CachedResultSet rs = param_rs;
        String sql = rs.getSQL();
        DBConnection conn = rs.getConnection();

        if (htb_order.trim().length() > 0) {

            if (sql.indexOf(a.a("")) >= 0) {
                sql = sql.replaceAll(a.a(""), a.a("") + htb_order + a.a(""));
            } else {
                sql = sql.replaceAll(a.a(""), "");

                Pattern pt = Pattern.compile(a.a(""));

                Matcher mt = pt.matcher(sql.toUpperCase());

                if (mt.find()) {
                    sql = sql.substring(0, mt.start()) + a.a("") + param_htb_order + a.a("");
                } else {
                    sql += (a.a("")) + htb_order;
                }
                sql += a.a("");
            }
        } else {
            sql = sql.replaceAll(a.a(""), "");

            sql = sql.replaceAll(a.a(""), "");

            Pattern pt = Pattern.compile(a.a(""));

            Matcher mt = pt.matcher(sql.toUpperCase());

            if (mt.find()) {
                sql = sql.substring(0, mt.start());
            }

            sql += a.a("");
        }

        ResultSet retval = null;
        try {
            retval = conn.getResultSet2(sql, rs.getParams());
            retval.next();

        } catch (Exception ex) {
            logger.info("", sys.getCode(), a.a("") + sql);
            logger.error("", "", ex);
        }
        return retval;
    }

    /**
     * Same as order, but for a plain query on the default connection with no bound parameters;
     * failures are logged and null is returned.
     */
    public ResultSet order2(final String sql, final String param_htb_order) throws Exception {
        String htb_order = param_htb_order;
        ResultSet retval = null;
        String sql_new = sql;

        if (htb_order.trim().length() > 0) {

            if (sql.indexOf(a.a("")) >= 0) {
                sql_new = sql.replaceAll(a.a(""), a.a("") + htb_order + a.a(""));
            } else {
                if (sql.indexOf(a.a("")) >= 0) {
                    sql_new = sql.replaceAll(a.a(""), a.a("") + htb_order + a.a(""));
                } else {
                    sql_new += a.a("") + param_htb_order + a.a("");
                }
            }
        } else {

            sql_new = sql_new.replaceAll(a.a(""), "");

            sql_new = sql_new.replaceAll(a.a(""), "");

            Pattern pt = Pattern.compile(a.a(""));

            Matcher mt = pt.matcher(sql_new.toUpperCase());

            if (mt.find()) {
                sql_new = sql_new.substring(0, mt.start()) + a.a("");

            }
        }

        try {
            retval = db.getResultSet2(sql_new);
            retval.next();
        } catch (Exception ex) {
            logger.info("", sys.getCode(), a.a("") + sql_new);
            logger.error("", "", ex);
        }
        return retval;
    }

    /**
     * Compares column names ignoring case; any metadata error makes the answer false.
     */
    public static boolean hasColumn(String column, ResultSet rs) {
        boolean result = false;

        try {
            int count = rs.getMetaData().getColumnCount();
            for (int i = 1; i <= count; i++) {
                if (rs.getMetaData().getColumnName(i).equalsIgnoreCase(column)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * A row being inserted counts as data even when the underlying result set is empty.
     */
    public boolean hasData(final ResultSet rs) {
        if (isInInsert(rs)) {
            return true;
        }
        return connection().hasData(rs);
    }

    public WFRFormData doInclude(final WFRForm param_form, final WFRResultSet param_crs, final HttpServletRequest request, final PrintWriter out, final boolean devmode) throws Exception {
        return doInclude(param_form, param_crs, request, out, devmode, false);
    }

    /**
     * Inserts a row from the request. The pipe is built with onlyModified as the opposite of
     * refreshCache, the trigger runs and the row is updated from the pipe. Unless the trigger or
     * the rule cancels, the statement is executed and any generated key is written into the pipe
     * and the row. In cached mode the statement is stored in the cache instead. An optional
     * request-named procedure and the image rollback follow.
     */
    public WFRFormData doInclude(final WFRForm param_form,
                                 final WFRResultSet param_rs,
                                 final HttpServletRequest request,
                                 final PrintWriter out,
                                 final boolean devmode,
                                 boolean refreshCache) throws Exception {

        // Requires include permission and the form's include image flag.
        checkActionPermission(this.sys.getSecurityProperties().formValidateNavigatorAction(),
                (this.getFormPermission(param_form)).getInclude() && param_form.getIMGInclude());

        WFRForm form = param_form;
        WFRResultSet crs = param_rs;
        DBConnection conn = crs.getConnection();

        WFRFormData pipe = this.checkFields(sortVisibleComponents(form.getMainComponents()), true, request, form, crs, true, !refreshCache, out);

        pipe.setDevelopmentMode(devmode);

        // doCache decides on this call whether the result set works in cached mode.
        boolean hasCache = ((CachedResultSet) crs).doCache();
        pipe.setCached(hasCache);
        boolean exec = true;

        try {

            exec = pipe.executeTrigger("");

            pipe.updateResultSet();

            Variant varx;
            String str;

            if (exec) {

                str = "";

                if (!hasCache) {
                    StringBuffer stb = new StringBuffer();

                    varx = pipe.executeRule("");

                    if ((varx != null) && ("".equals(varx.toString()))) {
                        exec = false;
                    }

                    if (exec) {
                        str = getInsertSQL(form, crs, pipe);
                        stb.append(str);

                        Object key_value = null;
                        String auto_inc = null;
                        if (pipe.getAutoincField() != null) {
                            auto_inc = pipe.getAutoincField().field;
                        }

                        // Returns the generated key for the autoincrement field, or null when
                        // there is none; a non-null key implies the pipe has an autoincrement
                        // field.
                        key_value = conn.execInsertStatement(str, form.getTable(), auto_inc, pipe, stb);
                        if (key_value != null) {
                            pipe.changeValue(pipe.getAutoincField().field, key_value);
                            crs.updateObject(pipe.getAutoincField().field, key_value);
                        }

                        pipe.updateResultSet();

                        if (form.redoAccess()) {
                            sys.redoAccess(this.connection());
                        }

                    }

                } else {

                    str = getInsertSQL(form, crs, pipe);
                    pipe.setSQL(str);

                    // refreshCache comes from doUpdate on a cached result set, so the pending
                    // cached insert is rewritten instead of a second one being queued.
                    if (refreshCache) {
                        ((CachedResultSet) crs).updateSQLInsert(pipe);
                    } else {
                        ((CachedResultSet) crs).cacheInsert(pipe);
                    }
                    ResultSetProperties properties = this.getResultSetProperties(crs);
                    properties.setRefreshMode(3);

                }

            }

            str = request.getParameter(a.a(""));

            if ((str != null) && (str.length() > 0)) {

                this.exeStoredProcedureParams(form, str,
                        Functions.fromISOtoBASE(request.getParameter(a.a("")))
                        , false, request);
            }

            this.rollBackImages(form, crs, false);

        } catch (Exception ex) {
            logger.error("", sys.getCode(), ex);
            this.checkException(form, ex, ExceptionMessage.LABEL_INCLUDE, conn);
        }

        return pipe;
    }

    /**
     * Substring match of any listed text in the message; a null message never matches.
     */
    private boolean containsString(List<String> list, String msg) {
        if (msg == null) {
            return false;
        }

        for (String item : list) {
            if (msg.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
