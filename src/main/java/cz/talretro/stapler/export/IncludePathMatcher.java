package cz.talretro.stapler.export;

/**
 *
 * matcher for path provided by the query param $includes
 *
 */
public interface IncludePathMatcher {

    /**
     * path - path of pragged object to include
     * level - representing level where object should be pragged
     */
    public boolean matchesPathToInclude(String path, int level);
}
