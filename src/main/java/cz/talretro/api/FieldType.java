/*
 * Marker interface with no members, usable only as a type tag.
 */
package cz.talretro.api;

public interface FieldType
{

}
