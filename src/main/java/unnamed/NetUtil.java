/*
 * Network helpers. findFreePort asks the OS for an unused port. fetchUrl sends an optional POST
 * body and reads the response text up to a size cap, decoding it with the charset that
 * getResponseCharset finds in a response header, or with a default. Header names, a header value
 * and the default charset come from encodedLiterals, built once at class load by toXorChars and
 * xorDecode.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

public class NetUtil {

    /**
     * Binding port 0 makes the OS choose a free port; the socket is closed and only the number is
     * returned, as a decimal string.
     */
    public static String findFreePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int result = socket.getLocalPort();
        socket.close();
        return Integer.toString(result);
    }

    /**
     * Roles by index, as used below: 0 default charset name, 1 request header name, 2 a request
     * header value, 3 charset parameter prefix, 4 response header name.
     */
    private static String[] encodedLiterals = {xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),};
    
    /**
     * Returns the response text, or null when the URL is malformed or any I/O step fails. timeout
     * applies separately to connecting and to each read.
     */
    public static String fetchUrl(String prot, String host, String path, int timeout, byte[] postData, int dataLength, int max) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(prot, host, path);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if (postData != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty(encodedLiterals[1], encodedLiterals[2]);
                connection.setRequestProperty(encodedLiterals[1], Long.toString(dataLength));
                outputStream = connection.getOutputStream();
                outputStream.write(postData, 0, dataLength);
            }
            inputStream = connection.getInputStream();
            Charset charset = getResponseCharset(connection);
            if (charset == null) charset = Charset.forName(encodedLiterals[0]);
            InputStreamReader edi = new InputStreamReader(inputStream, charset);
            StringBuilder textBuffer = new StringBuilder();
            char[] buffer = new char[100];
            int read;
            int totalRead = 0;
            while ((read = edi.read(buffer, 0, buffer.length)) >= 0) {
                if (read > 0) {
                    totalRead += read;
                    // The cap counts chars, and the chunk that crosses it is dropped. With max 250
                    // and 100-char reads, the third read brings the total to 300, so 200 chars are
                    // returned.
                    if (totalRead > max) break;
                    textBuffer.append(new String(buffer, 0, read));
                }
            }
            FileUtil.closeQuietly(edi);
            return textBuffer.toString();
        } catch (MalformedURLException ignore) {
            return null;
        } catch (IOException ignore) {
            return null;
        } finally {
            if (outputStream != null) FileUtil.closeQuietly(outputStream);
            if (inputStream != null) FileUtil.closeQuietly(inputStream);
        }
    }

    public static Charset getResponseCharset(URLConnection connection) {
        String contentType = connection.getHeaderField(encodedLiterals[4]);
        if (contentType == null) return null;
        for (String tokenSet : contentType.split("")) {
            tokenSet = tokenSet.trim();
            // Lowercasing with Locale.ENGLISH keeps the match free of the default locale's case
            // rules.
            if (tokenSet.toLowerCase(Locale.ENGLISH).startsWith(encodedLiterals[3])) {
                // The rest of the token after the prefix is taken as the charset name. A name
                // Charset rejects as illegal or unsupported moves the loop on to the next token,
                // and null is returned if no token fits.
                String encodingName = tokenSet.substring(encodedLiterals[3].length());
                if (encodingName.startsWith("")) encodingName = encodingName.substring(1);
                if (encodingName.endsWith("")) encodingName = encodingName.substring(0, encodingName.length() - 1);
                try {
                    return Charset.forName(encodingName);
                } catch (IllegalCharsetNameException ignore){
                } catch (UnsupportedCharsetException ignore){
                }
            }
        }
        return null;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 110;
        return chars;
    }

    /**
     * XORs each char in place with the key char at index i mod 5 and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            chars[i] ^= "~TI=n"
                    .charAt(i % 5);
        }
        return new String(chars).intern();
    }
    
}
