package cz.talretro;

/**
 * Descriptor of exception that has been thrown intentionaly by application.
 */
public abstract class WSApplicationException extends Exception {

    /**
     * Creates a new instance of
     * <code>WSApplicationException</code> without detail message.
     */
    public WSApplicationException() {
    }

    /**
     * Constructs an instance of <code>WSApplicationException</code> with the
     * specified detail message.
     * @param msg the detail message.
     */
    public WSApplicationException(String msg) {
        super(msg);
    }

    /**
     * Constructs an instance of <code>WSApplicationException</code> with the
     * specified cause.
     * @param cause the cause.
     */
    public WSApplicationException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an instance of <code>WSApplicationException</code> with the
     * specified detail message.
     * @param message the detail message.
     * @param cause the cause.
     */
    public WSApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Defaults to true. Subclasses may override it to return false for their own exceptions.
     */
    public boolean isStackTraceUseful() {
        return true;
    }

    /**
     * Works on any Throwable. A null, or anything that is not a WSApplicationException (including
     * WSApplicationRTException), yields true. Only WSApplicationException subclasses can answer
     * false.
     */
    public static boolean isStackTraceUseful(Throwable t) {
        if (t instanceof WSApplicationException) {
            return ((WSApplicationException) t).isStackTraceUseful();
        }
        return true;
    }
}
