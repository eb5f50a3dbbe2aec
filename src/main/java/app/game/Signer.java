/*
 * Returns the lowercase hex SHA-1 digest of the string's UTF-8 bytes, or an empty string if any
 * step throws.
 */
package app.game;

import java.security.MessageDigest;

/**
 * 请求签名: 字符串的SHA-1摘要(十六进制)
 */
public final class Signer {

    public static String sign(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = data.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            byte[] digest = new byte[20];
            md.digest(digest, 0, digest.length);
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0x100 forces three hex digits, so substring(1) keeps a leading zero;
                // 0x0a gives "10a", then "0a".
                hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
