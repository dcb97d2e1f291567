/*
 * Turns a plain password into a Base64 SHA-1 digest, then encrypts that digest under a
 * caller-supplied key with jasypt's BasicBinaryEncryptor and Base64-encodes the result.
 * decryptPassword undoes only the encryption and returns the digest, never the plain password.
 * Each call builds a new digester or encryptor, so nothing is shared between calls.
 */
package com.quaterio;

import java.io.UnsupportedEncodingException;

import org.jasypt.contrib.org.apache.commons.codec_1_3.binary.Base64;
import org.jasypt.util.binary.BasicBinaryEncryptor;
import org.jasypt.util.digest.Digester;

/**
 * 可逆操作加解密类
 * 加解密过程如下：
 * 原串-->SHA-1摘要-->BASE64编码-->再加密-->BASE64编码 密文
 * 解密过程为加密逆过程。
 * 
 */
public class SecurityUtil
{
    /**
     * One-way step whose output is the input to encryptPassword; the bytes are read as UTF-8 so
     * the same text gives the same digest on any platform.
     */
    public static String digestPassword(String plainPassword)
    {
        final Digester digester = new Digester();
        digester.setAlgorithm("SHA-1");
        try
        {
            byte[] result = digester.digest(plainPassword.getBytes(Constant.UTF_8));
            String digestedPassword = new String(Base64.encodeBase64(result), Constant.UTF_8);
            return digestedPassword;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null only if UTF-8 were unsupported, which the Java platform rules out, so a normal
     * call returns a Base64 string.
     */
    public static String encryptPassword(String passwordDigest, String key)
    {
        try
        {
            final BasicBinaryEncryptor basicBinaryEncryptor = new BasicBinaryEncryptor();
            basicBinaryEncryptor.setPassword(key);

            byte[] encryptedBytes = basicBinaryEncryptor.encrypt(passwordDigest.getBytes(Constant.UTF_8));
            // No charset is given, but Base64 output is plain ASCII, so the default platform
            // charset reads it the same way.
            return new String(Base64.encodeBase64(encryptedBytes));

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the same key that encryptPassword used. Only the encoding exception is caught here, so
     * a failure inside the encryptor reaches the caller.
     */
    public static String decryptPassword(String encryptedPassword, String key)
    {
        try
        {

            byte[] encryptedDigest = Base64.decodeBase64(encryptedPassword.getBytes(Constant.UTF_8));
            final BasicBinaryEncryptor basicBinaryEncryptor = new BasicBinaryEncryptor();
            basicBinaryEncryptor.setPassword(key);
            byte[] decryptedDigest = basicBinaryEncryptor.decrypt(encryptedDigest);
            return new String(decryptedDigest, Constant.UTF_8);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
