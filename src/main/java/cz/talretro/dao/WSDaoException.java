/*
 * Wraps database failures as a business exception and digs SQLException details out of the cause
 * chain. The chain walks follow getNextException first and fall back to getCause. The instance
 * methods start from this exception's cause and hand off to the static helpers. The static helpers
 * also serve callers holding any Throwable. A numeric user state is cut from a fixed slice of the
 * message of the deepest SQLException that has an SQL state.
 */
package cz.talretro.dao;

import cz.talretro.service.WSBusinessException;

import java.sql.SQLException;

/**
 * Generic database exception
 */
public class WSDaoException extends WSBusinessException {

	public WSDaoException() {
		super();
	}

	public WSDaoException(String message) {
		super(message);
	}

	public WSDaoException(Throwable cause) {
		super(cause);
	}

	public WSDaoException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Turns a non-numeric slice into 0, so callers get 0 both for "no code" and for "unparseable
	 * code".
	 */
	public int getRootSQLUserState() {
		try {
			return parseRootSQLUserState();
		} catch (NumberFormatException nfEx) {
			return 0;
		}
	}

	public int parseRootSQLUserState() throws NumberFormatException {
		return parseSQLUserState(getRootSQLException());
	}

	public SQLException getSQLException() {
		Throwable cause = getCause();
		return getSQLException(cause);
	}

	public SQLException getRootSQLException() {
		Throwable cause = getCause();
		return getRootSQLException(cause);
	}

	public String getSQLExceptionsMessages() {
		Throwable cause = getCause();
		return getSQLExceptionsMessages(cause);
	}

	// user state code is taken from characters 7-10 of the message
	public static int parseSQLUserState(SQLException sqlEx) throws NumberFormatException {
		// Messages of 11 characters or fewer yield 0. For a longer message, substring(7, 11) takes
		// the four characters at indices 7 to 10. For example, "ERROR: 2001 bad" yields "2001",
		// which parses to 2001.
		if (sqlEx != null && sqlEx.getMessage().length() > 11) {
			String substr = sqlEx.getMessage().substring(7, 11);
			return Integer.parseInt(substr);
		}
		return 0;
	}

	/**
	 * Returns the first SQLException in the walk whose SQL state is set. Exceptions without a
	 * state are skipped, moving on to their next exception or, if there is none, their cause.
	 * Returns null when none is found.
	 */
	public static SQLException getSQLException(Throwable cause) {
		while (cause != null) {
			if (cause instanceof SQLException) {
				SQLException sqlEx = (SQLException) cause;
				if (sqlEx.getSQLState() != null)
					return sqlEx;

				cause = sqlEx.getNextException();
				if (cause == null)
					cause = sqlEx.getCause();
			} else {
				cause = cause.getCause();
			}
		}
		return null;
	}

	/**
	 * Same walk as getSQLException, but it keeps overwriting the match and so returns the last
	 * SQLException with a state that it reaches, or null.
	 */
	public static SQLException getRootSQLException(Throwable cause) {
		SQLException retSqlEx = null;
		while (cause != null) {
			if (cause instanceof SQLException) {
				SQLException sqlEx = (SQLException) cause;
				if (sqlEx.getSQLState() != null)
					retSqlEx = sqlEx;

				cause = sqlEx.getNextException();
				if (cause == null)
					cause = sqlEx.getCause();
			} else {
				cause = cause.getCause();
			}
		}
		return retSqlEx;
	}

	/**
	 * Builds one line per SQLException in each getNextException list, joined by newlines. It
	 * resumes from the outer exception's getCause, not from the linked ones. Returns an empty
	 * string when the chain holds no SQLException.
	 */
	public static String getSQLExceptionsMessages(Throwable cause) {
		String message = "";
		while (cause != null) {
			if (cause instanceof SQLException) {
				SQLException sqlEx = (SQLException) cause;
				while (sqlEx != null) {
					if (message.length() != 0)
						message += "\n";
					message += "SQL Exception (State: " + sqlEx.getSQLState() + "): " + sqlEx.getMessage();
					sqlEx = sqlEx.getNextException();
				}
			}
			cause = cause.getCause();
		}
		return message;
	}
}
