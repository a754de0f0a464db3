/*
 * Enumerates three connection kinds, RW, RO and ALL, with no behavior.
 */
package cz.talretro.api;

public enum ConnectionType {
	RW,
	RO,
	ALL;
}
