/*
 * Hashing and encryption helpers: MD5 and SHA-256 of UTF-8 text as lower-case hex, and AES in CBC
 * mode over zero-padded input, returned as Base64. Each method catches its failures and returns an
 * empty string instead of throwing.
 */
package hk.com.cyrolia.funtownsdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiCrypt
{
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();
	
	private static final byte[] convertToByteWithPadding(String source, int padding_len)
	{
		// Uses the platform default charset, not UTF-8; the bytes are zero-filled up to the next
		// multiple of padding_len, so 20 bytes with 16 becomes 32 while 16 stays 16.
		byte[] byteArray = source.getBytes();
		
		int target_len = byteArray.length;
		if ( target_len % padding_len != 0)
		{
			target_len = byteArray.length + (padding_len - (byteArray.length % padding_len));
		}
		
		byte[] target = new byte[target_len];
		
		System.arraycopy(byteArray, 0 , target, 0, byteArray.length);
		
		return target;
	}
	
	public static String encryptDataByAES128(String plainText, String keyString, String ivString)
	{
		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			
			int padding_len = cipher.getBlockSize();
			
			// Key bytes are padded to a block multiple, so a 16-byte key gives AES-128 and a 17 to
			// 32 byte key becomes 32 bytes. An IV over 16 bytes pads to 32, init throws, and the
			// catch returns an empty string.
			final SecretKeySpec keySpec = new SecretKeySpec(convertToByteWithPadding(keyString, padding_len), "AES");
			final IvParameterSpec ivSpec = new IvParameterSpec(convertToByteWithPadding(ivString, padding_len));
			
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			final byte[] results = cipher.doFinal(convertToByteWithPadding(plainText , padding_len));
			
			// Base64.DEFAULT inserts line breaks; trim removes the trailing one, while inner
			// breaks remain.
			return new String(Base64.encode(results, Base64.DEFAULT)).trim();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getMD5(String s)
	{
	    try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte[] hash = digest.digest();

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash)
            {
            	// Masking after the shift drops sign extension, so byte -1 (0xff) gives "ff"; MD5
            	// yields 32 hex characters and SHA-256 below yields 64.
            	hex.append(hexDigits[(b >> 4) & 0x0f]);
            	hex.append(hexDigits[(b & 0x0f)]);
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
	}

    public static String getSHA256(String key)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes("UTF-8"));
            byte[] hash = digest.digest();

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash)
            {
                hex.append(hexDigits[(b >> 4) & 0x0f]);
                hex.append(hexDigits[(b & 0x0f)]);
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
