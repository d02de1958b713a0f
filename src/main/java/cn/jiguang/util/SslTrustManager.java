/*
 * Supplies the certificate checks and the host name check for HttpRequester's HTTPS connections by
 * passing each call on to the platform's default X509 trust manager and default host name
 * verifier. The constructor looks up the trust manager once and keeps it. When that lookup fails,
 * every certificate check throws and no issuers are reported.
 */
package cn.jiguang.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager and host name check for HttpRequester's HTTPS connections. Both hand over to the
 * system defaults: the system trusted certificates and the default host name check.
 */
public class SslTrustManager implements X509TrustManager, HostnameVerifier {
	private final X509TrustManager systemTrustManager;

	public SslTrustManager() {
		X509TrustManager found = null;
		try {
			// Initialising the default-algorithm factory with a null KeyStore makes it use the
			// system's trusted certificates, and the loop keeps the first X509TrustManager the
			// factory returns.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
		} catch (Exception e) {
			// Any lookup failure leaves the field null, and the check methods below turn a null
			// field into a CertificateException.
			found = null;
		}
		systemTrustManager = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("no system trust manager");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("no system trust manager");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
