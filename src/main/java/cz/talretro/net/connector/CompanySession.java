/*
 * Declares no methods, so any class can implement it without adding code.
 */
package cz.talretro.net.connector;

public interface CompanySession {
}
