/*
 * Declares an Evidence that creates a certificate from an HTTP request, a type, a password and
 * request arguments, returning a Long; UCEL_PARAM holds the key "ucel".
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.IOException;
import java.security.UnrecoverableKeyException;

import javax.servlet.http.HttpServletRequest;

public interface CertifikatEvidence extends Evidence {
	String UCEL_PARAM = "ucel";
	Long createCertifikat(HttpServletRequest request, String type, String password, RequestArgs args) throws IOException, UnrecoverableKeyException, WSBusinessException;
}
