/*
 * Decodes a Base64 X.509 public key with the platform KeyFactory and encrypts with that key in a
 * new Cipher for each call.
 */
package com.newland.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers on the platform provider: X.509 public keys in Base64, PKCS#1 v1.5 encryption.
 */
public class RSAUtil {

	public static PublicKey getPublicKey(String base64Key) throws Exception {
		byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	public static byte[] encrypt(byte[] data, PublicKey publicKey) throws Exception {
		// With PKCS#1 v1.5 padding the input may be at most the key size in bytes minus 11, which
		// is 117 bytes for a 1024-bit key; longer data makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
