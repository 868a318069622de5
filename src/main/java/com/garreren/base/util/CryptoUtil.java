/*
 * Builds strings from URL argument maps and hashes text. Both map methods walk the keys in natural
 * String order: one joins only the values, the other forms a key=value&... query with UTF-8
 * URL-encoded values. MD5 returns a lowercase hex digest.
 */
package com.garreren.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CryptoUtil {
    /**
     * Joins values with no separator in sorted-key order, e.g. {b:"2", a:"1"} gives "12"; a null
     * value is appended as the text "null".
     */
    public static String UrlArgMapValuesToSortString(Map<String, String> argMap) {
        String[] keyAry = argMap.keySet().toArray(new String[argMap.size()]);
        List<String> keyList = Arrays.asList(keyAry);

        Collections.sort(keyList);

        String ret = "";
        for(int i = 0 ;i < keyList.size() ; i ++ ) {
            String key = keyList.get(i);
            String value = argMap.get(key);
            ret += value;
        }

        return ret;
    }

    public static String UrlArgMapToSortString(Map<String, String> argMap) throws UnsupportedEncodingException {
        String[] keyAry = argMap.keySet().toArray(new String[argMap.size()]);
        List<String> keyList = Arrays.asList(keyAry);

        Collections.sort(keyList);

        String ret = "";
        for(int i = 0 ;i < keyList.size() ; i ++ ) {
            String key = keyList.get(i);
            String value = argMap.get(key);

            String encodedValue = "";
            // A null or empty value becomes an empty string, so {a:null, b:"x y"} gives
            // "a=&b=x+y".
            if(Util.StringIsNullOrEmpty(value) == false) {
                encodedValue = URLEncoder.encode(value,"UTF-8");
            }

            ret += key + "=" + encodedValue;

            // No & follows the last pair, and an empty map yields an empty string.
            if (i < keyList.size() - 1) {
                ret += "&";
            }
        }

        return ret;
    }

    public static final String MD5(String s) {
        String resultStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns signed bytes into 0..255 and the loop pads to two
                // digits, so byte -1 becomes "ff" and 10 becomes "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }

            resultStr = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the method returns an empty string.
            e.printStackTrace();
        }

        return resultStr;
    }

}
