/*
 * RSA helpers: public-key encryption and decryption in fixed-size chunks, SHA1withRSA signing, and
 * hex conversion that the symmetric ciphers also use. Keys arrive as Base64 strings. Public keys
 * are X.509-encoded. Private keys are a DER SEQUENCE of integers that parsePrivateKeySpec reads in
 * order through DerReader and DerElement. rsaEncrypt, rsaDecrypt and sign catch errors and return
 * null.
 */
package com.zenvono.pay.crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SignUtil {

    /**
     * 加载公钥
     */
    private static PublicKey loadPublicKey(String rsaType, String publicKeyStr) throws NoSuchAlgorithmException, Exception {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);

        KeySpec keySpec = new X509EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance(rsaType);
        return keyFactory.generatePublic(keySpec);

    }

    /**
     * 加载私钥
     */
    private static PrivateKey loadPrivateKey(String rsaType, String privateKeyStr) throws NoSuchAlgorithmException, Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(rsaType);
        RSAPrivateCrtKeySpec priKeySpec = parsePrivateKeySpec(Base64.decode(privateKeyStr, Base64.DEFAULT));
        return keyFactory.generatePrivate(priKeySpec);
    }

    /**
     * RSA公钥加密
     */
    public static byte[] rsaEncrypt(byte[] data, String keyStr) {
        try {
            PublicKey pubKey = loadPublicKey("RSA", keyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // 117 is the largest PKCS#1 v1.5 input for a 1024-bit key (128 bytes minus 11 of
            // padding). So 300 bytes go in as 117, 117 and 66 and come out as three 128-byte
            // blocks.
            return processInBlocks(cipher, data, 117);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA公钥解密
     */
    public static byte[] rsaDecrypt(byte[] data, String keyStr) {
        try {
            PublicKey pubKey = loadPublicKey("RSA", keyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pubKey);
            // Input is cut into 128-byte pieces, one ciphertext block each for a 1024-bit key, and
            // the decrypted pieces are joined in order.
            return processInBlocks(cipher, data, 128);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
    }

    /**
     * 分段加解密数据，出错时返回null
     */
    private static byte[] processInBlocks(Cipher cipher, byte[] data,int bufferSize) {
        // Each piece gets its own doFinal, so the chunks are independent RSA operations. A failure
        // in any chunk returns null for the whole input.
        try {
            InputStream in = new ByteArrayInputStream(data);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[bufferSize];
            while ((len = in.read(buffer)) != -1) {
                // A full read is passed as the buffer itself. A short final read is copied into an
                // exact-length array so doFinal does not also see bytes left over from the
                // previous chunk.
                byte[] temp = buffer;
                if (buffer.length != len) {
                    temp = new byte[len];
                    for (int i = 0; i < len; i++) {
                        temp[i] = buffer[i];
                    }
                }
                bout.write(cipher.doFinal(temp));
            }
            return bout.toByteArray();
        } catch (Exception e) {
        	return null;
        }

    }

    public static String bytesToHex(byte[] data) {
        char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        final int len = data.length;
        // Two hex characters per byte, so len << 1 doubles the length.
        char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits out of
            // the index. For example, 0xAB (-85) gives indexes 10 and 11, which is "ab".
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return new String(out);
    }

    // 解析私钥
    private static RSAPrivateCrtKeySpec parsePrivateKeySpec(byte[] data)
            throws IOException {
        // The outer element must be a SEQUENCE (tag 16); its content holds the key integers.
        DerElement element = new DerReader(data).readElement();

        if (element.getTagNumber() != 16) {
            throw new IOException("Invalid DER: not a sequence");
        }

        DerReader reader = element.getContentReader();

        // The version is read only to move past it. Each readElement consumes the next element, so
        // the order of these lines must match the encoded order.
        reader.readElement().getInteger(); // parse version
        BigInteger modulus = reader.readElement().getInteger(); // parse modulus
        BigInteger publicExponent = reader.readElement().getInteger(); // parse
        // publicExponent
        BigInteger privateExponent = reader.readElement().getInteger(); // parse
        // privateExponent
        BigInteger primep = reader.readElement().getInteger(); // parse primep
        BigInteger primeq = reader.readElement().getInteger(); // parse primeq
        BigInteger primeep = reader.readElement().getInteger(); // parse primeep
        BigInteger primeeq = reader.readElement().getInteger(); // parse primeeq
        BigInteger crtCoefficient = reader.readElement().getInteger(); // crtCoefficient
        return new RSAPrivateCrtKeySpec(modulus, publicExponent,
                privateExponent, primep, primeq, primeep, primeeq,
                crtCoefficient);
    }

    public static String sign(String data, String privateKey) {
        String signValue = null;
        try {
            PrivateKey privateKeyObject = loadPrivateKey("RSA", privateKey);
            // SHA-1 digest with PKCS#1 v1.5 RSA, over the UTF-8 bytes of data.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKeyObject);
            signature.update(data.getBytes("UTF-8"));
            byte[] signBytes = signature.sign();
            // Base64.DEFAULT wraps lines and ends with a newline, so a 128-byte signature comes
            // out as 172 characters spread over several lines.
            signValue = Base64.encodeToString(signBytes,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signValue;
    }


    public static byte[] hexToBytes(String str){
        // length/2 rounds down, so an odd trailing character is ignored. For example, "0aff" gives
        // {10, -1}, with the cast wrapping 255 to -1. Non-hex pairs make parseInt throw
        // NumberFormatException.
        byte[] bytes = new byte[str.length()/2];
        for(int i = 0;i < bytes.length;i++){
            bytes[i] = (byte)Integer.parseInt(str.substring(i*2,i*2+2),16);
        }
        return bytes;
    }
}
