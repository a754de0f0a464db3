/*
 * Declares an Evidence that creates a certificate from an HTTP request, a login, a request-count
 * limit, a password object and a service string, returning a Long.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.IOException;
import java.security.UnrecoverableKeyException;

import javax.servlet.http.HttpServletRequest;

public interface CertifikatEetEvidence extends Evidence {
	Long createCertifikat(HttpServletRequest request, String login, int maxFiRequestCount, RequestArgs args, Object password, String uctService) throws IOException, UnrecoverableKeyException, WSBusinessException;
}
