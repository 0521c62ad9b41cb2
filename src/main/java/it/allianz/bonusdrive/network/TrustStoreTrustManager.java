/*
 * Wraps the platform X509TrustManager built from a BKS truststore bundled as a raw resource, and
 * replaces its server-chain check with a check of its own. The constructor loads the resource with
 * a password computed at class initialization and keeps the first X509TrustManager the default
 * TrustManagerFactory yields. checkServerTrusted walks that manager's accepted issuers and accepts
 * the chain once any of them equals or has signed the chain's first certificate and that
 * certificate is currently valid. Client checks and issuer queries pass straight to the wrapped
 * manager.
 */
package it.allianz.bonusdrive.network;

import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustStoreTrustManager implements X509TrustManager {
    // Truststore password, assembled at runtime
    private static final String storePassword = new Object() {
        int value;

        @Override
        public String toString() {
            byte[] buf = new byte[16];
            value = (-885465897 >>> 2);
            buf[0] = (byte) value;
            value = (-1316249643 >>> 13);
            buf[1] = (byte) value;
            value = (-1745733721 >>> 11);
            buf[2] = (byte) value;
            value = (122961551 >>> 7);
            buf[3] = (byte) value;
            value = (496771907 >>> 4);
            buf[4] = (byte) value;
            value = (-231719795 >>> 15);
            buf[5] = (byte) value;
            value = (1218556567 >>> 24);
            buf[6] = (byte) value;
            value = (1341413495 >>> 12);
            buf[7] = (byte) value;
            value = (1675197072 >>> 11);
            buf[8] = (byte) value;
            value = (344921886 >>> 18);
            buf[9] = (byte) value;
            value = (-2135213112 >>> 15);
            buf[10] = (byte) value;
            value = (-1800295631 >>> 5);
            buf[11] = (byte) value;
            value = (-577458008 >>> 12);
            buf[12] = (byte) value;
            value = (1136032238 >>> 8);
            buf[13] = (byte) value;
            value = (-1484100310 >>> 13);
            buf[14] = (byte) value;
            value = (-579296965 >>> 7);
            buf[15] = (byte) value;
            return new String(buf);
        }
    }.toString();

    /**
     * Non-null after a successful constructor, since the constructor throws whenever no
     * X509TrustManager is found.
     */
    private X509TrustManager trustManager;

    /**
     * Fails with an exception if the BKS type is unavailable, the resource cannot be loaded with
     * the password, or the factory offers no X509TrustManager.
     */
    public TrustStoreTrustManager() throws Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        // Requires BonusDriveApplication.getInstance to return a live application before this
        // constructor runs.
        InputStream trustStoreStream = BonusDriveApplication.getInstance().getResources().openRawResource(R.raw.aznowtruststore);
        try {
            trustStore.load(trustStoreStream, storePassword.toCharArray());
        } finally {
            trustStoreStream.close();
        }

        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        final TrustManager trustManagersDefault[] = trustManagerFactory.getTrustManagers();

        // The first X509TrustManager wins; the early return skips the throw below.
        for (int i = 0; i < trustManagersDefault.length; i++) {
            if (trustManagersDefault[i] instanceof X509TrustManager) {
                this.trustManager = (X509TrustManager) trustManagersDefault[i];
                return;
            }
        }

        // Reached only when the factory returned no X509TrustManager at all.
        throw new Exception("Couldn't initialize");
    }

    /**
     * Checks that the first certificate of the chain either is trustedCert or
     * is signed by trustedCert, and that it is currently valid. Returns
     * without throwing if so.
     *
     * @param chain         - The peer's certificate chain
     * @param authType      - The authentication scheme used
     * @param trustedCert   - The trusted certificate
     * @throws CertificateException - Throws this exception if the chain or the
     *                              authentication type is empty, or if the first
     *                              certificate is not trusted or has expired.
     */
    private void checkTrustedCertificate(X509Certificate[] chain, String authType, X509Certificate trustedCert) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("null or zero-length certificate chain");
        }
        if (authType == null || authType.length() == 0) {
            throw new CertificateException("null or zero-length authentication type");
        }
        // Equality skips signature verification when the leaf is itself the trusted certificate;
        // only chain[0] is examined and the rest of the chain plays no part.
        if (!chain[0].equals(trustedCert)) {
            try {
                // Verify that the first certificate in the chain was signed by
                // the 'trustedCert'
                chain[0].verify(trustedCert.getPublicKey());
            } catch (Exception e) {
                throw new CertificateException("Certificate not trusted", e);
            }
        }
        try {
            // Uses the current time, so a leaf outside its not-before or not-after dates fails
            // even when its signature matched.
            chain[0].checkValidity();
        } catch (Exception expired) {
            throw new CertificateException("Certificate not trusted. It has expired", expired);
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] cert, String arg1) throws CertificateException {
        // Delegated unchanged to the truststore-backed manager.
        trustManager.checkClientTrusted(cert, arg1);
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509Certificate[] acceptedCerts = trustManager.getAcceptedIssuers();
        // A null or empty issuer list falls straight through to the throw below.
        if (acceptedCerts != null && acceptedCerts.length > 0) {
            for (int i = 0; i < acceptedCerts.length; i++) {
                try {
                    // Each issuer is tried in order; with three issuers where only the second
                    // signed the leaf, the first attempt throws and is caught, the second returns.
                    this.checkTrustedCertificate(chain, authType, trustManager.getAcceptedIssuers()[i]);
                    return;
                } catch (CertificateException exp) {
                    // Try the next accepted issuer
                }
            }
        }
        // Reached only when every accepted issuer was rejected or none exist.
        throw new CertificateException("None of the TrustManagers trust this certificate chain");
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns whatever the wrapped manager reports, which is also the list checkServerTrusted
        // walks.
        return trustManager.getAcceptedIssuers();
    }

}
