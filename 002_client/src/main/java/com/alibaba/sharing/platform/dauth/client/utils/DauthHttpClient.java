/*
 * Sends a JSON body by POST and returns the status code with the response text. The HTTPS entry
 * point first builds one shared SSL socket factory through checkInitHttps and attaches it to the
 * connection; both entry points then go through postJson, which sets the timeouts and headers,
 * writes the body and reads the reply. The factory is created once per JVM and reused by every
 * later HTTPS call.
 */
package com.alibaba.sharing.platform.dauth.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 以JSON为请求体的HTTP(S) POST。HTTPS信任JVM标准信任库(javax.net.ssl.trustStore)所信任的证书，并校验主机名。
 */
public class DauthHttpClient {

    /**
     * Written only inside the synchronized checkInitHttps and read without a lock in
     * httpsPostJson; volatile makes the finished factory visible to those readers.
     */
    private static volatile SSLSocketFactory sslSocketFactory;

    /**
     * Plain holder: code is the HTTP status and content is the decoded body, which is empty rather
     * than null when there was no body.
     */
    public static class HttpResult {
        public int code;
        public String content;

        public HttpResult(int code, String content) {
            this.code = code;
            this.content = content;
        }
    }

    /**
     * 只初始化一次HTTPS上下文
     */
    public static synchronized void checkInitHttps() {
        // Once the factory is set it is never replaced, so later calls return here without
        // building a new SSL context.
        if (sslSocketFactory != null) {
            return;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the JVM default trust store.
            tmf.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered; null randomness
            // selects the default source.
            context.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // The field stays null after this failure, so the next HTTPS call tries the setup
            // again.
            throw new IllegalStateException("Init https failed", e);
        }
    }

    public static HttpResult httpPostJson(String url, Map<String, String> headers, String body, long timeout)
            throws IOException {
        // The cast requires an http or https URL; other schemes throw ClassCastException.
        return postJson((HttpURLConnection) new URL(url).openConnection(), headers, body, timeout);
    }

    public static HttpResult httpsPostJson(String url, Map<String, String> headers, String body, long timeout)
            throws IOException {
        checkInitHttps();
        // This cast fails with ClassCastException for a plain http URL, so HTTP targets must use
        // httpPostJson.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(sslSocketFactory);
        return postJson(conn, headers, body, timeout);
    }

    /**
     * 无论HTTP状态如何都读取响应体
     */
    private static HttpResult postJson(HttpURLConnection conn, Map<String, String> headers, String body,
                                       long timeout) throws IOException {
        try {
            conn.setRequestMethod("POST");
            // timeout is in milliseconds and applies to connect and read separately; the int cast
            // wraps large values, e.g. 2147483648 becomes -2147483648, which setConnectTimeout
            // rejects with IllegalArgumentException.
            conn.setConnectTimeout((int) timeout);
            conn.setReadTimeout((int) timeout);
            conn.setDoOutput(true);
            // Set before the caller's headers, so a Content-Type in headers replaces this one;
            // headers must not be null or the loop throws NullPointerException.
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            // Statuses of 400 and above come from the error stream, which can be null when there
            // is no body; content then stays empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return new HttpResult(code, new String(content.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs on success and on any exception, which still propagates to the caller.
            conn.disconnect();
        }
    }
}
