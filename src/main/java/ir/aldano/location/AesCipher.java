package ir.aldano.location;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the places' text: AES-128 in CBC mode with PKCS5 padding under one fixed key
 * and IV, the UTF-8 bytes written as Base64 text without line breaks.
 */
public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = {
            (byte) 0xc6, (byte) 0x7b, (byte) 0x2d, (byte) 0x37, (byte) 0x7a, (byte) 0x08, (byte) 0xd6, (byte) 0x31,
            (byte) 0x32, (byte) 0x20, (byte) 0x53, (byte) 0xcb, (byte) 0xd5, (byte) 0x45, (byte) 0xd4, (byte) 0x3b};
    private static final byte[] IV = {
            (byte) 0x98, (byte) 0xc7, (byte) 0xd2, (byte) 0x0a, (byte) 0x12, (byte) 0xf9, (byte) 0xa5, (byte) 0xba,
            (byte) 0xa4, (byte) 0xb2, (byte) 0x18, (byte) 0x0e, (byte) 0x60, (byte) 0x7e, (byte) 0x9a, (byte) 0x09};

    private AesCipher() {
    }

    public static String encrypt(String plainText) {
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not a Base64 AES block sequence under this
     * key.
     */
    public static String decrypt(String encryptedText) {
        byte[] plain = run(Cipher.DECRYPT_MODE, Base64.decode(encryptedText, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
