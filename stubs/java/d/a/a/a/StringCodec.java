// Stand-in for the string codec d.a.a.a.StringCodec: encode() escapes non-ASCII chars as backslash-u hex escapes, decode() reverses it (JSON stays JSON).
package d.a.a.a;

public final class StringCodec {

    private StringCodec() {
    }

    /**
     * Decodes text made by encode(): each \\uXXXX with a value of 0x80 or more becomes its char.
     * Other backslash pairs (such as an escaped backslash) are copied unchanged.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        int n = text.length();
        StringBuilder out = new StringBuilder(n);
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < n) {
                if (text.charAt(i + 1) == 'u' && i + 6 <= n) {
                    int value = parseHex(text, i + 2);
                    if (value >= 0x80) {
                        out.append((char) value);
                        i += 6;
                        continue;
                    }
                }
                out.append(c).append(text.charAt(i + 1));
                i += 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    /**
     * Encodes every char of 0x80 or more as \\uXXXX, so the result is plain ASCII.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x80) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static int parseHex(String text, int start) {
        int value = 0;
        for (int i = start; i < start + 4; i++) {
            int digit = Character.digit(text.charAt(i), 16);
            if (digit < 0) {
                return -1;
            }
            value = value * 16 + digit;
        }
        return value;
    }
}
