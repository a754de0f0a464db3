package org.json;

/**
 * Interface to produce JSON serialization.
 */
public interface JSON {
    /**
     * Create JSON serialization.
     *
     * @param indentFactor
     *            The number of spaces to add to each level of indentation.
     *
     * @return JSON representation of the object.
     * @throws JSONException
     *             if the serialization fails.
     */
    String toString(int indentFactor) throws JSONException;
}
