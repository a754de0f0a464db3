/*
 * User-facing error texts in Portuguese, with accented letters written as Unicode escapes so the
 * source stays ASCII. Numbered placeholders such as {0} must be filled by the caller before
 * display. Interface fields are implicitly public static final constants.
 */
package wfr.rules;

public interface RulesMessages {


	//string constantes.
	final String ERROR_VARIABLE = "Vari\u00e1vel n\u00e3o informada!";

	/**
	 * {0} takes the rule name.
	 */
	final String ERROR_RULE_NOT_FOUND = "Regra \"{0}\" n\u00e3o encontrada";
	final String ERROR_CONSTANT_WITHOUT_VARIABLE = "O tipo constante deve ser atribu\u00eddo a uma vari\u00e1vel!";

	/**
	 * The conversion messages put the offending value in {0}, quoted.
	 */
	final String ERROR_DATE_CONVERSION = "Erro de convers\u00e3o: \"{0}\" para Data!";

	final String ERROR_IF_CONDITION = "Condi\u00e7\u00e3o da decis\u00e3o n\u00e3o informada!";

	final String ERROR_BOOLEAN_CONVERSION = "Erro de convers\u00e3o: \"{0}\" para L\u00f3gico!";

	final String ERROR_INCORRECT_DATE_PARAM = "Par\u00e2metro de convers\u00e3o para data n\u00e3o informado ou nulo!";
	final String ERROR_UNKNOWN_TYPE = "Tipo desconhecido!";
	final String ERROR_PARAMETER_TYPE = "Par\u00e2metro informado com tipo incorreto!";
	final String NULL_NOT_PERMITED = "Nulo n\u00e3o permitido na fun\u00e7\u00e3o \"{0}\"!";
	final String ERROR_PARAMETER_NOT_FOUND = "Par\u00e2metro n\u00e3o informado!";
	final String ERROR_ILLEGAL_FUNCTION_PARAMETER = "Uma regra servidor n\u00e3o pode ter chamada a sub regra cliente como par\u00e2metro de fun\u00e7\u00e3o!";

	/**
	 * Three placeholders: the called rule, the expected parameter count and the count actually
	 * defined; lines are separated by \n.
	 */
	final String ERROR_RULE_PARAMS_COUNT = "Regra Chamada: {0}\nPar\u00e2metros Esperados: {1}\nPar\u00e2metros Definidos: {2}";

	final String ERROR_DOUBLE_CONVERSION = "Erro de convers\u00e3o: \"{0}\" para Fracionado!";

	final String ERROR_LONG_CONVERSION = "Erro de convers\u00e3o: \"{0}\" para Inteiro!";

	final String ERROR_WHILE_CONDITION = "Condi\u00e7\u00e3o do la\u00e7o n\u00e3o informada!";
	final String ERROR_PARAMETER_SQL_NOT_FOUND = "Par\u00e2metro do SQL n\u00e3o informado!";
	final String ERROR_SQL_FUNCTION_NOT_IMPLEMENTED = "Fun\u00e7\u00e3o SQL definida n\u00e3o implementada.";
}
