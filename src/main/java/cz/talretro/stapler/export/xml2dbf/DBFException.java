/*
 * Signals DBF processing failures; extending IOException lets it pass through methods declaring
 * only IOException, with the usual message and cause constructors.
 */
package cz.talretro.stapler.export.xml2dbf;

import java.io.IOException;

public class DBFException extends IOException {

    public DBFException(Throwable cause) {
        super(cause);
    }

    public DBFException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBFException(String message) {
        super(message);
    }

    public DBFException() {
        super();
    }
}
