/*
 * Marker interface with no members. ParametersHolder keys stored instances by their concrete
 * class.
 */
package cz.talretro.api;

public interface Parameters {
}
