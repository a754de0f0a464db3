/*
 * Virtual-evidence contract whose operations accept order data as an XML stream or a JSON string
 * and return Integer lists. The ProVyrobu operations are scoped by idTydVy.
 */
package cz.talretro.api;

import cz.talretro.api.objednani.ZboziProVyrobuWrapper;
import cz.talretro.service.WSBusinessException;

import java.io.InputStream;
import java.util.List;

public interface ObjednaniEvidence extends VirtualEvidence {

    List<Integer> objednejPolozky(InputStream xml, RequestContext context) throws WSBusinessException;
    List<Integer> objednejHromadne(InputStream xml, RequestContext context) throws WSBusinessException;
    /**
     * Overload of objednejHromadne that takes jsonDosList as a string instead of an XML stream.
     */
    List<Integer> objednejHromadne(String jsonDosList, RequestContext context) throws WSBusinessException;
    List<Integer> objednejProVyrobu(String idTydVy, InputStream xml, RequestContext context) throws WSBusinessException;
    ZboziProVyrobuWrapper getZboziProVyrobu(String idTydVy, RequestContext context) throws WSBusinessException;

}
