/*
 * Encrypts a UTF-8 string with an RSA public key. The key is supplied as Base64 text of an
 * X.509-encoded key and decoded through Base64Codec. PKCS#1 v1.5 padding limits input to the key
 * size minus 11 bytes, so a 2048-bit key takes at most 245 bytes. Any failure, from a bad key to
 * input that is too long, is logged and returns null. The ciphertext is returned as Base64 text.
 */
package com.obratix.android.utils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

	public static String rsaEncrypt(String data, String pubKey) {
		try {
			PublicKey publicKey = loadPublicKey("RSA", pubKey);

			// Cipher类用于密码的加密和解密，它还可以用于密钥封装(key-wrapping)与解封(un-wrapping)
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// 初始化密码并设置模式
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// 子类视为单部分操作
			byte[] resultBytes = cipher.doFinal(data.getBytes("UTF-8"));
			// 返回字符串
			return new String(Base64Codec.encode(resultBytes));
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
	}

	private static PublicKey loadPublicKey(String algorithm, String pubKeyPem) throws NoSuchAlgorithmException, Exception {
		// 加载算法参数
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64Codec.decode(pubKeyPem));
		return KeyFactory.getInstance(algorithm).generatePublic(spec);
	}
}
