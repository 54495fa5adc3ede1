/*
 * Fetches a three-part server record over the network and caches it in static fields. A cached
 * value is dropped when more than a day passes between two calls. A missing or malformed response
 * leaves the cache null, so the next call tries again.
 */
package unnamed;

public class ServerInfoLoader {
    private static ServerInfo cached = null;
    private static long lastAccess;

    private static String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public static ServerInfo getServerInfo() {
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours. lastAccess is updated on every call, so the age is measured
        // from the previous call rather than from the fetch: calls every hour keep one value
        // indefinitely. Because lastAccess starts at 0, the first call always passes this test.
        if (now - lastAccess > 86400000L) {
            cached = null;
        }
        lastAccess = now;

        if (cached == null) {
            String response = NetUtil.fetchUrl(encodedStrings[1], encodedStrings[0], encodedStrings[2], 10000, null, 0, 200);
            if (response != null) {
                // A response such as "a:b:c:d" splits at its first two colons into "a", "b" and
                // "c:d". A colon at index 0, meaning an empty first part, or a missing second
                // colon leaves nothing cached.
                int firstColon = response.indexOf(':');
                if (firstColon > 0) {
                    int secondColon = response.indexOf(':', firstColon + 1);
                    if (secondColon > 0) {
                        cached = new ServerInfo(
                            response.substring(0, firstColon),
                            response.substring(firstColon + 1, secondColon),
                            response.substring(secondColon + 1),
                            null
                        );
                    }
                }
            }
        }
        return cached;
    }

    /**
     * A one-character input has that character XORed with 0x15; other inputs come back as an
     * unchanged copy.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x15);
        }
        return chars;
    }

    /**
     * Each char i is XORed in place with key[i % 5] and the result is interned, so a one-char
     * input is XORed with 0x15 and then 0x6e.
     */
    private static String xorDecode(char[] encoded) {
        int keyInts[] = {0x6e, 0x73, 0x23, 0x77, 0x15};
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= keyInts[i % 5];
        }
        return new String(decoded).intern();
    }
}
