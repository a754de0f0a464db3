/*
 * Describes one result-set column for grid display: its name, caption, width, and the database
 * field and table it comes from. The constructor scales the width and runs processField, which
 * reads the SQL select list to find the real field and its table; the result set is kept only
 * during that call. setDataType later attaches a WFRField taken from the system or built from JDBC
 * metadata. Every is... type test reads that field and returns false (isString returns true) until
 * it is set.
 */
package wfr.com;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.List;

import unnamed.a;

import wfr.sys.WFRData;
import wfr.util.Functions;

public class WFRMetaData implements Comparable<WFRMetaData>, Cloneable, Serializable, WFRGridShowInterface
{

	private WFRField dataField;

	private String description = "";

	private String field = "";
	
	private String table = "";
	
	private int size = 0;

	private ResultSet rs = null;
	
	private boolean gridshow = true;

	private static final long serialVersionUID = 5353193316999307296L;

	/*
	 * Original field in database and in the function
	 */
	private String realField = "";
	//grid name field
	private String name;
	private String SQL = "";
	private boolean wellformated = false;
	private String connectionKey = "";

	public boolean isNumeric()
	{
		boolean res = false;

		if (dataField != null)
			res = dataField.getDataType().isNumeric();

		return res;
	}

	public WFRField getDataField()
	{
		return dataField;
	}

	public int getGridWidth()
	{
		return size;
	}

	public boolean isTimestamp()
	{
		boolean res = false;

		if (dataField != null)
			res = dataField.getDataType().isTimestamp();

		return res;
	}

	public boolean isBooolean()
	{
		boolean res = false;

		if (dataField != null)
			res = dataField.getDataType().isBoolean();

		return res;
	}

	/*
	 * Looks up the select expression of the field in the SQL text to find
	 * the real database field and its table.
	 */
	private void processField()
	{
		String currentField = "";

		// well formated fields
		try
		{
			// The column's 1-based position becomes a 0-based index into the select-list lines
			// gathered below; if the column is absent, findColumn throws and the catch leaves
			// realField equal to the field name.
			int idx = rs.findColumn(field) - 1;
			String SQL2 = SQL;

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			SQL2 = SQL2.replaceAll(a.a(""), a.a(""));

			// After the replacements, each line of the SQL text is treated as one select-list
			// entry.
			List<String> fields = Functions.stringToList(SQL2, "\n");
			int i = 0;
			while (i < fields.size())
			{
				currentField = fields.get(i);

				currentField = currentField.trim();

				if (currentField.endsWith(a.a("")))
				{
					currentField = currentField.substring(0, currentField.length() - 1);
				}

				fields.set(i, currentField);

				// A removed line is skipped by stepping i back before the increment, so the next
				// line is examined at the same index.
				if (currentField.toUpperCase().startsWith("") || currentField.startsWith(a.a("")))
				{
					fields.remove(i);
					i--;
				}
				else if (currentField.toUpperCase().startsWith(a.a("")))
				{
					// Truncating to the lines before i makes i equal the size, which ends the
					// loop.
					fields = fields.subList(0, i);
					continue;
				}
				i++;
			}

			// An index past the collected lines leaves realField and wellformated unchanged.
			if (idx < fields.size())
			{
				currentField = fields.get(idx).trim();
				if (currentField.toUpperCase().endsWith(field.toUpperCase()) //
						|| currentField.toUpperCase().endsWith(a.a("") + field.toUpperCase() + a.a("")) //
						|| currentField.toUpperCase().endsWith(a.a("") + field.toUpperCase() + a.a("")) //
						|| currentField.toUpperCase().endsWith("" + field.toUpperCase() + ""))
				{
					int idx2;
					// When the expression contains the marker searched for, only the text before
					// its last occurrence is kept as the real field.
					if ((idx2 = currentField.toUpperCase().lastIndexOf(a.a(""))) != -1)
					{
						realField = currentField.substring(0, idx2).trim();
					}
					else
					{
						realField = currentField.trim();
					}
					wellformated = true;
				}
				else
				{
					wellformated = false;
				}
			}
		}
		catch (Exception ignore)
		{}// the column may not be present in the result set

		// Splits realField into parts: two parts give the first part as the table, and three parts
		// give the first two rejoined; any other count leaves table empty.
		if ((realField.length() > 0) && (realField.indexOf(a.a("")) == -1))
		{
			List<String> nomes = Functions.stringToList(realField, a.a(""));
			if (nomes.size() == 2)
				table = nomes.get(0);
			else if (nomes.size() == 3)
				table = nomes.get(0) + a.a("") + nomes.get(1);
		}

		// grid fields - if not well formated, grid and db field are the same
		name = field;
	}

	public boolean isString()
	{
		boolean res = true;

		if (dataField != null)
		{
			res = res && !dataField.getDataType().isDate() && !dataField.getDataType().isNumeric();
		}

		return res;
	}

	public WFRMetaData(String field, String description, int width, String sql, ResultSet rs, String connectionKey)
	{
		this.field = field;

		realField = field;

		this.description = description.replace('_', ' ');
		this.rs = rs;
		this.connectionKey = connectionKey;

		// set width
		width = width * 9;

		// Width is scaled by 9 and capped at 160: width 10 gives 90, while width 20 gives 180 and
		// is cut to 160.
		if (width > 160)
			width = 160;

		this.size = width;

		SQL = sql;

		// set fieldName table
		processField();

		// we have created this object and do not need the resultset object
		// anymore
		this.rs = null;

		/*
		 * Dates have width 60
		 */
		if ((dataField != null) && (dataField.getDataType().getSQLType() == java.sql.Types.DATE))
		{
			this.size = 60;
		}
		/*
		 * 12/12/1999 04:04:04
		 */
		if ((dataField != null) && (dataField.getDataType().getSQLType() == java.sql.Types.TIMESTAMP))
		{
			this.size = 100;
		}
	}

	public WFRMetaData(String field, String description, int width, String sql, ResultSet rs)
	{
		this(field, description, width, sql, rs, null);
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares dataField with the original.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public void setGridShow(boolean show)
	{
		gridshow = show;
	}

	public String getDataTypeAsString()
	{
		String data = "";

		if (isInteger())
		{
			data = "";
		}
		else if (isDouble())
		{
			data = "";
		}
		else if (isBooolean())
		{
			data = a.a("");
		}
		else if (isTimestamp())
		{
			data = a.a("");
		}
		else if (isDate())
		{
			data = a.a("");
		}

		return data;
	}

	public String getTable()
	{
		return table;
	}

	public String getGridField()
	{
		return name;
	}

	public String getField()
	{
		return field;
	}

	public boolean isInteger()
	{
		boolean res = false;

		if (dataField != null)
			res = dataField.getDataType().isInteger();

		return res;
	}

	/**
	 * Orders by description, so setDescription changes an instance's sort position.
	 */
	public int compareTo(WFRMetaData o)
	{
		int res = 0;

		res = description.compareTo(o.getDescription());

		return res;
	}

	public boolean getGridShow()
	{
		return gridshow;
	}

	public void setGridField(String newName)
	{
		this.name = newName;
	}

	public boolean isTime()
	{
		boolean res = false;

		if (dataField != null)
		{
			res = dataField.getDataType().isTime();
		}

		return res;
	}

	public String toString()
	{
		return field;
	}

	public void setDescription(String newDesc)
	{
		description = newDesc;
	}

	public String getConnectionKey()
	{
		return connectionKey;
	}

	public boolean isDate()
	{
		boolean result = false;

		if (dataField != null)
			result = dataField.getDataType().isDate();

		return result;
	}

	public String getRealField()
	{
		return realField;
	}

	public void setGridWidth(int width)
	{
		size = width;
	}
	
	public boolean isWellFormated()
	{
		return wellformated;
	}

	public boolean isDouble()
	{
		boolean res = false;

		if (dataField != null)
		{
			res = dataField.getDataType().isDouble();
		}

		return res;
	}

	public String getConnectionKeyAndTable()
	{
		// A null, blank or specially matched key returns the table alone; otherwise the key and
		// the table are concatenated directly.
		if ((connectionKey == null) || (connectionKey.trim().length() == 0) || (connectionKey.trim().equalsIgnoreCase("")))
			return table;
		else
			return connectionKey + "" + table;
	}

	public void setDataType(WFRSystem system, ResultSet data) throws Exception
	{
		WFRField df = null;
		WFRDataType dt = null;
		int type;
		String tableField;

		tableField = WFRData.getTable(data, field);
		// The field is looked up in the system by the schema, table and column name taken from the
		// result set.
		df = system.getField(data.getMetaData().getSchemaName(data.findColumn(field)), tableField, field);

		// Without a system field, one is built from the column's JDBC type with the description as
		// its caption; a found field is replaced by what cloneObj returns before its data type is
		// changed.
		if (df == null)
		{
			type = WFRData.getIntDataType(data, field);

			dt = new WFRDataType(type, system);

			df = new WFRField(system, description, tableField, field, "", dt);
		}
		else
			df = df.cloneObj();

		if (df.getDataType() == null)
		{
			type = WFRData.getIntDataType(data, field);

			dt = new WFRDataType(type, system);

			df.setDataType(dt);
		}

		// Column-specific SQL type details are applied last, once a data type is certain to exist.
		df.getDataType().setSQLType(data.findColumn(field), data, system);

		dataField = df;

	}
	public String getDescription()
	{
		return description;
	}
}
