// Stand-in for the VMS content server, which can't be had here. It answers the client's
// GET /api?op=... queries from a JSON data file and serves the self-update (/update.json, /update.apk).
// Run: java stubs/server/standin/VmsServer.java PORT [DATAFILE]   (default data file stubs/vms-data.json)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;

public final class VmsServer {
    // Query parameter names and op values of GET /api?...; the client uses the same names.
    public static final String P_OP = "op", P_UID = "uid", P_KEY = "key", P_SORT = "sort", P_STATE = "state",
            P_PAGE_NO = "page_no", P_PAGE_SIZE = "page_size", P_PLAYLIST_ID = "playlist_id", P_TYPE = "type",
            P_ID = "id", P_CID = "cid";
    public static final String OP_SEARCH_VIDEOS = "search_videos", OP_SEARCH_PLAYLISTS = "search_playlists",
            OP_LIST_VIDEOS = "list_videos", OP_VIDEO_INFO = "video_info", OP_LIST_LIVE = "list_live";
    public static final String SORT_HOT = "totalhot desc", SORT_UPDATED = "updated_time desc";

    private final Map<String, Object> data;
    private final Path packageFile;

    @SuppressWarnings("unchecked")
    private VmsServer(Path dataFile) throws IOException {
        data = (Map<String, Object>) Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8));
        Map<String, Object> up = map(data.get("update"));
        Path dir = dataFile.toAbsolutePath().getParent();
        packageFile = up.get("file") == null ? null : dir.resolve(String.valueOf(up.get("file")));
    }

    /** Binds 127.0.0.1 (port 0 = any free port) and returns the started server. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        VmsServer vms = new VmsServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try { vms.handle(ex, server.getAddress().getPort()); }
            catch (RuntimeException e) { send(ex, 500, "application/json; charset=utf-8",
                    Json.write(Map.of("code", "ERROR", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8)); }
            finally { ex.close(); }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/vms-data.json");
        HttpServer s = start(Integer.parseInt(args[0]), file);
        System.out.println("VMS stand-in listening on http://127.0.0.1:" + s.getAddress().getPort() + "/api? (data " + file + ")");
    }

    private void handle(HttpExchange ex, int port) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/api")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object reply = api(q);
            int status = reply == null ? 400 : 200;
            if (reply == null) reply = obj("code", "UNKNOWN_OP", "msg", "unknown operation: " + q.getOrDefault(P_OP, ""));
            json(ex, status, reply);
        } else if (path.equals("/update.json") && packageFile != null) {
            byte[] pkg = Files.readAllBytes(packageFile);
            Map<String, Object> up = map(data.get("update"));
            json(ex, 200, obj("verCode", String.valueOf(up.get("verCode")), "name", up.get("name"), "fileSize", (long) pkg.length,
                    "hashCode", md5(pkg), "installer", "http://127.0.0.1:" + port + "/update.apk"));
        } else if (path.equals("/update.apk") && packageFile != null) {
            byte[] pkg = Files.readAllBytes(packageFile);
            String range = ex.getRequestHeaders().getFirst("Range");
            String type = "application/vnd.android.package-archive";
            if (range != null && range.matches("bytes=\\d+-")) {
                int from = (int) Math.min(Long.parseLong(range.substring(6, range.length() - 1)), pkg.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (pkg.length - 1) + "/" + pkg.length);
                send(ex, 206, type, Arrays.copyOfRange(pkg, from, pkg.length));
            } else {
                send(ex, 200, type, pkg);
            }
        } else {
            json(ex, 404, obj("code", "NOT_FOUND", "msg", "no such path: " + path));
        }
    }

    /** The reply for one /api query, or null for an unknown op. */
    private Object api(Map<String, String> q) {
        String op = q.getOrDefault(P_OP, "");
        switch (op) {
            case OP_SEARCH_VIDEOS: return search(q, "videos");
            case OP_SEARCH_PLAYLISTS: return search(q, "playlists");
            case OP_LIST_VIDEOS: {
                String pid = q.getOrDefault(P_PLAYLIST_ID, "");
                List<Map<String, Object>> eps = filter(q, "videos", m -> pid.equals(str(m.get("link_id"))));
                eps.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m.get("no"))).reversed());
                Map<String, Object> r = page(eps, 1, Math.max(eps.size(), 1));
                r.put("page_size", (long) eps.size());
                r.put("page_count", 1L);
                return r;
            }
            case OP_VIDEO_INFO: {
                String id = q.getOrDefault(P_ID, ""), type = q.getOrDefault(P_TYPE, "");
                List<String> lists = type.equals("video") ? List.of("videos") : type.equals("playlist") ? List.of("playlists") : List.of("videos", "playlists");
                for (String l : lists) {
                    List<Map<String, Object>> hit = filter(q, l, m -> id.equals(str(m.get("id"))));
                    if (!hit.isEmpty()) return withHosts(obj("code", "OK", "result", List.of(hit.get(0))));
                }
                return obj("code", "NOT_FOUND", "msg", "no video or playlist with id " + id);
            }
            case OP_LIST_LIVE: {
                String cid = q.getOrDefault(P_CID, "");
                List<Map<String, Object>> ch = filter(Map.of(), "live", m -> cid.equals(str(m.get("cid"))));
                ch.sort(Comparator.comparingLong(m -> num(m.get("no"))));
                Map<String, Object> r = withHosts(obj("code", "OK", "result", ch));
                r.put("total", (long) ch.size());
                return r;
            }
            default: return null;
        }
    }

    private Map<String, Object> search(Map<String, String> q, String list) {
        String key = q.getOrDefault(P_KEY, "").trim(), state = q.getOrDefault(P_STATE, "").trim();
        List<String> want = new ArrayList<>();
        for (String k : key.split("\\|")) if (!k.trim().isEmpty()) want.add(k.trim());
        List<Map<String, Object>> hits = filter(q, list, m -> {
            if (list.equals("videos") && m.get("link_id") != null && !str(m.get("link_id")).isEmpty()) return false;
            if (!state.isEmpty() && !state.equals(str(m.get("state")))) return false;
            Set<String> tags = new HashSet<>();
            for (String t : str(m.get("tags")).split(",")) tags.add(t.trim());
            return tags.containsAll(want);
        });
        String sort = q.getOrDefault(P_SORT, "").trim();
        if (sort.equals(SORT_HOT)) hits.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m.get("totalhot"))).reversed());
        else if (sort.equals(SORT_UPDATED)) hits.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("updated_time"))).reversed());
        return page(hits, (int) parse(q.get(P_PAGE_NO), 1), (int) parse(q.get(P_PAGE_SIZE), 10));
    }

    private Map<String, Object> page(List<Map<String, Object>> all, int no, int size) {
        no = Math.max(no, 1);
        size = Math.max(size, 1);
        int from = (int) Math.min((long) (no - 1) * size, all.size()), to = Math.min(from + size, all.size());
        Map<String, Object> r = withHosts(obj("code", "OK", "result", new ArrayList<>(all.subList(from, to))));
        r.put("total", (long) all.size());
        r.put("page_no", (long) no);
        r.put("page_size", (long) size);
        r.put("page_count", (long) ((all.size() + size - 1) / size));
        return r;
    }

    /** Items of one data-file list that pass the test and, when the uid parameter is non-empty, have that uid. */
    private List<Map<String, Object>> filter(Map<String, String> q, String list, java.util.function.Predicate<Map<String, Object>> test) {
        String uid = q.getOrDefault(P_UID, "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        Object items = data.get(list);
        if (items instanceof List) for (Object o : (List<?>) items) {
            Map<String, Object> m = map(o);
            if ((uid.isEmpty() || uid.equals(str(m.get("uid")))) && test.test(m)) out.add(m);
        }
        return out;
    }

    private Map<String, Object> withHosts(Map<String, Object> r) {
        r.put("play_host", data.get("play_host"));
        r.put("play_host_rtmfp", data.get("play_host_rtmfp"));
        return r;
    }

    // ---- small helpers ----
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    /** A scalar as text; whole numbers without ".0". */
    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : parse(str(o), 0); }

    private static long parse(String s, long dflt) {
        try { return s == null || s.isBlank() ? dflt : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Minimal JSON: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw p.err("trailing text");
            return v;
        }

        private RuntimeException err(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) { ws(); if (i >= s.length() || s.charAt(i) != c) throw err("expected " + c); i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw err("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do { ws(); String k = string(); expect(':'); m.put(k, value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw err("expected }");
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw err("expected ]");
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw err("unexpected " + c);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            if (s.charAt(i) != '"') throw err("expected string");
            StringBuilder sb = new StringBuilder();
            for (i++; ; ) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e); // " \ /
                }
            }
        }

        static String write(Object v) { StringBuilder sb = new StringBuilder(); write(v, sb); return sb.toString(); }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep); sep = ",";
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) { sb.append(sep); sep = ","; write(o, sb); }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c == '\r') sb.append("\\r");
                    else if (c == '\t') sb.append("\\t");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v); // Number, Boolean, null
            }
        }
    }
}
