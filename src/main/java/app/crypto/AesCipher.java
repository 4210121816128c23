/*
 * Wraps a pair of AES/CBC/PKCS5Padding ciphers, one per direction, built from the same key and IV,
 * and turns strings into URL-safe Base64 ciphertext and back. The constructor initializes both
 * ciphers and then runs a round trip on a fixed string. An instance that exists has therefore
 * already encrypted and decrypted once without error.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
	private Cipher encryptor;
	private Cipher decryptor;

	private static final Charset charset = Charset.forName("UTF-8");

	public String decrypt(String src) throws BadPaddingException, IllegalBlockSizeException
	{
		// Decodes with the same URL_SAFE and NO_WRAP flags that encrypt uses. Text encrypted under
		// another key or IV normally fails the padding check with BadPaddingException.
		byte[] result = decryptor.doFinal(Base64.decode(src.getBytes(charset), Base64.URL_SAFE | Base64.NO_WRAP));
		return new String(result, charset);
	}

	public String encrypt(String src) throws BadPaddingException, IllegalBlockSizeException
	{
		// doFinal returns the cipher to its initialized state, so the same IV serves every later
		// call, and equal inputs give equal outputs.
		byte[] result = encryptor.doFinal(src.getBytes(charset));
		return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public AesCipher(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// init rejects a key that is not 16, 24 or 32 bytes and an IV that is not 16 bytes.
		final String transformation = "AES/CBC/PKCS5Padding";
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
		encryptor = Cipher.getInstance(transformation);
		encryptor.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		decryptor = Cipher.getInstance(transformation);
		decryptor.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

		String tok = "vv(´・ω・`)！";
		String crss = encrypt(tok);
		String decrd = decrypt(crss);
		// A mismatch aborts construction with the test string, its ciphertext and the decrypted
		// text in the message.
		if(!tok.equals(decrd))
		{
			throw new RuntimeException("not match crypto system "+tok+" "+crss+" "+decrd);
		}
	}

}
