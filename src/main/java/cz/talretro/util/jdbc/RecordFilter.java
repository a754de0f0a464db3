package cz.talretro.util.jdbc;

/**
 * An interface that allows to accept or reject a record, given
 * a predicate method.
 */
public interface RecordFilter<T> {
    /**
     * A predicate method: should the {@code record} be included / accepted in the result set?
     *
     * @param record the record (row) in question
     * @return {@code true} if the row should be included, {@code false} otherwise
     */
    boolean accept(T record);

    /**
     * A set of commonly used record filter implementations.
     */
    final class Defaults {
        /**
         * Holds static factories only and cannot be instantiated.
         */
        private Defaults() {}

        /**
         * The instance of {@code RecordFilter} that accepts any input.
         */
        public static <T> RecordFilter<T> acceptAll() {
            // Returns a new instance on each call. It ignores the record, so null records are
            // accepted as well.
            return new RecordFilter<T>() {
                @Override
                public boolean accept(T record) {
                    return true;
                }
            };
        }
    }
}
