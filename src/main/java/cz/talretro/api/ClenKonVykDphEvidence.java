/*
 * Marks an Evidence subtype that adds no members of its own.
 */
package cz.talretro.api;

public interface ClenKonVykDphEvidence extends Evidence {
}
