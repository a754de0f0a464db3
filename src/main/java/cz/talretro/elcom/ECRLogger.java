/*
 * Receives request, response and error messages as plain strings.
 */
package cz.talretro.elcom;

public interface ECRLogger {

    void logRequest(String message);

    void logResponse(String message);

    void logError(String message);
}
