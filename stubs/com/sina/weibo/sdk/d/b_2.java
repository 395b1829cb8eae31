// Stand-in for the Weibo SDK's MD5 helper (outside code no registry serves): lower-case hex MD5 of the bytes.
package com.sina.weibo.sdk.d;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class b_2 {

    public static String a(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
