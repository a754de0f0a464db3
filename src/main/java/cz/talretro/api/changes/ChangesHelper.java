package cz.talretro.api.changes;

import cz.talretro.api.EvidenceType;

import java.util.Set;

/**
 * Access to the changelog recording changes made to entities.
 */
public interface ChangesHelper
{
    /**
     * Each recorded change receives a version number; this method returns the latest (current) global version.
     * 
     * @return Current global version.  
     */
    long getCurrentGlobalVersion();

    /**
     * Retrieves changes from the start version and subsequent changes up to the limit.  
     *  
     * @param startVersion A global version from where the changes should be reported.
     * @param limit The maximum number of changes to return.
     * @param evidenceTypes A filter to retrieve changes only for certain entity types.
     * @return List of the matching changes.
     */
    ChangeList listChanges( Long startVersion, Integer limit, Set<EvidenceType> evidenceTypes );

    /**
     * @return true if the changelog is enabled, false otherwise.
     */
    boolean isChangelogEnabled();

    /**
     * Enables the changelog.
     */
    void enableChangelog();

    /**
     * Disables the changelog.
     */
    void disableChangelog();

    /**
     * @return Last successfully processed version of the changelog by watchers.
     */
    long lastWatcherProcessedVersion();

    /**
     * Note the changelog version successfully processed by the watchers.
     *
     * @param watcherProcessedVersion Last successfully processed version.
     */
    void watcherProcessedVersion( long watcherProcessedVersion );
}
