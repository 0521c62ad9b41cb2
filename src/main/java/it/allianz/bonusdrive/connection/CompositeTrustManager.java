/*
 * Combines several X509 trust managers into one. A certificate chain is accepted as soon as any
 * member accepts it, and rejected only after every member has thrown. The accepted-issuer list
 * joins the issuers of all members. The member list is copied at construction, so later changes to
 * the caller's list have no effect here.
 */
package it.allianz.bonusdrive.connection;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {

    /**
     * Members in the order given; this order decides which member is tried first.
     */
    private final List<X509TrustManager> trustManagers;

    public CompositeTrustManager(List<X509TrustManager> trustManagers) {
        super();
        this.trustManagers = new ArrayList<>(trustManagers);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String algorithm) throws CertificateException {
        // Members are tried in list order, and the method returns on the first one that does not
        // throw. An empty list falls straight through to the exception below.
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkClientTrusted(certs, algorithm);
                return;
            } catch (CertificateException ignored) {
                // ignored
            }
        }
        // Reached only when every member threw, or when there are no members; the individual
        // causes are dropped.
        throw new CertificateException("None of the TrustManagers trust this certificate chain");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String algorithm) throws CertificateException {
        // Uses the same first-accept rule as checkClientTrusted, walking the list by index.
        for (int i = 0; i < trustManagers.size(); i++) {
            X509TrustManager trustManager = trustManagers.get(i);
            try {
                trustManager.checkServerTrusted(certs, algorithm);
                return;
            } catch (CertificateException ignored) {
                // ignored
            }
        }
        throw new CertificateException("None of the TrustManagers trust this certificate chain");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        for (X509TrustManager trustManager : trustManagers) {
            // Duplicates are kept. For example, two members that each return the same CA put that
            // CA in the result twice.
            Collections.addAll(certificates, trustManager.getAcceptedIssuers());
        }

        return certificates.toArray(new X509Certificate[certificates.size()]);
    }
}
