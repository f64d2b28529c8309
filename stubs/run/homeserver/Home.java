/*
 * Keeps a home's devices, zones, scenes, templates, stored device actions, users, roles, rules,
 * presets and event log in memory, loaded once from a Seed in the constructor. A device command
 * goes through invoke, which edits a copy of the device's state map; commit then swaps that copy
 * in, logs a DEVICE_STATUS_CHANGED entry when anything besides lastUpdate differs (or when told to
 * always log), and fires ON_STATE actions up to three levels deep. tick has to be called
 * periodically: it runs REPEAT_AT and ONCE_AT actions at most once per minute each and moves timed
 * presets on, as stateOf and activePreset also do. Log entries are kept in time order, with times
 * made strictly increasing for recent entries, and the log is capped at 20000 entries. Access
 * checks combine a user's own rules with those of its active roles.
 */
package homeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The in-memory home behind the stand-in server: devices and their state, zones, scenes, templates,
 * device actions, users/roles/rules, presets and the event log. Every change is real; nothing is
 * canned. Not thread-safe: the server calls it under one lock.
 */
final class Home {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Type MAP = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
    static final String ALL = "--ALL--", ANY = "--ANY--", NEW_ID = "---NO_ID---";
    static final String STATUS = "DEVICE_STATUS_CHANGED", SCENE = "SCENE_APPLYIED";
    static final List<String> CONTROL = Arrays.asList("ON", "OFF", "LEVEL", "LEVEL_WITH_WARM_COLD", "LIGHT_COLOR", "LIGHT_RAW_COLOR");
    static final List<String> PIN_ACTIONS = Arrays.asList("SET_PIN", "UNLOCK", "CLEAR_PIN");
    static final long UNLOCK_WINDOW_MS = 5 * 60 * 1000L;

    /** An application error, sent as {"success":false,"error":code}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        ApiError(String code) { super(code, null, false, false); this.code = code; }
    }

    static final class Dev {
        JsonObject info;                       // the Device JSON the app sees
        Map<String, String> state = new LinkedHashMap<>();
        String devicePin;                      // PIN stored on the device itself; null = no PIN support
        List<String> presetTypes = new ArrayList<>();
        long unlockedUntil;                    // UNLOCK opens a window in which CLEAR_PIN works
        Active preset;
        String id() { return info.get("deviceId").getAsString(); }
        boolean lists(String action) {
            for (JsonElement e : info.getAsJsonArray("availableActions")) if (e.getAsString().equals(action)) return true;
            return false;
        }
    }
    static final class Active { JsonObject preset; long start, end; int level = -1; }
    static final class Zone { String zoneId, name; List<String> deviceIds = new ArrayList<>(); }
    static final class Scene { String sceneId, name; boolean active; List<JsonObject> actions = new ArrayList<>(); }
    static final class Template { String templateId, name; List<JsonObject> actions = new ArrayList<>(); }
    static final class User {
        long userId; String login, password; boolean admin; int isActive;
        List<Long> roleIds = new ArrayList<>(), ruleIds = new ArrayList<>();
        Map<String, String> settings;
    }
    static final class Role { long roleId; String name; int isActive; List<Long> ruleIds = new ArrayList<>(); }
    static final class LogItem { String type, objectId; long time; JsonObject linked; Map<String, String> state; }

    /** Shape of the seed file. */
    static final class Seed {
        String version; JsonObject location; Map<String, String> settings;
        List<User> users; List<Role> roles; List<JsonObject> rules, devices, pool, presets, log;
        List<Zone> zones; List<Scene> scenes; List<Template> templates;
        Map<String, List<JsonObject>> deviceActions;
    }

    String version, locationId, locationName;
    Map<String, String> defaultSettings;
    final Map<String, Dev> devices = new LinkedHashMap<>();
    final LinkedList<Dev> pool = new LinkedList<>();
    final LinkedList<String> paired = new LinkedList<>();
    final Map<String, Zone> zones = new LinkedHashMap<>();
    final Map<String, Scene> scenes = new LinkedHashMap<>();
    final Map<String, Template> templates = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> deviceActions = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Role> roles = new LinkedHashMap<>();
    final Map<Long, JsonObject> rules = new LinkedHashMap<>();
    final Map<Long, JsonObject> presets = new LinkedHashMap<>();
    final List<LogItem> log = new ArrayList<>();            // ascending by time
    private final Map<String, String> fired = new HashMap<>();
    private final Random random = new Random(7);
    private long nextId = 1000, lastLogTime;

    Home(Seed s) {
        version = s.version;
        locationId = s.location.get("locationId").getAsString();
        locationName = s.location.get("name").getAsString();
        defaultSettings = s.settings;
        for (User u : s.users) users.put(u.userId, u);
        for (Role r : s.roles) roles.put(r.roleId, r);
        for (JsonObject r : s.rules) rules.put(r.get("ruleId").getAsLong(), r);
        for (JsonObject d : s.devices) { Dev dev = dev(d); devices.put(dev.id(), dev); }
        for (JsonObject d : s.pool) pool.add(dev(d));
        for (Zone z : s.zones) zones.put(z.zoneId, z);
        for (Scene sc : s.scenes) scenes.put(sc.sceneId, sc);
        for (Template t : s.templates) templates.put(t.templateId, t);
        deviceActions.putAll(s.deviceActions);
        for (JsonObject p : s.presets) presets.put(p.get("id").getAsLong(), p);
        long now = System.currentTimeMillis();
        for (JsonObject e : s.log) {
            Dev d = devices.get(e.get("deviceId").getAsString());
            Map<String, String> st = GSON.fromJson(e.get("state"), MAP);
            long t = now - e.get("minutesAgo").getAsLong() * 60000L;
            st.put("lastUpdate", String.valueOf(t));
            weatherExtras(st);
            if (d != null) addLog(STATUS, d.id(), d.info.deepCopy(), st, t);
        }
        log.sort((a, b) -> Long.compare(a.time, b.time));
    }

    private static Dev dev(JsonObject o) {
        Dev d = new Dev();
        d.info = o.deepCopy();
        JsonElement st = d.info.remove("state"), pin = d.info.remove("devicePin"), types = d.info.remove("presetTypes");
        if (st != null) d.state = GSON.fromJson(st, MAP);
        if (pin != null) d.devicePin = pin.getAsString();
        if (types != null) for (JsonElement t : types.getAsJsonArray()) d.presetTypes.add(t.getAsString());
        for (String k : new String[]{"availableActions", "controls", "graphInfo", "emmitInfo"})
            if (!d.info.has(k)) d.info.add(k, new JsonArray());
        weatherExtras(d.state);
        d.state.put("lastUpdate", String.valueOf(System.currentTimeMillis()));
        if (!d.state.containsKey("pin_status")) d.state.put("pin_status", d.devicePin == null || d.devicePin.equals(pinOf(d)) ? "ok" : "wrong");
        return d;
    }

    String newId(String prefix) { return prefix + (++nextId); }
    long newLong() { return ++nextId; }

    // ---------------------------------------------------------------- lookups and JSON views

    Dev device(String id) {
        Dev d = devices.get(id);
        if (d == null) throw new ApiError("WRONG_PARAMS");
        return d;
    }

    JsonObject locationRef() {
        JsonObject l = new JsonObject();
        l.addProperty("locationId", locationId);
        l.addProperty("name", locationName);
        return l;
    }

    JsonObject locationJson() {
        JsonObject l = locationRef();
        JsonArray ds = new JsonArray(), zs = new JsonArray(), ss = new JsonArray();
        for (Dev d : devices.values()) ds.add(d.info.deepCopy());
        for (Zone z : zones.values()) zs.add(zoneJson(z));
        for (Scene s : scenes.values()) ss.add(sceneJson(s));
        l.add("devices", ds);
        l.add("zones", zs);
        l.add("scenes", ss);
        return l;
    }

    JsonObject zoneJson(Zone z) {
        JsonObject o = new JsonObject();
        o.addProperty("zoneId", z.zoneId);
        o.addProperty("name", z.name);
        o.add("location", locationRef());
        JsonArray ds = new JsonArray();
        for (String id : z.deviceIds) if (devices.containsKey(id)) ds.add(devices.get(id).info.deepCopy());
        o.add("devices", ds);
        return o;
    }

    JsonObject sceneJson(Scene s) {
        JsonObject o = new JsonObject();
        o.addProperty("sceneId", s.sceneId);
        o.addProperty("name", s.name);
        o.add("location", locationRef());
        return o;
    }

    JsonObject templateJson(Template t) {
        JsonObject o = new JsonObject();
        o.addProperty("templateId", t.templateId);
        o.addProperty("name", t.name);
        return o;
    }

    /** A scene action as the app wants it: with the full, current device. */
    JsonObject sceneActionJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        Dev d = devices.get(actionDeviceId(a));
        if (d != null) o.add("device", d.info.deepCopy());
        return o;
    }

    static String actionDeviceId(JsonObject a) {
        JsonObject d = a.has("device") && a.get("device").isJsonObject() ? a.getAsJsonObject("device") : null;
        return d != null && d.has("deviceId") ? d.get("deviceId").getAsString() : null;
    }

    /** The state as a user sees it: temperature and pressure in the units that user saved. */
    Map<String, String> stateOf(Dev d, Map<String, String> units) {
        advance(d);
        Map<String, String> s = new LinkedHashMap<>(d.state);
        if ("FARENGEIT".equals(units.get("temp")) && s.containsKey("temperature_f")) s.put("temperature", s.get("temperature_f"));
        if ("MM_HG".equals(units.get("press")) && s.containsKey("pressure_mmhg")) s.put("pressure", s.get("pressure_mmhg"));
        return s;
    }

    // ---------------------------------------------------------------- device control

    boolean supports(Dev d, String type) {
        if (d.lists(type) || "REFRESH".equals(type)) return true;
        if ("LIGHT_RAW_COLOR".equals(type)) return d.lists("LIGHT_COLOR");
        if (PIN_ACTIONS.contains(type)) return d.devicePin != null;
        if ("RUN_PRESET".equals(type)) return !d.presetTypes.isEmpty();
        return false;
    }

    /** Runs one action on a device: changes its state, logs it and fires ON_STATE triggers. */
    boolean invoke(Dev d, String type, Map<String, String> p, int depth, boolean fromPreset) {
        if (type == null || !supports(d, type)) throw new ApiError("WRONG_PARAMS");
        if (p == null) p = new HashMap<>();
        if ("RUN_PRESET".equals(type)) return applyPreset(d, presetFromAction(d, p), depth);
        Map<String, String> s = new LinkedHashMap<>(d.state);
        boolean result = true;
        switch (type) {
            case "ON": power(s, true); break;
            case "OFF": power(s, false); break;
            case "LEVEL": level(s, num(p, "level", 0, 100)); break;
            case "LEVEL_WITH_WARM_COLD": level(s, num(p, "level", 0, 100)); s.put("warmth", String.valueOf(num(p, "warmth", 0, 100))); break;
            case "LIGHT_COLOR": color(s, p.get("color"), p.get("warmth")); break;
            case "LIGHT_RAW_COLOR":
                raw(s, num(p, "color_r", 0, 255), num(p, "color_g", 0, 255), num(p, "color_b", 0, 255), num(p, "color_w", 0, 255), p.get("warmth"));
                break;
            case "REFRESH": refresh(d, s); break;
            case "SET_PIN":
                String pin = p.get("pin");
                if (pin == null || pin.isEmpty()) throw new ApiError("WRONG_PARAMS");
                d.info.addProperty("pin", pin);
                s.put("pin_status", pin.equals(d.devicePin) ? "ok" : "wrong");
                break;
            case "UNLOCK": d.unlockedUntil = System.currentTimeMillis() + UNLOCK_WINDOW_MS; break;
            case "CLEAR_PIN":
                if (System.currentTimeMillis() < d.unlockedUntil) {
                    d.devicePin = "0000";
                    d.unlockedUntil = 0;
                    s.put("pin_status", "0000".equals(pinOf(d)) ? "ok" : "wrong");
                } else {
                    result = false;
                }
                break;
            default: break; // listed by the device but without a state effect here: only recorded
        }
        if (!fromPreset && CONTROL.contains(type)) d.preset = null;
        commit(d, s, depth, "REFRESH".equals(type));
        return result;
    }

    static String pinOf(Dev d) { return d.info.has("pin") ? d.info.get("pin").getAsString() : null; }

    /** PUT devicepin: a new PIN is written to the device, which only works while it is unlocked. */
    boolean changePin(Dev d, String pin) {
        if (d.devicePin == null || pin == null || pin.isEmpty()) throw new ApiError("WRONG_PARAMS");
        if (!d.devicePin.equals(pinOf(d))) return false;
        d.devicePin = pin;
        d.info.addProperty("pin", pin);
        Map<String, String> s = new LinkedHashMap<>(d.state);
        s.put("pin_status", "ok");
        commit(d, s, 0, false);
        return true;
    }

    /** Test hook and sensor input: a device reports new state values by itself. */
    void report(Dev d, Map<String, String> values) {
        Map<String, String> s = new LinkedHashMap<>(d.state);
        s.putAll(values);
        commit(d, s, 0, true);
    }

    private void commit(Dev d, Map<String, String> s, int depth, boolean alwaysLog) {
        Map<String, String> before = d.state;
        s.put("lastUpdate", String.valueOf(System.currentTimeMillis()));
        d.state = s;
        Map<String, String> a = new HashMap<>(before), b = new HashMap<>(s);
        a.remove("lastUpdate");
        b.remove("lastUpdate");
        if ((alwaysLog || !a.equals(b)) && !"true".equals(s.get("no_log")))
            addLog(STATUS, d.id(), d.info.deepCopy(), new LinkedHashMap<>(s), System.currentTimeMillis());
        if (depth < 3) fireStateTriggers(d, before, depth + 1);
    }

    static final String[] LIGHT_KEYS = {"level", "color", "color_r", "color_g", "color_b", "color_w"};

    /** OFF keeps the light values as last_* and zeroes them; ON brings them back. */
    private static void power(Map<String, String> s, boolean on) {
        if (!on) remember(s);
        boolean anyLast = false;
        for (String k : LIGHT_KEYS) anyLast |= s.containsKey("last_" + k);
        for (String k : LIGHT_KEYS) {
            if (!s.containsKey(k)) continue;
            String v = s.get(k), last = s.get("last_" + k);
            if (!on) s.put(k, k.equals("color") ? rgb(v) + ":0" : "0");
            else if (last != null) s.put(k, last);
            else if (!anyLast && zero(k, v))
                s.put(k, k.equals("level") ? "100" : k.equals("color") ? rgb(v) + ":100" : k.equals("color_w") ? "255" : v);
        }
        if (on && s.containsKey("last_warmth")) s.put("warmth", s.get("last_warmth"));
        s.put("ON", String.valueOf(on));
    }

    /** Stores the current light values as last_* while the light shows something. */
    private static void remember(Map<String, String> s) {
        boolean lit = false;
        for (String k : LIGHT_KEYS) if (s.containsKey(k) && !zero(k, s.get(k))) lit = true;
        if (!lit) return;
        for (String k : LIGHT_KEYS) if (s.containsKey(k)) s.put("last_" + k, s.get(k));
        if (s.containsKey("warmth")) s.put("last_warmth", s.get("warmth"));
    }

    private static boolean zero(String key, String v) {
        try {
            return key.equals("color") ? brightness(v) == 0 : Integer.parseInt(v.trim()) == 0;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static void level(Map<String, String> s, int level) {
        remember(s);
        s.put("level", String.valueOf(level));
        if (s.containsKey("color")) s.put("color", rgb(s.get("color")) + ":" + level);
        s.put("ON", String.valueOf(level > 0));
        remember(s);
    }

    private static void color(Map<String, String> s, String color, String warmth) {
        remember(s);
        if (color == null || !color.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?:\\s*\\d{1,3}%?")) throw new ApiError("WRONG_PARAMS");
        int b = Math.min(100, brightness(color));
        s.put("color", color);
        if (s.containsKey("level")) s.put("level", String.valueOf(b));
        if (s.containsKey("color_r")) { // keep the raw channels in step with the colour
            String hex = rgb(color).substring(rgb(color).length() - 6);
            for (int i = 0; i < 3; i++)
                s.put("color_" + "rgb".charAt(i), String.valueOf(Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) * b / 100));
            s.put("color_w", "0");
        }
        if (warmth != null) s.put("warmth", warmth);
        s.put("ON", String.valueOf(b > 0));
        remember(s);
    }

    private static void raw(Map<String, String> s, int r, int g, int b, int w, String warmth) {
        remember(s);
        s.put("color_r", String.valueOf(r));
        s.put("color_g", String.valueOf(g));
        s.put("color_b", String.valueOf(b));
        s.put("color_w", String.valueOf(w));
        if (warmth != null) s.put("warmth", warmth);
        int pct = Math.round(Math.max(Math.max(r, g), Math.max(b, w)) * 100f / 255f);
        if (s.containsKey("color")) s.put("color", String.format(Locale.US, "#%02x%02x%02x:%d", r, g, b, pct));
        if (s.containsKey("level")) s.put("level", String.valueOf(pct));
        s.put("ON", String.valueOf(pct > 0));
        remember(s);
    }

    private void refresh(Dev d, Map<String, String> s) {
        if (!"weather".equals(d.info.getAsJsonObject("category").get("name").getAsString())) return;
        s.put("temperature", walk(s.get("temperature"), 21, 0.4));
        s.put("humidity", walk(s.get("humidity"), 50, 1.5));
        s.put("pressure", walk(s.get("pressure"), 1013, 0.6));
        weatherExtras(s);
    }

    private String walk(String v, double dflt, double step) {
        double x;
        try { x = Double.parseDouble(v); } catch (RuntimeException e) { x = dflt; }
        return String.format(Locale.US, "%.1f", x + (random.nextDouble() * 2 - 1) * step);
    }

    /** The readings in the other units, as the app's BLE weather code stores them. */
    static void weatherExtras(Map<String, String> s) {
        try {
            if (s.containsKey("temperature"))
                s.put("temperature_f", String.format(Locale.US, "%.1f", Double.parseDouble(s.get("temperature")) * 1.8 + 32));
            if (s.containsKey("pressure"))
                s.put("pressure_mmhg", String.format(Locale.US, "%.1f", Double.parseDouble(s.get("pressure")) * 100 / 133.322));
        } catch (NumberFormatException ignored) {
            // leave the extras out
        }
    }

    static String rgb(String color) { return color == null ? "#ffffff" : color.split(":")[0]; }

    static int brightness(String color) {
        String[] parts = color.split(":");
        return parts.length < 2 ? 100 : Integer.parseInt(parts[1].replace("%", "").trim());
    }

    static int num(Map<String, String> p, String key, int min, int max) {
        try {
            int v = (int) Math.round(Double.parseDouble(p.get(key).trim()));
            if (v < min || v > max) throw new ApiError("WRONG_PARAMS");
            return v;
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw new ApiError("WRONG_PARAMS");
        }
    }

    // ---------------------------------------------------------------- stored actions and triggers

    static String actionType(JsonObject a) {
        JsonObject act = a.has("action") && a.get("action").isJsonObject() ? a.getAsJsonObject("action") : null;
        return act != null && act.has("type") && !act.get("type").isJsonNull() ? act.get("type").getAsString() : "ON";
    }

    static String trigger(JsonObject a) {
        JsonObject act = a.has("action") && a.get("action").isJsonObject() ? a.getAsJsonObject("action") : null;
        return act != null && act.has("trigger") && !act.get("trigger").isJsonNull() ? act.get("trigger").getAsString() : "IMMEDIATE";
    }

    static Map<String, String> params(JsonObject a, String key) {
        Map<String, String> m = a.has(key) && a.get(key).isJsonObject() ? GSON.<Map<String, String>>fromJson(a.get(key), MAP) : null;
        return m == null ? new LinkedHashMap<String, String>() : m;
    }

    /** Runs a stored action on its device; failures of a triggered action are ignored. */
    void run(String deviceId, JsonObject a, int depth) {
        Dev d = devices.get(deviceId);
        if (d == null) return;
        try {
            invoke(d, actionType(a), params(a, "actionParams"), depth, false);
        } catch (ApiError ignored) {
            // unsupported or malformed stored action
        }
    }

    /** Actions that fire on states: every device's own and those of applied scenes. */
    private List<Object[]> stateBoundActions() {
        List<Object[]> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : deviceActions.entrySet())
            for (JsonObject a : e.getValue()) out.add(new Object[]{e.getKey(), a, "d:" + e.getKey()});
        for (Scene s : scenes.values())
            if (s.active) for (JsonObject a : s.actions) out.add(new Object[]{actionDeviceId(a), a, "s:" + s.sceneId});
        return out;
    }

    private void fireStateTriggers(Dev d, Map<String, String> before, int depth) {
        for (Object[] t : stateBoundActions()) {
            JsonObject a = (JsonObject) t[1];
            if (!"ON_STATE".equals(trigger(a))) continue;
            Map<String, String> tp = params(a, "triggerParams");
            String key = tp.get("device_state_key"), value = tp.get("device_state_value");
            if (d.id().equals(tp.get("device_id")) && key != null && value != null
                    && value.equals(d.state.get(key)) && !value.equals(before.get(key)))
                run((String) t[0], a, depth);
        }
    }

    /** Called every few seconds: timed actions and running presets. */
    void tick() {
        Date now = new Date();
        String day = new SimpleDateFormat("dd.MM.yyyy").format(now), time = new SimpleDateFormat("HH:mm").format(now);
        for (Dev d : new ArrayList<>(devices.values())) advance(d);
        for (Object[] t : stateBoundActions()) {
            JsonObject a = (JsonObject) t[1];
            Map<String, String> tp = params(a, "triggerParams");
            String trig = trigger(a);
            boolean due = time.equals(tp.get("time"))
                    && ("REPEAT_AT".equals(trig) || ("ONCE_AT".equals(trig) && day.equals(tp.get("date"))));
            String key = t[2] + ":" + (a.has("id") ? a.get("id").getAsString() : "");
            if (due && !(day + " " + time).equals(fired.get(key))) {
                fired.put(key, day + " " + time);
                run((String) t[0], a, 0);
            }
        }
    }

    /** Stores a device action (PUT deviceaction); a new one gets an id. */
    JsonObject saveDeviceAction(Dev d, JsonObject a) {
        if (a == null || !supports(d, actionType(a))) throw new ApiError("WRONG_PARAMS");
        JsonObject copy = a.deepCopy();
        copy.remove("device");
        List<JsonObject> list = deviceActions.computeIfAbsent(d.id(), k -> new ArrayList<>());
        upsert(list, copy, "da-");
        return copy;
    }

    /** Replaces the action with the same id, or adds it under a new id. */
    void upsert(List<JsonObject> list, JsonObject a, String prefix) {
        String id = a.has("id") && !a.get("id").isJsonNull() ? a.get("id").getAsString() : NEW_ID;
        for (int i = 0; i < list.size(); i++)
            if (!NEW_ID.equals(id) && id.equals(list.get(i).get("id").getAsString())) { list.set(i, a); return; }
        a.addProperty("id", newId(prefix));
        list.add(a);
    }

    static boolean removeById(List<JsonObject> list, String id) {
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); )
            if (id != null && id.equals(it.next().get("id").getAsString())) { it.remove(); return true; }
        return false;
    }

    JsonArray linkedActions(String deviceId) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : deviceActions.entrySet())
            for (JsonObject a : e.getValue())
                if ("ON_STATE".equals(trigger(a)) && deviceId.equals(params(a, "triggerParams").get("device_id"))) {
                    JsonObject l = new JsonObject();
                    l.addProperty("mainDeviceId", e.getKey());
                    l.add("action", a.deepCopy());
                    out.add(l);
                }
        return out;
    }

    // ---------------------------------------------------------------- scenes

    void applyScene(Scene s, boolean apply) {
        s.active = apply;
        if (!apply) return;
        for (JsonObject a : new ArrayList<>(s.actions))
            if ("IMMEDIATE".equals(trigger(a))) run(actionDeviceId(a), a, 0);
        Map<String, String> st = new LinkedHashMap<>();
        st.put("active", "true");
        addLog(SCENE, s.sceneId, sceneJson(s), st, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- pairing

    boolean pair(String protocol, String operation) {
        if ("ZWave".equals(protocol) && "AddDevice".equals(operation)) {
            for (Dev d : pool)
                if ("ZWave".equals(d.info.get("protocol").getAsString())) { pool.remove(d); include(d); paired.push(d.id()); return true; }
            return false;
        }
        if ("ZWave".equals(protocol) && "RemoveDevice".equals(operation)) {
            String id = null;
            while (!paired.isEmpty() && id == null) { String p = paired.pop(); if (devices.containsKey(p)) id = p; }
            if (id == null)
                for (Dev d : devices.values()) if ("ZWave".equals(d.info.get("protocol").getAsString())) id = d.id();
            if (id == null) return false;
            final String gone = id;
            Dev d = devices.remove(gone);
            for (Zone z : zones.values()) z.deviceIds.remove(gone);
            for (Scene s : scenes.values()) s.actions.removeIf(a -> gone.equals(actionDeviceId(a)));
            deviceActions.remove(gone);
            d.preset = null;
            pool.addFirst(d);
            return true;
        }
        if ("BLE".equals(protocol) && "Rescan".equals(operation)) {
            for (Iterator<Dev> it = pool.iterator(); it.hasNext(); ) {
                Dev d = it.next();
                if ("BLE".equals(d.info.get("protocol").getAsString())) { it.remove(); include(d); }
            }
            return true;
        }
        throw new ApiError("WRONG_PARAMS");
    }

    private void include(Dev d) {
        d.state.put("lastUpdate", String.valueOf(System.currentTimeMillis()));
        devices.put(d.id(), d);
    }

    // ---------------------------------------------------------------- presets

    JsonArray presetsFor(Dev d) {
        JsonArray out = new JsonArray();
        for (JsonObject p : presets.values())
            if (d.presetTypes.contains(p.get("type").getAsString())) out.add(p.deepCopy());
        return out;
    }

    JsonObject activePreset(Dev d) {
        advance(d);
        if (d.preset == null) return null;
        JsonObject p = d.preset.preset.deepCopy();
        JsonObject st = new JsonObject();
        if (d.preset.end > 0)
            st.addProperty("time_left_min", String.valueOf(Math.max(0, (d.preset.end - System.currentTimeMillis()) / 60000)));
        p.add("presetState", st);
        return p;
    }

    /** Starts a preset on a device; the colour is applied at once, timed types keep running. */
    boolean applyPreset(Dev d, JsonObject preset, int depth) {
        String type = preset.has("type") ? preset.get("type").getAsString() : null;
        if (type == null || !d.presetTypes.contains(type)) return false;
        Map<String, String> p = params(preset, "presetParams");
        if (!p.containsKey("color_rgb")) throw new ApiError("WRONG_PARAMS");
        long minutes = 0;
        try { minutes = Long.parseLong(p.get("duration_min").trim()); } catch (RuntimeException ignored) { /* no duration */ }
        Active a = new Active();
        a.preset = preset.deepCopy();
        a.preset.remove("presetState");
        a.start = System.currentTimeMillis();
        a.end = minutes > 0 ? a.start + minutes * 60000L : 0;
        int target = p.containsKey("brightness") ? num(p, "brightness", 0, 100) : 100;
        d.preset = null;
        if ("INCREASE_LEVEL_OF_COLOR".equals(type) || "DECREASE_LEVEL_OF_COLOR".equals(type)) {
            boolean up = type.startsWith("INCREASE");
            if (a.end == 0) { presetColor(d, p, up ? target : 0, depth); return true; }
            a.level = up ? 1 : target;
            presetColor(d, p, a.level, depth);
        } else {
            presetColor(d, p, target, depth);
        }
        if (a.end > 0 || "IMMEDIATE_COLOR".equals(type)) d.preset = a;
        return true;
    }

    private void presetColor(Dev d, Map<String, String> p, int level, int depth) {
        Map<String, String> c = new HashMap<>();
        if (p.containsKey("warmth")) c.put("warmth", p.get("warmth"));
        String hex = p.get("color_rgb");
        if ("true".equals(p.get("raw_color"))) {
            long v = Long.parseLong(hex.length() > 6 ? hex : "00" + hex, 16);
            c.put("color_w", String.valueOf(((v >> 24) & 255) * level / 100));
            c.put("color_r", String.valueOf(((v >> 16) & 255) * level / 100));
            c.put("color_g", String.valueOf(((v >> 8) & 255) * level / 100));
            c.put("color_b", String.valueOf((v & 255) * level / 100));
            invoke(d, "LIGHT_RAW_COLOR", c, depth, true);
        } else {
            c.put("color", "#" + (hex.length() > 6 ? hex.substring(hex.length() - 6) : hex) + ":" + level);
            invoke(d, "LIGHT_COLOR", c, depth, true);
        }
    }

    /** Moves a running preset on to the current time. */
    private void advance(Dev d) {
        Active a = d.preset;
        if (a == null || a.end == 0) return;
        long now = System.currentTimeMillis();
        String type = a.preset.get("type").getAsString();
        Map<String, String> p = params(a.preset, "presetParams");
        double f = Math.min(1.0, (now - a.start) / (double) (a.end - a.start));
        if (a.level >= 0) {
            int target = p.containsKey("brightness") ? num(p, "brightness", 0, 100) : 100;
            int level = (int) (type.startsWith("INCREASE") ? 1 + f * (target - 1) : target - f * target);
            if (level != a.level) { a.level = level; presetColor(d, p, level, 0); }
        } else if ("SET_COLOR_AFTER_TIME".equals(type) && now >= a.end) {
            invoke(d, "OFF", null, 0, true);
        }
        if (now >= a.end) d.preset = null;
    }

    /** A RUN_PRESET action's parameters as a preset (presetType, color or color_r.., warmth, presetTime). */
    private JsonObject presetFromAction(Dev d, Map<String, String> p) {
        JsonObject preset = new JsonObject();
        preset.addProperty("id", 0);
        preset.addProperty("name", "action");
        preset.addProperty("type", p.containsKey("presetType") ? p.get("presetType") : "IMMEDIATE_COLOR");
        Map<String, String> pp = new LinkedHashMap<>();
        if (p.containsKey("color_r")) {
            pp.put("color_rgb", String.format(Locale.US, "%02x%02x%02x%02x", num(p, "color_w", 0, 255),
                    num(p, "color_r", 0, 255), num(p, "color_g", 0, 255), num(p, "color_b", 0, 255)));
            pp.put("raw_color", "true");
            pp.put("brightness", "100");
        } else {
            String color = p.containsKey("color") ? p.get("color") : d.state.containsKey("color") ? d.state.get("color") : "#ffffff:100";
            String hex = rgb(color).replace("#", "");
            pp.put("color_rgb", hex.length() > 6 ? hex.substring(hex.length() - 6) : hex);
            pp.put("brightness", String.valueOf(brightness(color)));
        }
        if (p.containsKey("warmth")) pp.put("warmth", p.get("warmth"));
        if (p.containsKey("presetTime")) pp.put("duration_min", p.get("presetTime"));
        preset.add("presetParams", GSON.toJsonTree(pp));
        return preset;
    }

    // ---------------------------------------------------------------- log

    void addLog(String type, String objectId, JsonObject linked, Map<String, String> state, long time) {
        LogItem e = new LogItem();
        e.type = type;
        e.objectId = objectId;
        e.linked = linked;
        e.state = state;
        // strictly increasing times keep "older than T" paging exact
        e.time = time >= System.currentTimeMillis() - 1000 ? Math.max(time, lastLogTime + 1) : time;
        if (e.time > lastLogTime) lastLogTime = e.time;
        log.add(e);
        if (log.size() > 20000) log.remove(0);
    }

    static JsonObject logJson(LogItem e) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("type", e.type);
        o.addProperty("dateAndTime", iso.format(new Date(e.time)));
        o.add("linkedObject", e.linked.deepCopy());
        o.add("state", GSON.toJsonTree(e.state));
        return o;
    }

    /** GET log?limit=N: the N newest status changes of every device, newest first. */
    JsonArray latestPerDevice(int limit) {
        JsonArray out = new JsonArray();
        Map<String, Integer> count = new HashMap<>();
        for (int i = log.size() - 1; i >= 0; i--) {
            LogItem e = log.get(i);
            if (!STATUS.equals(e.type)) continue;
            int n = count.containsKey(e.objectId) ? count.get(e.objectId) : 0;
            if (n < limit) { out.add(logJson(e)); count.put(e.objectId, n + 1); }
        }
        return out;
    }

    /** GET log/{dev}?from&to: status changes of one device in [from, to], oldest first. */
    JsonArray range(String deviceId, Long from, Long to) {
        JsonArray out = new JsonArray();
        for (LogItem e : log)
            if (STATUS.equals(e.type) && e.objectId.equals(deviceId)
                    && (from == null || e.time >= from) && (to == null || e.time <= to)) out.add(logJson(e));
        return out;
    }

    /** GET rawlog/{dev}?from=T&limit=N: up to N status changes older than T (T=0: the newest), newest first. */
    JsonArray page(String deviceId, long before, int limit) {
        JsonArray out = new JsonArray();
        for (int i = log.size() - 1; i >= 0 && out.size() < limit; i--) {
            LogItem e = log.get(i);
            if (STATUS.equals(e.type) && e.objectId.equals(deviceId) && (before <= 0 || e.time < before)) out.add(logJson(e));
        }
        return out;
    }

    // ---------------------------------------------------------------- users, roles, rules, access

    List<JsonObject> rulesOf(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (Long id : u.ruleIds) if (rules.containsKey(id)) out.add(rules.get(id));
        for (Long rid : u.roleIds) {
            Role r = roles.get(rid);
            if (r != null && r.isActive == 1) for (Long id : r.ruleIds) if (rules.containsKey(id)) out.add(rules.get(id));
        }
        return out;
    }

    /**
     * Admins may do everything. Otherwise the user's own rules and those of its active roles count:
     * a rule for the object itself beats an --ALL-- rule, DENY beats GRANT at the same level, and
     * "--ANY--" asks whether the user may do it to at least one object.
     */
    boolean allowed(User u, String objectType, String actionType, String objectId) {
        if (u.admin) return true;
        Boolean all = null, own = null;
        boolean anyGrant = false;
        for (JsonObject r : rulesOf(u)) {
            JsonObject a = r.getAsJsonObject("action");
            if (a == null || !objectType.equals(str(a, "objectType")) || !actionType.equals(str(a, "actionType"))) continue;
            boolean grant = "GRANT".equals(str(r, "ruleType"));
            String uid = a.has("objectUID") ? str(a, "objectUID") : ALL;
            if (ALL.equals(uid)) all = all == null ? grant : all && grant;
            else {
                anyGrant |= grant;
                if (uid.equals(objectId)) own = own == null ? grant : own && grant;
            }
        }
        if (objectId == null || ALL.equals(objectId)) return Boolean.TRUE.equals(all);
        if (ANY.equals(objectId)) return !Boolean.FALSE.equals(all) && (Boolean.TRUE.equals(all) || anyGrant);
        return own != null ? own : Boolean.TRUE.equals(all);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    JsonObject ruleJson(long ruleId, String ownerKey, long ownerId) {
        JsonObject r = rules.get(ruleId).deepCopy();
        r.addProperty(ownerKey, ownerId);
        return r;
    }

    JsonObject roleJson(Role r) {
        JsonObject o = new JsonObject();
        o.addProperty("roleId", r.roleId);
        o.addProperty("name", r.name);
        o.addProperty("isActive", r.isActive);
        o.add("rules", roleRules(r));
        return o;
    }

    JsonArray roleRules(Role r) {
        JsonArray out = new JsonArray();
        for (Long id : r.ruleIds) if (rules.containsKey(id)) out.add(ruleJson(id, "roleId", r.roleId));
        return out;
    }

    JsonArray userRoles(User u) {
        JsonArray out = new JsonArray();
        for (Long id : u.roleIds) if (roles.containsKey(id)) out.add(roleJson(roles.get(id)));
        return out;
    }

    JsonArray userRules(User u) {
        JsonArray out = new JsonArray();
        for (Long id : u.ruleIds) if (rules.containsKey(id)) out.add(ruleJson(id, "userId", u.userId));
        return out;
    }

    /** The password is never sent back. */
    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("login", u.login);
        o.addProperty("admin", u.admin);
        o.addProperty("isActive", u.isActive);
        o.add("roles", userRoles(u));
        o.add("rules", userRules(u));
        return o;
    }

    User userByLogin(String login) {
        for (User u : users.values()) if (u.login.equalsIgnoreCase(login)) return u;
        return null;
    }

    void deleteRule(long id) {
        rules.remove(id);
        for (User u : users.values()) u.ruleIds.remove(id);
        for (Role r : roles.values()) r.ruleIds.remove(id);
    }

    Map<String, String> settingsOf(User u) {
        if (u.settings == null) u.settings = new LinkedHashMap<>(defaultSettings);
        return u.settings;
    }
}
