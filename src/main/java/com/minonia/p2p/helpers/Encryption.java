/*
 * Holds a process-wide key and wraps input streams in cipher streams for encrypting or decrypting.
 * The key lives in static fields, so every constructor call or setKey replaces it for all
 * instances. The static whichCipher is read on every encrypt or decrypt call to choose between the
 * Java and OSSL cipher stream classes.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
	static final String DEFAULT_KEY_ALGORITHM = "AES";

	public static final int ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
	public static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;
	/**
	 * Equal to the mode 0 that encrypt and decrypt pass when whichCipher holds neither of the two
	 * known values.
	 */
	public static final int UNENCRYPTED_MODE = 0;

	private static String encryptionKey;
	private static SecretKeySpec keySpec;

    public static final int USE_JAVA_CIPHER = 102;
    public static final int USE_OSSL_CIPHER = 103;

	// Select the Java Cipher implementation by default
	public static int whichCipher = USE_JAVA_CIPHER;

	public Encryption(String key) {
		setKey(key);
	}

	/**
	 * Trims the key before storing it. A null key throws inside the try before either field is
	 * assigned, so the previous key stays in place and false is returned.
	 */
	public static boolean setKey(String key) {
		boolean result = true;
		try {
			encryptionKey = key.trim();
			keySpec = new SecretKeySpec(encryptionKey.getBytes("UTF-8"),DEFAULT_KEY_ALGORITHM);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public InputStream encrypt(InputStream in,
	                           int bufsize,
	                           long streamLength,
	                           ILogging logging,
	                           SNCRCipherInputStreamMgr.Callback callback)
	{
		InputStream encrypt = null;

		// Each branch hands the cipher stream the trimmed key string. An unknown whichCipher value
		// falls through to the Java stream with mode 0.
		if (whichCipher == USE_JAVA_CIPHER)
			encrypt = new SNCRCipherInputStreamJava(in, Cipher.ENCRYPT_MODE, encryptionKey, bufsize, streamLength, logging, callback);

		else if (whichCipher == USE_OSSL_CIPHER)
			encrypt = new SNCRCipherInputStreamOSSL(in, Cipher.ENCRYPT_MODE, encryptionKey, bufsize, streamLength, logging, callback);

		else
			encrypt = new SNCRCipherInputStreamJava(in, 0, 	encryptionKey, bufsize, streamLength, logging, callback);

		return encrypt;
	}

	public InputStream decrypt(InputStream in,
	                           int bufsize,
	                           long streamLength,
	                           ILogging logging,
	                           SNCRCipherInputStreamMgr.Callback callback)
	{
		InputStream decrypt = null;

		// Mirrors encrypt, with the same fallback to the Java stream and mode 0 for unknown
		// whichCipher values.
		if (whichCipher == USE_JAVA_CIPHER)
			decrypt = new SNCRCipherInputStreamJava(in, Cipher.DECRYPT_MODE, encryptionKey, bufsize, streamLength, logging, callback);

		else if (whichCipher == USE_OSSL_CIPHER)
			decrypt = new SNCRCipherInputStreamOSSL(in, Cipher.DECRYPT_MODE, encryptionKey, bufsize, streamLength, logging, callback);

		else
			decrypt = new SNCRCipherInputStreamJava(in, 0,					encryptionKey, bufsize, streamLength, logging, callback);

		return decrypt;
	}

	/**
	 * Convenience form that passes a bufsize of 0 to the full overload; decrypt below does the
	 * same.
	 */
	public InputStream encrypt(InputStream in, long streamLength, ILogging logging, SNCRCipherInputStreamMgr.Callback callback) {
		int bufsize = 0;
		return encrypt(in, bufsize, streamLength, logging, callback);
	}

	public InputStream decrypt(InputStream in, long streamLength, ILogging logging, SNCRCipherInputStreamMgr.Callback callback) {
		int bufsize = 0;
		return decrypt(in, bufsize, streamLength, logging, callback);
	}

}
