package cz.talretro.api.changes;

/**
 * Type of a change made to an entity.
 */
public enum ChangeType
{
    /**
     * A new entity has been created.
     */
    CREATE,
    /**
     * Existing entity has been updated.
     */
    UPDATE,
    /**
     * Existing entity has been deleted.
     */
    DELETE;
}
