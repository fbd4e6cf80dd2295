/*
 * Encrypts log bytes with a hybrid scheme: each call draws a fresh 16-byte random key, encrypts
 * the data with AES under that key, then encrypts that key with the RSA public key given at
 * construction. encryptLog returns the two ciphertexts as a pair. encryptLogForBase64 wraps it by
 * Base64-encoding both parts and removing newlines so each fits on one line. The RsaEncrypt and
 * SecureRandom are created once and reused across calls.
 */
package cn.draritro.apm.hulk;

import cn.draritro.apm.hulk.aes.AesEncrypt;
import cn.draritro.apm.hulk.base64.Base64Utils;
import cn.draritro.apm.hulk.rsa.RsaEncrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * <p>描述：加密日志用的工具类</p>
 * <p>
 * 用rsa和aes结合加密日志.<br>
 * 1.使用aes对称加密算法加密日志.<br>
 * 2.使用rsa对日志对称加密使用的key进行加密.<br>
 * 3.组合加密后的数据.<br>
 * 
 */
public class EncryptLog {

    /**
     * aes分块大小
     */
    private final int blockSize = 16;

    /**
     * Built once from the public key string; in this class it only ever encrypts the per-call AES
     * key.
     */
    private final RsaEncrypt rsaEncrypt;

    private final SecureRandom random;

    public EncryptLog(String rsaPublicKey) {
        rsaEncrypt = new RsaEncrypt(rsaPublicKey);
        random = new SecureRandom();
    }

    /**
     * A new AesEncrypt is made on each call because every log gets its own key.
     */
    private byte[] aesEncrypt(byte[] key, byte[] data, int start, int len) throws IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        return new AesEncrypt(key).encrypt(data, start, len);
    }

    /**
     * <p>Discription:[加密数据到字节]</p>
     * @return [0]--rsa加密后的key
     *          [1]--aes加密后的data
     */
    public Object[] encryptLog(byte[] data, int start, int len) throws InvalidKeyException, BadPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException {
        // 1.随机生成一个aes密钥
        byte[] aesKey = randomBytes(blockSize);

        // 2.aes加密数据
        byte[] encryData = aesEncrypt(aesKey, data, start, len);

        // 3.组织返回对象
        Object[] encryReturn = { rsaEncrypt.encrypt(aesKey, 0, aesKey.length), encryData };
        // Both parts must travel together: the AES ciphertext cannot be read without the key in
        // slot 0, and that key needs the RSA private key.
        return encryReturn;
    }

    /**
     * <p>Discription:[将数据编码为base64，去掉换行]</p>
     */
    public String encryptLog2Base64(byte[] data) throws IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        // Encodes the bytes as given, with no encryption, and strips every '\n' from the encoder
        // output.
        return Base64Utils.encodeBase64(data).replace("\n", "");
    }

    /**
     * <p>Discription:[加密数据到base64]</p>
     * 
     * @return [0]--加密后的key
     *          [1]--加密后的data
     */
    public String[] encryptLogForBase64(byte[] data, int start, int len) throws IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        String[] encryptMsg = new String[2];
        Object[] encryResult = encryptLog(data, start, len);
        byte[] encryKey = (byte[]) encryResult[0];
        byte[] encryData = (byte[]) encryResult[1];
        String base64Key = Base64Utils.encodeBase64(encryKey);
        String base64Data = Base64Utils.encodeBase64(encryData);
        base64Key = base64Key.replace("\n", "");
        base64Data = base64Data.replace("\n", "");
        encryptMsg[0] = base64Key;
        encryptMsg[1] = base64Data;
        return encryptMsg;
    }

    /**
     * Fills len bytes from the SecureRandom: nextInt(256) yields 0..255, and the byte cast maps
     * 128..255 to -128..-1, so every byte value is equally likely.
     */
    private byte[] randomBytes(int len) {
        // 产生随机数
        byte[] randomBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            randomBytes[i] = (byte) random.nextInt(256);
        }
        return randomBytes;
    }

}
