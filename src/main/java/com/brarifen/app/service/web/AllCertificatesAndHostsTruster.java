/*
 * Configures HTTPS for the process. Certificate checks are delegated to the platform's default
 * X509 trust manager. Hostname checks accept only hosts that contain one of a fixed set of
 * substrings and that also pass the platform's default verifier. applyWithCertificates installs
 * both as process-wide HttpsURLConnection defaults, while getSSLContext builds the same kind of
 * context for callers that set it per connection. Each instance finds and caches the platform
 * trust manager lazily, the first time any check runs.
 */
package com.brarifen.app.service.web;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AllCertificatesAndHostsTruster implements TrustManager, X509TrustManager {

    /**
     * Captured at class initialization, before applyWithCertificates replaces the default, so the
     * lambda calls the platform verifier; fetching the default inside the lambda after
     * installation would return the lambda itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private X509TrustManager platformTrustManager;

    /**
     * Returns null when the context cannot be created or initialized; the error is only logged.
     */
    public static SSLContext getSSLContext(){

        TrustManager[] trustManagers = new TrustManager[]{
                new AllCertificatesAndHostsTruster()
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

        }catch (Exception e){
            Log.e("storeApp","Unable to initialize the Trust Manager for the SSL certificates and HTTPS hosts.",e);
        }

        return sslContext;
    }

    public static HostnameVerifier getKnownHostnamesVerifier(){
        // Crea tu instancia de HostnameVerifier personalizado usando SAM
        return (hostname, session) -> {

            Log.d("storeApp", "Hostname " + hostname);

            // Permite solo los dominios conocidos
            Boolean allowHostname = hostname.contains("app.store.example") ||
                    hostname.contains("store.example") ||
                    hostname.contains("crashlytics.com") ||
                    hostname.contains("google.com") ||
                    hostname.contains("firebase.com") ||
                    hostname.contains("googleapis.com") ||
                    hostname.contains("gstatic.com");
            return allowHostname && PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        };
    }

    /**
     * Activamos la configuración de certificados y de verificación de dominios de nuestra aplicación.
     * llamar antes de los accesos a la url remota, por ejemplo, una invocación de servicio remoto.
     */
    public static void applyWithCertificates(){

        TrustManager[] trustManagers = new TrustManager[]{
                new AllCertificatesAndHostsTruster()
        };

        try {

            SSLContext sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, trustManagers, new SecureRandom());

            // These defaults affect HttpsURLConnection instances opened afterwards anywhere in the
            // process, which is why this must run before the first remote access.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            HttpsURLConnection.setDefaultHostnameVerifier(getKnownHostnamesVerifier());

        }catch (Exception e){
            // On failure nothing is installed, so the previous process defaults stay in effect.
            Log.e("storeApp","Unable to initialize the Trust Manager for the SSL certificates and HTTPS hosts.",e);
        }
    }

    private static boolean allowAllHostnames(String s, SSLSession sslSession) {

        return true;
    }

    /**
     * Synchronized so that concurrent first checks build the cache only once. It keeps the first
     * X509TrustManager from the default factory, initialized with the system key store via the
     * null argument. Factory errors and the lack of any X509TrustManager both surface as
     * CertificateException, which fails the check.
     */
    private synchronized X509TrustManager getPlatformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }

    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        getPlatformTrustManager().checkClientTrusted(certs, authType);
    }

    /**
     * Throws whatever the platform manager throws, so a chain it rejects fails the handshake.
     */
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        getPlatformTrustManager().checkServerTrusted(certs, authType);
    }

    /**
     * Returns an empty array instead of throwing when the platform trust manager cannot be
     * obtained.
     */
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return getPlatformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
}
