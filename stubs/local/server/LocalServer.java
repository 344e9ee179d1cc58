// Stand-in for the app's backend hosts (VPN server list, invite, turntable, update, feedback, log, script, download, speed test and policy hosts): one small
// HTTP server on 127.0.0.1 that answers each path the app calls from the request and its own state.
// The system property "app.server.local" carries its base URL; the app reads it where it picks a base URL.
package local.server;

import android.content.Context;

import app.common.context.core.AppContext;
import com.google.gson.Gson;
import com.miderex.sdk.Coder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** The system property that holds this server's base URL, e.g. http://127.0.0.1:40123 */
    public static final String PROPERTY = "app.server.local";

    private static LocalServer running;

    private final HttpServer http;
    private final File fileRoot;
    private final Gson gson = new Gson();
    /** The query and form fields of each request the JSON routes received, by path, in arrival order. */
    public final Map<String, List<Map<String, String>>> forms = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each request body the log hosts received, by path, in arrival order. */
    public final Map<String, List<String>> logs = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Invite state: own code by naid, owner naid by code, bound code by naid. */
    private final Map<String, String> codeByNaid = new HashMap<>();
    private final Map<String, String> naidByCode = new HashMap<>();
    private final Map<String, String> boundByNaid = new HashMap<>();
    /** The update the update host announces, or null for none. */
    private Map<String, Object> update;
    /** The remote config the config host serves: section, then function, then key and value. */
    private final Map<String, Map<String, Map<String, Object>>> config = new LinkedHashMap<>();
    /** The ad mediation config the mediation host serves (setMediation), or null for none. */
    private volatile Object mediation;
    /** The log config the stat host serves at /config/ (setLogConfig), or null for none. */
    private volatile Object logConfig;
    /** Upload keys handed out as presigned PUT paths, and the bytes PUT to each. */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each feedback commit received: its form fields and the feedback_id it was given. */
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** The script host: check type by page host, and the scripts by id (u_id, u_type, lasttime, js_data). */
    private final Map<String, String> checkTypes = new HashMap<>();
    private final Map<String, Map<String, Object>> scripts = new LinkedHashMap<>();
    /** The Range header (or "none") of each /files/ request, by file name, in arrival order. */
    public final Map<String, List<String>> fileRanges = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The VPN server endpoints, opened on the first server-list request: TCP listeners, each on a loopback address of its own (as each server has its own host). */
    private final List<ServerSocket> vpnEndpoints = new ArrayList<>();
    /** Whether the host has VPN servers to list; without, its server list is empty. */
    public volatile boolean hasServers = true;

    private LocalServer(File fileRoot) throws IOException {
        this.fileRoot = fileRoot;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/files/", this::serveFile);
        http.createContext("/sdk_v1/pa/v3/dist", wrap(this::servers));
        http.createContext("/api/vpn-api/", wrap(this::invite));
        http.createContext("/api/dev/device/", wrap(this::turntable));
        http.createContext("/api/log/", wrap(this::log));
        http.createContext("/api/app/update/", wrap(this::update));
        http.createContext("/api/appconfig/", wrap(this::remoteConfig));
        http.createContext("/vapi/adserver/mediation/get", wrap((path, form) -> mediation == null ? reply(0, "no config", null) : reply(1, "ok", mediation)));
        http.createContext("/sapi/media/mw/", wrap(this::uploadPath));
        http.createContext("/upload/", this::upload);
        http.createContext("/api/feedback/", wrap(this::feedback));
        http.createContext("/config/", exchange -> {
            exchange.getRequestBody().close();
            if (logConfig == null) send(exchange, 404, "text/plain", "no config".getBytes(StandardCharsets.UTF_8));
            else send(exchange, 200, "application/json", gson.toJson(logConfig).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/api/script/", wrap(this::script));
        http.createContext("/speedtest/", this::speedTest);
        // The policy host's page: the project's placeholder text, not a real policy.
        http.createContext("/privacy.html", exchange -> {
            exchange.getRequestBody().close();
            send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>Privacy policy</title></head><body>"
                    + "<h1>Privacy policy</h1><p>Placeholder text of this project; the policy host serves the real policy.</p>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/", wrap(this::log));
        http.start();
    }

    /** Starts the server once per process; files under fileRoot are served at /files/. */
    public static synchronized LocalServer start(File fileRoot) throws IOException {
        if (running == null) {
            fileRoot.mkdirs();
            running = new LocalServer(fileRoot);
            System.setProperty(PROPERTY, running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        http.stop(0);
        for (ServerSocket endpoint : vpnEndpoints) {
            try {
                endpoint.close();
            } catch (IOException ignored) {
            }
        }
        if (running == this) {
            running = null;
            System.clearProperty(PROPERTY);
        }
    }

    private interface JsonRoute {
        Object answer(String path, Map<String, String> form) throws IOException;
    }

    private HttpHandler wrap(JsonRoute route) {
        return exchange -> {
            try {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) form.putAll(parseForm(body));
                else form.put("", body);
                forms.computeIfAbsent(exchange.getRequestURI().getPath(), k -> Collections.synchronizedList(new ArrayList<>())).add(form);
                Object answer = route.answer(exchange.getRequestURI().getPath(), form);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static Map<String, Object> reply(int status, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    /** The invite host: registration, own code and count, binding a friend's code, caller state. */
    private synchronized Object invite(String path, Map<String, String> form) {
        String naid = form.getOrDefault("naid", "");
        switch (path) {
            case "/api/vpn-api/user/reg":
                if (naid.isEmpty()) return reply(0, "naid missing", null);
                if (codeByNaid.containsKey(naid)) return reply(600, "registered", null);
                String newCode = inviteCode(naid);
                codeByNaid.put(naid, newCode);
                naidByCode.put(newCode, naid);
                return reply(1, "ok", null);
            case "/api/vpn-api/user/info": {
                String own = codeByNaid.get(naid);
                if (own == null) return reply(0, "not registered", null);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("code", own);
                data.put("invite_code", boundByNaid.getOrDefault(naid, ""));
                data.put("invite_cnt", Collections.frequency(new ArrayList<>(boundByNaid.values()), own));
                return reply(1, "ok", data);
            }
            case "/api/vpn-api/user/bind_invite": {
                // Codes are handed out in upper case; the app compares them case-insensitively.
                String code = form.getOrDefault("code", "").toUpperCase(java.util.Locale.ROOT);
                String owner = naidByCode.get(code);
                if (owner == null) return reply(2, "invite code not found", null);
                if (owner.equals(naid)) return reply(3, "own invite code", null);
                if (boundByNaid.containsKey(naid)) return reply(4, "already bound", null);
                boundByNaid.put(naid, code);
                return reply(1, "ok", null);
            }
            case "/api/vpn-api/com/get_state": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ip", "127.0.0.1");
                data.put("country", "");
                data.put("city", "");
                data.put("state", "");
                data.put("currTs", System.currentTimeMillis());
                return reply(1, "ok", data);
            }
            default:
                return null;
        }
    }

    /**
     * The SDK host's server list (?backup=false|true give the same list), in the shape of
     * AllServers: normal cities in group 1, premium in group 2, each with one server whose conf is
     * a Proxy JSON on one of this server's own TCP listeners, encoded with the SDK's Coder.
     */
    private synchronized Object servers(String path, Map<String, String> form) throws IOException {
        String[][] cities = {
                {"1", "New York", "United States", "US"}, {"2", "Chicago", "United States", "US"},
                {"3", "London", "United Kingdom", "GB"}, {"4", "Frankfurt", "Germany", "DE"},
                {"5", "Singapore", "Singapore", "SG"}, {"6", "Miami", "United States", "US"}};
        while (vpnEndpoints.size() < cities.length) vpnEndpoints.add(openEndpoint("127.0.0." + (11 + vpnEndpoints.size())));
        List<Object> normal = new ArrayList<>();
        List<Object> premium = new ArrayList<>();
        Context context = AppContext.getContext();
        for (int i = 0; i < (hasServers ? cities.length : 0); i++) {
            boolean isPremium = i == cities.length - 1;
            Map<String, Object> proxy = new LinkedHashMap<>();
            proxy.put("host", vpnEndpoints.get(i).getInetAddress().getHostAddress());
            proxy.put("port", vpnEndpoints.get(i).getLocalPort());
            proxy.put("isDefaultDirect", false);
            Map<String, Object> server = new LinkedHashMap<>();
            server.put("id", 100 + i);
            server.put("conf", Coder.INSTANCE.encodeSync(context, gson.toJson(proxy), "conf", true));
            server.put("ss", "5");
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("cityId", Integer.parseInt(cities[i][0]));
            city.put("serversList", Collections.singletonList(server));
            city.put("cityName", cities[i][1]);
            city.put("nation", cities[i][2]);
            city.put("abbreviation", cities[i][3]);
            city.put("isPremium", isPremium);
            city.put("groupId", isPremium ? 2 : 1);
            (isPremium ? premium : normal).add(city);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("normalServers", normal);
        answer.put("premiumServers", premium);
        answer.put("vipServers", new ArrayList<>());
        answer.put("adsServers", new ArrayList<>());
        answer.put("time", System.currentTimeMillis());
        return answer;
    }

    /** A TCP listener on the given loopback address that accepts each connection and holds it until the peer closes it. */
    private ServerSocket openEndpoint(String host) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket peer = socket.accept();
                    Thread reader = new Thread(() -> {
                        try (Socket held = peer; InputStream in = held.getInputStream()) {
                            byte[] buffer = new byte[8192];
                            while (in.read(buffer) >= 0) {
                                // the data is dropped
                            }
                        } catch (IOException ignored) {
                        }
                    });
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "vpn-endpoint-" + socket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return socket;
    }

    /** Six letters or digits, one code per naid, distinct across naids. */
    private String inviteCode(String naid) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        long seed = naid.hashCode() & 0xffffffffL;
        while (true) {
            StringBuilder code = new StringBuilder();
            long value = seed;
            for (int i = 0; i < 6; i++) {
                code.append(alphabet.charAt((int) (value % alphabet.length())));
                value /= alphabet.length();
            }
            if (!naidByCode.containsKey(code.toString())) return code.toString();
            seed = seed * 31 + 7;
        }
    }

    /** The turntable host: the device's invite list and the cash-out of its prize. */
    private synchronized Object turntable(String path, Map<String, String> form) {
        Map<String, Object> answer;
        switch (path) {
            case "/api/dev/device/invite_list": {
                // anm is the sign-in token; the device's naid is its did behind a two-digit checksum.
                List<Object> invited = new ArrayList<>();
                String own = null;
                for (Map.Entry<String, String> signed : tokenByDid.entrySet()) {
                    if (!signed.getValue().equals(form.get("anm"))) continue;
                    for (Map.Entry<String, String> user : codeByNaid.entrySet()) {
                        if (user.getKey().substring(2).equals(signed.getKey())) own = user.getValue();
                    }
                }
                for (Map.Entry<String, String> bound : boundByNaid.entrySet()) {
                    if (bound.getValue().equals(own)) invited.add(Collections.singletonMap("naid", bound.getKey()));
                }
                answer = reply(1, "ok", invited);
                break;
            }
            case "/api/dev/device/cash_out":
                answer = reply(1, "ok", Collections.singletonMap("expire", 24 * 3600));
                break;
            default:
                return device(path, form);
        }
        answer.put("server_time", System.currentTimeMillis());
        return answer;
    }

    /** Device ids by device_id, and the signature parts and sign-in token handed to each did. */
    private final Map<String, String> didByDevice = new HashMap<>();
    private final Map<String, String[]> partsByDid = new HashMap<>();
    private final Map<String, String> tokenByDid = new HashMap<>();

    /** The activation host: a did per device (with its signature prefix and suffix), install, sign-in. */
    private Object device(String path, Map<String, String> form) {
        String deviceId = form.getOrDefault("device_id", "");
        String did = form.containsKey("did") ? form.get("did") : didByDevice.get(deviceId);
        switch (path) {
            case "/api/dev/device/get_did2": {
                if (deviceId.isEmpty()) return reply(0, "device_id missing", null);
                did = didByDevice.computeIfAbsent(deviceId, d -> "d" + Long.toHexString(d.hashCode() & 0xffffffffL) + didByDevice.size());
                String[] parts = partsByDid.computeIfAbsent(did, d -> new String[]{
                        Long.toHexString(System.nanoTime()), Integer.toHexString(d.hashCode())});
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("did", did);
                data.put("prefix", parts[0]);
                data.put("suffix", parts[1]);
                return reply(1, "ok", data);
            }
            case "/api/dev/device/install2":
                return partsByDid.containsKey(did) ? reply(1, "ok", null) : reply(0, "unknown did", null);
            case "/api/dev/device/signin2":
                if (!partsByDid.containsKey(did)) return reply(0, "unknown did", null);
                String token = tokenByDid.computeIfAbsent(did, d -> Long.toHexString(d.hashCode() * 31L + System.nanoTime()));
                return reply(1, "ok", Collections.singletonMap("token", token));
            default:
                return null;
        }
    }

    /** Announces an update to versionCode from now on; the app is offered it when its own version is lower. */
    public synchronized void setUpdate(long versionCode, String title, String description, String banner, boolean forceUpdate, String url) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version_code", versionCode);
        data.put("title", title);
        data.put("description", description);
        data.put("banner", banner);
        data.put("force_update", forceUpdate);
        data.put("url", url);
        update = data;
    }

    /** No update is announced any more. */
    /** Sets the ad mediation config the mediation host serves (JSON {"versioncode", "adPlacements"}); null for none. */
    public void setMediation(String json) {
        mediation = json == null ? null : gson.fromJson(json, Object.class);
    }

    /** The log config (upload host and sampling rates, as JSON) the stat host serves; null for none. */
    public void setLogConfig(String json) {
        logConfig = json == null ? null : gson.fromJson(json, Object.class);
    }

    public synchronized void clearUpdate() {
        update = null;
    }

    /** The update host: the announced update when it is newer than the caller's version_code, else none. */
    private synchronized Object update(String path, Map<String, String> form) {
        if (!path.equals("/api/app/update/check")) return null;
        long version;
        try {
            version = Long.parseLong(form.getOrDefault("version_code", "0"));
        } catch (NumberFormatException e) {
            return reply(0, "bad version_code", null);
        }
        boolean newer = update != null && ((Number) update.get("version_code")).longValue() > version;
        return reply(1, "ok", newer ? update : null);
    }

    /** From now on pages on host are checked with the scripts of checkType. */
    public synchronized void setCheckType(String host, String checkType) {
        checkTypes.put(host, checkType);
    }

    /** Stores the script of type (e.g. script_video) as changed now; the update list offers it from now on. */
    public synchronized void setScript(String type, String js) {
        Map<String, Object> script = new LinkedHashMap<>();
        script.put("u_id", type);
        script.put("u_type", type);
        script.put("lasttime", System.currentTimeMillis());
        script.put("js_data", js);
        scripts.put(type, script);
    }

    /** The script host: a page host's check type, the scripts changed since a time, one script's text. */
    private synchronized Object script(String path, Map<String, String> form) {
        switch (path) {
            case "/api/script/check_type": {
                Map<String, Object> data = new LinkedHashMap<>();
                String type = checkTypes.get(form.getOrDefault("id", ""));
                data.put("check_type", type == null ? "" : type);
                data.put("support", type != null);
                return reply(1, "ok", data);
            }
            case "/api/script/update_list": {
                long since = Long.parseLong(form.getOrDefault("time", "0"));
                List<Map<String, Object>> changed = new ArrayList<>();
                for (Map<String, Object> script : scripts.values()) {
                    if ((long) script.get("lasttime") > since) {
                        Map<String, Object> record = new LinkedHashMap<>(script);
                        record.remove("js_data");
                        changed.add(record);
                    }
                }
                return reply(1, "ok", changed);
            }
            case "/api/script/update_info": {
                Map<String, Object> script = scripts.get(form.getOrDefault("id", ""));
                return script == null ? reply(0, "no script", null) : reply(1, "ok", Collections.singletonMap("js_data", script.get("js_data")));
            }
            default:
                return null;
        }
    }

    /** From now on the config host serves value under section, function and key. */
    public synchronized void setConfig(String section, String function, String key, Object value) {
        config.computeIfAbsent(section, k -> new LinkedHashMap<>()).computeIfAbsent(function, k -> new LinkedHashMap<>()).put(key, value);
    }

    /** The config host: the whole config set so far, to a caller that names its package. */
    private synchronized Object remoteConfig(String path, Map<String, String> form) throws IOException {
        if (!path.equals("/api/appconfig/config/get")) return null;
        if (form.getOrDefault("pkg", "").isEmpty()) return reply(0, "pkg missing", null);
        // The VPN SDK's fallback server list (InitHelper's server configs): this server's list, encoded as the SDK decodes it.
        String list = Coder.INSTANCE.encodeSync(AppContext.getContext(), gson.toJson(servers(path, form)), "conf", true);
        setConfig("base", "server_config", "OldUserServerConfig", list);
        setConfig("base", "server_config", "NewUserServerConfig", list);
        return reply(1, "ok", gson.fromJson(gson.toJson(config), Map.class));
    }

    /** The feedback upload host: a presigned PUT path for the object key in "filename". */
    private Object uploadPath(String path, Map<String, String> form) {
        if (!path.equals("/sapi/media/mw/upload_tmp")) return null;
        String key = form.getOrDefault("filename", "");
        if (key.isEmpty()) return reply(0, "filename missing", null);
        uploads.putIfAbsent(key, null);
        return reply(1, "ok", Collections.singletonMap("url_put", baseUrl() + "/upload/" + key));
    }

    /** A PUT to a presigned path: its bytes are kept under the key; other keys or methods are refused. */
    private void upload(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/upload/".length());
        if (!"PUT".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "PUT only".getBytes(StandardCharsets.UTF_8));
        } else if (!uploads.containsKey(key)) {
            send(exchange, 403, "text/plain", "not presigned".getBytes(StandardCharsets.UTF_8));
        } else {
            uploads.put(key, readAll(exchange.getRequestBody()));
            send(exchange, 200, "text/plain", new byte[0]);
        }
    }

    /** The bytes PUT under key, or null when nothing was uploaded there. */
    public byte[] uploaded(String key) {
        return uploads.get(key);
    }

    /** The speed test host: GET /speedtest/down?bytes=N sends N bytes; POST /speedtest/up reads the body and answers its length. */
    private void speedTest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/speedtest/up") && "POST".equals(exchange.getRequestMethod())) {
            long count = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) > 0; ) count += n;
            }
            send(exchange, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/speedtest/down")) {
            exchange.getRequestBody().close();
            long count = Long.parseLong(parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("bytes", "0"));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, count == 0 ? -1 : count);
            try (OutputStream out = exchange.getResponseBody()) {
                byte[] buffer = new byte[8192];
                for (; count > 0; count -= buffer.length) out.write(buffer, 0, (int) Math.min(buffer.length, count));
            } catch (IOException e) {
                // The client stopped the test: nothing more to send.
            }
        } else {
            send(exchange, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The feedback host: each commit is kept and given a feedback_id. */
    private Object feedback(String path, Map<String, String> form) {
        if (!path.equals("/api/feedback/feedback/add_feedback")) return null;
        if (form.getOrDefault("content", "").isEmpty()) return reply(0, "content missing", null);
        Map<String, String> kept = new LinkedHashMap<>(form);
        kept.remove("");
        synchronized (feedbacks) {
            kept.put("feedback_id", "fb" + (feedbacks.size() + 1));
            feedbacks.add(kept);
        }
        return reply(1, "ok", Collections.singletonMap("feedback_id", kept.get("feedback_id")));
    }

    /** The log hosts: each body is kept by path and acknowledged. */
    private Object log(String path, Map<String, String> form) {
        logs.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>()))
                .add(form.containsKey("") ? form.get("") : gson.toJson(form));
        return reply(1, "ok", null);
    }

    /**
     * Files under the root, with byte ranges: 206 and Content-Range, 416 past the end. As servers
     * differ, the query can ask for: rate=N (send at most N bytes a second), norange (ignore Range,
     * always 200 with the whole file), nolength (no Content-Length: chunked to the end).
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(fileRoot, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!file.getPath().startsWith(fileRoot.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        long rate = Long.parseLong(query.getOrDefault("rate", "0"));
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        fileRanges.computeIfAbsent(file.getName(), n -> Collections.synchronizedList(new ArrayList<>())).add(range == null ? "none" : range);
        boolean partial = range != null && range.startsWith("bytes=") && !query.containsKey("norange");
        if (partial) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Long.parseLong(bounds[0].trim());
            if (bounds.length > 1 && !bounds[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(bounds[1].trim()));
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        if (!query.containsKey("norange")) exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        if (partial) exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        long count = end - start + 1;
        exchange.sendResponseHeaders(partial ? 206 : 200, query.containsKey("nolength") ? 0 : count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                out.flush();
                count -= n;
                if (rate > 0) sleep(n * 1000L / rate);
            }
        } catch (IOException e) {
            // The client went away (a paused or cancelled download): nothing more to send.
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
