package wfr.com;

/**
 * A unidade do agendamento de um job: a regra corre quando o valor dessa unidade da data atual confere
 */
public enum FlowJobPrecision {
	MINUTE, HOUR, DAY, MONTH, WEEKDAY
}
