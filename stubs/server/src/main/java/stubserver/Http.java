package stubserver;

// Part of the backend stand-in: request parsing (query, form, multipart, cookies, OAuth header),
// JSON and the meta/response envelope the app's ApiProxy reads.

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final ObjectMapper JSON = new ObjectMapper();

    /** An answer with meta.code (e.g. "400.0015"); the HTTP status is the part before the dot. */
    static final class ApiError extends RuntimeException {
        final String code;
        final Object extra;

        ApiError(String code, String status) {
            this(code, status, null);
        }

        ApiError(String code, String status, Object extra) {
            super(status);
            this.code = code;
            this.extra = extra;
        }
    }

    static final class Part {
        final String filename, contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
        }

        /** A form field, or else a query parameter. */
        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Reads a Cookie header leniently: the app may join whole cookie strings with ';'. */
        String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all != null) {
                for (String h : all) {
                    for (String kv : h.split(";")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0 && kv.substring(0, eq).trim().equals(name)) {
                            return kv.substring(eq + 1).trim();
                        }
                    }
                }
            }
            return null;
        }

        /** oauth_* parameters from the Authorization header (signpost's default) or the query. */
        Map<String, String> oauth() {
            Map<String, String> out = new HashMap<>();
            String auth = header("Authorization");
            if (auth != null && auth.startsWith("OAuth ")) {
                Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(auth);
                while (m.find()) {
                    out.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
                }
            }
            query.forEach((k, v) -> {
                if (k.startsWith("oauth_")) out.putIfAbsent(k, v);
            });
            return out;
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2; // skip CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), filename = attr(head, "filename");
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
                if (filename != null) {
                    files.put(name, new Part(filename, ct.find() ? ct.group(1) : "application/octet-stream", data));
                } else if (name != null) {
                    form.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s; // a raw value (the app sends user_settings unencoded)
            }
        }
    }

    interface Handler {
        /** Returns the "response" part of a success answer, or throws ApiError. */
        Object handle(Req r) throws Exception;
    }

    /** Wraps a handler with the envelope: {meta:{code,status,server_time}, response} or {meta, extra}. */
    static HttpHandler enveloped(Handler h) {
        return enveloped(h, false);
    }

    /** With bare, a success answer is the handler's object itself (the balancer's form). */
    static HttpHandler enveloped(Handler h, boolean bare) {
        return ex -> {
            Object body;
            int status = 200;
            try {
                Object response = h.handle(new Req(ex));
                body = bare ? response : obj("meta", meta("200.0000", "OK"), "response", response == null ? obj() : response);
            } catch (ApiError e) {
                status = Integer.parseInt(e.code.substring(0, e.code.indexOf('.')));
                body = obj("meta", meta(e.code, e.getMessage()), "extra", e.extra);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = obj("meta", meta("500.0000", String.valueOf(e)));
            }
            send(ex, status, "application/json", JSON.writeValueAsBytes(body), null);
        };
    }

    static Map<String, Object> meta(String code, String status) {
        return obj("code", code, "status", status, "server_time", iso(Instant.now()));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An ordered map from key/value pairs; pairs with a null value are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String iso(Instant t) {
        return t == null ? null : DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(ChronoUnit.MILLIS));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parseObject(String s) {
        try {
            return s == null || s.isEmpty() ? new HashMap<>() : JSON.readValue(s, Map.class);
        } catch (IOException e) {
            throw new ApiError("400.0001", "invalid JSON", obj("argument_errors", obj("json", obj("message", e.getMessage()))));
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> parseList(String s) {
        try {
            return s == null || s.isEmpty() ? new ArrayList<>() : JSON.readValue(s, List.class);
        } catch (IOException e) {
            throw new ApiError("400.0001", "invalid JSON list", obj("argument_errors", obj("json", obj("message", e.getMessage()))));
        }
    }

    private Http() {
    }
}
