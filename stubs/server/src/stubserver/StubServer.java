/*
 * Stand-in for the app's backend: a small HTTP/1.1 server on 127.0.0.1 that the JVM under test
 * reaches as its HTTP(S) proxy. It accepts absolute-form request lines ("GET http://host/p HTTP/1.1"),
 * origin-form lines with a Host header, and CONNECT host:443, after which it runs TLS itself with
 * the certificate in stubs/server/stub-tls.p12 and serves the requests inside the tunnel.
 * Keep-alive; request bodies by Content-Length or chunked; replies with Content-Length.
 *
 * System properties: stub.port (default 18931), stub.data (default stubs/server/data),
 * stub.tls (default: stub-tls.p12 beside the data folder), stub.verbose (log each request).
 */
package stubserver;

import com.google.gson.JsonObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class StubServer {
    private static final int IDLE_MS = 120_000;
    private static final int MAX_LOGGED_REQUESTS = 5000;

    private static ServerSocket listener;
    private static ExecutorService pool;
    private static Thread acceptor;
    private static State state;
    private static Router router;
    private static SSLContext tls;
    private static final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private static boolean verbose;

    private StubServer() {}

    /** Starts the server once per class loader; returns quietly when another copy already holds the port. */
    public static synchronized void start() {
        if (listener != null) return;
        int port = Integer.getInteger("stub.port", 18931);
        verbose = Boolean.getBoolean("stub.verbose");
        File data = new File(System.getProperty("stub.data", "stubs/server/data"));
        ServerSocket ss;
        try {
            ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (BindException e) {
            System.out.println("stub server: port " + port + " is already bound (another copy serves it); not starting");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot listen on 127.0.0.1:" + port, e);
        }
        try {
            state = new State(data.getAbsoluteFile());
            router = new Router();
            register(router, state);
            tls = loadTls(new File(System.getProperty("stub.tls", new File(data.getAbsoluteFile().getParentFile(), "stub-tls.p12").getPath())));
        } catch (RuntimeException e) {
            try {
                ss.close();
            } catch (IOException ignored) {
                // closing a listener that failed to set up
            }
            throw e;
        }
        listener = ss;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        acceptor = new Thread(() -> acceptLoop(ss), "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("stub server: listening on 127.0.0.1:" + port + ", data " + data.getAbsolutePath());
    }

    /** Every area registers its routes and cmds here. */
    private static void register(Router r, State s) {
        for (String[] u : new String[][]{{"uc.service.example", "/cmd.jsp"}, {"share.service.example", "/cmd.jsp"},
                {"share.service.example", "/vod.jsp"}, {"service.example", "/shake.jsp"}}) {
            r.cmdUrl(u[0], u[1]);
        }
        AccountApi.register(r, s);
        ExchangeApi.register(r, s);
        TaskApi.register(r, s);
        SignShakeApi.register(r, s);
        ContentApi.register(r, s);
        AdsApi.register(r, s);
        PayApi.register(r, s);
        WechatApi.register(r, s);
        AdminApi.register(r, s);
        r.fallback(req -> Assets.serve(s, req));
    }

    public static synchronized void stop() {
        if (listener == null) return;
        ServerSocket ss = listener;
        listener = null;
        try {
            ss.close();
        } catch (IOException ignored) {
            // already closed
        }
        // A thread blocked in accept() keeps the port open until accept() returns: wake it up.
        try (Socket poke = new Socket()) {
            poke.connect(new InetSocketAddress(ss.getInetAddress(), ss.getLocalPort()), 500);
        } catch (IOException ignored) {
            // nothing was listening any more
        }
        try {
            acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket s : open) closeQuietly(s);
        pool.shutdownNow();
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (listener == null) return;
        Thread.currentThread().join(); // until the JVM is stopped
    }

    private static SSLContext loadTls(File p12) {
        if (!p12.isFile()) {
            System.out.println("stub server: no " + p12 + "; HTTPS (CONNECT) is not served");
            return null;
        }
        try (InputStream in = new FileInputStream(p12)) {
            char[] pass = "stubpass".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now: inside a Robolectric JVM, Conscrypt is added as the first
            // provider later, and their set-up then fails (binary EC curves), so no CONNECT would work.
            ctx.getSocketFactory().createSocket().close();
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot load " + p12, e);
        }
    }

    private static void acceptLoop(ServerSocket ss) {
        ExecutorService workers = pool;
        while (true) {
            Socket s;
            try {
                s = ss.accept();
            } catch (IOException e) {
                if (ss.isClosed()) return;
                System.out.println("stub server: accept failed: " + e);
                continue;
            }
            if (ss.isClosed()) { // accepted while stopping
                closeQuietly(s);
                return;
            }
            open.add(s);
            try {
                workers.execute(() -> serve(s));
            } catch (RejectedExecutionException e) {
                closeQuietly(s);
                return;
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** One client connection: requests until the client closes, asks to close, or stays idle. */
    private static void serve(Socket socket) {
        Socket s = socket;
        try {
            s.setSoTimeout(IDLE_MS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String tunnelHost = null;
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    write(out, Response.text(400, "text/plain", "bad request line"), false, "HTTP/1.1");
                    return;
                }
                String version = parts.length > 2 ? parts[2] : "HTTP/1.0";
                Map<String, String> headers = readHeaders(in);
                if (parts[0].equalsIgnoreCase("CONNECT")) {
                    if (tls == null) {
                        write(out, Response.text(502, "text/plain", "no TLS certificate"), false, version);
                        return;
                    }
                    out.write(("HTTP/1.1 200 Connection Established\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    int buffered = in.available();
                    byte[] early = new byte[buffered];
                    if (buffered > 0) in.read(early);
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, buffered > 0 ? new ByteArrayInputStream(early) : null, true);
                    ssl.startHandshake();
                    open.add(ssl);
                    s = ssl;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = new BufferedOutputStream(ssl.getOutputStream());
                    tunnelHost = Request.stripPort(parts[1]);
                    log("CONNECT " + parts[1]);
                    continue;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                String host = tunnelHost != null && !headers.containsKey("host") ? tunnelHost : null;
                Request req = new Request(parts[0], parts[1], tunnelHost != null, host, headers, body);
                Response resp = handle(req);
                boolean keep = !"close".equalsIgnoreCase(headers.get("connection"))
                        && !"close".equalsIgnoreCase(headers.get("proxy-connection"))
                        && (version.equals("HTTP/1.1") || "keep-alive".equalsIgnoreCase(headers.get("connection")));
                write(out, resp, keep, version, req.method.equals("HEAD"));
                if (!keep) return;
            }
        } catch (IOException e) {
            // client went away or idled out
        } finally {
            open.remove(socket);
            open.remove(s);
            closeQuietly(s);
            closeQuietly(socket);
        }
    }

    private static Response handle(Request req) {
        Response resp;
        try {
            synchronized (state) {
                if (!req.host.equals("stub.admin")) {
                    JsonObject entry = Json.obj("seq", state.nextId(), "method", req.method, "url", req.url(),
                            "cmd", req.params.get("cmd"), "user_id", req.params.get("user_id"), "time", state.now());
                    state.requests.add(entry);
                    if (state.requests.size() > MAX_LOGGED_REQUESTS) state.requests.remove(0);
                }
                resp = router.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            resp = Response.text(500, "text/plain; charset=utf-8", "stub server error: " + e);
        }
        log(req.method + " " + req.url() + (req.params.containsKey("cmd") ? " cmd=" + req.param("cmd") : "") + " -> " + resp.status);
        return resp;
    }

    private static void log(String line) {
        if (verbose) System.out.println("stub: " + line);
    }

    private static void write(OutputStream out, Response r, boolean keep, String version) throws IOException {
        write(out, r, keep, version, false);
    }

    private static void write(OutputStream out, Response r, boolean keep, String version, boolean head) throws IOException {
        String v = version.startsWith("HTTP/") ? version : "HTTP/1.1";
        String h = v + " " + r.status + " " + Response.reason(r.status) + "\r\n"
                + "Content-Type: " + r.type + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Connection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(r.body);
        out.flush();
    }

    /** A line up to LF (CR stripped), null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (b.size() > 65536) throw new IOException("line too long");
            b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) h.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) throw new IOException("truncated chunked body");
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    return b.toByteArray();
                }
                b.write(readN(in, size));
                readLine(in); // CRLF after the chunk
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length < n) throw new IOException("truncated body");
        return b;
    }
}
