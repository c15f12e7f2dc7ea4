// Stands in for the app's backend over HTTP: POST /api/getJsonResult.do (form fields service,
// param, context), the multipart uploads /api/img.do and /api/imgAndMatch.do, and GET for the
// files it hands out. Runs in-process on 127.0.0.1, plain http.
//
// Usage: StandInServer server = StandInServer.start();
//        System.setProperty("orange.note.server", server.url());  ... server.stop();
//
// Served by GET (absolute URLs on url()):
//   /files/img/<id>.jpg      uploaded pictures
//   /files/doc/<fileKey>.doc print documents (HTML saved as Word), extra query parameters ignored
//   /files/ui/<name>.png     banner, button and ad art
//   /files/bank/<id>.png     question-bank pictures (a photo of one matches it in imgAndMatch)
//   /files/qr.png?text=...   a QR code of text (printed papers carry cuotiben://<wordId>)
//   /h5/vip.html, /h5/share.html
// QR payloads the app scans: teacher://T1001..T1003, problem://CW1..CW4 (NoteData), cuotiben://<wordId>.
package com.orange.note.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes every request through serve: form posts go to NoteBackend.handle, uploads go to
 * NoteBackend.upload, and GETs go to stored or generated files. Every backend call is made while
 * holding this server's lock, so the four pool threads never touch backend state at once. A
 * RuntimeException inside a request comes back as a JSON failure envelope with HTTP 200, not as an
 * error status.
 */
public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final NoteBackend backend;
    private final String url;

    private StandInServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort();
        this.backend = new NoteBackend(url);
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static StandInServer start() {
        try {
            System.setProperty("java.awt.headless", "true");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            StandInServer server = new StandInServer(http, pool);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            System.out.println("[stand-in server] listening on " + server.url);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For example http://127.0.0.1:43210 (no trailing slash). */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ test hooks

    /** The last SMS code sent to mobile (also printed when sent), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return backend.lastSms.get(mobile);
    }

    /** Signs a user in by mobile without SMS, creating it if new; returns a fresh loginToken. */
    public synchronized String signIn(String mobile) {
        return backend.signIn(mobile);
    }

    /** The trade number of the last order (buy.authCode) of mobile, or null. */
    public synchronized String lastOrderNo(String mobile) {
        return backend.lastOrderNo(mobile);
    }

    /** Marks an order paid and grants its VIP days; the only way an order gets paid. */
    public synchronized boolean markPaid(String tradeNo) {
        return backend.markPaid(tradeNo);
    }

    /** The document URL last mailed to email (print.problem opType 1), or null. */
    public synchronized String lastMail(String email) {
        return backend.mails.get(email);
    }

    /** PNG of question-bank question id; uploading a photo of it to imgAndMatch matches it. */
    public byte[] bankImage(int questionId) {
        return Pictures.png(Pictures.bankImage(questionId));
    }

    /** PNG of a QR code holding text, e.g. teacher://T1001 or problem://CW1. */
    public byte[] qrImage(String text) {
        return Pictures.qr(text);
    }

    /** Moves mobile's review plans days back, as if they had been made on an earlier day. */
    public synchronized void agePlans(String mobile, int days) {
        for (NoteBackend.Plan p : backend.plans.values()) {
            if (p.owner.mobile.equals(mobile)) p.date = p.date.minusDays(days);
        }
    }

    /** The push client id last saved (save.pushid) for mobile, or null. */
    public synchronized String pushId(String mobile) {
        for (NoteBackend.User u : backend.users) if (u.mobile.equals(mobile)) return u.pushId;
        return null;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/api/getJsonResult.do")) {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                JsonObject param = NoteBackend.parse(form.get("param"));
                // Without the interceptors Retrofit fields arrive at the top level: merge them.
                for (Map.Entry<String, String> f : form.entrySet()) {
                    if (!f.getKey().matches("service|context|param") && !param.has(f.getKey())) {
                        param.add(f.getKey(), new JsonPrimitive(f.getValue()));
                    }
                }
                JsonObject env;
                synchronized (this) {
                    env = backend.handle(form.get("service"), param);
                }
                json(ex, env);
            } else if ("POST".equals(ex.getRequestMethod()) && path.matches("/api/img(AndMatch)?\\.do")) {
                Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                byte[] token = parts.get("loginToken");
                JsonObject env;
                synchronized (this) {
                    env = backend.upload(token == null ? null : new String(token, StandardCharsets.UTF_8).trim(),
                            parts.get("image"), path.contains("AndMatch"));
                }
                json(ex, env);
            } else if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, NoteBackend.failure(NoteBackend.UNKNOWN, "服务器错误：" + e));
        } finally {
            ex.close();
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] out = null;
        String type = "image/png";
        synchronized (this) {
            if (path.matches("/files/img/\\d+\\.jpg")) {
                NoteBackend.Image img = backend.image(path);
                if (img != null) {
                    out = img.bytes;
                    type = (img.bytes[0] & 0xff) == 0xff ? "image/jpeg" : "image/png";
                }
            } else if (path.matches("/files/doc/\\w+\\.doc")) {
                NoteBackend.Job j = backend.jobByFileKey(path.substring(11, path.length() - 4));
                if (j != null) {
                    out = j.html.getBytes(StandardCharsets.UTF_8);
                    type = "application/msword";
                }
            } else if (path.matches("/files/ui/[\\w-]+\\.png")) {
                out = Pictures.ui(path.substring(10, path.length() - 4));
            } else if (path.matches("/files/bank/\\d+\\.png") && NoteBackend.bank(Integer.parseInt(path.substring(12, path.length() - 4))) != null) {
                out = bankImage(Integer.parseInt(path.substring(12, path.length() - 4)));
            } else if (path.equals("/files/qr.png") && query.get("text") != null) {
                out = Pictures.qr(query.get("text"));
            } else if (path.equals("/h5/vip.html")) {
                out = backend.vipPage(query.get("token")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else if (path.equals("/h5/share.html")) {
                out = backend.sharePage().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            }
        }
        if (out == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, out);
        }
    }

    private static void json(HttpExchange ex, JsonObject env) throws IOException {
        // Always HTTP 200: the app reads success/errCode from the envelope.
        ex.getResponseHeaders().set("configVersion", NoteBackend.CONFIG_VERSION);
        send(ex, 200, "application/json; charset=UTF-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (also a query string); the last value of a name wins. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: part name to raw bytes. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, end - headersEnd - 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
