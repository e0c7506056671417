// Part of the stand-in for the app's backend: one request's parameters, read alike from query, form, JSON or multipart.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the stand-in backend: its action and its parameters, read the same way from the
 * query string, an x-www-form-urlencoded body, a JSON body or multipart/form-data text fields, so
 * GET and POST look alike to the actions. A multipart part with a file name (or named "file") is
 * kept as the uploaded file.
 */
class Request {

    final String method;
    final String action;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String fileName;
    private String fileContentType;
    private byte[] fileBytes;

    private Request(String method, String action) {
        this.method = method;
        this.action = action;
    }

    /** Thrown when a required parameter is absent or blank. */
    static class MissingParameterException extends Exception {
        MissingParameterException(String name) {
            super("Missing parameter: " + name);
        }
    }

    static Request read(HttpExchange exchange, String action) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), action);
        request.addUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return request;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            request.addMultipart(body, boundary(contentType));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            request.addUrlEncoded(text);
        } else if (text.trim().startsWith("{")) {
            request.addJson(text);
        } else {
            request.addUrlEncoded(text);
        }
        return request;
    }

    /** The parameter's value, or null when absent. */
    String param(String name) {
        return params.get(name);
    }

    /** The parameter's trimmed value, or null when absent or blank. */
    String optional(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty() || value.trim().equals("null")) {
            return null;
        }
        return value.trim();
    }

    /** The parameter's trimmed value; absent, blank or the text "null" count as missing. */
    String required(String name) throws MissingParameterException {
        String value = optional(name);
        if (value == null) {
            throw new MissingParameterException(name);
        }
        return value;
    }

    /** A parameter holding a JSON array (as APIHandler sends lists) or comma-separated values. */
    List<String> list(String name) {
        List<String> values = new ArrayList<String>();
        String value = optional(name);
        if (value == null) {
            return values;
        }
        if (value.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getString(i).trim());
                }
                return values;
            } catch (JSONException e) {
                // not a JSON array after all: read it as plain text below
            }
        }
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    /** An integer parameter, or the default when absent or not a number. */
    int intParam(String name, int defaultValue) {
        String value = optional(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    boolean hasFile() {
        return fileBytes != null;
    }

    String fileName() {
        return fileName;
    }

    String fileContentType() {
        return fileContentType;
    }

    byte[] fileBytes() {
        return fileBytes;
    }

    private void addUrlEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void addJson(String text) throws IOException {
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.isNull(key) ? "" : json.get(key).toString());
            }
        } catch (JSONException e) {
            throw new IOException("Body is not a JSON object: " + e.getMessage(), e);
        }
    }

    private static String boundary(String contentType) throws IOException {
        for (String part : contentType.split(";")) {
            String item = part.trim();
            if (item.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = item.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        throw new IOException("multipart request without a boundary");
    }

    /**
     * Splits the body at "--boundary" lines. Each part is headers, a blank line, then the content
     * up to the CRLF before the next delimiter.
     */
    private void addMultipart(byte[] body, String boundary) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int partStart = position + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return; // closing delimiter
            }
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                throw new IOException("multipart body not closed");
            }
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            addPart(body, partStart, partEnd);
            position = next;
        }
    }

    private void addPart(byte[] body, int start, int end) throws IOException {
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headerEnd = indexOf(body, separator, start);
        int contentStart = headerEnd + separator.length;
        if (headerEnd < 0 || headerEnd > end) {
            separator = "\n\n".getBytes(StandardCharsets.ISO_8859_1);
            headerEnd = indexOf(body, separator, start);
            contentStart = headerEnd + separator.length;
            if (headerEnd < 0 || headerEnd > end) {
                throw new IOException("multipart part without headers");
            }
        }
        String name = null;
        String filename = null;
        String contentType = null;
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerAttribute(line, "name");
                filename = headerAttribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename != null || "file".equals(name)) {
            fileName = filename != null ? filename : "file";
            fileContentType = contentType != null ? contentType : "application/octet-stream";
            fileBytes = content;
        } else if (name != null) {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** The value of attribute (name="value") in a header line; matches whole attribute names. */
    private static String headerAttribute(String line, String attribute) {
        for (String part : line.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(attribute)) {
                String value = item.substring(eq + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int position) {
        if (position < body.length && body[position] == '\r') {
            position++;
        }
        if (position < body.length && body[position] == '\n') {
            position++;
        }
        return position;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
