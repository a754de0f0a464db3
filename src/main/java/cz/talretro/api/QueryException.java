/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cz.talretro.api;

public class QueryException extends RuntimeException
{
	private static final long serialVersionUID = 4582650382385342560L;

    public QueryException(String message)
    {
    	super(message);
    }
}
