package cz.talretro.api.changes;

import cz.talretro.api.EvidenceType;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Fields are final, but extIds is kept as the caller's set, so changes to that set show through.
 */
public final class Change
{

    /**
     * Global version number in which the change has occurred.
     */
    public final long inVersion;
    /**
     * Type of operation (update, delete, create).
     */
    public final ChangeType operation;
    /**
     * Evidence type.
     */
    public final EvidenceType evidenceType;
    /**
     * Entity ID.
     */
    public final int id;
    /**
     * Entity external IDs.
     */
    public final Set<String> extIds;
    /**
     * Date and time of the operation.
     */
    public final Timestamp datCas;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public Change( long inVersion, ChangeType operation, EvidenceType evidenceType, int id, Set<String> extIds,
            Timestamp datCas )
    {
        this.inVersion = inVersion;
        this.operation = operation;
        this.evidenceType = evidenceType;
        this.id = id;
        this.extIds = extIds;
        this.datCas = datCas;
    }
}
