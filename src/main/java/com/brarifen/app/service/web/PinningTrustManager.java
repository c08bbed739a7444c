/*
 * Trust manager that accepts a server chain only if the platform's default trust manager accepts
 * it and the leaf certificate names at least one domain from a given set. Domains are gathered
 * from the leaf's DNS subject alternative names and from CN attributes of its subject. They are
 * compared with the pinned set by exact string equality. Client certificates are not checked.
 */
package com.brarifen.app.service.web;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    private X509TrustManager defaultTrustManager;
    private final Set<String> pinnedDomains;

    public PinningTrustManager(Set<String> pinnedDomains) throws NoSuchAlgorithmException, KeyStoreException {
        this.pinnedDomains = pinnedDomains;

        // Obtener el TrustManagerFactory predeterminado
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first manager the factory returns and casts it, so construction assumes that
        // entry is an X509TrustManager.
        defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // No se exigen certificados de cliente
    }

    /**
     * The platform check runs first, so a chain it rejects fails before any domain comparison;
     * only chain[0], the leaf, is inspected for domains.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Validar el certificado con el TrustManager predeterminado
        defaultTrustManager.checkServerTrusted(chain, authType);

        // Obtener el dominio del servidor del certificado
        Set<String> certificateDomains = getDomainsFromCertificate(chain[0]);

        Log.d("storeApp", "Certificados dominios: " + certificateDomains);

        boolean isPinned = false;

        // Verificar si alguno de los dominios del certificado coincide con los dominios fijados
        for (String domain : certificateDomains) {
            if (pinnedDomains.contains(domain)) {
                isPinned = true;
                break;
            }
        }

        if (!isPinned) {
            throw new CertificateException("El certificado del servidor no coincide con ninguno de los dominios fijados.");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    /**
     * Any failure inside, including the empty-result exception below, is rewrapped as a
     * CertificateException that keeps the original message.
     */
    private Set<String> getDomainsFromCertificate(X509Certificate certificate) throws CertificateException {
        Set<String> domains = new HashSet<>();

        try {
            // Obtener el Subject Alternative Names (SAN)
            Collection<List<?>> san = certificate.getSubjectAlternativeNames();
            if (san != null) {
                for (List<?> item : san) {
                    // Each SAN entry is a list whose first element is the Integer type code and
                    // whose second is the value.
                    if (((int) item.get(0)) == 2) {  // El tipo 2 de SAN es DNSName
                        domains.add((String) item.get(1));
                    }
                }
            }

            // Obtener también el CN (Common Name)
            String subject = certificate.getSubjectX500Principal().getName();
            // Parts are trimmed and kept when they start with CN=, so a subject
            // CN=shop.example,O=Org adds shop.example.
            String[] attributes = subject.split(",");
            for (String attribute : attributes) {
                if (attribute.trim().startsWith("CN=")) {
                    domains.add(attribute.trim().substring(3));
                }
            }

            // Lanzar una excepción si no se encuentran dominios
            if (domains.isEmpty()) {
                throw new CertificateException("No se pudo encontrar un dominio en el certificado.");
            }
        } catch (Exception e) {
            throw new CertificateException(e.getMessage(), e);
        }

        return domains;
    }
}
