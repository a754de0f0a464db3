/*
 * Adds the generating operation that takes idFaktury without idUhrady. The period parts and
 * koeficient are boxed, so each can be passed as null.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface NeuhrazenePoSplatnostiEvidence extends NeuhrazenePoSplatnostiAbstractEvidence {

	public GenerovaniPomDoklPoSplatnosti generujNeuhrFakVraceniDph(Long idFaktury, Integer rok, Integer mesic, Integer ctvrtleti, Double koeficient, RequestArgs args) throws WSBusinessException;

}
