/*
 * Produces an MD5 digest of a string, or encrypts a string with password-based DES and decrypts it
 * again, using Base64 text in both cases. Encrypted output is an 8-byte random salt followed by
 * the ciphertext, so decoding reads the salt back from those first 8 bytes. It then decrypts with
 * the same fixed passphrase and 20 iterations. Every method returns null on null input, and also
 * on any failure after printing the exception.
 */
package xj.graph2d.app;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import xj.util.misc.BASE64Decoder;
import xj.util.misc.BASE64Encoder;

/**
 * パスワードを扱う為のクラスです。
 */
public class MessageEncoder {
	/** 暗号化用のパスフレーズです。 */
	private static final String PASSPHRASE = "PASSPHRASE_PLACEHOLDER";

	/**
	 * 任意のテキストをハッシュ化するメソッドです。md5アルゴリズムを使用します。
	 * 
	 * @param message
	 *            任意のテキストです。
	 * @return ハッシュ化されたテキストです。Base64でエンコードされます。
	 */
	public static String digest(String message) {
		if (message == null)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes("UTF8"));
			byte[] digest = md.digest();
			return new BASE64Encoder().encode(digest);
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
	}

	/**
	 * テキストをPasswordとして暗号化するメソッドです。
	 * 
	 * @param string
	 *            記述したいテキストです。
	 * @return Base64でエンコードされたテキストです。
	 */
	public static String encode(String string) {
		return encode(string, true);
	}

	/**
	 * テキストを復号化するメソッドです。
	 * 
	 * @param string
	 *            記述したいテキストです。
	 * @return 復号化されたテキストです。
	 */
	public static String decode(String string) {
		return encode(string, false);
	}

	/**
	 * Passwordを暗号化、または複号化するメソッドです。
	 * 
	 * @param string
	 *            対象となる文字列です。
	 * @param encodeMode
	 *            暗号化、または複号化のフラグです。
	 * @return 暗号化のときは、Base64のテキストを、 復号化のときには、元の文字列を戻します。
	 */
	private static String encode(String string, boolean encodeMode) {
		if (string == null)
			return null;
		try {
			// The key is derived again from PASSPHRASE on every call; none is cached.
			PBEKeySpec keySpec = new PBEKeySpec(PASSPHRASE.toCharArray());
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
					.generateSecret(keySpec);
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
			byte[] salt = new byte[8];
			if (encodeMode) {
				// ソルトは暗号論的乱数で生成した8バイトです。
				new SecureRandom().nextBytes(salt);
				pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(
						salt, 20));
				byte[] ciphertext = pbeCipher.doFinal((string).getBytes("UTF8"));
				// The salt comes first in the output. For example, "hello" is 5 UTF-8 bytes, which
				// pad to one 8-byte DES block; with the salt that gives 16 bytes, or 24 Base64
				// characters.
				byte[] ciphertextWithSalt = new byte[ciphertext.length + 8];
				System.arraycopy(salt, 0, ciphertextWithSalt, 0, 8);
				System.arraycopy(ciphertext, 0, ciphertextWithSalt, 8,
						ciphertext.length);
				BASE64Encoder encoder = new BASE64Encoder();
				return encoder.encode(ciphertextWithSalt);
			} else {
				BASE64Decoder decoder = new BASE64Decoder();
				byte[] ciphertextWithSalt = decoder.decodeBuffer(string);
				// Input that decodes to fewer than 8 bytes gives a negative array length; the
				// exception is caught below and null is returned.
				byte[] ciphertext = new byte[ciphertextWithSalt.length - 8];
				System.arraycopy(ciphertextWithSalt, 0, salt, 0, 8);
				System.arraycopy(ciphertextWithSalt, 8, ciphertext, 0,
						ciphertextWithSalt.length - 8);
				pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
						salt, 20));
				byte[] plaintext = pbeCipher.doFinal(ciphertext);
				return new String(plaintext, "UTF8");
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
	}

	/*
	 * メイン処理です。
	 * 
	 * @param args 引数です。
	 */
	public static void main(String[] args) {
		// Prints the digest of the first argument; with no arguments nothing is printed.
		if (args.length > 0) {
			System.out.println(MessageEncoder.digest(args[0]));
		}
	}
}
