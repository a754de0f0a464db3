/*
 * Contract for an inventura evidence. The string constants name a path template and request
 * parameters, and each of the three operations takes a record id and a request context.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface InventuraEvidence extends Evidence {
    /**
     * {id} is a path template placeholder that takes the record id passed to vlozPolozky.
     */
    String PATH_VLOZ_POLOZKY = "/{id}/vloz-polozky";
    String PARAM_TYP_DOKL_ID = "typDoklId";
    String PARAM_KARTY_FILTR = "filter";
    String PARAM_INITIAL_VALUE_NULL = "initialValueNull";

    String vygenerujDoklady(String id, String typDoklId, RequestContext context) throws WSBusinessException;
    void aktualizujStavy(String id, RequestContext context) throws WSBusinessException;
    /**
     * The kartyFiltr and initialValueNull arguments line up with PARAM_KARTY_FILTR and
     * PARAM_INITIAL_VALUE_NULL. Failures are reported through WSBusinessException.
     */
    int vlozPolozky(String id, String kartyFiltr, boolean initialValueNull, RequestContext context) throws WSBusinessException;
}
