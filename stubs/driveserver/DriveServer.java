// Stand-in for the Drive v3 storage server: serves only the calls DriveUploadWorker makes.
package driveserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

/**
 * A Drive v3 storage server on loopback that keeps folders and files in memory. It answers what
 * the real Drive client sends for files().list() (q, spaces, orderBy), files().create() of
 * metadata, files().create() with content (resumable or multipart upload) and files().delete().
 * Point the client at it with Drive.Builder.setRootUrl(rootUrl()); the app reads that setting
 * from the system property "drive.rootUrl".
 */
public class DriveServer {

    private static final String FILES_PATH = "/drive/v3/files";
    private static final String UPLOAD_PATH = "/upload/drive/v3/files";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private static final DateTimeFormatter RFC_3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final String QUOTED = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern FIELD_TERM = Pattern.compile("(name|mimeType)\\s*=\\s*" + QUOTED);
    private static final Pattern PARENT_TERM = Pattern.compile(QUOTED + "\\s+in\\s+parents");
    private static final Pattern TRASHED_TERM = Pattern.compile("trashed\\s*=\\s*(true|false)");
    private static final Pattern ORDER_BY = Pattern.compile("createdTime(?:\\s+(asc|desc))?");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, PendingUpload> uploads = new HashMap<>();
    private int lastId;
    private long lastCreatedMillis;

    /**
     * Binds to 127.0.0.1 on the given port (0 picks a free one); start() begins serving.
     */
    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The root URL to hand to Drive.Builder.setRootUrl, e.g. "http://127.0.0.1:8089/".
     */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Starts the server on the port given as the first argument (8089 when none) and prints its
     * root URL.
     */
    public static void main(String[] args) throws IOException {
        DriveServer driveServer = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        driveServer.start();
        System.out.println(driveServer.rootUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (path.equals(FILES_PATH) && method.equals("GET")) {
                list(exchange, query);
            } else if (path.equals(FILES_PATH) && method.equals("POST")) {
                sendJson(exchange, 200, gson.toJsonTree(addFile(readMetadata(readBody(exchange)), null, new byte[0])));
            } else if (path.startsWith(FILES_PATH + "/") && method.equals("DELETE")) {
                delete(exchange, path.substring(FILES_PATH.length() + 1));
            } else if (path.equals(UPLOAD_PATH) && method.equals("POST")
                    && "resumable".equals(query.get("uploadType"))) {
                startResumableUpload(exchange);
            } else if (path.equals(UPLOAD_PATH) && method.equals("PUT") && query.containsKey("upload_id")) {
                continueResumableUpload(exchange, query.get("upload_id"));
            } else if (path.equals(UPLOAD_PATH) && method.equals("POST")
                    && "multipart".equals(query.get("uploadType"))) {
                multipartUpload(exchange);
            } else {
                throw new DriveException(404, "Not Found: " + method + " " + path);
            }
        } catch (DriveException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            JsonObject body = new JsonObject();
            body.add("error", error);
            sendJson(exchange, e.code, body);
        } finally {
            exchange.close();
        }
    }

    /**
     * Every match comes back in one response, and pageSize, pageToken and fields are ignored, so
     * each file carries all its fields; Drive pages results, 100 by default, and returns only the
     * fields asked for.
     */
    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String spaces = query.get("spaces");
        if (spaces != null && !spaces.equals("drive")) {
            throw new DriveException(400, "Invalid Value: spaces=" + spaces);
        }

        Predicate<DriveFile> filter = parseQ(query.get("q"));
        List<DriveFile> found = files.values().stream().filter(filter).collect(Collectors.toList());

        String orderBy = query.get("orderBy");
        if (orderBy != null) {
            // Only createdTime, optionally asc or desc, is accepted and anything else is a 400,
            // whereas Drive also sorts by keys such as name, modifiedTime or folder.
            Matcher matcher = ORDER_BY.matcher(orderBy.trim());
            if (!matcher.matches()) {
                throw new DriveException(400, "Invalid Value: orderBy=" + orderBy);
            }
            Comparator<DriveFile> byCreatedTime = Comparator.comparingLong(file -> file.createdMillis);
            found.sort("desc".equals(matcher.group(1)) ? byCreatedTime.reversed() : byCreatedTime);
        }

        JsonObject body = new JsonObject();
        body.addProperty("kind", "drive#fileList");
        body.addProperty("incompleteSearch", false);
        body.add("files", gson.toJsonTree(found));
        sendJson(exchange, 200, body);
    }

    private void delete(HttpExchange exchange, String fileId) throws IOException {
        // Only this one entry is removed, so files inside a deleted folder stay listed, unlike
        // Drive, which also deletes a folder's descendants.
        if (files.remove(fileId) == null) {
            throw new DriveException(404, "File not found: " + fileId + ".");
        }
        exchange.sendResponseHeaders(204, -1);
    }

    /**
     * First request of a resumable upload: keeps the metadata and answers with the session URL
     * the client then sends the bytes to.
     */
    private void startResumableUpload(HttpExchange exchange) throws IOException {
        PendingUpload upload = new PendingUpload();
        upload.metadata = readMetadata(readBody(exchange));
        upload.contentType = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");

        String uploadId = String.valueOf(++lastId);
        uploads.put(uploadId, upload);

        exchange.getResponseHeaders().set("Location",
                rootUrl() + UPLOAD_PATH.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /**
     * A PUT of bytes to a session URL. The file is made once the bytes reach the total given in
     * Content-Range; until then the answer is 308 with the range received so far.
     */
    private void continueResumableUpload(HttpExchange exchange, String uploadId) throws IOException {
        PendingUpload upload = uploads.get(uploadId);
        if (upload == null) {
            throw new DriveException(404, "Upload session not found: " + uploadId);
        }

        byte[] chunk = readBody(exchange);
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        long total;

        if (contentRange == null) {
            upload.content.write(chunk);
            total = upload.content.size();
        } else {
            Matcher matcher = CONTENT_RANGE.matcher(contentRange.trim());
            if (!matcher.matches()) {
                throw new DriveException(400, "Invalid Content-Range: " + contentRange);
            }
            if (matcher.group(1) != null) {
                if (Long.parseLong(matcher.group(1)) != upload.content.size()) {
                    throw new DriveException(400, "Content-Range does not follow the bytes received: " + contentRange);
                }
                upload.content.write(chunk);
            }
            total = matcher.group(3).equals("*") ? -1 : Long.parseLong(matcher.group(3));
        }

        if (total == upload.content.size()) {
            uploads.remove(uploadId);
            DriveFile file = addFile(upload.metadata, upload.contentType, upload.content.toByteArray());
            sendJson(exchange, 200, gson.toJsonTree(file));
        } else {
            if (upload.content.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.content.size() - 1));
            }
            exchange.sendResponseHeaders(308, -1);
        }
    }

    /**
     * A multipart/related upload: the first part is the JSON metadata, the second the content.
     */
    private void multipartUpload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            throw new DriveException(400, "Missing multipart boundary");
        }

        // ISO-8859-1 maps each byte to one char, so the content bytes come back unchanged.
        String body = new String(readBody(exchange), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        List<String> parts = new ArrayList<>();
        int position = body.indexOf(delimiter);

        while (position >= 0 && !body.startsWith("--", position + delimiter.length())) {
            int start = body.indexOf("\r\n", position) + 2;
            int end = body.indexOf("\r\n" + delimiter, start);
            if (start < 2 || end < 0) {
                throw new DriveException(400, "Malformed multipart body");
            }
            parts.add(body.substring(start, end));
            position = end + 2;
        }

        if (parts.size() != 2) {
            throw new DriveException(400, "Expected a metadata part and a media part");
        }

        JsonObject metadata = readMetadata(partBody(parts.get(0)).getBytes(StandardCharsets.ISO_8859_1));
        String mediaType = null;
        for (String header : partHeaders(parts.get(1)).split("\r\n")) {
            if (header.toLowerCase().startsWith("content-type:")) {
                mediaType = header.substring("content-type:".length()).trim();
            }
        }
        DriveFile file = addFile(metadata, mediaType, partBody(parts.get(1)).getBytes(StandardCharsets.ISO_8859_1));
        sendJson(exchange, 200, gson.toJsonTree(file));
    }

    private static String partHeaders(String part) {
        return part.startsWith("\r\n") ? "" : part.substring(0, part.indexOf("\r\n\r\n"));
    }

    private static String partBody(String part) {
        return part.startsWith("\r\n") ? part.substring(2) : part.substring(part.indexOf("\r\n\r\n") + 4);
    }

    /**
     * Stores a new file or folder from the request's metadata. A file without parents goes to
     * "root"; createdTime grows by at least a millisecond per file so the order is stable.
     */
    private DriveFile addFile(JsonObject metadata, String contentType, byte[] content) {
        DriveFile file = new DriveFile();
        file.id = String.valueOf(++lastId);
        file.name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";

        if (metadata.has("mimeType")) {
            file.mimeType = metadata.get("mimeType").getAsString();
        } else {
            file.mimeType = contentType != null ? contentType : DEFAULT_MIME_TYPE;
        }

        file.parents = new ArrayList<>();
        // Parent IDs are stored without checking that such a folder exists, where Drive answers
        // 404 for an unknown parent.
        if (metadata.has("parents")) {
            for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                file.parents.add(parent.getAsString());
            }
        }
        if (file.parents.isEmpty()) {
            // The literal "root" is stored and reported in parents, while Drive reports the root
            // folder's own ID there.
            file.parents.add("root");
        }

        file.createdMillis = Math.max(System.currentTimeMillis(), lastCreatedMillis + 1);
        lastCreatedMillis = file.createdMillis;
        file.createdTime = RFC_3339.format(Instant.ofEpochMilli(file.createdMillis));

        if (!file.mimeType.equals("application/vnd.google-apps.folder")) {
            file.size = String.valueOf(content.length);
        }

        files.put(file.id, file);
        return file;
    }

    /**
     * Reads the filters the worker sends, joined by " and ": mimeType = '...', name = '...',
     * '<id>' in parents and trashed = false.
     */
    private static Predicate<DriveFile> parseQ(String q) {
        Predicate<DriveFile> filter = file -> true;
        if (q == null || q.isBlank()) {
            return filter;
        }

        for (String term : splitTerms(q)) {
            String trimmed = term.trim();
            Matcher field = FIELD_TERM.matcher(trimmed);
            Matcher parent = PARENT_TERM.matcher(trimmed);
            Matcher trashed = TRASHED_TERM.matcher(trimmed);

            if (field.matches()) {
                String value = unescape(field.group(2));
                filter = filter.and(field.group(1).equals("name")
                        ? file -> file.name.equals(value)
                        : file -> file.mimeType.equals(value));
            } else if (parent.matches()) {
                String parentId = unescape(parent.group(1));
                filter = filter.and(file -> file.parents.contains(parentId));
            } else if (trashed.matches()) {
                boolean value = Boolean.parseBoolean(trashed.group(1));
                filter = filter.and(file -> file.trashed == value);
            } else {
                // Anything outside these three forms is rejected with 400, though Drive's q
                // grammar also has contains, or, not and other fields.
                throw new DriveException(400, "Invalid Value: q term " + trimmed);
            }
        }
        return filter;
    }

    /**
     * Splits q on " and " outside quoted values.
     */
    private static List<String> splitTerms(String q) {
        List<String> terms = new ArrayList<>();
        boolean quoted = false;
        int start = 0;

        for (int i = 0; i < q.length(); i++) {
            char c = q.charAt(i);
            if (quoted && c == '\\') {
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && q.regionMatches(true, i, " and ", 0, 5)) {
                terms.add(q.substring(start, i));
                start = i + 5;
                i += 4;
            }
        }
        terms.add(q.substring(start));
        return terms;
    }

    private static String unescape(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        return body.readAllBytes();
    }

    private static JsonObject readMetadata(byte[] body) {
        String json = new String(body, StandardCharsets.UTF_8);
        if (json.isBlank()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) {
            throw new DriveException(400, "Metadata must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A stored folder or file; the non-transient fields are its Drive JSON.
     */
    private static final class DriveFile {
        final String kind = "drive#file";
        String id;
        String name;
        String mimeType;
        List<String> parents;
        String createdTime;
        /**
         * Nothing here ever sets this to true; the only removal this server offers is the
         * permanent delete.
         */
        boolean trashed;
        String size;
        transient long createdMillis;
    }

    private static final class PendingUpload {
        JsonObject metadata;
        String contentType;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private static final class DriveException extends RuntimeException {
        final int code;

        DriveException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
