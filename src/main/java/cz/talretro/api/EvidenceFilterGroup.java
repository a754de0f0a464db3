/*
 * A named group of evidence filters with tooltip text, its items and a getNeomezenoItem entry.
 */
package cz.talretro.api;

import java.util.List;

public interface EvidenceFilterGroup
{

	String getName();

	String getToolTipText();

	EvidenceFilter getNeomezenoItem();

	List<? extends EvidenceFilter> getAllItems();
}
