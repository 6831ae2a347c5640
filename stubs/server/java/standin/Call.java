package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request to the stand-in server, and its answer. */
public final class Call {

    public final String method;
    /** "https" for a call to the TLS server, else "http". */
    public final String scheme;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        scheme = exchange instanceof HttpsExchange ? "https" : "http";
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getPath();
        query = parse(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        body = out.toByteArray();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Sets a header of the answer (before it is sent). */
    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as form fields (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return parse(text());
    }

    /** The body as a JSON object, or an empty one. */
    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(text());
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A parameter from the query, else the form body, else the JSON body. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        String contentType = String.valueOf(header("Content-Type"));
        if (contentType.contains("json") || text().startsWith("{")) {
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return form().get(name);
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void json(Object answer) throws IOException {
        String text = answer instanceof JsonElement || !(answer instanceof String) ? new Gson().toJson(answer) : (String) answer;
        reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void html(String page) throws IOException {
        reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the bytes; a Range request gets the part it asks for, as downloads that resume need. */
    public void reply(int status, String contentType, byte[] bytes) throws IOException {
        int from = 0;
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(header("Range")));
        if (status == 200 && range.find()) {
            from = Math.min(Integer.parseInt(range.group(1)), bytes.length);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        int length = bytes.length - from;
        exchange.sendResponseHeaders(status, "HEAD".equals(method) || length == 0 ? -1 : length);
        if (!"HEAD".equals(method)) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes, from, length);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                fields.put(pair, "");
            }
        }
        return fields;
    }
}
