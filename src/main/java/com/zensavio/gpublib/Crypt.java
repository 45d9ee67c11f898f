/*
 * Runs AES in CBC mode over a whole byte array in one doFinal call, encrypting or decrypting
 * according to an int flag. The key and IV strings become bytes through the platform default
 * charset, so their byte lengths must suit AES: 16, 24 or 32 for the key and 16 for the IV. The
 * two methods differ only in the padding name they request. Every checked crypto failure is logged
 * under "Crypt" and reported by returning a one-byte array instead of throwing.
 */
package com.zensavio.gpublib;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
    static final String TAG = "Crypt";

    /**
     * A mode of 0 encrypts and any other value, such as 1 or -1, decrypts; encrypted output is a
     * multiple of 16 bytes (5 input bytes pad to 16), so a one-byte result marks a failed
     * encryption.
     */
    public static byte[] crypt(int mode, byte[] data, String key, String iv) {
        // The failure marker is a single zero byte.
        byte[] failedResult = new byte[1];
        int cipherMode = Cipher.ENCRYPT_MODE;
        if(mode != 0) {
            cipherMode = Cipher.DECRYPT_MODE;
        }

        // A 16-character ASCII key gives 16 bytes and therefore AES-128; a wrong byte length
        // raises InvalidKeyException, which is caught below.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(cipherMode, keySpec, ivSpec);
            return cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(NoSuchPaddingException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(InvalidKeyException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(IllegalBlockSizeException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(BadPaddingException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(InvalidAlgorithmParameterException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
    }

    /**
     * Follows the same steps as crypt but asks for PKCS7Padding; if no installed provider supports
     * that transformation, the failure marker comes back.
     */
    public static byte[] crypt_userid(int mode, byte[] data, String key, String iv) {
        byte[] failedResult = new byte[1];
        int cipherMode = Cipher.ENCRYPT_MODE;
        if(mode != 0) {
            cipherMode = Cipher.DECRYPT_MODE;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(cipherMode, keySpec, ivSpec);
            return cipher.doFinal(data);
        }
        catch(NoSuchAlgorithmException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(NoSuchPaddingException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(InvalidKeyException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(IllegalBlockSizeException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(BadPaddingException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
        catch(InvalidAlgorithmParameterException e) {
            Log.e("Crypt", "", e);
            return failedResult;
        }
    }
}
