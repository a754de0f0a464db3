package cz.talretro;

/**
 * Descriptor of exception that has been thrown intentionaly by application.
 */
public abstract class WSApplicationRTException extends RuntimeException {

    /**
     * Creates a new instance of
     * <code>WSApplicationRTException</code> without detail message.
     */
    public WSApplicationRTException() {
    }

    /**
     * Constructs an instance of <code>WSApplicationRTException</code> with the
     * specified detail message.
     * @param msg the detail message.
     */
    public WSApplicationRTException(String msg) {
        // This unchecked counterpart of WSApplicationException has no isStackTraceUseful override.
        // WSApplicationException.isStackTraceUseful(Throwable) therefore always returns true for
        // it and its subclasses.
        super(msg);
    }

    /**
     * Constructs an instance of <code>WSApplicationRTException</code> with the
     * specified cause.
     * @param cause the cause.
     */
    public WSApplicationRTException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs an instance of <code>WSApplicationRTException</code> with the
     * specified detail message.
     * @param message the detail message.
     * @param cause the cause.
     */
    public WSApplicationRTException(String message, Throwable cause) {
        super(message, cause);
    }
}
