package app.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

    private static boolean[] safeChars;
    private static String encoding = "";

    private UrlEncoder() {
    }

    static {
        safeChars = new boolean[256];
        int i = 97;
        while (i <= 122) {
            safeChars[i] = true;
            i++;
        }
        i = 65;
        while (i <= 90) {
            safeChars[i] = true;
            i++;
        }
        i = 48;
        while (i <= 57) {
            safeChars[i] = true;
            i++;
        }
        safeChars[32] = true;
        safeChars[45] = true;
        safeChars[95] = true;
        safeChars[46] = true;
        safeChars[42] = true;
        safeChars[61] = true;
        encoding = System.getProperty("microedition.encoding");
        if (encoding == null || encoding.trim().length() == 0) {
            encoding = "UTF-8";
        }
    }

    // Percent-encodes every character outside the safe set; spaces become '+'.
    public static String encode(String input, String encoding) {
        boolean needFallback = false;
        boolean skipCharsetSwitch = false;
        StringBuffer builder = new StringBuffer(input.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(bytes, encoding);
        } catch (UnsupportedEncodingException ex) {
            encoding = UrlEncoder.encoding;
            try {
                writer = new OutputStreamWriter(bytes, UrlEncoder.encoding);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        int i = 0;
        while (i < input.length()) {
            int c = input.charAt(i);
            if (c >= 256 || !safeChars[c]) {
                try {
                    if (needFallback) {
                        writer = new OutputStreamWriter(bytes, encoding);
                        needFallback = false;
                    }
                    if (writer != null) {
                        writer.write(c);
                    }
                    if (c >= '\uD800' && c <= '\uDBFF' && i + 1 < input.length()) {
                        int next = input.charAt(i + 1);
                        if (next >= 56320 && next <= 57343) {
                            writer.write(next);
                            i++;
                        }
                    }
                    writer.flush();
                } catch (IOException fallbackEx) {
                    bytes.reset();
                    i++;
                    continue;
                }
                byte[] raw = bytes.toByteArray();
                int j = 0;
                while (j < raw.length) {
                    builder.append('%');
                    int high = toHexDigit((raw[j] >> 4) & 15, 16);
                    if (isAlpha((char) high)) {
                        high -= 32;
                    }
                    builder.append((char) high);
                    int low = toHexDigit(raw[j] & 15, 16);
                    if (isAlpha((char) low)) {
                        low -= 32;
                    }
                    builder.append((char) low);
                    j++;
                }
                bytes.reset();
                skipCharsetSwitch = true;
            } else {
                if (c == 32) {
                    c = '+';
                    skipCharsetSwitch = true;
                }
                builder.append((char) c);
                needFallback = true;
            }
            i++;
        }
        if (skipCharsetSwitch) {
            return builder.toString();
        }
        return input;
    }

    private static boolean isAlpha(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private static char toHexDigit(int value, int radix) {
        if (value < 16 && value >= 0) {
            char digit;
            if (value < 10) {
                digit = '0';
                return (char) (value + digit);
            }
            digit = 'W';
            return (char) (value + digit);
        }
        return '\u0000';
    }
}
