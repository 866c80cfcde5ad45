/*
 * RSA helpers that work on Base64 text through SGBase64, taking PKCS#8 private keys and X.509
 * public keys. sign produces a Base64 signature, SHA1WithRSA or a caller-chosen algorithm, and
 * returns null on any failure. doCheck verifies such a signature and returns false on any failure.
 * decrypt reverses RSA encryption block by block. Nothing is cached, so each call parses its key
 * again.
 */
package com.welrevio.client.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SGRSASignature {

    /**
     * Default signature algorithm, used by the two-argument sign and by doCheck.
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * Decodes the Base64 ciphertext and decrypts it 128 bytes at a time, each chunk through its
     * own doFinal, then joins the plaintext and decodes it as UTF-8. 128 bytes is one block for a
     * 1024-bit key, so a 256-byte ciphertext takes two doFinal calls.
     */
    public static String decrypt(String data, String key) throws Exception {
        PrivateKey prikey = getPrivateKey(key);
        //对数据解密
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, prikey);

        InputStream ins = new ByteArrayInputStream(SGBase64.decode(data));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        //rsa解密的字节大小最多是128，将需要解密的内容，按128位拆开解密
        byte[] buf = new byte[128];
        int bufl;
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            // A short final read is copied into an exact-length array, because the shared buffer
            // would otherwise still hold bytes from the previous chunk past bufl.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            writer.write(cipher.doFinal(block));
        }

        return new String(writer.toByteArray(), "utf-8");
    }

    /**
     * The key string is Base64 of a PKCS#8 private key; decoding and parsing errors propagate to
     * the caller.
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {

        byte[] keyBytes;
        keyBytes = SGBase64.decode(key);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        // Signs the UTF-8 bytes of content and Base64-encodes the result. Any exception, such as a
        // malformed key, is printed and null is returned, which callers such as
        // SGHwUtil.getMd5Sign pass on.
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(SGBase64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return SGBase64.encode(signed).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey, String ALGORITHMS) {
        // Works like the two-argument sign, except that the caller names the signature algorithm,
        // for example "SHA256WithRSA".
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(SGBase64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return SGBase64.encode(signed).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 校验RSA签名
     *
     * @param content   待签名数据
     * @param sign      签名值
     * @param publicKey 公钥
     * @param charset   编码
     * @return 验证通过为true, 否则false
     */
    public static boolean doCheck(String content, String sign, String publicKey, String charset) {
        // The content is encoded with the given charset before verification, so it must match the
        // charset used when signing. A bad key, an unknown charset or an undecodable signature all
        // end in false rather than an exception.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = SGBase64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(charset));

            boolean bverify = signature.verify(SGBase64.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
