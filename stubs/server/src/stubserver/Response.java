/*
 * Stand-in for the app's backend: one HTTP reply (status, content type, body bytes); the server
 * writes it with a Content-Length.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

final class Response {
    final int status;
    final String type;
    final byte[] body;

    Response(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** JSON reply; JsonElement.toString() keeps explicit nulls (e.g. an LLP ad's "deeplink": null). */
    static Response json(JsonElement e) {
        return text(200, "application/json; charset=utf-8", e.toString());
    }

    static Response text(int status, String type, String s) {
        return new Response(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Response notFound(Request r) {
        return text(404, "text/plain; charset=utf-8", "no such resource: " + r.url());
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 502: return "Bad Gateway";
            default: return status < 400 ? "OK" : "Error";
        }
    }
}
