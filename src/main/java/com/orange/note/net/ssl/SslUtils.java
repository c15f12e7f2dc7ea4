/*
 * Builds TLS pieces that trust one supplied certificate and check hostnames against an appId.
 * createSslSocketFactory parses an X.509 certificate from the stream, closes the stream, stores
 * the certificate in an empty key store, builds trust managers from that store and returns the
 * socket factory of a TLS SSLContext. createHostnameVerifier returns an independent verifier; the
 * two methods share no state.
 */
package com.orange.note.net.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {
    public static SSLSocketFactory createSslSocketFactory(InputStream inputStream) {
        SSLContext sslContext = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca;
            try {
                ca = certificateFactory
                        .generateCertificate(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                ca = null;
            } finally {
                // The finally block closes the stream whether or not parsing succeeded; an
                // IOException from close lands in the outer catch.
                inputStream.close();
            }
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and password creates an empty key store, and a KeyStore
            // must be loaded before entries can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // 创建一个默认类型的TrustManagerFactory，并用keyStore初始化，使其信任keyStore中的证书
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // 用tmf的TrustManager初始化TLS的SSLContext
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; the trust managers accept
            // peers whose chains lead to the stored certificate.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above yields null.
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }

    /**
     * 获取hostnameVerify
     * 仅当对端主机与请求主机一致、证书与请求主机名匹配，且某个证书的CN包含appId时校验通过。
     */
    public static HostnameVerifier createHostnameVerifier(final String appId) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The platform's default verifier runs first, so its hostname match must pass
                // before the appId check is reached.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    return false;
                }
                try {
                    String host = session.getPeerHost();
                    X509Certificate[] certs = (X509Certificate[]) session
                            .getPeerCertificates();
                    for (X509Certificate certificate : certs) {
                        String dn = certificate.getSubjectX500Principal()
                                .getName();
                        // getName yields the subject in RFC 2253 form, such as CN=x,O=y; splitting
                        // on commas gives CN=x and O=y, and only an item starting with CN is
                        // checked for appId.
                        for (String item : dn.split(",")) {
                            if (item.startsWith("CN") && host.equals(hostname)
                                    && item.contains(appId)) {
                                return true;
                            }
                        }
                    }
                } catch (SSLPeerUnverifiedException e) {
                    e.printStackTrace();
                }
                // Reached when no CN item matches, or when getPeerCertificates throws
                // SSLPeerUnverifiedException because the peer is unverified.
                return false;
            }
        };
    }
}
