/*
 * Parses an RSA public key once from Base64 text and encrypts byte ranges with it, building a
 * fresh Cipher on each encrypt call.
 */
package cn.draritro.apm.hulk.rsa;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA/ECB/PKCS1Padding with a public key given as Base64 of its X.509 (SubjectPublicKeyInfo) form.
 */
public class RsaEncrypt {

    private final PublicKey publicKey;

    public RsaEncrypt(String base64X509PublicKey) {
        try {
            // DEFAULT decoding accepts line breaks in the key text; malformed Base64 makes
            // android.util.Base64 throw IllegalArgumentException.
            byte[] encoded = Base64.decode(base64X509PublicKey, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            // Key parsing errors become unchecked here, so a bad key fails at construction rather
            // than at the first encrypt.
            throw new IllegalArgumentException("invalid RSA public key", e);
        }
    }

    public byte[] encrypt(byte[] data, int start, int len) throws InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        Cipher cipher;
        try {
            // A new Cipher per call, so concurrent callers never share one Cipher object; only the
            // final publicKey is shared.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        }
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes at least 11 bytes, so len can be at most the key size in bytes
        // minus 11, e.g. 245 for a 2048-bit key; longer input throws IllegalBlockSizeException.
        return cipher.doFinal(data, start, len);
    }
}
