/*
 * Checks HTTPS host names by passing them to the platform default verifier, which is captured once
 * when the class loads.
 */
package com.ixvifen.eaccount.e;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// If no default exists, or the default is this class itself (so verify would call itself),
		// every host name is rejected.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof PlatformHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
