/*
 * Wraps one stateful Cipher per instance: init builds it for a single mode, and only the matching
 * encrypt or decrypt works afterwards. Every method is synchronized, because one Cipher cannot be
 * used by two threads at the same time. Calling init again replaces the cipher, which can switch
 * the same instance between encrypting and decrypting.
 */
package com.alibaba.sharing.platform.dauth.client.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 3DES加解密：密钥取自secretKey的SHA-256摘要的前24字节，密文为Base64文本。
 * 失败时记录日志并返回null。
 */
public class DESedeUtils {

    private static final Logger logger = LoggerFactory.getLogger(DESedeUtils.class);

    private Cipher cipher;

    /**
     * @param mode 1-加密(Cipher.ENCRYPT_MODE), 2-解密(Cipher.DECRYPT_MODE)
     * @param key  secretKey
     */
    public synchronized void init(int mode, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // ECB with PKCS5 padding gives the same ciphertext for the same text and key, and pads
            // to whole 8-byte blocks: 5 bytes become 8, and 8 bytes become 16 before Base64.
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(digest)));
        } catch (Exception e) {
            logger.error("DESede init failed", e);
            // A failed init leaves no cipher, so later encrypt or decrypt calls hit a
            // NullPointerException, which they catch and turn into null.
            cipher = null;
        }
    }

    public synchronized String encrypt(String content) {
        try {
            // Returns null, after logging, when init never ran, when content is null, or when the
            // cipher was set up for decryption.
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            logger.error("DESede encrypt failed", e);
            return null;
        }
    }

    public synchronized String decrypt(String content) {
        try {
            // Input that is not valid Base64 throws IllegalArgumentException, and a wrong key or
            // mode usually fails the padding check; both end up as null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.error("DESede decrypt failed", e);
            return null;
        }
    }
}
