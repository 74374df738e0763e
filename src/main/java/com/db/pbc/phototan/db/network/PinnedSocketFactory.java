/*
 * An SSLSocketFactory that trusts only one CA certificate read from the app assets and limits
 * every SSL socket it creates to TLS 1.2. The constructor puts that certificate into a KeyStore,
 * turns the store into a single X509TrustManager and initialises a TLS 1.2 SSLContext whose
 * factory becomes the delegate. Each createSocket overload forwards to the delegate and then
 * narrows the enabled protocols. getTrustManager exposes the same trust manager so that OkHttp can
 * check certificate chains with it.
 */
package com.db.pbc.phototan.db.network;

import android.content.res.AssetManager;

import com.db.pbc.phototan.db.Application;

import okhttp3.TlsVersion;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import timber.log.Timber;

public class PinnedSocketFactory extends SSLSocketFactory {

    private static final String CERTIFICATE_ALIAS = "ca";
    private static final String X_509 = "X.509";
    private static final String CERTIFICATE_FILE_PATH = "trustedCA/digicert_root.crt";

    private SSLSocketFactory delegate;
    private X509TrustManager trustManager;

    private static final String TLS_1_2 = TlsVersion.TLS_1_2.javaName();
    private static final String[] ENABLED_PROTOCOLS = {TLS_1_2};

    PinnedSocketFactory() {
        try {
            // If any setup step throws, the error is only logged, and delegate and trustManager
            // stay null.
            TrustManager[] trustManagers = createTrustManagers();
            // The cast holds because createTrustManagers rejects anything other than exactly one
            // X509TrustManager.
            trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance(TLS_1_2);
            // No key managers are given, so no client certificate is offered, and a null
            // SecureRandom leaves the default random source in place.
            sslContext.init(null, trustManagers, null);
            delegate = sslContext.getSocketFactory();
        } catch (Exception e) {
            Timber.e(e, "Error while setting up SSLSocketFactory");
        }
    }

    private Socket enableTlsProtocols(Socket socket) {
        // Sockets that are not SSLSockets are returned unchanged, while SSL sockets keep only
        // TLSv1.2 enabled even if the platform supports other versions.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
        }
        return socket;
    }

    private Certificate loadCertificate() throws CertificateException, IOException {
        CertificateFactory cf = CertificateFactory.getInstance(X_509);
        AssetManager assetManager = Application.getInstance().getContext().getAssets();
        // try-with-resources closes the asset stream whether parsing succeeds or not.
        try (InputStream in = assetManager.open(CERTIFICATE_FILE_PATH)) {
            return cf.generateCertificate(in);
        } catch (CertificateException e) {
            Timber.e(e, "Error while opening certificate file");
            // A certificate that cannot be parsed yields null, while a failure to read the asset
            // is thrown as IOException.
            return null;
        }
    }

    private KeyStore buildKeyStore() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        // creating a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty store, so the bundled CA becomes its only
        // entry.
        keyStore.load(null, null);

        Certificate certificate = loadCertificate();
        keyStore.setCertificateEntry(CERTIFICATE_ALIAS, certificate);
        return keyStore;
    }

    private TrustManager[] createTrustManagers() throws NoSuchAlgorithmException, KeyStoreException,
            CertificateException, IOException {
        // creating a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf =
                TrustManagerFactory.getInstance(tmfAlgorithm);
        // The factory is initialised with this store instead of the system one, so server chains
        // must lead to the bundled CA, and platform CAs are not trusted through this factory.
        tmf.init(buildKeyStore());

        TrustManager[] trustManagers = tmf.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers: "
                    + Arrays.toString(trustManagers));
        }

        return trustManagers;
    }

    X509TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Every overload follows the same steps: create the socket through the delegate, then
        // restrict its protocols before any handshake.
        Socket socket = delegate.createSocket(host, port);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        enableTlsProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket, and autoClose decides whether
        // closing the TLS socket also closes the underlying one.
        Socket sslSocket = delegate.createSocket(socket, host, port, autoClose);
        enableTlsProtocols(sslSocket);
        return sslSocket;
    }
}
