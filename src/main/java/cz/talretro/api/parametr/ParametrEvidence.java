/*
 * An Evidence that fills a ParameterValueWrapper for a given request context and may throw
 * WSBusinessException.
 */
package cz.talretro.api.parametr;

import cz.talretro.api.Evidence;
import cz.talretro.api.RequestContext;
import cz.talretro.service.WSBusinessException;

public interface ParametrEvidence extends Evidence {

    void fillValues(ParameterValueWrapper parameterValue, RequestContext requestContext) throws WSBusinessException;
}
