package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public interface SestavaEvidence extends Evidence {

    SestavaFormData sestavaFormData(RequestContext ctx, SestavaType type, Integer id) throws WSBusinessException;

    
    public static enum SestavaType {

        STANDARD("standard"),

        USER("user"),

        // pouze pomocná hodnota pro určení, že je možné vzít sestavy jak standardní, tak uživatelské
        ALL("all");

        private final String urlPart;

        SestavaType(String urlPart) {
            this.urlPart = urlPart;
        }

        /**
         * Exact, case-sensitive match on the URL part. An unknown value or null returns null
         * rather than throwing, so callers must check.
         */
        public static SestavaType fromUrlPart(String urlPart) {
            for (SestavaType type : values()) {
                if (type.urlPart.equals(urlPart)) {
                    return type;
                }
            }
            return null;
        }

        public String getUrlPart() {
            return urlPart;
        }

        @Override
        public String toString() {
            // Returns the URL part, so concatenating the constant into a path gives "standard",
            // "user" or "all".
            return urlPart;
        }

        /** @return Values that can be used in endpoints - except {@link #ALL} which shouldn't be there. */
        public static List<SestavaType> possibleValues() {
            // Builds a new list on every call, so callers may modify it.
            return Arrays.stream(values()).filter(t -> !t.equals(ALL)).collect(Collectors.toList());
        }
    }
}
