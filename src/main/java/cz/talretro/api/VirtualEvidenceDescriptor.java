/*
 * Pairs the common descriptor fields with a VirtualEvidenceType so getEvidenceType returns the
 * enum itself.
 */
package cz.talretro.api;

public class VirtualEvidenceDescriptor extends AbstractEvidenceDescriptor {

    private static final long serialVersionUID = -7125396465273298925L;

    public VirtualEvidenceType virtualEvidenceType;

    public VirtualEvidenceDescriptor() {
    }

    public VirtualEvidenceDescriptor(VirtualEvidenceType evidenceType, String evidenceName, ImportStatus importStatus, String formCode, String translationKey) {
        super(evidenceType, evidenceName, importStatus, formCode, translationKey);
        // Kept alongside what the superclass receives so getEvidenceType can return it without a
        // cast; after the no-arg constructor it is null, and getEvidenceType returns null.
        virtualEvidenceType = evidenceType;
    }

    @Override
    public EvidenceTypeContract getEvidenceType() {
        return virtualEvidenceType;
    }
}
