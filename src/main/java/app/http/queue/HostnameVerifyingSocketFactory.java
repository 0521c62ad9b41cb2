package app.http.queue;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

/**
 * A layered socket factory that checks host names before accepting certificates.
 */
public class HostnameVerifyingSocketFactory implements LayeredSocketFactory {

    /** Host name verifier: Checks if a host name is present in the
     * Common Name (CN) of the certificate. Wildcards are properly handled. */
    final static HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();


    // non-javadoc, see interface LayeredSocketFactory
    @Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {

        // The layered socket is never wrapped; it is only closed when autoClose asks for it, and a
        // new connection to the host is opened below.
        if (autoClose) {
            // we don't need the plain socket
            socket.close();
        }

        // A handshake timeout of 0 means the handshake is not time-limited.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // create and connect SSL socket, but don't do hostname/certificate verification yet
        SSLSocket ssl = (SSLSocket) factory.createSocket(InetAddress.getByName(host), port);

        // enable all supported protocols except the obsolete SSL versions
        ssl.setEnabledProtocols(withoutObsoleteProtocols(ssl.getSupportedProtocols()));

        // set up SNI before the handshake (Android 4.2+ only)
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // SNI setup is best effort: if the reflective call fails, the handshake proceeds without a
        // host name.
        try {
        	// From API 17 the factory offers a public setHostname; older versions use the method
        	// on the socket implementation.
        	if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		// public void android.net.SSLCertificateSocketFactory.setHostname(SSLSocket, String)
        		Method method = factory.getClass().getMethod("setHostname", Socket.class, String.class);
        		method.invoke(factory, ssl, host);
        	} else {
        		// public void openSSLSocketImpl.setHostname(String)
        		Method method = ssl.getClass().getMethod("setHostname", String.class);
        		method.invoke(ssl, host);
        	}
        } catch (Exception e) {
        	// nothing to do here
        }

        // verify hostname of certificate
        SSLSession session = ssl.getSession();
        // getSession performs the handshake if needed, so the certificate's host name is checked
        // before the socket is returned; a mismatch throws instead.
        if (!hostnameVerifier.verify(host, session)) {
            ssl.close();
            throw new SSLPeerUnverifiedException
                ("Cannot verify hostname: " + host);
        }

        return ssl;
    }

    private static String[] withoutObsoleteProtocols(String[] protocols) {
        List<String> result = new ArrayList<String>();
        for (String protocol : protocols) {
            if (!protocol.startsWith("SSL"))
                result.add(protocol);
        }
        return result.toArray(new String[result.size()]);
    }
 
    // non-javadoc, see interface LayeredSocketFactory
    @Override
	public boolean isSecure(Socket sock)
            throws IllegalArgumentException {
        // Only a connected SSL socket reports itself as secure.
        if(sock instanceof SSLSocket){
            return ((SSLSocket) sock).isConnected();
        } else {
            return false;
        }
    }

    // non-javadoc, see interface SocketFactory
    @Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        return null;
    }


    // non-javadoc, see interface SocketFactory
    @Override
	public Socket createSocket()
            throws IOException {
        // don't allow creation of unconnected sockets, as
        // hostnameVerifier cannot be called without target host
        return null;
    }
}
