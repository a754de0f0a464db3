package cz.talretro.stapler.export;

import java.util.Collection;

public class IncludePathMatcherImpl implements IncludePathMatcher {

    private Collection<String> paths;

    public IncludePathMatcherImpl(Collection<String> paths) {
        this.paths = paths;
    }

    /**
     * True when some configured path starts with the given path, ignoring case. Because callers
     * end paths with "/", the match falls on whole segments. For example, the include
     * "talretro/faktura/polozky/" matches the query "talretro/faktura/".
     */
    @Override
    public boolean matchesPathToInclude(String path, int level) {
        // level is not used here
        if (paths == null) {
            return false;
        }
        for (String p : paths) {
            // A configured path shorter than the query cannot start with it, and skipping it also
            // avoids an out-of-range substring.
            if (p.length() < path.length()) {
                continue;
            }
            if (p.substring(0, path.length()).equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }
}
