/*
 * Checked base exception for cash register failures; ECRTool raises it with library error text.
 */
package cz.talretro.elcom;

public class EcrException extends Exception {
    public EcrException() {
    }

    public EcrException(Throwable cause) {
        super(cause);
    }

    public EcrException(String s, Throwable cause) {
        super(s, cause);
    }

    public EcrException(String s) {
        super(s);
    }
}
