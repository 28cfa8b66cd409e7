// Stands in for the web servers the app reaches by URL (static config/CDN hosts, web APIs): serves
// stubs/http/HOST/PATH and dynamic handlers on 127.0.0.1, reached through stubs/hosts.
// The certificate (stubs/standin.p12) names every host of stubs/hosts; after adding a host, remake it
// from stubs/: rm standin.p12; keytool -genkeypair -keystore standin.p12 -storetype PKCS12
//   -storepass standin -keypass standin -alias standin -dname CN=localhost -keyalg RSA -validity 36500
//   -ext "SAN=dns:localhost,ip:127.0.0.1$(awk '$2!="localhost"{printf ",dns:%s",$2}' hosts)"
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1 ports 80, 8083, 9777, 9999 and HTTPS on 443 for every host of stubs/hosts.
 * A request for http(s)://HOST[:port]/PATH is answered by the handler whose HOST + pathPrefix is the
 * longest match, else by the file stubs/http/HOST/PATH (query ignored; a trailing "/" serves
 * index.html), else 404.
 */
public final class HttpStandIn {

    /** Answers one request; null means 404. */
    public interface Handler {
        byte[] serve(String method, String path, String query, byte[] body) throws IOException;
    }

    private static final int[] HTTP_PORTS = {80, 8083, 9777, 9999};
    private static final int HTTPS_PORT = 443;
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private static boolean started;

    private HttpStandIn() {
    }

    /** Starts all servers once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        // Threads inherit daemon status from their creator, so the servers' dispatchers are
        // created on a daemon thread.
        final Exception[] failure = new Exception[1];
        Thread t = daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return daemon(r, "http-standin");
                        }
                    });
                    HttpHandler h = new HttpHandler() {
                        @Override
                        public void handle(HttpExchange ex) throws IOException {
                            exchange(ex);
                        }
                    };
                    for (int port : HTTP_PORTS) {
                        HttpServer s = HttpServer.create();
                        bind(s, port);
                        s.createContext("/", h);
                        s.setExecutor(pool);
                        s.start();
                    }
                    HttpsServer s = HttpsServer.create();
                    s.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
                    bind(s, HTTPS_PORT);
                    s.createContext("/", h);
                    s.setExecutor(pool);
                    s.start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "http-standin-start");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("HttpStandIn: " + failure[0], failure[0]);
        }
        started = true;
    }

    /** Answers requests for host whose path starts with pathPrefix (e.g. "/api/"). */
    public static void handle(String host, String pathPrefix, Handler h) {
        handlers.put(host.toLowerCase() + pathPrefix, h);
    }

    /** Every request so far, as "METHOD host/path?query". */
    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    /** The stubs directory: the one holding the hosts file the JVM runs with. */
    static File stubs() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        return hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs");
    }

    /** TLS server context with the stand-in certificate (stubs/standin.p12). */
    static SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(stubs(), "standin.p12"));
        try {
            ks.load(in, "standin".toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Binds to 127.0.0.1:port, waiting up to 2 min while another process still holds the port. */
    private static void bind(HttpServer s, int port) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                s.bind(new InetSocketAddress("127.0.0.1", port), 0);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new BindException("port " + port + ": " + e.getMessage());
                }
                Thread.sleep(500);
            }
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase();
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String query = uri.getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            log.add(ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query));
            Handler h = null;
            int best = -1;
            for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                if ((host + path).startsWith(e.getKey()) && e.getKey().length() > best) {
                    best = e.getKey().length();
                    h = e.getValue();
                }
            }
            byte[] out = h != null ? h.serve(ex.getRequestMethod(), path, query, body) : file(host, path);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(path);
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    private static byte[] file(String host, String path) throws IOException {
        File root = new File(stubs(), "http/" + host).getCanonicalFile();
        File f = new File(root, path.endsWith("/") ? path + "index.html" : path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
