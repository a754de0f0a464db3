/*
 * Declares user operations on top of Evidence: two canChangePassword overloads (one taking any
 * object, one a name), a check whether the previous password must be given before a change, and
 * methods that list, update and add UserInfo entries using both a RequestContext and a JAX-RS
 * SecurityContext.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.service.WSServerException;
import cz.talretro.vo.UserInfo;

import java.util.List;

import javax.ws.rs.core.SecurityContext;

public interface UzivatelEvidence extends Evidence {

    boolean canChangePassword(RequestArgs requestArgs, final Object uzivatel);

    public boolean canChangePassword(RequestArgs requestArgs, String name);

    boolean getNeedPreviousPasswordBeforeChange(Object userId, String password);

    public List<UserInfo> fromOtherCompanies(RequestContext requestContext, SecurityContext securityContext) throws WSBusinessException, WSServerException;

    public void updateUserInfo(RequestContext requestContext, SecurityContext securityContext, UserInfo userInfo) throws WSServerException;

    public void addUserToCurrentCompany(RequestContext requestContext, SecurityContext securityContext, String talretroUsername) throws WSBusinessException, WSServerException;
}
