/*
 * Declares an evidence that finds the panels of a named dashboard for the given request arguments.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

/**
 * Evidence for dashboard panels.
 */
public interface DashboardPanelEvidence extends Evidence {
	public List findDashboardPanels(String dashboard, RequestArgs args) throws WSBusinessException;
}
