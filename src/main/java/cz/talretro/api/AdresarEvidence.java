package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.XMLStreamReaderWrapperImpl;
import cz.talretro.vo.SouhrnInfo;
import cz.talretro.vo.WSIdable;

import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Rozhraní pro evidenci adresáře.
 */
public interface AdresarEvidence extends Evidence {

  /**
   * record is typed Object, so no compile-time check ties it to this evidence. Callers must pass a
   * record the implementation can summarize. The RequestArgs come from the current request.
   */
  SouhrnInfo getSouhrnInfo(RequestArgs rargs, Object record);
    
  /**
   * Aktualizuje vsechny zaznamy adresare
   * @param preferovanyViewId preferovane view
   */
  ImportResultsStats aktualizovatVse(RequestArgs rargs, String preferovanyViewId) throws WSBusinessException;
    
  /**
   * Vraci URL v Rogeru k zadanemu zaznamu
   */
  public String composeUrlForRoger(RequestArgs rargs, WSIdable ws) throws WSBusinessException;

    /**
     * Importuje adresar firem z XML, <code>overwrite</code> rozhoduje, zda se firmy i aktualizuji nebo jen vkladaji nove.
     *
     * @param parser      XML parser
     * @param expectedCnt ocekavany pocet firem pro zpracovani
     */
    List<String> updateCompanies(XMLStreamReaderWrapperImpl parser, int expectedCnt, boolean overwrite, RequestArgs rargs) throws XMLStreamException, WSBusinessException;
}
