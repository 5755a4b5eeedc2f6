package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's AES-GCM ciphers: the field cipher for values kept in prefs, keyed from the stored seed
 * and the digest of the device key, and the body cipher for API payloads, whose key the bank's
 * server shares. Each cipher text is Base64 of a random 12-byte IV followed by the GCM output.
 */
public class CryptoHelper {
    private static final byte[] BODY_KEY = sha256("altetix-tgb-body-key-1");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Builds the field key (Base64 of 32 bytes) from a seed and a device-key digest. */
    public static String buildKey(String seed, String digest) {
        return Base64.encodeToString(sha256(seed + ":" + digest), Base64.NO_WRAP);
    }

    public static String deriveKey(String seed, String digest) {
        return buildKey(seed, digest);
    }

    public static String generateKey(String seed, String digest) {
        return buildKey(seed, digest);
    }

    public String encrypt(String plain, String key) throws Exception {
        return seal(plain, Base64.decode(key, Base64.NO_WRAP));
    }

    public String encryptWithKey(String plain, String key) throws Exception {
        return encrypt(plain, key);
    }

    /** Fails with an exception for a wrong key or a damaged text. */
    public String decrypt(String cipherText, String key) throws Exception {
        return open(cipherText, Base64.decode(key, Base64.NO_WRAP));
    }

    /** Encrypts a whole API body with the key shared with the bank's server. */
    public String encrypt(String body) throws Exception {
        return seal(body, BODY_KEY);
    }

    public String encryptBody(String body) throws Exception {
        return encrypt(body);
    }

    /** Decrypts a whole API body; null when it is not one. */
    public String decrypt(String body) {
        try {
            return open(body, BODY_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    public String decryptBody(String body) {
        return decrypt(body);
    }

    private static String seal(String plain, byte[] key) throws Exception {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    private static String open(String text, byte[] key) throws Exception {
        byte[] all = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, all, 0, 12));
        return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    }

    /** SHA-256 of the UTF-8 text. */
    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
