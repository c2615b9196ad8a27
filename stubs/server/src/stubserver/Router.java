/*
 * Stand-in for the app's backend: routing by host and path, and one table of `cmd` handlers
 * shared by every cmd URL (the app sends some cmds to a base URL one would not expect, so
 * uc/cmd.jsp, share/cmd.jsp, share/vod.jsp and shake.jsp all reach the same table).
 * A handler may throw Fail(code, text): a cmd then answers {"result": code, "error_info": text}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Router {
    interface Handler {
        Response handle(Request r) throws Exception;
    }

    /** A cmd's error result. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String text) {
            super(text, null, false, false);
            this.code = code;
        }
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final List<Object[]> prefixes = new ArrayList<>();
    private final Map<String, Handler> cmds = new HashMap<>();
    private Handler fallback = Response::notFound;

    /** host "*" matches any host. */
    void route(String host, String path, Handler h) {
        exact.put(host + path, h);
    }

    void prefix(String host, String pathPrefix, Handler h) {
        prefixes.add(new Object[]{host, pathPrefix, h});
    }

    void cmdUrl(String host, String path) {
        route(host, path, this::cmd);
    }

    void cmd(String name, Handler h) {
        if (cmds.put(name, h) != null) throw new IllegalStateException("stub: cmd registered twice: " + name);
    }

    void fallback(Handler h) {
        fallback = h;
    }

    Response handle(Request r) throws Exception {
        Handler h = exact.get(r.host + r.path);
        if (h == null) h = exact.get("*" + r.path);
        if (h == null) {
            for (Object[] p : prefixes) {
                if ((p[0].equals("*") || p[0].equals(r.host)) && r.path.startsWith((String) p[1])) {
                    h = (Handler) p[2];
                    break;
                }
            }
        }
        return (h == null ? fallback : h).handle(r);
    }

    private Response cmd(Request r) throws Exception {
        String name = r.param("cmd");
        Handler h = cmds.get(name);
        if (h == null) return Response.json(Json.obj("result", 406, "error_info", "unknown cmd: " + name));
        try {
            return h.handle(r);
        } catch (Fail f) {
            return Response.json(Json.obj("result", f.code, "error_info", f.getMessage()));
        }
    }
}
