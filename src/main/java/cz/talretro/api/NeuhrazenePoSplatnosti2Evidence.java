/*
 * Extends the shared contract with one generating operation that takes both idFaktury and
 * idUhrady. The sibling interface's variant takes idFaktury only.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface NeuhrazenePoSplatnosti2Evidence extends NeuhrazenePoSplatnostiAbstractEvidence {

    public GenerovaniPomDoklPoSplatnosti generujNeuhrFakUplatneniDph(Long idFaktury, Long idUhrady, Integer rok, Integer mesic, Integer ctvrtleti, Double koeficient, RequestArgs args) throws WSBusinessException;

}
