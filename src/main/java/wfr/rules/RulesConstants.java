/*
 * String tags for the node kinds of rule definitions: logical and bitwise operators (OPR),
 * comparison operators (SO), SQL building blocks (SQL), data type names, statements such as WHILE
 * and DEFINE, and header fields. Most values spell their constant's own name. Interface fields are
 * implicitly public static final, so the explicit modifiers on CONSTANT change nothing. These are
 * compile-time constants, so using classes inline the values and must be recompiled after any
 * change.
 */
package wfr.rules;

public interface RulesConstants {

	/**
	 * Comparison operators share the SO prefix; more of them appear further down, from SOEQUAL to
	 * SOLIKE.
	 */
	static final String SONOTEQUAL = "SONOTEQUAL";

	/**
	 * SQL expression pieces share the SQL prefix; their values repeat the constant names.
	 */
	static final String SQLFUNCTION = "SQLFUNCTION";
	static final String SQLSUBTRACT = "SQLSUBTRACT";
	static final String SQLCONSTANT = "SQLCONSTANT";
	static final String SQLCONCAT = "SQLCONCAT";
	static final String SQLMULTIPLY = "SQLMULTIPLY";
	static final String ACTION = "ACTION";
	static final String CONDITION = "CONDITION";
	public static final String CONSTANT = "CONSTANT";
	static final String PARAMSCOUNT = "PARAMSCOUNT";
	static final String SQLNOT = "";

	/**
	 * Operator tags start with OPR, including shift, XOR and bitwise forms listed further down.
	 */
	static final String OPROR = "OPROR";

	static final String OPRUNSIGNEDSHIFTRIGHT = "OPRUNSIGNEDSHIFTRIGHT";

	static final String FUNCTION = "FUNCTION";

	static final String SOLESSTHANOREQUALTO = "SOLESSTHANOREQUALTO";

	static final String SQLSUM = "SQLSUM";
	static final String SQLAND = "SQLAND";

	static final String OPRAND = "OPRAND";

	static final String SOLESSTHAN = "SOLESSTHAN";

	static final String SQLADD = "SQLADD";
	static final String SQLDIVIDE = "SQLDIVIDE";
	static final String SQLOR = "SQLOR";
	static final String SQLFIELD = "SQLFIELD";
	/**
	 * Unlike most entries, the value is not the constant name: it uses an underscore, as
	 * SQLATUALIZACAO does.
	 */
	static final String SQLCONSULTA = "SQL_CONSULTA";
	static final String PSQL = "";


	/* Constants. */
	static final String SOEQUAL = "SOEQUAL";
	static final String COR = "";
	static final String NAME = "NAME";
	/**
	 * Indentation of two spaces and a line feed, used as text pieces rather than node tags.
	 */
	static final String TAB = "  ";
	static final String DESCRIPTION = "DESCRIPTION";
	static final String AUTHOR = "AUTHOR";
	static final String NEW_LINE = "\n";
	static final String REFERENCE = "REFERENCE";
	static final String TYPE = "TYPE";
	static final String OPRIF = "OPRIF";
	static final String REALNAME = "REALNAME";
	static final String FORMULARIO = "FORMULARIO";
	static final String COMPONENTE = "COMPONENTE";
	static final String EXPRESSION = "EXPRESSION";
	static final String SQL = "SQL";
	static final String RESTRICTIONS = "RESTRICTIONS";
	static final String COMPOSE = "COMPOSE";
	static final String TABELA = "TABELA";
	/**
	 * Data type names for integer, fractional, date, time, logical and text values; the conversion
	 * messages in RulesMessages use the same type words.
	 */
	static final String INTEIRO = "INTEIRO";
	static final String FRACIONADO = "FRACIONADO";
	static final String DATA = "DATA";
	static final String HORA = "HORA";
	static final String CALLRULE = "CALLRULE";
	static final String LOGICO = "LOGICO";
	static final String LETRAS = "LETRAS";
	static final String RULERETURN = "RULERETURN";
	static final String DECLARERETURN = "DECLARERETURN";
	static final String VARIABLE = "VARIABLE";
	static final String PARAMS = "PARAMS";
	static final String PARAM = "PARAM";
	static final String DEFINE = "DEFINE";
	static final String WHILE = "WHILE";
	static final String IFTRUE = "IFTRUE";
	static final String IFFALSE = "IFFALSE";
	static final String REMARK = "REMARK";
	static final String HEADER = "HEADER";
	static final String ID = "";
	static final String SQLATUALIZACAO = "SQL_ATUALIZACAO";
	static final String EBFEXECUTEJS = "EBFEXECUTEJS";
	static final String EBFEVENTASSOCIATE = "EBFEVENTASSOCIATE";
	static final String NULL = "NULL";
	static final String DECISION = "DECISION";
	static final String NOT = "NOT";
	static final String ACTIVITY = "ACTIVITY";
	static final String DATE = "DATE";
	static final String AND = "AND";
	static final String SQLAVG = "";
	static final String DELETE = "DELETE";
	static final String FLUXO = "";

	static final String SELECT = "SELECT";
	static final String UPDATE = "UPDATE";
	static final String INSERT = "INSERT";

	static final String COMMAND = "COMMAND";

	static final String CAMPO = "CAMPO";

	static final String NUMERO = "NUMERO";

	static final String COMPONENTNAME = "COMPONENTNAME";

	static final String VAR = "VAR";

	static final String COMPARE = "COMPARE";

	static final String RETURN = "RETURN";

	static final String TABLE = "TABLE";

	static final String OPRXOR = "OPRXOR";

	static final String OPRANDBIT = "OPRANDBIT";

	static final String OPRORBIT = "OPRORBIT";

	static final String OPRSHIFTLEFT = "OPRSHIFTLEFT";

	static final String OPRSHIFTRIGHT = "OPRSHIFTRIGHT";

	static final String SOLIKESTARTING = "SOLIKESTARTING";

	static final String SOLIKEEND = "SOLIKEEND";

	static final String SOBETWEEN = "SOBETWEEN";

	static final String SOISNULL = "SOISNULL";

	static final String SOINLIST = "SOINLIST";

	static final String SOGREATERTHANOREQUALTO = "SOGREATERTHANOREQUALTO";

	static final String SOGREATERTHAN = "SOGREATERTHAN";

	static final String SOLIKE = "SOLIKE";
}
