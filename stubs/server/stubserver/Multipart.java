// Stand-in for the app's backend: reads form fields from multipart/form-data, url-encoded bodies and query strings.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One uploaded file part. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Adds the fields of a url-encoded query (or body) to fields; later values win. */
    static void query(String raw, Map<String, String> fields) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Reads the body by its content type: text parts go to fields (UTF-8), file parts to files. */
    static void parse(String contentType, byte[] body, Map<String, String> fields, Map<String, Part> files) {
        if (contentType == null || body.length == 0) return;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            query(new String(body, StandardCharsets.UTF_8), fields);
            return;
        }
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!contentType.startsWith("multipart/form-data") || !bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher nm = NAME.matcher(head), fm = FILE.matcher(head);
            if (nm.find()) {
                if (fm.find()) files.put(nm.group(1), new Part(fm.group(1), data));
                else fields.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
