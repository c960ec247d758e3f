/*
 * Stand-in for YouTube's and the broadcasters' web hosts (www.youtube.com, img.youtube.com, DMAX,
 * atresplayer, mitele, RTVE ...), which can't be reached here. The app's https URLs stay as written:
 * start() points the JVM's proxy and trust settings at this server, an HTTP proxy on 127.0.0.1 that
 * answers from the files under stubs/data/web/<host>/.
 *
 *   CONNECT host:443        TLS ends here, with a certificate made at start (keytool, RSA) for each
 *                           folder name under web/ and *.<its parent domain> (*.<name> for a.b names)
 *   GET http://host/path    plain proxy requests, answered alike (any method; HEAD gets no body)
 *
 * File rule for http(s)://host/path?query: web/host/path?query (the query as sent) if that file
 * exists, else web/host/path; a path ending in "/" or naming a folder takes the folder's file "index".
 * A request to a folder that holds a file ".id" is answered by the request: ".id" names a JSON member,
 * and the answer is the folder's file named by that member's value in the request's body (a POSTed
 * service's videoId, channelId or contentId); a value without a file gets 404 and the folder's file
 * ".refused" as the service's error body.
 * No file: 404. A host whose folder holds a file ".referer" answers 403 to requests whose Referer
 * header isn't that file's text, as streaming hosts refuse players that don't send their page's.
 * Text files may carry times around now, N in seconds (0 if left out):
 *   {{now+N}} / {{now-N}}       epoch seconds        {{ms:now+N}}   epoch milliseconds
 *   {{iso:now+N}}               ISO-8601 UTC, e.g. 2025-01-31T20:15:00Z
 *
 * start() sets: http.proxyHost, https.proxyHost = 127.0.0.1; http.proxyPort, https.proxyPort = the
 * port; http.nonProxyHosts = localhost|127.*|[::1] (the data stand-in on 127.0.0.1:8765 stays
 * direct); javax.net.ssl.trustStore = the generated keystore, trustStorePassword, trustStoreType
 * PKCS12. Call it before any TLS use in the JVM (HttpsURLConnection keeps the first default context).
 * Run by hand from the project root: java stubs/broadcaster/BroadcasterServer.java
 * System properties: broadcaster.port (default 8766), broadcaster.dir (default stubs/data/web),
 * broadcaster.keystore (default <java.io.tmpdir>/broadcaster-stand-in-<port>-<folder hash>.p12; made anew when the
 * host folders change).
 */
package broadcaster;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BroadcasterServer {
    static final String PASSWORD = "stand-in";
    private static final Pattern TOKEN = Pattern.compile("\\{\\{(?:(iso|ms):)?now(?:([+-])(\\d+))?}}");
    private static boolean started;

    /** Starts the server once and sets the JVM's properties; a port already taken means it already runs. */
    public static synchronized void start() {
        if (started) return;
        int port = Integer.getInteger("broadcaster.port", 8766);
        Path dir = Paths.get(System.getProperty("broadcaster.dir", "stubs/data/web")).toAbsolutePath().normalize();
        // one place per port and documents folder, known to any JVM that finds the port taken by the
        // server that made it; checkouts side by side don't remake each other's
        Path keystore = Paths.get(System.getProperty("broadcaster.keystore",
                Paths.get(System.getProperty("java.io.tmpdir"), "broadcaster-stand-in-" + port + "-"
                        + Integer.toHexString(dir.toString().hashCode()) + ".p12").toString())).toAbsolutePath();
        ServerSocket server = null;
        try {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (BindException e) {
            server = null; // someone else (another class loader or process) already serves this port
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            if (server != null) {
                SSLContext tls = tls(keystore, hosts(dir));
                ServerSocket listening = server;
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "broadcaster");
                    t.setDaemon(true);
                    return t;
                });
                pool.execute(() -> {
                    while (true) {
                        try {
                            Socket s = listening.accept();
                            pool.execute(() -> serve(s, tls, dir));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("BroadcasterServer: proxy on 127.0.0.1:" + Integer.getInteger("broadcaster.port", 8766)
                + ", trust store " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Certificate names: each host folder and the wildcard of its parent domain (of itself for a.b). */
    static List<String> hosts(Path dir) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        names.add("localhost");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> list = Files.list(dir)) {
                list.filter(Files::isDirectory).map(p -> p.getFileName().toString()).forEach(h -> {
                    names.add(h);
                    names.add(h.split("\\.").length > 2 ? "*." + h.substring(h.indexOf('.') + 1) : "*." + h);
                });
            }
        }
        return new ArrayList<>(names);
    }

    /** Makes the keystore with keytool unless one for the same names exists, and the server's TLS context. */
    static SSLContext tls(Path keystore, List<String> hosts) throws Exception {
        String san = "SAN=dns:" + String.join(",dns:", hosts);
        Path names = Paths.get(keystore + ".names");
        if (!Files.isRegularFile(keystore) || !Files.isRegularFile(names) || !Files.readString(names).equals(san)) {
            Files.createDirectories(keystore.getParent());
            Files.deleteIfExists(keystore);
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=broadcaster stand-in", "-ext", san, "-storetype", "PKCS12",
                    "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            Files.writeString(names, san);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // the first provider's TLS: under Robolectric that is Conscrypt, and the JDK's then fails to start
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** One client connection: proxy requests, or CONNECT followed by requests inside the TLS tunnel. */
    static void serve(Socket socket, SSLContext tls, Path dir) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String tunnelHost = null;
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] request = line.split(" ");
                String host = tunnelHost, referer = "";
                long length = 0;
                boolean chunked = false, close = false;
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon < 0) continue;
                    String name = h.substring(0, colon).trim().toLowerCase(Locale.ROOT), value = h.substring(colon + 1).trim();
                    if (name.equals("host") && host == null) host = value.replaceFirst(":\\d+$", "");
                    if (name.equals("referer")) referer = value;
                    if (name.equals("content-length")) length = Long.parseLong(value);
                    if (name.equals("transfer-encoding") && value.equalsIgnoreCase("chunked")) chunked = true;
                    if (name.equals("connection") && value.equalsIgnoreCase("close")) close = true;
                }
                if (request[0].equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    tunnelHost = request[1].replaceFirst(":\\d+$", "");
                    // the client sends nothing more before the 200, so nothing of it sits in the buffer
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, tunnelHost, 443, true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                String body = readBody(in, length, chunked);
                URI uri = URI.create(request[1]);
                if (uri.getHost() != null) host = uri.getHost();
                respond(out, request[0], dir, host, uri, referer, body);
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            // client went away, or a request this stand-in can't read
        }
    }

    static void respond(OutputStream out, String method, Path dir, String host, URI uri, String referer, String request) throws IOException {
        Path file = host == null ? null : file(dir, host.toLowerCase(Locale.ROOT), uri, request);
        Path required = host == null ? null : dir.resolve(host.toLowerCase(Locale.ROOT)).resolve(".referer").normalize();
        boolean refused = required != null && required.startsWith(dir) && Files.isRegularFile(required)
                && !Files.readString(required).trim().equals(referer);
        if (refused) file = null;
        int code = refused ? 403 : file == null || file.endsWith(".refused") ? 404 : 200;
        byte[] body = file == null ? ("no file for " + host + uri.getRawPath()).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file);
        String type = file == null ? "text/plain" : type(file.getFileName().toString(), body);
        if (type.startsWith("text/") || type.contains("json") || type.contains("xml")) {
            body = expand(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            type += "; charset=utf-8";
        }
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 403 ? " Forbidden" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(body);
        out.flush();
    }

    /** The file rule of the header comment; null when there is none. */
    static Path file(Path dir, String host, URI uri, String request) {
        Path root = dir.resolve(host).normalize();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (!root.startsWith(dir) || path.contains("..")) return null;
        List<Path> candidates = new ArrayList<>();
        Path base = root.resolve(path.substring(1)).normalize();
        if (base.startsWith(root) && Files.isRegularFile(base.resolve(".id"))) return answerFor(base, request);
        if (uri.getRawQuery() != null && !path.endsWith("/")) {
            candidates.add(base.resolveSibling(base.getFileName() + "?" + uri.getRawQuery()));
        }
        candidates.add(path.endsWith("/") || Files.isDirectory(base) ? base.resolve("index") : base);
        for (Path c : candidates) {
            if (c.startsWith(root) && Files.isRegularFile(c)) return c;
        }
        return null;
    }

    /** The folder's file named by the value of the member that its ".id" names, else its ".refused". */
    static Path answerFor(Path folder, String request) {
        try {
            String member = Files.readString(folder.resolve(".id")).trim();
            Matcher m = Pattern.compile("\"" + Pattern.quote(member) + "\"\\s*:\\s*\"?([\\w.-]+)").matcher(request);
            if (m.find() && Files.isRegularFile(folder.resolve(m.group(1)))) return folder.resolve(m.group(1));
        } catch (IOException e) {
            // unreadable: refused like an unknown id
        }
        return Files.isRegularFile(folder.resolve(".refused")) ? folder.resolve(".refused") : null;
    }

    static String type(String name, byte[] body) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).replaceFirst("\\?.*", "") : "";
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "json": return "application/json";
            case "xml": return "application/xml";
            case "html": return "text/html";
            case "js": return "text/javascript";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "webp": return "image/webp";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "mpd": return "application/dash+xml";
            case "mp4": case "m4s": return "video/mp4";
            case "ts": return "video/mp2t";
            default:
        }
        String start = new String(body, 0, Math.min(body.length, 64), StandardCharsets.ISO_8859_1).stripLeading();
        if (start.startsWith("{") || start.startsWith("[")) return "application/json";
        if (start.startsWith("<?xml")) return "application/xml";
        if (start.startsWith("<")) return "text/html";
        for (byte b : body) if (b == 0) return "application/octet-stream";
        return "text/plain";
    }

    /** Replaces the time tokens of the header comment. */
    static String expand(String text) {
        long now = System.currentTimeMillis() / 1000;
        Matcher m = TOKEN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            long t = now + (m.group(3) == null ? 0 : ("-".equals(m.group(2)) ? -1 : 1) * Long.parseLong(m.group(3)));
            String value = "iso".equals(m.group(1)) ? Instant.ofEpochSecond(t).toString()
                    : "ms".equals(m.group(1)) ? String.valueOf(t * 1000) : String.valueOf(t);
            m.appendReplacement(sb, value);
        }
        return m.appendTail(sb).toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String readBody(InputStream in, long length, boolean chunked) throws IOException {
        if (!chunked) return new String(in.readNBytes((int) length), StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (long size; (size = Long.parseLong(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
            body.write(in.readNBytes((int) size));
            readLine(in);
        }
        while (!readLine(in).isEmpty()) { } // trailers
        return body.toString(StandardCharsets.UTF_8);
    }
}
