/*
 * Builds a HurlStack whose connections get their TLS setup from their URL. At construction the
 * trusted-host URLs are reduced to host names, and three TLSv1.2 socket factories are built: one
 * over a CompositeTrustManager of CA certificates read from the app's assets, one over the
 * platform trust store, and one over OeTrustManager. A connection to a backend endpoint gets the
 * asset-CA factory, and one to the oe_backend_endpoint URL gets the OeTrustManager factory. Every
 * connection gets a hostname verifier that, for backend hosts, checks the host list and then
 * rechecks the peer chain against customTrustManagers, which createTrustManagers fills during
 * construction.
 */
package it.allianz.bonusdrive.connection;

import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.HurlStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import timber.log.Timber;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.api.security.OeTrustManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslConnectionProvider implements ConnectionProvider {

    /**
     * Host parts of the constructor's URLs; a backend host passes hostname verification only if it
     * is listed here.
     */
    private final List<String> trustedHosts = new ArrayList<>();
    private final SSLSocketFactory customSocketFactory;
    private final SSLSocketFactory lenientSocketFactory;
    private final SSLSocketFactory defaultSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final HurlStack connectionFactory;
    /**
     * Assigned once by createTrustManagers during construction and read later by
     * ChainVerifyingHostnameVerifier to recheck peer chains.
     */
    private TrustManager[] customTrustManagers;
    /**
     * Created on the first connection and then shared by all later connections.
     */
    private ChainVerifyingHostnameVerifier chainVerifier;
    private static Logger log = LoggerFactory.getLogger(SslConnectionProvider.class);

    /**
     * Builds an in-memory keystore of the platform default type with up to three entries: the CA
     * under "ca", the client certificate under "client", and the key under "private-key" with the
     * client certificate as its one-element chain. A null argument leaves its entries out, so
     * createKeyStore(null, null, ca) gives a trust-only store. Checked failures are rethrown as
     * RuntimeException.
     */
    public static KeyStore createKeyStore(Certificate clientCert, Key privateKey, Certificate caCert) {
        try {

            final KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());

            // Loading from a null stream creates an empty store; entries cannot be set until the
            // store has been loaded.
            store.load(null, null); // NOSONAR

            // add client key and certificate
            if (caCert != null) {
                store.setCertificateEntry("ca", caCert);
            }

            if (clientCert != null) {
                store.setCertificateEntry("client", clientCert);
                store.setKeyEntry("private-key", privateKey, null, new Certificate[]{clientCert});
            }

            return store;
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each trustedHosts2 entry must be a URL with a scheme, because only the host part that
     * Uri.getHost extracts is kept. Any failure while building the socket factories is rethrown as
     * a RuntimeException, so construction either completes or throws.
     */
    public SslConnectionProvider(Context context, String[] trustedHosts2, String[] caFileName) {
        try {
            if (trustedHosts2 != null && trustedHosts2.length > 0) {
                for (int i = 0, len = trustedHosts2.length; i < len; i++) {
                    trustedHosts.add(Uri.parse(trustedHosts2[i]).getHost());
                }
            }
            // Must run before any hostname verification, because it also fills
            // customTrustManagers.
            TrustManager[] trustManagers = createTrustManagers(context, caFileName);
            TrustManager[] defaultTrustManagers = createDefaultTrustManagers();
            // Each factory gets its own SSLContext, because init fixes the trust managers of that
            // context.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagers, new SecureRandom());
            customSocketFactory = sslContext.getSocketFactory();
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, defaultTrustManagers, new SecureRandom());
            defaultSocketFactory = sslContext.getSocketFactory();
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{new OeTrustManager()}, new SecureRandom());
            lenientSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // For backend hosts the platform check is replaced by an exact, case-insensitive match
        // against trustedHosts, so an empty list rejects every backend host. All other hosts use
        // the platform's default verifier.
        hostnameVerifier = new HostnameVerifier() {

            public boolean verify(String hostname, SSLSession session) {
                boolean allowed = false;
                // Receives a bare hostname. This still matches because isBackendEndpoint also
                // accepts a string that appears inside a configured endpoint URL.
                if (isBackendEndpoint(hostname, context)) {
                    if (trustedHosts != null && !trustedHosts.isEmpty()) {
                        for (int i = 0, len = trustedHosts.size(); i < len; i++) {
                            if (hostname.equalsIgnoreCase(trustedHosts.get(i))) {
                                allowed = true;
                                break;
                            }
                        }
                    }
                } else {
                    allowed = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

                return allowed;
            }
        };

        connectionFactory = new HurlStack() {

            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {

                // Requires an https URL, since only then does the superclass return an
                // HttpsURLConnection; the cast sits outside the try.
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
                SSLSocketFactory factoryToUse = null;

                try {

                    // The backend check comes first, so a URL that matches both a backend resource
                    // and the OE resource gets the asset-CA factory.
                    if (isBackendEndpoint(url.toString(), context)) {
                        factoryToUse = customSocketFactory;
                    } else {
                        if (matchesOeEndpoint(url.toString(), context)) {
                            factoryToUse = lenientSocketFactory;
                        }
                    }

                    // Stays null for any other URL, which leaves the connection's own default
                    // factory in place.
                    if (factoryToUse != null) {
                        connection.setSSLSocketFactory(factoryToUse);
                    }

                    // Built on first use; it wraps hostnameVerifier, so both checks apply.
                    if (chainVerifier == null) {
                        chainVerifier = new ChainVerifyingHostnameVerifier(hostnameVerifier, context);
                    }

                    connection.setHostnameVerifier(chainVerifier);
                } catch (Exception e) {
                    // A failure is only logged, and the connection is still returned, possibly
                    // without the chosen factory or verifier.
                    Timber.tag("context").e(e.getMessage());
                }

                return connection;
            }
        };
    }

    /**
     * Trust managers from the platform's default trust store; passing a null KeyStore to init
     * selects that store.
     */
    private TrustManager[] createDefaultTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        // platform trust store
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init((KeyStore) null);
        return trustFactory.getTrustManagers();
    }

    /**
     * Each named asset is loaded as an X.509 certificate and placed in a one-CA keystore and trust
     * factory. The factory's first trust manager is kept when it is an X509TrustManager. All kept
     * managers are wrapped in one CompositeTrustManager, so a chain passes if any single CA
     * validates it. With no file names the composite is empty and rejects every chain; a missing
     * or unparsable asset aborts with GeneralSecurityException.
     */
    private TrustManager[] createTrustManagers(Context context, String[] caFileName) throws GeneralSecurityException, NoSuchAlgorithmException, KeyStoreException {

        List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

        if (caFileName != null && caFileName.length > 0) {
            for (String ca : caFileName) {
                Certificate caCert = loadCertificate(context, ca);

                KeyStore store = createKeyStore(null, null, caCert);
                TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustFactory.init(store);
                int tml = trustFactory.getTrustManagers().length;
                if (tml > 0) {
                    if (trustFactory.getTrustManagers()[0] instanceof X509TrustManager) {
                        X509TrustManager trustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
                        trustManagers.add(trustManager);
                    }
                }
            }
        }

        // Kept in the field as well as returned, so the chain verifier checks against the same
        // composite that the asset-CA socket factory uses.
        customTrustManagers = new TrustManager[]{new CompositeTrustManager(trustManagers)};

        return customTrustManagers;

    }

    /**
     * Plain substring match of the whole URL against the oe_backend_endpoint resource; a null or
     * empty URL never matches.
     */
    private boolean matchesOeEndpoint(String urlString, Context context) {
        String oeUrl = context.getString(R.string.oe_backend_endpoint);
        return urlString != null && !urlString.isEmpty() && urlString.contains(oeUrl);
    }

    /**
     * Containment is checked in both directions so callers can pass either a full URL or a bare
     * hostname. A URL matches when it contains the aztmx or censio endpoint string, and a hostname
     * matches when it appears inside one of them.
     */
    private boolean isBackendEndpoint(String urlString, Context context) {
        String aztmxUrl = context.getString(R.string.aztmx_backend_endpoint);
        String censioUrl = context.getString(R.string.censio_backend_auth_endpoint);

        return aztmxUrl.contains(urlString)
                || censioUrl.contains(urlString)
                || urlString.contains(aztmxUrl)
                || urlString.contains(censioUrl);
    }

    /**
     * Runs the delegate first. Only when the delegate accepts a backend host does it rebuild the
     * session's peer chain and check it against customTrustManagers; any exception in that step,
     * including a rejected chain, makes verification return false. A non-backend host passes
     * whenever the delegate passes.
     */
    private class ChainVerifyingHostnameVerifier implements HostnameVerifier {

        private HostnameVerifier delegate;
        private Context context;
        private X509Certificate[] peerChain = null;


        public ChainVerifyingHostnameVerifier(HostnameVerifier delegate, Context context) {
            this.context = context;
            this.delegate = delegate;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean verified = delegate.verify(hostname, session);
            if (verified) {
                if (isBackendEndpoint(hostname, context)) {

                    try {
                        Certificate[] sslPeerChain = session.getPeerCertificates();
                        X509Certificate[] sessionChain = new X509Certificate[sslPeerChain.length];
                        for (int i = 0; i < sslPeerChain.length; i++) {
                            // Each certificate is round-tripped through its encoding, so the array
                            // holds X509Certificate objects from this CertificateFactory whatever
                            // type the session returned.
                            Certificate c =
                                    CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(sslPeerChain[i].getEncoded()));
                            sessionChain[i] = (X509Certificate) c;
                        }

                        // The cast holds because createTrustManagers puts only a
                        // CompositeTrustManager in this array; "RSA" is passed as the auth type
                        // for every chain.
                        if (customTrustManagers != null) {
                            for (TrustManager trustManagerObject : customTrustManagers) {
                                ((CompositeTrustManager) trustManagerObject).checkServerTrusted(sessionChain, "RSA");
                            }
                        }

                    } catch (Exception cnsme) {
                        return false;
                    }

                    return true;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the file by relative name from the app's assets and parses one X.509 certificate from
     * it. I/O and parse errors are wrapped in GeneralSecurityException. The stream is closed in
     * finally, and a failure to close is only logged.
     */
    public static X509Certificate loadCertificate(Context context, String caFileName) throws GeneralSecurityException {

        InputStream is = null;

        try {
            is = context.getAssets().open(caFileName);
            BufferedInputStream bis = new BufferedInputStream(is);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return (X509Certificate) cf.generateCertificate(bis);
        } catch (CertificateException | IOException e) {
            throw new GeneralSecurityException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    log.warn("could not close input stream ", e);
                }
            }
        }

    }

    @Override
    public HurlStack getConnectionFactory() {
        return connectionFactory;
    }

}
