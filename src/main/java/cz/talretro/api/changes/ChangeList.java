/*
 * Declares no fields, methods or constructors, so each instance carries no state of its own.
 */
package cz.talretro.api.changes;

public class ChangeList {
}
