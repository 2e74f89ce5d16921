/*
 * Supplies TLS settings that rely on the platform's default checks: an SSLSocketFactory from an
 * SSLContext built with the default trust managers, and the HttpsURLConnection default
 * HostnameVerifier.
 */
package com.norverex.kcnew.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslTrustUtils {

    // 使用系统默认证书校验的 SSLSocketFactory
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; any setup failure is
            // rethrown as an unchecked RuntimeException.
            sslContext.init(null, createTrustManagers(), new java.security.SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 使用系统默认主机名校验的 HostnameVerifier
    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    // 创建校验证书链的系统默认 TrustManager[]
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system default trust store.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }
}
