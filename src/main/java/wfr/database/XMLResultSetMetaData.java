/*
 * Gives JDBC callers a ResultSetMetaData whose per-column answers come from a map filled once by a
 * constructor. One constructor copies them from a live ResultSetMetaData. The other reads them
 * from an XML file parsed into a JDOM document. After that, every per-column getter looks up the
 * column's XMLResultSetMetaDataItem through getItem and returns one of its fields, so the metadata
 * outlives the source it came from. The column count is stored apart from the map, so it is not
 * derived from how many entries were loaded.
 */
package wfr.database;

import java.io.File;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import unnamed.a;

import wfr.util.Functions;

public class XMLResultSetMetaData implements ResultSetMetaData {

	/**
	 * Keys are column indexes as the source gives them: 1-based from the live constructor, and
	 * whatever each entry's int child holds in the file constructor.
	 */
	private Map<Integer, XMLResultSetMetaDataItem> data = new HashMap<Integer, XMLResultSetMetaDataItem>();
	/**
	 * Set at the end of each constructor; it stays 0 when the parsed XML document is null.
	 */
	private int columnCount;

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return getItem(column).isDefinitelyWritable;
	}

	public String getColumnName(int column) throws SQLException {
		return getItem(column).columnName;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return getItem(column).isAutoIncrement;
	}

	public boolean isSearchable(int column) throws SQLException {
		return getItem(column).isSearchable;
	}

	public String getTableName(int column) throws SQLException {
		return getItem(column).tableName;
	}

	public int isNullable(int column) throws SQLException {
		return getItem(column).isNullable;
	}

	public boolean isCurrency(int column) throws SQLException {
		return getItem(column).isCurrency;
	}

	public boolean isWritable(int column) throws SQLException {
		return getItem(column).isWritable;
	}

	/**
	 * Returns null for any interface, and isWrapperFor returns false, so callers never reach an
	 * underlying object through this class.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public String getSchemaName(int column) throws SQLException {
		return getItem(column).schemaName;
	}

	public XMLResultSetMetaData(ResultSetMetaData metaData) throws SQLException {

		int columnCounter = 1;
		// For a source with 3 columns the loop reads indexes 1, 2 and 3, calling getColumnCount
		// again on each pass.
		while (columnCounter <= metaData.getColumnCount()) {

			XMLResultSetMetaDataItem item = new XMLResultSetMetaDataItem();
			item.catalogName = metaData.getCatalogName(columnCounter);
			item.columnClassName = metaData.getColumnClassName(columnCounter);
			item.columnDisplaySize = metaData.getColumnDisplaySize(columnCounter);
			item.columnLabel = metaData.getColumnLabel(columnCounter);
			item.columnName = metaData.getColumnName(columnCounter);
			item.columnType = metaData.getColumnType(columnCounter);
			item.columnTypeName = metaData.getColumnTypeName(columnCounter);
			item.precision = metaData.getPrecision(columnCounter);
			item.scale = metaData.getScale(columnCounter);
			item.schemaName = metaData.getSchemaName(columnCounter);
			item.tableName = metaData.getTableName(columnCounter);
			item.isAutoIncrement = metaData.isAutoIncrement(columnCounter);
			item.isCaseSensitive = metaData.isCaseSensitive(columnCounter);
			item.isCurrency = metaData.isCurrency(columnCounter);
			item.isDefinitelyWritable = metaData.isDefinitelyWritable(columnCounter);
			item.isNullable = metaData.isNullable(columnCounter);
			item.isReadOnly = metaData.isReadOnly(columnCounter);
			item.isSearchable = metaData.isSearchable(columnCounter);
			item.isSigned = metaData.isSigned(columnCounter);
			item.isWritable = metaData.isWritable(columnCounter);
			
			// Storing under the JDBC index means getItem(column) uses the same numbering as the
			// source metadata.
			data.put(columnCounter, item);

			columnCounter++;
		}

		columnCount = metaData.getColumnCount();

	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return getItem(column).columnDisplaySize;
	}

	public int getPrecision(int column) throws SQLException {
		return getItem(column).precision;
	}

	public boolean isReadOnly(int column) throws SQLException {
		return getItem(column).isReadOnly;
	}

	public String getColumnLabel(int column) throws SQLException {
		return getItem(column).columnLabel;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public String getCatalogName(int column) throws SQLException {
		return getItem(column).catalogName;
	}

	public int getScale(int column) throws SQLException {
		return getItem(column).scale;
	}

	@SuppressWarnings("unchecked")
	public XMLResultSetMetaData(File argFile) throws Exception {

		// When parsing yields null the map stays empty and columnCount stays 0, so callers must
		// not ask for any column in that case.
		Document document = Functions.parseXML(argFile.getAbsolutePath(), null, false);
		if (document != null) {

			Element root = document.getRootElement();

			Element metadata = root.getChild(a.a(""));
			// Each child of this nested element describes one column; its order in the file does
			// not matter because the key is read from the entry itself.
			List results = metadata.getChild(a.a("")).getChildren();

			int lineCount = 0;
			while (lineCount < results.size()) {

				XMLResultSetMetaDataItem item = new XMLResultSetMetaDataItem();

				Element line = (Element) results.get(lineCount);
				// Every field value below is the text of a child of this element, each looked up
				// by its own name.
				Element algo = line.getChild("");

				item.catalogName = algo.getChild(a.a("")).getValue();
				item.columnClassName = algo.getChild(a.a("")).getValue();
				// Integer.parseInt throws NumberFormatException on non-numeric text, and a missing
				// child throws NullPointerException at getValue; either aborts the whole
				// constructor.
				item.columnDisplaySize = Integer.parseInt(algo.getChild(a.a("")).getValue());
				item.columnLabel = algo.getChild(a.a("")).getValue();
				item.columnName = algo.getChild(a.a("")).getValue();
				item.columnType = Integer.parseInt(algo.getChild(a.a("")).getValue());
				item.columnTypeName = algo.getChild(a.a("")).getValue();
				item.precision = Integer.parseInt(algo.getChild(a.a("")).getValue());
				item.scale = Integer.parseInt(algo.getChild(a.a("")).getValue());
				item.schemaName = algo.getChild(a.a("")).getValue();
				item.tableName = algo.getChild(a.a("")).getValue();
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text, including empty, becomes false.
				item.isAutoIncrement = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isCaseSensitive = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isCurrency = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isDefinitelyWritable = Boolean.parseBoolean(algo.getChild(a.a(""))
						.getValue());
				// Kept as an int so it can hold the JDBC nullability codes columnNoNulls,
				// columnNullable and columnNullableUnknown.
				item.isNullable = Integer.parseInt(algo.getChild(a.a("")).getValue());
				item.isReadOnly = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isSearchable = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isSigned = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());
				item.isWritable = Boolean.parseBoolean(algo.getChild(a.a("")).getValue());

				// A duplicate key in the file replaces the earlier entry, so the last entry with a
				// given index wins.
				data.put(Integer.parseInt(line.getChild("int").getValue()), item);

				lineCount++;
			}

			// Read from its own element rather than from results.size(), so the reported count can
			// differ from the number of entries loaded.
			this.columnCount = Integer.parseInt(metadata.getChild(a.a("")).getValue());

		}

	}

	public String getColumnTypeName(int column) throws SQLException {
		return getItem(column).columnTypeName;
	}

	public String getColumnClassName(int column) throws SQLException {
		return getItem(column).columnClassName;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return getItem(column).isCaseSensitive;
	}

	public boolean isSigned(int column) throws SQLException {
		return getItem(column).isSigned;
	}

	public int getColumnCount() throws SQLException {
		return columnCount;
	}

	/**
	 * HashMap.get returns null for an index that was never loaded, so a call such as
	 * getColumnName(0) ends in a NullPointerException, not an SQLException.
	 */
	private XMLResultSetMetaDataItem getItem(int column) {
		return data.get(column);
	}

	public int getColumnType(int column) throws SQLException {
		return getItem(column).columnType;
	}

}
