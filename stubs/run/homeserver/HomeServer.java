/*
 * Stand-in for the home server that commands the devices of a home (the server the app's ACSServer
 * talks to in server mode). A plain in-memory stand-in so server-mode jobs run here: it binds
 * 127.0.0.1 only, answers every call from live state and changes that state for real.
 */
package homeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import homeserver.Home.ApiError;
import homeserver.Home.Dev;
import homeserver.Home.Role;
import homeserver.Home.Scene;
import homeserver.Home.Template;
import homeserver.Home.User;
import homeserver.Home.Zone;

/**
 * HTTP front of the stand-in: sessions, the wire envelope and one route per endpoint.
 * In-process use: {@code HomeServer s = new HomeServer(); s.start(8185); ... s.stop();}
 */
public final class HomeServer {
    public static final int DEFAULT_PORT = 8185;
    static final String SEED_FILE = "stubs/run/homeserver/home.json", SEED_RESOURCE = "/homeserver/home.json";

    private HttpServer http;
    private ExecutorService workers;
    private ScheduledExecutorService ticker;
    private Home home;
    private final Map<String, Long> sessions = new ConcurrentHashMap<>(); // session id -> user id, 0 = not logged in
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;

    /** Loads the seed data and starts serving on 127.0.0.1:port (0 = any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        home = new Home(Home.GSON.fromJson(readSeed(), Home.Seed.class));
        sessions.clear();
        ThreadFactory daemons = r -> { Thread t = new Thread(r, "homeserver"); t.setDaemon(true); return t; };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        workers = Executors.newFixedThreadPool(4, daemons);
        http.setExecutor(workers);
        http.start();
        ticker = Executors.newSingleThreadScheduledExecutor(daemons);
        ticker.scheduleAtFixedRate(() -> { synchronized (home) { home.tick(); } }, 10, 10, TimeUnit.SECONDS);
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        ticker.shutdownNow();
        workers.shutdownNow();
        http = null;
        sessions.clear();
    }

    public synchronized int port() { return http == null ? -1 : http.getAddress().getPort(); }

    /** Forgets every session, as a server restart would: the next call answers NO_SESSION. */
    public void dropSessions() { sessions.clear(); }

    /** A device reports new state values by itself (a sensor event): logged, triggers fire. */
    public boolean report(String deviceId, Map<String, String> values) {
        synchronized (home) {
            Dev d = home.devices.get(deviceId);
            if (d == null) return false;
            home.report(d, values);
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        final HomeServer server = new HomeServer();
        server.verbose = true;
        int port = server.start(configuredPort(args));
        System.out.println("Home server stand-in listening on http://127.0.0.1:" + port + "/");
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { server.stop(); done.countDown(); }));
        done.await();
    }

    /** Port from the first argument, else system property or environment variable ACS_PORT, else 8185. */
    static int configuredPort(String[] args) {
        String v = args != null && args.length > 0 ? args[0] : System.getProperty("ACS_PORT", System.getenv("ACS_PORT"));
        return v == null || v.trim().isEmpty() ? DEFAULT_PORT : Integer.parseInt(v.trim());
    }

    private static String readSeed() throws IOException {
        File f = new File(SEED_FILE);
        if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = HomeServer.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) throw new IOException("seed data not found: " + SEED_FILE + " or classpath " + SEED_RESOURCE);
        try { return read(in); } finally { in.close(); }
    }

    // ---------------------------------------------------------------- HTTP layer

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = ex.getRequestURI();
        int id = 0;
        String reply, type = "application/json; charset=UTF-8";
        try {
            List<String> path = new ArrayList<>();
            for (String s : uri.getRawPath().split("/")) if (!s.isEmpty()) path.add(URLDecoder.decode(s, "UTF-8"));
            Map<String, String> q = query(uri.getRawQuery());
            String body = read(ex.getRequestBody());
            JsonElement data = null;
            String sid = q.get("sessionId");
            if (q.containsKey("id")) id = Integer.parseInt(q.get("id"));
            if (!body.trim().isEmpty()) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                if (req.has("id")) id = req.get("id").getAsInt();
                data = req.get("data");
                if (sid == null && req.has("sessionId")) sid = req.get("sessionId").getAsString();
            }
            String first = path.isEmpty() ? "" : path.get(0);
            if ("GET".equals(method) && path.size() == 1 && ("login".equals(first) || "version".equals(first))) {
                type = "text/plain; charset=UTF-8";
                reply = "login".equals(first) ? newSession() : home.version;
            } else {
                reply = ok(id, dispatch(method, path, q, data, sid));
            }
        } catch (ApiError e) {
            reply = error(id, e.code);
        } catch (RuntimeException e) { // malformed input: bad JSON, numbers, enum names…
            if (verbose) e.printStackTrace();
            reply = error(id, "WRONG_PARAMS");
        }
        if (verbose) System.out.println(method + " " + uri + " -> " + (reply.length() > 200 ? reply.substring(0, 200) + "…" : reply));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String newSession() {
        String sid = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(sid, 0L);
        return sid;
    }

    private Object dispatch(String method, List<String> path, Map<String, String> q, JsonElement data, String sid) {
        String first = path.isEmpty() ? "" : path.get(0);
        if ("login".equals(first) && path.size() == 1 && "POST".equals(method)) return login(sid, obj(data));
        if ("login".equals(first) && path.size() == 1 && "DELETE".equals(method)) {
            if (sid != null) sessions.remove(sid);
            return true;
        }
        Long uid = sid == null ? null : sessions.get(sid);
        synchronized (home) {
            User u = uid == null ? null : home.users.get(uid);
            if (u == null || u.isActive != 1) throw new ApiError("NO_SESSION");
            return route(u, method, path, q, data);
        }
    }

    /** The app sends URLEncoder.encode(password + sessionId, "UTF-8") as the password. */
    private Boolean login(String sid, JsonObject c) {
        if (sid == null || !sessions.containsKey(sid)) return false;
        synchronized (home) {
            User u = null;
            for (User x : home.users.values()) if (x.login.equals(Home.str(c, "login"))) u = x;
            if (u == null || u.isActive != 1 || !encode(u.password + sid).equals(Home.str(c, "password"))) return false;
            sessions.put(sid, u.userId);
            return true;
        }
    }

    static String encode(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- routes

    private Object route(User u, String m, List<String> p, Map<String, String> q, JsonElement data) {
        Home h = home;
        int n = p.size();
        String a = n > 0 ? p.get(0) : "", b = n > 1 ? p.get(1) : null, c = n > 2 ? p.get(2) : null, d = n > 3 ? p.get(3) : null;
        String mp = m + " " + a + "/" + n;
        switch (mp) {
            // -------- session, permissions, settings, time
            case "POST access/1": {
                JsonObject r = obj(data);
                return h.allowed(u, req(Home.str(r, "objcetType")), req(Home.str(r, "actiontype")), Home.str(r, "objectId"));
            }
            case "PUT password/1": {
                String pw = text(data);
                if (pw.trim().isEmpty()) throw new ApiError("WRONG_PARAMS");
                u.password = pw;
                return true;
            }
            case "GET settings/1": return wrap("params", Home.GSON.toJsonTree(h.settingsOf(u)));
            case "PUT settings/1": {
                Map<String, String> params = Home.params(obj(data), "params");
                h.settingsOf(u).putAll(params);
                return true;
            }
            case "GET time/1": return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());

            // -------- location and pairing
            case "GET location/1": return h.locationJson();
            case "GET location/2":
                if (!"list".equals(b)) break;
                JsonObject locs = new JsonObject();
                locs.addProperty(h.locationId, h.locationName);
                return wrap("locations", locs);
            case "PUT location/1": {
                need(h.allowed(u, "DEVICE", "CREATE", null));
                JsonObject pp = obj(data);
                return h.pair(Home.str(pp, "protocol"), Home.str(pp, "operation"));
            }

            // -------- devices
            case "GET device/2": return h.stateOf(h.device(b), h.settingsOf(u));
            case "PUT device/2": {
                Dev dev = h.device(b);
                need(h.allowed(u, "DEVICE", "CHANGE_STATE", b));
                JsonObject inv = obj(data);
                return h.invoke(dev, Home.str(inv, "actionType"), Home.params(inv, "actionParams"), 0, false);
            }
            case "POST device/2": {
                Dev dev = h.device(b);
                need(h.allowed(u, "DEVICE", "EDIT", b));
                dev.info.addProperty("deviceName", name(data));
                return true;
            }
            case "DELETE device/4":
                if (!"action".equals(c)) break;
                h.device(b);
                need(h.allowed(u, "DEVICE", "CHANGE_STATE", b));
                return h.deviceActions.containsKey(b) && Home.removeById(h.deviceActions.get(b), d);
            case "GET deviceaction/2": {
                h.device(b);
                JsonArray list = new JsonArray();
                if (h.deviceActions.containsKey(b)) for (JsonObject x : h.deviceActions.get(b)) list.add(x.deepCopy());
                return wrap("actions", list);
            }
            case "PUT deviceaction/2": {
                Dev dev = h.device(b);
                need(h.allowed(u, "DEVICE", "CHANGE_STATE", b));
                return h.saveDeviceAction(dev, obj(data)).deepCopy();
            }
            case "GET devicelinkedaction/2": h.device(b); return wrap("actions", h.linkedActions(b));
            case "PUT devicepin/2": {
                Dev dev = h.device(b);
                need(h.allowed(u, "DEVICE", "CHANGE_STATE", b));
                return h.changePin(dev, text(data));
            }

            // -------- presets
            case "GET devicepreset/2": { JsonObject act = h.activePreset(h.device(b)); return act == null ? JsonNull.INSTANCE : act; }
            case "GET devicepresets/2": return wrap("presets", h.presetsFor(h.device(b)));
            case "GET devicepresettypes/2": return wrap("types", Home.GSON.toJsonTree(h.device(b).presetTypes));
            case "PUT devicepreset/2": {
                Dev dev = h.device(b);
                need(h.allowed(u, "DEVICE", "CHANGE_STATE", b));
                return h.applyPreset(dev, obj(data), 0);
            }
            case "POST preset/1": {
                JsonObject pr = presetBody(data);
                long pid = h.newLong();
                pr.addProperty("id", pid);
                h.presets.put(pid, pr);
                return true;
            }
            case "PUT preset/2": {
                long pid = Long.parseLong(b);
                if (pid <= 0 || !h.presets.containsKey(pid)) return false;
                JsonObject pr = presetBody(data);
                pr.addProperty("id", pid);
                h.presets.put(pid, pr);
                return true;
            }
            case "DELETE preset/2": {
                long pid = Long.parseLong(b);
                return pid > 0 && h.presets.remove(pid) != null;
            }

            // -------- zones
            case "PUT zone/1": {
                need(h.allowed(u, "ZONE", "CREATE", null));
                Zone z = new Zone();
                z.zoneId = h.newId("zone-");
                z.name = name(data);
                h.zones.put(z.zoneId, z);
                return h.zoneJson(z);
            }
            case "POST zone/2": { Zone z = zone(b); need(h.allowed(u, "ZONE", "EDIT", b)); z.name = name(data); return true; }
            case "DELETE zone/2": { zone(b); need(h.allowed(u, "ZONE", "DELETE", b)); h.zones.remove(b); return true; }
            case "PUT zone/4":
            case "DELETE zone/4": {
                if (!"device".equals(c)) break;
                Zone z = zone(b);
                h.device(d);
                need(h.allowed(u, "ZONE", "ASSIGN", b));
                if (m.equals("DELETE")) return z.deviceIds.remove(d);
                for (Zone other : h.zones.values()) other.deviceIds.remove(d); // a device is in one zone at most
                z.deviceIds.add(d);
                return true;
            }

            // -------- scenes
            case "GET scene/1": {
                JsonArray ids = new JsonArray();
                for (Scene s : h.scenes.values()) if (s.active) ids.add(s.sceneId);
                return wrap("ids", ids);
            }
            case "PUT scene/1": {
                need(h.allowed(u, "SCENE", "CREATE", null));
                Scene s = new Scene();
                s.sceneId = h.newId("scene-");
                s.name = name(data);
                h.scenes.put(s.sceneId, s);
                return h.sceneJson(s);
            }
            case "POST scene/2": { Scene s = scene(b); need(h.allowed(u, "SCENE", "EDIT", b)); s.name = name(data); return true; }
            case "DELETE scene/2": { scene(b); need(h.allowed(u, "SCENE", "DELETE", b)); h.scenes.remove(b); return true; }
            case "PUT scene/2": {
                Scene s = scene(b);
                need(h.allowed(u, "SCENE", "CHANGE_STATE", b));
                if (data == null || !data.isJsonPrimitive()) throw new ApiError("WRONG_PARAMS");
                h.applyScene(s, data.getAsBoolean());
                return true;
            }
            case "GET scene/3": {
                if (!"action".equals(c)) break;
                JsonArray list = new JsonArray();
                for (JsonObject x : scene(b).actions) list.add(h.sceneActionJson(x));
                return wrap("actions", list);
            }
            case "PUT scene/3": {
                if (!"action".equals(c)) break;
                Scene s = scene(b);
                need(h.allowed(u, "SCENE", "EDIT", b));
                JsonObject act = obj(data).deepCopy();
                String devId = Home.actionDeviceId(act);
                if (devId == null || !h.supports(h.device(devId), Home.actionType(act))) throw new ApiError("WRONG_PARAMS");
                JsonObject ref = new JsonObject();
                ref.addProperty("deviceId", devId);
                act.add("device", ref);
                h.upsert(s.actions, act, "sa-");
                return h.sceneActionJson(act);
            }
            case "DELETE scene/4": {
                if (!"action".equals(c)) break;
                Scene s = scene(b);
                need(h.allowed(u, "SCENE", "EDIT", b));
                return Home.removeById(s.actions, Home.str(JsonParser.parseString(d).getAsJsonObject(), "id"));
            }

            // -------- scene templates
            case "GET scenetemplate/1": {
                JsonArray list = new JsonArray();
                for (Template t : h.templates.values()) list.add(h.templateJson(t));
                return wrap("templates", list);
            }
            case "PUT scenetemplate/1": {
                need(h.allowed(u, "SCENE_TEMPLATE", "CREATE", null));
                Template t = new Template();
                t.templateId = h.newId("template-");
                t.name = name(data);
                h.templates.put(t.templateId, t);
                return h.templateJson(t);
            }
            case "POST scenetemplate/2": { Template t = template(b); need(h.allowed(u, "SCENE_TEMPLATE", "EDIT", b)); t.name = name(data); return true; }
            case "DELETE scenetemplate/2": { template(b); need(h.allowed(u, "SCENE_TEMPLATE", "DELETE", b)); h.templates.remove(b); return true; }
            case "GET scenetemplate/3": {
                if (!"action".equals(c)) break;
                JsonArray list = new JsonArray();
                for (JsonObject x : template(b).actions) list.add(x.deepCopy());
                return wrap("actions", list);
            }
            case "PUT scenetemplate/3": {
                if (!"action".equals(c)) break;
                Template t = template(b);
                need(h.allowed(u, "SCENE_TEMPLATE", "EDIT", b));
                JsonObject act = obj(data).deepCopy();
                JsonObject cat = act.has("category") && act.get("category").isJsonObject() ? act.getAsJsonObject("category") : null;
                if (cat == null || Home.str(cat, "name") == null) throw new ApiError("WRONG_PARAMS");
                h.upsert(t.actions, act, "ta-");
                return act.deepCopy();
            }
            case "DELETE scenetemplate/4": {
                if (!"action".equals(c)) break;
                Template t = template(b);
                need(h.allowed(u, "SCENE_TEMPLATE", "EDIT", b));
                return Home.removeById(t.actions, Home.str(JsonParser.parseString(d).getAsJsonObject(), "id"));
            }

            // -------- users
            case "GET user/1": {
                need(h.allowed(u, "USER", "VIEW", null));
                JsonArray list = new JsonArray();
                for (User x : h.users.values()) list.add(h.userJson(x));
                return wrap("users", list);
            }
            case "GET user/2": { User x = user(b); need(x == u || h.allowed(u, "USER", "VIEW", b)); return h.userJson(x); }
            case "PUT user/1": {
                need(h.allowed(u, "USER", "CREATE", null));
                JsonObject nu = obj(data);
                String login = Home.str(nu, "login"), pw = Home.str(nu, "password");
                if (login == null || login.trim().isEmpty() || pw == null || pw.isEmpty() || h.userByLogin(login.trim()) != null) return -1L;
                User x = new User();
                x.userId = h.newLong();
                x.login = login.trim();
                x.password = pw;
                x.admin = nu.has("admin") && nu.get("admin").getAsBoolean();
                x.isActive = nu.has("isActive") ? nu.get("isActive").getAsInt() : 0;
                h.users.put(x.userId, x);
                return x.userId;
            }
            case "DELETE user/2": {
                User x = user(b);
                need(h.allowed(u, "USER", "DELETE", b));
                if (x == u) return false;
                for (Long r : new ArrayList<>(x.ruleIds)) h.deleteRule(r);
                h.users.remove(x.userId);
                for (Map.Entry<String, Long> e : sessions.entrySet()) if (e.getValue() == x.userId) sessions.remove(e.getKey());
                return true;
            }
            case "POST user/2": {
                User x = user(b);
                need(h.allowed(u, "USER", "EDIT", b));
                JsonObject upd = obj(data);
                String login = Home.str(upd, "login"), pw = Home.str(upd, "password");
                if (login != null && !login.trim().isEmpty()) {
                    User other = h.userByLogin(login.trim());
                    if (other != null && other != x) return false;
                    x.login = login.trim();
                }
                if (pw != null && !pw.isEmpty()) x.password = pw;
                if (upd.has("admin")) x.admin = upd.get("admin").getAsBoolean();
                if (upd.has("isActive")) x.isActive = upd.get("isActive").getAsInt();
                return true;
            }
            case "GET user/3":
            case "PUT user/3": {
                User x = user(b);
                if ("GET".equals(m)) {
                    need(x == u || h.allowed(u, "USER", "VIEW", b));
                    if ("role".equals(c)) return wrap("roles", h.userRoles(x));
                    if ("rule".equals(c)) return wrap("rules", h.userRules(x));
                    break;
                }
                need(h.allowed(u, "USER", "EDIT", b));
                long ref = number(data);
                if ("role".equals(c)) { role(String.valueOf(ref)); if (!x.roleIds.contains(ref)) x.roleIds.add(ref); return true; }
                if ("rule".equals(c)) { rule(ref); if (!x.ruleIds.contains(ref)) x.ruleIds.add(ref); return true; }
                break;
            }
            case "DELETE user/4": {
                User x = user(b);
                need(h.allowed(u, "USER", "EDIT", b));
                if ("role".equals(c)) return x.roleIds.remove(Long.valueOf(d));
                if ("rule".equals(c)) return x.ruleIds.remove(Long.valueOf(d));
                break;
            }

            // -------- roles
            case "GET role/1": {
                need(h.allowed(u, "ROLE", "VIEW", null));
                JsonArray list = new JsonArray();
                for (Role r : h.roles.values()) list.add(h.roleJson(r));
                return wrap("roles", list);
            }
            case "GET role/2": { Role r = role(b); need(h.allowed(u, "ROLE", "VIEW", b)); return h.roleJson(r); }
            case "PUT role/1": {
                need(h.allowed(u, "ROLE", "CREATE", null));
                JsonObject nr = obj(data);
                Role r = new Role();
                r.roleId = h.newLong();
                r.name = req(Home.str(nr, "name"));
                r.isActive = nr.has("isActive") ? nr.get("isActive").getAsInt() : 0;
                h.roles.put(r.roleId, r);
                return r.roleId;
            }
            case "DELETE role/2": {
                Role r = role(b);
                need(h.allowed(u, "ROLE", "DELETE", b));
                for (Long id : new ArrayList<>(r.ruleIds)) h.deleteRule(id);
                h.roles.remove(r.roleId);
                for (User x : h.users.values()) x.roleIds.remove(r.roleId);
                return true;
            }
            case "POST role/2": {
                Role r = role(b);
                need(h.allowed(u, "ROLE", "EDIT", b));
                JsonObject upd = obj(data);
                String nm = Home.str(upd, "name");
                if (nm != null && !nm.trim().isEmpty()) r.name = nm.trim();
                if (upd.has("isActive")) r.isActive = upd.get("isActive").getAsInt();
                return true;
            }
            case "GET role/3": if ("rule".equals(c)) { Role r = role(b); need(h.allowed(u, "ROLE", "VIEW", b)); return wrap("rules", h.roleRules(r)); } break;
            case "PUT role/3": {
                if (!"rule".equals(c)) break;
                Role r = role(b);
                need(h.allowed(u, "ROLE", "EDIT", b));
                long ref = number(data);
                rule(ref);
                if (!r.ruleIds.contains(ref)) r.ruleIds.add(ref);
                return true;
            }
            case "DELETE role/4": {
                if (!"rule".equals(c)) break;
                Role r = role(b);
                need(h.allowed(u, "ROLE", "EDIT", b));
                return r.ruleIds.remove(Long.valueOf(d));
            }

            // -------- rules
            case "PUT rule/1": {
                need(h.allowed(u, "RULE", "CREATE", null));
                JsonObject r = obj(data).deepCopy();
                JsonObject act = r.has("action") && r.get("action").isJsonObject() ? r.getAsJsonObject("action") : null;
                if (act == null) throw new ApiError("WRONG_PARAMS");
                oneOf(Home.str(r, "ruleType"), "GRANT", "DENY");
                oneOf(Home.str(act, "actionType"), "CREATE", "EDIT", "DELETE", "CHANGE_STATE", "VIEW", "ASSIGN");
                oneOf(Home.str(act, "objectType"), "USER", "ROLE", "RULE", "ZONE", "DEVICE", "SCENE", "SCENE_TEMPLATE");
                if (Home.str(act, "objectUID") == null) act.addProperty("objectUID", Home.ALL);
                long rid = h.newLong();
                r.addProperty("ruleId", rid);
                r.remove("roleId");
                r.remove("userId");
                h.rules.put(rid, r);
                return rid;
            }
            case "DELETE rule/2": { long rid = Long.parseLong(b); need(h.allowed(u, "RULE", "DELETE", b)); rule(rid); h.deleteRule(rid); return true; }

            // -------- logs
            case "GET log/1": return wrap("log", h.latestPerDevice(q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 20));
            case "GET log/2": return wrap("log", h.range(b, longOrNull(q.get("from")), longOrNull(q.get("to"))));
            case "GET rawlog/2": {
                Long from = longOrNull(q.get("from")), limit = longOrNull(q.get("limit"));
                return wrap("log", h.page(b, from == null ? 0 : from, limit == null ? 20 : limit.intValue()));
            }
            default: break;
        }
        throw new ApiError("WRONG_PARAMS");
    }

    // ---------------------------------------------------------------- helpers

    private Zone zone(String id) { Zone z = home.zones.get(id); if (z == null) throw new ApiError("WRONG_PARAMS"); return z; }
    private Scene scene(String id) { Scene s = home.scenes.get(id); if (s == null) throw new ApiError("WRONG_PARAMS"); return s; }
    private Template template(String id) { Template t = home.templates.get(id); if (t == null) throw new ApiError("WRONG_PARAMS"); return t; }
    private User user(String id) { User x = home.users.get(Long.valueOf(id)); if (x == null) throw new ApiError("WRONG_PARAMS"); return x; }
    private Role role(String id) { Role r = home.roles.get(Long.valueOf(id)); if (r == null) throw new ApiError("WRONG_PARAMS"); return r; }
    private void rule(long id) { if (!home.rules.containsKey(id)) throw new ApiError("WRONG_PARAMS"); }

    private static void need(boolean allowed) { if (!allowed) throw new ApiError("ACCESS_DENIED"); }

    private static void oneOf(String v, String... allowed) {
        if (!java.util.Arrays.asList(allowed).contains(v)) throw new ApiError("WRONG_PARAMS");
    }

    private static String req(String v) { if (v == null) throw new ApiError("WRONG_PARAMS"); return v; }

    private static JsonObject obj(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw new ApiError("WRONG_PARAMS");
        return e.getAsJsonObject();
    }

    private static String text(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) throw new ApiError("WRONG_PARAMS");
        return e.getAsString();
    }

    private static String name(JsonElement e) {
        String s = text(e).trim();
        if (s.isEmpty()) throw new ApiError("WRONG_PARAMS");
        return s;
    }

    private static long number(JsonElement e) { return (long) Double.parseDouble(text(e)); }

    private static Long longOrNull(String v) {
        return v == null || v.isEmpty() || "null".equals(v) ? null : (long) Double.parseDouble(v);
    }

    private static JsonObject presetBody(JsonElement data) {
        JsonObject pr = obj(data).deepCopy();
        oneOf(Home.str(pr, "type"), "IMMEDIATE_COLOR", "SET_COLOR_AFTER_TIME", "INCREASE_LEVEL_OF_COLOR", "DECREASE_LEVEL_OF_COLOR");
        if (!pr.has("presetParams") || !pr.get("presetParams").isJsonObject()) throw new ApiError("WRONG_PARAMS");
        pr.remove("presetState");
        return pr;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String ok(int id, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("success", true);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : Home.GSON.toJsonTree(result));
        return Home.GSON.toJson(o);
    }

    private static String error(int id, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("success", false);
        o.addProperty("error", code);
        return Home.GSON.toJson(o);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (part.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            if (!q.containsKey(k)) q.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int r; (r = in.read(chunk)) > 0; ) buf.write(chunk, 0, r);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
