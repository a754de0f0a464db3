/*
 * A filter exposed as a key paired with a display title.
 */
package cz.talretro.api;

public interface EvidenceFilter
{
	String getKey();

	String getTitle();
}
