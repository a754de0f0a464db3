package cz.talretro.elcom;

/**
 * Thrown when the device reports a wrong or missing item index
 */
public class ECRItemIndexWrongException extends EcrException {
    /**
     * Thrown by ECRTool for device error codes 221 and 391, so callers can tell index problems
     * apart from other EcrExceptions.
     */
    public ECRItemIndexWrongException() {
    }

    public ECRItemIndexWrongException(Throwable cause) {
        super(cause);
    }

    public ECRItemIndexWrongException(String s, Throwable cause) {
        super(s, cause);
    }

    public ECRItemIndexWrongException(String s) {
        super(s);
    }
}
