/*
 * Stand-in for the app's backend: one HTTP request as the proxy received it (method, host, path,
 * query, headers, body), with its fields parsed from the query string, a urlencoded form
 * (UTF-8) or a multipart/form-data body (text parts become fields, file parts go to `files`).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Request {
    final String method;
    final boolean https;
    final String host;   // lower case, no port
    final String path;   // without the query
    final String query;  // raw, may be ""
    final Map<String, String> headers; // names in lower case
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** target: absolute ("http://h/p?q") or origin form ("/p?q"); defaultHost: the tunnel's host or the Host header. */
    Request(String method, String target, boolean https, String defaultHost, Map<String, String> headers, byte[] body) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.https = https;
        this.headers = headers;
        this.body = body;
        String t = target;
        String h = defaultHost;
        int scheme = t.indexOf("://");
        if (scheme > 0 && !t.startsWith("/")) {
            t = t.substring(scheme + 3);
            int slash = t.indexOf('/');
            int q = t.indexOf('?');
            int end = slash < 0 ? (q < 0 ? t.length() : q) : (q < 0 ? slash : Math.min(slash, q));
            h = t.substring(0, end);
            t = t.substring(end);
        }
        if (h == null || h.isEmpty()) h = headers.getOrDefault("host", "");
        this.host = stripPort(h).toLowerCase(Locale.ROOT);
        int q = t.indexOf('?');
        String p = q < 0 ? t : t.substring(0, q);
        this.path = p.isEmpty() ? "/" : p;
        this.query = q < 0 ? "" : t.substring(q + 1);
        parseForm(query, params);
        String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(headers.get("content-type"));
        }
    }

    static String stripPort(String hostPort) {
        if (hostPort.startsWith("[")) return hostPort;
        int c = hostPort.lastIndexOf(':');
        return c < 0 ? hostPort : hostPort.substring(0, c);
    }

    String url() {
        return (https ? "https://" : "http://") + host + path + (query.isEmpty() ? "" : "?" + query);
    }

    /** The field's value, "" when absent. */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Parts separated by "--boundary"; each has headers (Content-Disposition: name, filename) and a body. */
    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineEnd(start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(start, end);
            pos = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') i++;
        if (i < body.length && body[i] == '\n') i++;
        return i;
    }

    private void readPart(int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, sep, start);
        int bodyStart = headEnd + 4;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) return;
            bodyStart = headEnd + 2;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null;
        boolean isFile = false;
        for (String line : head.split("\r?\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type") && !line.toLowerCase(Locale.ROOT).contains("text/plain")) isFile = true;
                continue;
            }
            for (String attr : line.split(";")) {
                attr = attr.trim();
                if (attr.startsWith("name=")) name = attr.substring(5).replace("\"", "");
                if (attr.startsWith("filename=")) isFile = true;
            }
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - bodyStart)];
        System.arraycopy(body, bodyStart, data, 0, data.length);
        if (isFile) files.put(name, data);
        else params.put(name, new String(data, StandardCharsets.UTF_8));
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
