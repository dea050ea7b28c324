/*
 * Signs content with HmacSHA1 keyed by the UTF-8 bytes of secretKey and returns 28 Base64
 * characters (20 bytes); a null key or content throws NullPointerException and an empty key throws
 * IllegalArgumentException.
 */
package com.alibaba.sharing.platform.dauth.client.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：请求体的HmacSHA1，Base64文本
 */
public class SpasSigner {

    public static String sign(String content, String secretKey) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
