/*
 * Produces a lowercase hex MD5 signature for a parameter map. It loads a helper class by
 * reflection, turns the map into a string with one of that class's methods, and hashes the result.
 * It then passes that hash through the class's string method and hashes it again. The md5 method
 * and the private hex helpers turn each 16-byte digest into 32 hex characters. A failed reflective
 * lookup or call is printed and gives null.
 */
package com.ixvevan.adsdk.utils;

import android.content.Context;

import com.ixvevan.juhesdk.AdLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CacheNameUtils {
    /**
     * Lookup table indexed by a value from 0 to 15, giving the hex character for one half of a
     * byte.
     */
    private final static String[] HEX_DIGITS = { "0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
    };

    private static String toHexPair(byte b) {
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example, byte -1
        // becomes 255, which gives d1 = 15, d2 = 15 and the pair "ff".
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String computeSignature(Context context,Map<String, Object> params) {
        String signature = null;
        try {
            // The signing helper is loaded from the aggregation SDK through reflection
            Method method = Class.forName("com.ixvevan.juhesdk.C")
                    .getDeclaredMethod("a", Context.class, String.class);
            // setAccessible allows the non-public method to be invoked; the call that follows
            // passes a null receiver, so the method is static.
            method.setAccessible(true);
            // The returned Class supplies both getBaseString overloads: one takes a String, the
            // other a Map.
            Class<?> class1 = (Class<?>) method.invoke(null, context,
                    "com.ixvevan.juhesdk.utils.D");
            Method getBaseString = class1
                    .getDeclaredMethod("getBaseString", String.class);
            getBaseString.setAccessible(true);
            Method getBaseString2 = class1
                    .getDeclaredMethod("getBaseString", Map.class);
            getBaseString2.setAccessible(true);
            // The order matters: first the map form is hashed, then that hash goes through the
            // String overload and is hashed again to make the final signature.
            String md5digest = md5((String) getBaseString2.invoke(
                    null, params));
            signature = md5((String) getBaseString.invoke(null, md5digest));
            AdLog.logMessage("get md5 --- > "
                    + md5digest + "\r\n" + signature);
            return signature;
        } catch (ClassNotFoundException e) {
            AdLog.logMessage("get md5 --- > " + e);
            e.printStackTrace();
            return signature;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return signature;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return signature;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return signature;
        }
    }

    public static String md5(String str) {
        String result = null;
        try {
            // str must not be null because it is dereferenced here; this copy is returned only
            // when MD5 is unavailable, so in that case the caller gets the input unhashed.
            result = new String(str);
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII input.
            return toHexString(MessageDigest.getInstance("MD5").digest(str.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return result;
        }
    }

    private static String toHexString(byte[] b) {
        // Each byte adds exactly two characters, so a 16-byte MD5 digest gives a 32-character
        // string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            buffer.append(toHexPair(b[i]));
        }
        return buffer.toString();
    }

}
