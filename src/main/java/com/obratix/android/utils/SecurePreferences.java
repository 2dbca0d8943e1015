/*
 * Stores string values in a private SharedPreferences file, encrypted with AES under a key taken
 * from the SHA-256 hash of a password; when encryptKeys is set, entry names are encrypted too.
 * setPassword re-keys all three ciphers together, so every later read and write uses the new
 * password. If get cannot decrypt with the current password, it retries with a saved key, a device
 * id and a subscriber id from SecureKeyStore, in that order, and saves whichever works. If none
 * works, it clears the saved key and four other preference files, then re-keys with a device key.
 */
package com.obratix.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
	private Context context;
	private final SharedPreferences preferences;
	/**
	 * Both value ciphers share the key and the fixed IV from createIv, so setPassword always
	 * re-initialises them together.
	 */
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;
	/**
	 * ECB takes no IV, so the same entry name always encrypts to the same stored name and can be
	 * found again.
	 */
	private final Cipher keyCipher;
	private final boolean encryptKeys;
	private String password;

	public SecurePreferences(Context context, String preferencesName, String secureKey, boolean encryptKeys)
			throws SecurePreferencesException {
		try {
			this.context = context;
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			setPassword(secureKey);
			preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			this.encryptKeys = encryptKeys;
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	/**
	 * Any cipher failure, such as bad padding from a wrong key, clears the key stored by
	 * SecureKeyStore and yields null instead of throwing.
	 */
	private byte[] doCipher(Cipher cipher, byte[] input) throws SecurePreferencesException {
		try {
			return cipher.doFinal(input);
		} catch (Throwable th) {
			SecureKeyStore.getInstance(context).clearKey();
		}
		return null;
	}

	/**
	 * Skips an empty password and the one already in use, since that one has just failed.
	 * Otherwise it re-keys the ciphers, and that key stays in effect afterwards. The entry is then
	 * looked up under its name as encrypted with the new password.
	 */
	private String getValueWithPassword(String key,String password) throws Exception {
		if(TextUtils.isEmpty(password)) {
			return null;
		}
		if(TextUtils.equals(password, this.password)) {
			return null;
		}
		setPassword(password);
		return decrypt(preferences.getString(encryptKey(key), ""));
	}

	@TargetApi(9)
	private void clearLegacyPreferences() {
		try {
			this.context.getSharedPreferences("login", 0).edit().clear().apply();
			this.context.getSharedPreferences("userinfoCache", 0).edit().clear().apply();
			this.context.getSharedPreferences("usernamelist", 0).edit().clear().apply();
			this.context.getSharedPreferences("TouristLogin", 0).edit().clear().apply();
		} catch (Throwable e) {
		}
	}

	private void putEncrypted(String key, String value) throws SecurePreferencesException {
		String val = encryptWith(value, encryptCipher);
		preferences.edit().putString(key, val).commit();
	}

	private String encryptKey(String key) {
		return (this.encryptKeys) ? encryptWith(key, this.keyCipher) : key;
	}

	protected String encryptWith(String data, Cipher cipher) throws SecurePreferencesException {
		try {
			byte[] plaintext = data.getBytes("UTF-8");
			return Base64.encodeToString(doCipher(cipher, plaintext), Base64.NO_WRAP);
		} catch (Throwable th) {
			throw new SecurePreferencesException(th);
		}
	}

	@TargetApi(9)
	protected IvParameterSpec createIv() {
		// The IV length follows the block size, which is 16 bytes for AES, and is copied from the
		// start of the constant string.
		byte[] iv = new byte[this.encryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(Charset.defaultCharset()),0, iv, 0,this.encryptCipher.getBlockSize());
		return new IvParameterSpec(iv);
	}

	protected void setPassword(String password) 
			throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
    this.password = password;
    IvParameterSpec iv = createIv();

    // SHA-256 always yields 32 bytes, so a password of any length becomes an AES-256 key.
    SecretKeySpec key = deriveKey(password);
    this.encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
    this.decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
    // Mode 1 is Cipher.ENCRYPT_MODE; this class only ever encrypts entry names, never decrypts
    // them.
    this.keyCipher.init(1, key);
  }

	public void put(String key, String value)
	{
		// A null value removes the entry, so a later get for that key returns null.
		if (value == null)
			this.preferences.edit().remove(encryptKey(key)).commit();
		else
			putEncrypted(encryptKey(key), value);
	}

	protected SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] key = sha256(password);
		return new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
	}

	public void clear() {
		preferences.edit().clear().commit();
	}

	protected byte[] sha256(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		return digest.digest(password.getBytes("UTF-8"));
	}

	public void remove(String key) {
		preferences.edit().remove(encryptKey(key)).commit();
	}

	public String get(String key) throws SecurePreferencesException {
		try {
			// Unknown names and empty stored values return null without any decryption attempt.
			if(!preferences.contains(encryptKey(key))) {
				return null;
			}
			String edata = preferences.getString(encryptKey(key), "");
			if(TextUtils.isEmpty(edata)) {
				return null;
			}

			// The saved key is read first, as a failed decrypt clears it.
			String savedKey = null;
			try {
				savedKey = SecureKeyStore.getInstance(this.context).loadKey();
			} catch (Exception e) {
			}

			String value = decrypt(edata);
			if (value != null) {
				return value;
			}

			// Current key failed: try the alternative keys in turn
			String password = null;
			try {
				password = savedKey;
				value = getValueWithPassword(key, password);
				if (TextUtils.isEmpty(value)) {
					password = SecureKeyStore.getInstance(this.context).getDeviceId();
					value = getValueWithPassword(key, password );
				}
				if (TextUtils.isEmpty(value)) {
					password = SecureKeyStore.getInstance(this.context).getSubscriberId();
					value = getValueWithPassword(key,password);
				}
			} catch (Exception e) {
				value = null;
			}
			// Every candidate failed, so the instance is re-keyed with the device key, and later
			// writes use that key.
			if(TextUtils.isEmpty(value)){
				clearLegacyPreferences();
				SecureKeyStore.getInstance(this.context).clearKey();
				try {
					setPassword(SecureKeyStore.getInstance(this.context).getDeviceKey());
				}catch (Exception e){
				}
			}else{
				// The ciphers stay keyed with the password that worked, and it is saved so later
				// failed reads can fall back to it.
				SecureKeyStore.getInstance(this.context).saveKey(password);
			}
			return value;
		} catch (Throwable th) {

		}
		// Reached only when something above threw, so get returns null rather than propagating.
		return null;
	}

	protected String decrypt(String edata) {
		try {
			byte[] encrypted = Base64.decode(edata, Base64.NO_WRAP);

			byte[] result = doCipher(decryptCipher, encrypted);

			// A null from doCipher means the key did not fit, and that is reported as null rather
			// than as an exception.
			return (result == null) ? null : new String(result, "UTF-8");
		} catch (Throwable th) {
			throw new SecurePreferencesException(th);
		}
	}

	public static class SecurePreferencesException extends RuntimeException {
		public SecurePreferencesException(Throwable e) {
			super(e);
		}
	}
}
