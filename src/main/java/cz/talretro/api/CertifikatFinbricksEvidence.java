/*
 * Declares an Evidence that creates a certificate from an HTTP request, request arguments and a
 * merchant id, returning a Long; MERCHANTID_PARAM holds the key "merchantId".
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.IOException;
import java.security.UnrecoverableKeyException;

import javax.servlet.http.HttpServletRequest;

public interface CertifikatFinbricksEvidence extends Evidence {
	String MERCHANTID_PARAM = "merchantId";
	Long createCertifikat(HttpServletRequest request, RequestArgs args, String merchantId) throws IOException, WSBusinessException, UnrecoverableKeyException;
}
