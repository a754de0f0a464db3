package cz.talretro.api;

/**
 * Evidence for the EET communicator.
 */
public interface EetKomEvidence extends Evidence {

}
