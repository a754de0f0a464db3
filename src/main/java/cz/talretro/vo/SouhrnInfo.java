/*
 * An empty class with no fields or methods; instances carry nothing.
 */
package cz.talretro.vo;

public class SouhrnInfo {
}
