package cz.talretro.api.changes;

import java.util.List;
import java.util.Set;

/**
 * HooksHelper provides access to underlying Web Hooks implementation.
 *
 */
public interface HooksHelper
{
    /**
     * Parameter determining whether the request URL should be tested or not. 
     */
    public static final String SKIP_URL_TEST_PARAM = "skipUrlTest";

    /**
     * @param onlyEnabled Whether to return only enabled hooks.
     * @return All configured hooks.
     */
    List<Hook> getAll( boolean onlyEnabled );

    /**
     * @param id Hook ID.
     * @param includeDeleted Whether the search will look for deleted hooks as well.
     * @return Hook with the ID.
     */
    Hook get( int id, boolean includeDeleted );

    /**
     * @param onlyEnabled Whether to count only enabled hooks.
     * @return Number of configured hooks.
     */
    int hooksCount( boolean onlyEnabled );

    /**
     * Persist hook.
     * 
     * @param hook Hook to be persisted.
     */
    void register( Hook hook );

    /**
     * Deregisters the hook.
     * 
     * @param hook Hook to be deregistered.
     */
    void deregister( Hook hook );

    /**
     * Resets hook penalty.
     * 
     * @param hook Hook to have it's penalty reset.
     */
    void resetPenalty( Hook hook );

    /**
     * Updates hook URL according to new value.
     *
     * @param hook Hook to be updated.
     * @param newUrl New hook URL.
     */
    void updateUrl( Hook hook, String newUrl );

    /**
     * Records that the hook has been fired.
     *
     * @param hookId Hook ID.
     * @param version Changelog version the hook was fired for.
     * @param penalties Penalties incurred while contacting the hook URL.
     * @return Resulting value reported by the implementation.
     */
    int hookFired( int hookId, long version, Set<HookPenalty> penalties );
}
