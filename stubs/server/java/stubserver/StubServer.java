// Stand-in for the product's backend API (not the real server); see the class comment.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the product's backend API (not the real server). An HTTPS server on
 * stub.server.ip:443 that answers POST {base}/{worker} for the test and the production base path
 * with the envelope {"status","function","message","source"}, source being the payload as JSON
 * text. It keeps its state in memory for the life of the JVM (one Gson tree, seeded from
 * stub.server.seed, stubs/server/seed.json), so every submit changes what the next list returns.
 * The client's user is the "id" of the request's "client" block (or its "user" name).
 */
public final class StubServer {
    static final String[] BASES = {"/pakistan_test/index.php/api/ffa-so/", "/index.php/api/ffa-so/"};
    private static final String RUNNING = "stubserver.running";
    private static HttpsServer server;
    private static JsonObject st;
    private static String msg, fn;
    private static final Runnable self = StubServer::stop;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing while it runs. */
    public static synchronized void ensureStarted() {
        if (server != null && System.getProperties().get(RUNNING) == self) return;
        server = null;
        // A server started from another class loader (another Robolectric sandbox) holds the port.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            if (st == null) st = load();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/tls/server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes set up their curves once per JVM from the first security
            // provider; under Robolectric that is Conscrypt, which lacks some. Set them up without it.
            java.security.Provider first = java.security.Security.getProviders()[0];
            if (!first.getName().equals("SUN")) java.security.Security.removeProvider(first.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                if (!first.getName().equals("SUN")) java.security.Security.insertProviderAt(first, 1);
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.server.ip", "127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            System.getProperties().put(RUNNING, self);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops listening; the state is kept, so ensureStarted brings the same data back. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        System.getProperties().remove(RUNNING);
    }

    /** Puts the seed data back, so that a test starts from the same state whatever ran before. */
    public static synchronized void reset() {
        st = load();
    }

    /** The live state the server holds (users, visits, meetings, demos, ...). */
    public static synchronized JsonObject state() {
        if (st == null) st = load();
        return st;
    }

    private static JsonObject load() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.server.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
            for (String[] t : new String[][]{{"TODAY_SLASH", "dd/MM/yyyy"}, {"TODAY_DASH", "dd-MM-yyyy"}, {"TODAY_YMD", "yyyy/MM/dd"}, {"TODAY_DMY", "d/M/yyyy"}})
                seed = seed.replace(t[0], fmt(t[1], new Date()));
            return JsonParser.parseString(seed).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server seed not readable", e);
        }
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath(), worker = null;
        for (String b : BASES) if (path.startsWith(b)) worker = path.substring(b.length()).trim();
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        int code = 200;
        // Images the news items show: GET /files/<name>, base64 in the seed's "files".
        String file = path.startsWith("/files/") ? s(state().getAsJsonObject("files"), path.substring(7)) : "";
        if (!file.isEmpty() && "GET".equals(ex.getRequestMethod())) {
            out = Base64.getDecoder().decode(file);
        } else if (worker == null || !"POST".equals(ex.getRequestMethod())) {
            code = 404;
            out = "Not Found".getBytes(StandardCharsets.UTF_8);
        } else {
            out = answer(worker, new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", code != 200 ? "text/plain" : file.isEmpty() ? "application/json; charset=utf-8" : "image/png");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: the reply envelope for a worker and a request body. */
    static synchronized JsonObject answer(String worker, String body) {
        state();
        fn = worker.equals("user/login") ? "Login" : worker;
        msg = "Succeeded";
        JsonElement payload;
        boolean ok = true;
        try {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Fail("Bad request: the body is not JSON");
            }
            if (!parsed.isJsonObject()) throw new Fail("Bad request: the body is not a JSON object");
            JsonObject b = parsed.getAsJsonObject();
            // Bodies sent as stored or raw may lack the {"data":…,"client":…} wrapper.
            JsonObject d = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : b;
            JsonObject cl = b.has("client") && b.get("client").isJsonObject() ? b.getAsJsonObject("client") : new JsonObject();
            payload = run(worker, d, worker.equals("user/login") ? null : user(cl, d), cl);
        } catch (Fail f) {
            ok = false;
            if (f.fn != null) fn = f.fn;
            msg = f.getMessage();
            payload = new JsonObject();
        }
        JsonObject e = new JsonObject();
        e.addProperty("status", ok);
        e.addProperty("function", fn);
        e.addProperty("message", msg.replace("@@@", "@"));
        e.addProperty("source", payload.toString());
        return e;
    }

    private static JsonObject user(JsonObject cl, JsonObject d) {
        int id = num(s(cl, "id"));
        if (id > 0) {
            JsonObject u = find("users", "id", String.valueOf(id));
            if (u == null) throw new Fail("session", "Your session is no longer valid, please log in again");
            return u;
        }
        String name = s(cl, "user").isEmpty() ? s(d, "user") : s(cl, "user");
        JsonObject u = find("users", "username", name);
        if (u == null) throw new Fail("Unknown user: please log in first");
        return u;
    }

    private static JsonElement run(String w, JsonObject d, JsonObject u, JsonObject cl) {
        String uid = u == null ? "" : s(u, "id");
        switch (w) {
            // ---------------------------------------------------------------- user
            case "user/login": {
                JsonObject x = find("users", "username", need(d, "user"));
                if (x == null || !s(x, "password").equals(need(d, "pass")))
                    throw new Fail("Wrong user name or password");
                msg = "Welcome " + s(x, "name");
                return userValue(x);
            }
            case "user/statistics":
                if (d.has("pass") && !s(u, "password").equals(s(d, "pass")))
                    throw new Fail("Wrong user name or password");
                return stats(u);
            case "user/token":
                u.addProperty("token", need(d, "token"));
                msg = "Token saved";
                return new JsonObject();
            case "user/changepassword":
                if (!s(u, "password").equals(need(d, "old"))) throw new Fail("The current password is wrong");
                if (need(d, "new").length() < 3) throw new Fail("The new password needs at least 3 characters");
                u.addProperty("password", s(d, "new"));
                msg = "Password changed";
                return new JsonObject();
            case "user/profilenameupdate":
                u.addProperty("name", (need(d, "fname") + " " + s(d, "lname")).trim());
                msg = "Name updated";
                return new JsonObject();
            case "user/profilepictureupdate":
                u.addProperty("photo", Base64.getEncoder().encodeToString(image(d)));
                msg = "Photo updated";
                return new JsonObject();
            case "user/messageslist": {
                JsonObject o = new JsonObject();
                JsonArray in = new JsonArray(), out = new JsonArray();
                int unread = 0;
                for (JsonObject m : newest("messages")) {
                    if (s(m, "_to").equals(uid) && !m.has("del_to")) {
                        in.add(m);
                        if (s(m, "status").equals("1")) unread++;
                    }
                    if (s(m, "_from").equals(uid) && !m.has("del_from")) out.add(m);
                }
                o.addProperty("unreadcount", unread);
                o.add("inboxItems", in);
                o.add("sentItems", out);
                return o;
            }
            case "user/messagesend": {
                JsonObject to = find("users", "id", need(d, "user"));
                if (to == null) throw new Fail("Unknown recipient");
                JsonObject m = new JsonObject();
                m.addProperty("id", nextId());
                m.addProperty("_from", num(uid));
                m.addProperty("_to", num(s(to, "id")));
                m.addProperty("subject", need(d, "subject"));
                m.addProperty("body", need(d, "body"));
                m.addProperty("status", "1");
                m.addProperty("created_on", now());
                arr("messages").add(m);
                msg = "Message sent";
                return m;
            }
            case "user/messagestatus": {
                JsonObject m = find("messages", "id", need(d, "id"));
                String t = need(d, "type");
                if (m == null || !s(m, t.startsWith("sent") ? "_from" : "_to").equals(uid)) throw new Fail("Unknown message");
                if (t.equals("inbox-view")) m.addProperty("status", "2");
                else if (t.equals("inbox-delete")) m.addProperty("del_to", true);
                else if (t.equals("sent-delete")) m.addProperty("del_from", true);
                else throw new Fail("Unknown message status: " + t);
                msg = "Message updated";
                return new JsonObject();
            }
            // ---------------------------------------------------------------- farmer visits
            case "fas/list": {
                Date day = s(d, "date").isEmpty() ? new Date() : date("d/M/yyyy", s(d, "date"));
                String ds = fmt("d/M/yyyy", day);
                JsonObject o = new JsonObject();
                o.addProperty("date", ds);
                o.addProperty("day", fmt("EEEE", day));
                o.addProperty("month", fmt("MMMM", day));
                o.addProperty("year", fmt("yyyy", day));
                JsonArray rows = new JsonArray();
                String first = "", last = "";
                for (JsonObject f : each("farmers")) {
                    if (!s(f, "user").equals(uid)) continue;
                    JsonObject v = null;
                    for (JsonObject x : each("visits"))
                        if (s(x, "fi").equals(s(f, "id")) && s(x, "da").equals(ds)) v = x;
                    if (v == null) {
                        v = new JsonObject();
                        v.addProperty("id", nextId());
                        v.addProperty("da", ds);
                        v.addProperty("fi", s(f, "id"));
                        v.addProperty("user", num(uid));
                        v.addProperty("av", "");
                        v.addProperty("re", "");
                        v.addProperty("te", "");
                        v.add("cr", new JsonArray());
                        for (JsonObject c : each(f.getAsJsonArray("crops"))) {
                            JsonObject c2 = c.deepCopy();
                            c2.addProperty("status", false);
                            v.getAsJsonArray("cr").add(c2);
                        }
                        arr("visits").add(v);
                    }
                    JsonObject r = v.deepCopy();
                    r.addProperty("ac", num(s(f, "acreage")));
                    r.addProperty("na", s(f, "name"));
                    r.addProperty("cs", s(f, "cs"));
                    r.addProperty("ad", s(f, "address"));
                    r.addProperty("ph", s(f, "phone"));
                    r.addProperty("la", s(f, "lat"));
                    r.addProperty("ln", s(f, "lng"));
                    long lv = 0;
                    for (JsonObject x : each("visits"))
                        if (s(x, "fi").equals(s(f, "id")) && x != v && num(s(x, "te")) > lv) lv = num(s(x, "te"));
                    r.addProperty("lv", lv > 0 ? String.valueOf(lv) : "");
                    for (String k : new String[]{"resp", "respd", "respb", "respo"}) r.addProperty(k, s(v, k));
                    rows.add(r);
                    if (!s(v, "av").isEmpty()) {
                        if (first.isEmpty() || s(v, "av").compareTo(first) < 0) first = s(v, "av");
                        if (s(v, "av").compareTo(last) > 0) last = s(v, "av");
                    }
                }
                int od = 0;
                for (JsonObject x : each("ondemand")) if (s(x, "user").equals(uid) && s(x, "date").equals(ds)) od++;
                o.addProperty("onDemandCount", String.valueOf(od));
                o.addProperty("firstVisitTime", first);
                o.addProperty("lastVisitTime", last);
                o.add("chart", new JsonArray());
                o.add("dailyvisit", rows);
                return o;
            }
            case "fas/markfarmerlocation": {
                JsonObject f = own("farmers", need(d, "fid"), uid);
                if (find("visits", "id", need(d, "id")) == null) throw new Fail("Unknown visit");
                f.addProperty("lat", coord(cl, "lat"));
                f.addProperty("lng", coord(cl, "lng"));
                f.addProperty("location", need(d, "location"));
                msg = "Location marked";
                return f;
            }
            case "fas/submit": {
                JsonObject v = own("visits", need(d, "vid"), uid);
                JsonArray cr = new JsonArray();
                if (!d.has("crop") || !d.get("crop").isJsonArray() || d.getAsJsonArray("crop").size() == 0)
                    throw new Fail("Missing field: crop");
                for (JsonObject c : each(d.getAsJsonArray("crop"))) {
                    JsonObject c2 = new JsonObject();
                    c2.addProperty("crop", need(c, "crop"));
                    c2.addProperty("acreage", num(s(c, "acreage")));
                    c2.addProperty("status", s(c, "status").equals("true"));
                    cr.add(c2);
                }
                v.add("cr", cr);
                v.add("products", d.get("crop"));
                v.addProperty("re", s(d, "remarks"));
                v.addProperty("av", fmt("HH:mm", new Date()));
                v.addProperty("te", String.valueOf(now()));
                v.addProperty("vlat", s(cl, "lat"));
                v.addProperty("vlng", s(cl, "lng"));
                for (String k : new String[]{"pstatus", "qrslip_status", "pcoupon"}) if (d.has(k)) v.addProperty(k, s(d, k));
                msg = "FAS submitted";
                return v;
            }
            case "fas/ondemand":
            case "misc/walk_in_farmer": {
                need(d, "name");
                String ph = need(d, "phone"), today = fmt("d/M/yyyy", new Date());
                for (JsonObject f : each("farmers"))
                    for (JsonObject v : each("visits"))
                        if (s(f, "user").equals(uid) && s(f, "phone").equals(ph) && s(v, "fi").equals(s(f, "id")) && s(v, "da").equals(today))
                            throw new Fail("This farmer is already in today's FAS");
                JsonObject o = d.deepCopy();
                o.addProperty("id", nextId());
                o.addProperty("user", num(uid));
                o.addProperty("date", today);
                o.addProperty("kind", w.equals("fas/ondemand") ? "ondemand" : "walkin");
                o.addProperty("created_on", now());
                arr("ondemand").add(o);
                msg = w.equals("fas/ondemand") ? "On demand farmer submitted" : "Walk-in farmer submitted";
                return o;
            }
            case "misc/farmerqrcard": {
                String ph = need(d, "phone"), card = need(d, "card");
                JsonObject c = find("cards", "card", card);
                if (c == null) {
                    fn = "QRC. QR Card";
                    msg = "Card " + card + " is not a valid QR card";
                    return new JsonObject();
                }
                if (!s(c, "phone").isEmpty() && !s(c, "phone").equals(ph)) {
                    fn = "QRC. Card Already Issued";
                    msg = "Card " + card + " is already issued to " + s(c, "phone");
                    return c;
                }
                JsonObject scan = new JsonObject();
                scan.addProperty("card", card);
                scan.addProperty("phone", ph);
                scan.addProperty("activity", s(d, "activity"));
                scan.addProperty("visit_id", s(d, "visit_id"));
                for (JsonObject x : each("scans"))
                    if (s(x, "card").equals(card) && s(x, "activity").equals(s(d, "activity")) && s(x, "visit_id").equals(s(d, "visit_id"))) {
                        fn = "QRC. Already Received";
                        msg = "Card " + card + " was already scanned for " + s(d, "activity");
                        return c;
                    }
                scan.addProperty("user", num(uid));
                scan.addProperty("created_on", now());
                arr("scans").add(scan);
                boolean known = s(c, "phone").equals(ph) || find("farmers", "phone", ph) != null;
                c.addProperty("phone", ph);
                fn = known ? "QRC. Farmer" : "QRC. Card Assigned";
                msg = "Card " + card + " assigned to " + ph;
                return c;
            }
            // ---------------------------------------------------------------- review list
            case "fas/farmercheck": {
                String ph = need(d, "phone");
                JsonObject o = new JsonObject(), row = null;
                o.addProperty("status", true);
                o.addProperty("phone", ph);
                for (JsonObject e : each("reviewlist")) {
                    JsonObject f = e.getAsJsonObject("farmer");
                    if (ph.equals(s(f, "telephone1")) || ph.equals(s(f, "telephone2")) || ph.equals(s(f, "telephone3"))) {
                        JsonObject by = find("users", "id", s(e, "user"));
                        o.addProperty("status", false);
                        o.addProperty("message", "This farmer is already in the review list of " + s(by, "name"));
                        o.addProperty("name", s(f, "name"));
                        o.addProperty("area", s(area(by, "territory"), "name"));
                        row = f.deepCopy();
                    }
                }
                JsonObject f = find("farmers", "phone", ph);
                if (row == null && f != null) {
                    o.addProperty("message", "Farmer found");
                    row = f.deepCopy();
                }
                if (row == null) o.addProperty("message", "New farmer");
                else o.add("row", row);
                return o;
            }
            case "fas/reviewlist":
                return reviewList(u);
            case "fas/addreviewlistfarmer": {
                notSubmitted(uid);
                JsonElement fe = d.get("farmer");
                JsonObject f = fe != null && fe.isJsonPrimitive() ? JsonParser.parseString(fe.getAsString()).getAsJsonObject()
                        : fe != null && fe.isJsonObject() ? fe.getAsJsonObject() : null;
                if (f == null) throw new Fail("Missing field: farmer");
                need(f, "name");
                String ph = need(f, "telephone1");
                for (JsonObject e : each("reviewlist"))
                    if (ph.equals(s(e.getAsJsonObject("farmer"), "telephone1"))) throw new Fail("This farmer is already in a review list");
                JsonObject e = new JsonObject();
                e.addProperty("id", nextId());
                e.addProperty("user", num(uid));
                e.add("farmer", f);
                reviewEntry(e, d);
                arr("reviewlist").add(e);
                msg = "Farmer added to the review list";
                return e;
            }
            case "fas/deletereviewlistfarmer": {
                notSubmitted(uid);
                arr("reviewlist").remove(own("reviewlist", need(d, "vid"), uid));
                msg = "Farmer deleted";
                return new JsonObject();
            }
            case "fas/updatereviewlistfarmercrop": {
                notSubmitted(uid);
                JsonObject e = own("reviewlist", need(d, "id"), uid);
                reviewEntry(e, d);
                msg = "Farmer updated";
                return e;
            }
            case "fas/reviewlistsubmit": {
                notSubmitted(uid);
                JsonObject sum = reviewList(u).getAsJsonObject("fasListSummery");
                String req = s(fix(u).getAsJsonObject("fas_review_list"), "required");
                boolean two = s(fix(u).getAsJsonObject("fas_review_list"), "weekly").equalsIgnoreCase("bi-weekly");
                for (int wk = 1; wk <= (two ? 2 : 1); wk++)
                    for (String day : DAYS)
                        if (!day.equals("sunday") && !s(sum.getAsJsonObject("week_" + wk), day).equals(req))
                            throw new Fail("Week " + wk + " " + day + " needs " + req + " farmers");
                arr("review_submitted").add(num(uid));
                msg = "Review list submitted";
                return new JsonObject();
            }
            // ---------------------------------------------------------------- meetings
            case "meeting/openlist":
            case "meeting/closelist": {
                JsonArray list = new JsonArray();
                for (JsonObject m : each("meetings"))
                    if (s(m, "user").equals(uid) && m.get("closed").getAsBoolean() == w.equals("meeting/closelist"))
                        list.add(meeting(m));
                JsonObject o = new JsonObject();
                o.add("meetings", list);
                return o;
            }
            case "meeting/add": {
                for (JsonObject m : each("meetings"))
                    if (s(m, "user").equals(uid) && !m.get("closed").getAsBoolean())
                        throw new Fail("Please close your open meeting first");
                JsonObject m = new JsonObject();
                m.addProperty("id", nextId());
                m.addProperty("user", num(uid));
                m.addProperty("created_by", uid);
                m.addProperty("closed", false);
                m.addProperty("images", 0);
                m.addProperty("pstatus", num(s(d, "pstatus")));
                m.addProperty("pcoupon", s(d, "pcoupon"));
                m.addProperty("pLat", "");
                m.addProperty("pLng", "");
                m.add("farmer_detail", new JsonArray());
                meetingFields(m, d);
                arr("meetings").add(m);
                msg = "Meeting created";
                return meeting(m);
            }
            case "meeting/update": {
                JsonObject m = openMeeting(need(d, "id"), uid);
                meetingFields(m, d);
                msg = "Meeting updated";
                return meeting(m);
            }
            case "meeting/delete": {
                JsonObject m = openMeeting(need(d, "id"), uid);
                if (m.getAsJsonArray("farmer_detail").size() > 0) throw new Fail("A meeting with farmers cannot be deleted, please close it");
                arr("meetings").remove(m);
                msg = "Deleted Successfuly";
                return new JsonObject();
            }
            case "meeting/close": {
                JsonObject m = openMeeting(need(d, "mid"), uid);
                int no = participants(u, s(m, "type"));
                if (m.getAsJsonArray("farmer_detail").size() < no) throw new Fail("Please add at least " + no + " farmers to close the meeting");
                if (num(s(m, "images")) < 2) throw new Fail("Please add at least 2 photos to close the meeting");
                m.addProperty("closed", true);
                m.addProperty("closed_on", now());
                msg = "Meeting closed";
                return meeting(m);
            }
            case "meeting/farmeradd": {
                JsonObject m = openMeeting(need(d, "mid"), uid);
                String ph = need(d, "phone");
                for (JsonObject f : each(m.getAsJsonArray("farmer_detail")))
                    if (s(f, "phone").equals(ph)) throw new Fail("This farmer is already in the meeting");
                if (num(need(d, "cacreage")) > num(need(d, "acreage"))) throw new Fail("Crop acreage is more than the total acreage");
                JsonObject f = new JsonObject();
                f.addProperty("id", nextId());
                f.addProperty("name", need(d, "name"));
                f.addProperty("phone", ph);
                f.addProperty("type", s(d, "type"));
                f.addProperty("address", s(d, "address"));
                f.addProperty("acreage", s(d, "acreage"));
                f.addProperty("crop_acreage", s(d, "cacreage"));
                f.addProperty("prom", s(d, "prom"));
                m.getAsJsonArray("farmer_detail").add(f);
                msg = "Farmer added";
                return f;
            }
            case "meeting/farmerqrslip": {
                String id = need(d, "id"), t = need(d, "type");
                JsonObject target = null;
                for (JsonObject m : each("meetings")) {
                    if (!s(m, "user").equals(uid)) continue;
                    if (t.equals("host") && s(m, "id").equals(id)) target = m;
                    if (t.equals("participant"))
                        for (JsonObject f : each(m.getAsJsonArray("farmer_detail"))) if (s(f, "id").equals(id)) target = f;
                }
                if (target == null) throw new Fail("Unknown " + t);
                target.addProperty("slip", need(d, "value"));
                msg = "Slip status saved";
                return target;
            }
            // ---------------------------------------------------------------- demos
            case "demo/list": {
                JsonArray open = new JsonArray();
                for (JsonObject x : each("demos"))
                    if (s(x, "user").equals(uid) && !x.get("closed").getAsBoolean()) open.add(demo(x, uid));
                JsonObject o = new JsonObject();
                o.add("open", open);
                return o;
            }
            case "demo/farmermarklocation": {
                JsonObject x = ownDemo(need(d, "id"), uid);
                x.addProperty("lat", coord(cl, "lat"));
                x.addProperty("lng", coord(cl, "lng"));
                x.addProperty("location", need(d, "location"));
                msg = "Location marked";
                return demo(x, uid);
            }
            case "demo/hostupdate": {
                JsonObject x = ownDemo(need(d, "id"), uid);
                x.addProperty("farmer_name", need(d, "name"));
                x.addProperty("farmer_phone", need(d, "phone"));
                if (find(fix(u).getAsJsonObject("croplist").getAsJsonArray("list"), "id", need(d, "crop")) == null) throw new Fail("Unknown crop");
                x.addProperty("crop", s(d, "crop"));
                String[][] keys = {{"type", "farmer_type"}, {"address", "farmer_address"}, {"father", "farmer_father_name"}, {"ca", "crop_acreage"}, {"ta", "total_acreage"}};
                for (String[] k : keys) if (d.has(k[0])) x.addProperty(k[1], s(d, k[0]));
                if (num(s(x, "crop_acreage")) > num(s(x, "total_acreage"))) throw new Fail("Crop acreage is more than the total acreage");
                msg = "Host updated";
                return demo(x, uid);
            }
            case "demo/fielddayadd": {
                JsonObject x = ownDemo(need(d, "demoid"), uid);
                String fd = need(d, "fdate");
                Date day = fd.contains("/") ? date("d/M/yyyy", fd) : date("d-M-yyyy", fd);
                JsonObject f = new JsonObject();
                f.addProperty("id", nextId());
                f.addProperty("demo_id", s(x, "id"));
                f.addProperty("field_day_date", fmt("dd-MM-yyyy", day));
                f.addProperty("field_day_time", need(d, "ftime"));
                f.addProperty("creator", uid);
                f.addProperty("treated", "0");
                f.addProperty("untreated", "0");
                f.add("farmers", new JsonArray());
                x.getAsJsonArray("fieldday").add(f);
                msg = "Field day added";
                return f;
            }
            case "demo/fielddayremove": {
                JsonObject[] fd = fieldday(need(d, "fielddayid"), uid);
                if (num(s(fd[1], "treated")) + num(s(fd[1], "untreated")) + fd[1].getAsJsonArray("farmers").size() > 0)
                    throw new Fail("A field day with photos or farmers cannot be removed");
                fd[0].getAsJsonArray("fieldday").remove(fd[1]);
                msg = "Field day removed";
                return new JsonObject();
            }
            case "demo/fielddayfarmeradd": {
                JsonObject[] fd = fieldday(need(d, "fieldday"), uid);
                String ph = need(d, "phone");
                for (JsonObject f : each(fd[1].getAsJsonArray("farmers")))
                    if (s(f, "phone").equals(ph)) throw new Fail("This farmer is already in the field day");
                if (!s(d, "demo").isEmpty() && !s(d, "demo").equals(s(fd[0], "id"))) throw new Fail("The field day is not of demo " + s(d, "demo"));
                JsonObject f = new JsonObject();
                f.addProperty("id", nextId());
                f.addProperty("name", need(d, "name"));
                f.addProperty("phone", ph);
                fd[1].getAsJsonArray("farmers").add(f);
                msg = "Farmer added";
                return f;
            }
            case "demo/suggestionadd": {
                JsonObject x = ownDemo(need(d, "demoid"), uid);
                JsonObject g = new JsonObject();
                g.addProperty("note", need(d, "note"));
                g.addProperty("creator", uid);
                g.addProperty("created_on", now());
                x.getAsJsonArray("suggestion").add(g);
                msg = "Suggestion added";
                return g;
            }
            case "demo/close": {
                JsonObject x = ownDemo(need(d, "demo"), uid);
                if (x.getAsJsonArray("fieldday").size() == 0) throw new Fail("Please add a field day to close the demo");
                for (JsonObject f : each(x.getAsJsonArray("fieldday"))) {
                    if (f.getAsJsonArray("farmers").size() < 10)
                        throw new Fail("Please add at least 10 farmers to the field day " + s(f, "field_day_date") + " to close the demo");
                    if (num(s(f, "treated")) < 1 || num(s(f, "untreated")) < 1)
                        throw new Fail("Please add at least 1 treated and 1 untreated photo to the field day " + s(f, "field_day_date"));
                }
                x.addProperty("closed", true);
                msg = "Demo closed";
                return new JsonObject();
            }
            // ---------------------------------------------------------------- surveys
            case "survey/list": {
                JsonArray list = new JsonArray();
                for (JsonObject x : each("surveys")) list.add(survey(x, uid, "ffa-general", ""));
                JsonObject o = new JsonObject();
                o.add("surveys", list);
                return o;
            }
            case "survey/submit": {
                String cat = s(d, "category").isEmpty() ? "ffa-general" : s(d, "category"), fid = need(d, "fid");
                JsonObject form = cat.equals("ffa-demo") ? find(ownDemo(need(d, "rid"), uid).getAsJsonArray("technical"), "id", fid) : find("surveys", "id", fid);
                if (form == null) throw new Fail("Unknown form " + fid);
                if (!d.has("value") || !d.get("value").isJsonArray()) throw new Fail("Missing field: value");
                JsonArray vals = d.getAsJsonArray("value");
                for (JsonObject v : each(vals))
                    if (find(form.getAsJsonArray("param"), "id", s(v, "id")) == null) throw new Fail("Unknown question " + s(v, "id"));
                for (JsonObject p : each(form.getAsJsonArray("param"))) {
                    String v = s(find(vals, "id", s(p, "id")), "value").trim();
                    if (s(p, "require").equals("1") && v.isEmpty()) throw new Fail("Please answer: " + s(p, "description"));
                    // Radio, select and checkbox answers (checkbox: "A;B;") must be among the options.
                    if (!v.isEmpty() && s(p, "type").matches("radio|select|checkbox"))
                        for (String part : v.split(";"))
                            if (!java.util.Arrays.asList(s(p, "options").split(";")).contains(part.trim()))
                                throw new Fail("Not an option of " + s(p, "description") + ": " + part);
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", nextId());
                r.addProperty("fid", fid);
                r.addProperty("rid", s(d, "rid"));
                r.addProperty("category", cat);
                r.addProperty("user", num(uid));
                r.addProperty("created_on", now());
                r.add("value", vals);
                arr("responses").add(r);
                msg = "Response submitted";
                return r;
            }
            // ---------------------------------------------------------------- notifications, news, uploads
            case "notification/list": {
                JsonArray list = new JsonArray();
                for (JsonObject n : newest("notifications")) {
                    JsonObject by = find("users", "id", s(n, "userid"));
                    if (s(n, "userid").equals(uid) || (by != null && s(by, "manager").equals(uid))) list.add(n);
                }
                JsonObject o = new JsonObject();
                o.add("notifications", list);
                return o;
            }
            case "notification/add": {
                JsonObject n = new JsonObject();
                n.addProperty("id", nextId());
                n.addProperty("create_on", now());
                n.addProperty("last_update", now());
                n.addProperty("userid", num(uid));
                n.addProperty("title", need(d, "title"));
                n.addProperty("body", need(d, "body"));
                for (String k : new String[]{"fas", "meeting", "fieldday", "survey"})
                    n.addProperty(k, s(d, k).equals("true") || s(d, k).equals("1") ? 1 : 0);
                n.addProperty("remarks", "");
                n.addProperty("remarks_by", 0);
                n.addProperty("status", 1);
                arr("notifications").add(n);
                msg = "Notification sent";
                return n;
            }
            case "misc/newsfeed": {
                JsonArray list = new JsonArray();
                for (JsonObject n : newest("news")) {
                    JsonObject o = n.deepCopy();
                    JsonArray likers = n.getAsJsonArray("likers");
                    o.remove("likers");
                    o.addProperty("likes", likers.size());
                    o.addProperty("your_thumb", in(likers, uid) ? 1 : 50);
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("newsFeed", list);
                return o;
            }
            case "misc/feedlike": {
                JsonObject n = find("news", "id", need(d, "id"));
                if (n == null) throw new Fail("Unknown news item");
                if (!s(d, "type").isEmpty() && !s(d, "type").equals("up")) throw new Fail("Unknown like type");
                if (in(n.getAsJsonArray("likers"), uid)) throw new Fail("You already liked this");
                n.getAsJsonArray("likers").add(num(uid));
                msg = "Liked";
                return new JsonObject();
            }
            case "misc/upload": {
                String cat = need(d, "category"), ref = need(d, "refid");
                int size = image(d).length;
                if (cat.equals("meeting")) {
                    JsonObject m = openMeeting(ref, uid);
                    if (num(s(m, "images")) >= 6) throw new Fail("This meeting already has 6 photos");
                    m.addProperty("images", num(s(m, "images")) + 1);
                    m.addProperty("pLat", s(cl, "lat"));
                    m.addProperty("pLng", s(cl, "lng"));
                } else if (cat.equals("fas")) {
                    own("visits", ref, uid);
                } else if (cat.equals("demo")) {
                    JsonObject x = ownDemo(ref, uid);
                    x.addProperty("photos", num(s(x, "photos")) + 1);
                } else if (cat.equals("fieldday")) {
                    JsonObject f = fieldday(ref, uid)[1];
                    String t = need(d, "type");
                    if (!t.equals("treated") && !t.equals("untreated")) throw new Fail("Unknown photo type " + t);
                    if (num(s(f, t)) >= 3) throw new Fail("This field day already has 3 " + t + " photos");
                    f.addProperty(t, String.valueOf(num(s(f, t)) + 1));
                } else throw new Fail("Unknown upload category " + cat);
                JsonObject up = new JsonObject();
                up.addProperty("id", nextId());
                up.addProperty("user", num(uid));
                for (String k : new String[]{"category", "refid", "subcategory", "type"}) up.addProperty(k, s(d, k));
                up.addProperty("bytes", size);
                up.addProperty("created_on", now());
                arr("uploads").add(up);
                msg = "Photo uploaded";
                return up;
            }
            default:
                throw new Fail("Unknown worker " + w);
        }
    }

    // ---------------------------------------------------------------- payload builders

    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private static JsonObject fix(JsonObject u) {
        JsonObject f = st.getAsJsonObject("fixparameter").deepCopy();
        if (u.has("fixparameter")) for (String k : u.getAsJsonObject("fixparameter").keySet()) f.add(k, u.getAsJsonObject("fixparameter").get(k));
        return f;
    }

    private static JsonObject userValue(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "manager", "token", "meeting_required"}) o.remove(k);
        o.addProperty("app_version", s(st, "app_version"));
        o.add("fixparameter", fix(u));
        o.add("stats", stats(u));
        return o;
    }

    private static JsonObject area(JsonObject u, String level) {
        return u == null ? new JsonObject() : u.getAsJsonObject("area").getAsJsonObject(level);
    }

    /** Visits done (those with a visit time) today and this month, farmers to visit daily, on-demand farmers today and this month. */
    private static int[] done(String uid) {
        Date now = new Date();
        String today = fmt("d/M/yyyy", now), month = fmt("/M/yyyy", now);
        int[] n = new int[5];
        for (JsonObject f : each("farmers")) if (s(f, "user").equals(uid)) n[2]++;
        for (JsonObject v : each("visits")) {
            if (!s(v, "user").equals(uid) || s(v, "av").isEmpty()) continue;
            if (s(v, "da").equals(today)) n[0]++;
            if (s(v, "da").endsWith(month)) n[1]++;
        }
        for (JsonObject v : each("ondemand")) {
            if (!s(v, "user").equals(uid)) continue;
            if (s(v, "date").equals(today)) n[3]++;
            if (s(v, "date").endsWith(month)) n[4]++;
        }
        return n;
    }

    private static JsonObject stats(JsonObject u) {
        String uid = s(u, "id");
        int[] n = done(uid);
        JsonObject o = new JsonObject();
        o.addProperty("dailyvisit", String.valueOf(n[0]));
        o.addProperty("monthlyvisit", String.valueOf(n[1]));
        o.addProperty("fas_required_daily", String.valueOf(n[2]));
        o.addProperty("fas_required_monthly", String.valueOf(n[2] * 26));
        o.addProperty("dailyondemandvisit", String.valueOf(n[3]));
        o.addProperty("monthlyondemandvisit", String.valueOf(n[4]));
        o.addProperty("meeting_required", s(u, "meeting_required"));
        o.addProperty("app_version", s(st, "app_version"));
        o.addProperty("zm_phone", s(u, "zm_phone"));
        int closed = 0, farmers = 0, images = 0;
        for (JsonObject m : each("meetings")) {
            if (!s(m, "user").equals(uid)) continue;
            if (m.get("closed").getAsBoolean()) closed++;
            farmers += m.getAsJsonArray("farmer_detail").size();
            images += num(s(m, "images"));
        }
        o.addProperty("meetings_done", String.valueOf(closed));
        JsonObject ms = new JsonObject();
        ms.addProperty("farmers", String.valueOf(farmers));
        ms.addProperty("images", String.valueOf(images));
        o.add("meetings_stats", ms);
        // The team under a manager, or the user alone.
        JsonArray bsa = new JsonArray();
        for (JsonObject x : each("users")) {
            if (!s(x, "manager").equals(uid)) continue;
            bsa.add(bsa(x));
        }
        if (bsa.size() == 0) bsa.add(bsa(u));
        o.add("bsa_statistics", bsa);
        return o;
    }

    private static JsonObject bsa(JsonObject u) {
        int[] n = done(s(u, "id"));
        JsonObject b = new JsonObject();
        b.addProperty("id", s(u, "id"));
        b.addProperty("name", s(u, "name"));
        b.addProperty("daily_fas_done", String.valueOf(n[0]));
        b.addProperty("monthly_fas_done", String.valueOf(n[1]));
        b.addProperty("daily_required_fas", String.valueOf(n[2]));
        b.addProperty("monthly_required_fas", String.valueOf(n[2] * 26));
        return b;
    }

    private static int participants(JsonObject u, String type) {
        int no = 10;
        for (JsonObject t : each(fix(u).getAsJsonArray("meeting_types")))
            if (s(t, "caption").trim().equalsIgnoreCase(type.trim())) no = num(s(t, "no"));
        return no;
    }

    private static void meetingFields(JsonObject m, JsonObject d) {
        date("dd/MM/yyyy", need(d, "date"));
        JsonObject u = find("users", "id", s(m, "user"));
        String type = need(d, "type");
        boolean known = false;
        for (JsonObject t : each(fix(u).getAsJsonArray("meeting_types"))) known |= s(t, "caption").trim().equalsIgnoreCase(type.trim());
        if (!known) throw new Fail("Unknown meeting type " + type);
        if (find(fix(u).getAsJsonObject("croplist").getAsJsonArray("list"), "id", need(d, "crop")) == null) throw new Fail("Unknown crop");
        for (String k : new String[]{"date", "time", "crop", "type"}) m.addProperty(k, need(d, k));
        m.addProperty("host_name", need(d, "name"));
        m.addProperty("host_phone", need(d, "phone"));
        m.addProperty("host_address", need(d, "address"));
        m.addProperty("remarks", s(d, "remarks"));
    }

    private static JsonObject meeting(JsonObject m) {
        JsonObject u = find("users", "id", s(m, "user")), o = m.deepCopy();
        o.addProperty("status", m.get("closed").getAsBoolean());
        o.addProperty("images", s(m, "images"));
        o.addProperty("farmer", m.getAsJsonArray("farmer_detail").size() >= participants(u, s(m, "type")));
        o.addProperty("photo", num(s(m, "images")) >= 2);
        JsonObject crop = find(fix(u).getAsJsonObject("croplist").getAsJsonArray("list"), "id", s(m, "crop"));
        o.add("crop", item(num(s(m, "crop")), s(crop, "caption"), ""));
        o.add("bsa", item(num(s(u, "id")), s(u, "name"), ""));
        o.add("territory", item(num(s(area(u, "territory"), "id")), s(area(u, "territory"), "name"), s(area(u, "zone"), "name")));
        return o;
    }

    private static JsonObject item(long id, String caption, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("caption", caption);
        o.addProperty("detail", detail);
        return o;
    }

    private static JsonObject demo(JsonObject x, String uid) {
        JsonObject o = x.deepCopy();
        for (JsonObject f : each(o.getAsJsonArray("fieldday"))) {
            f.addProperty("farmer", String.valueOf(f.getAsJsonArray("farmers").size()));
            f.remove("farmers");
        }
        JsonArray tech = new JsonArray();
        for (JsonObject t : each(x.getAsJsonArray("technical"))) tech.add(survey(t, uid, "ffa-demo", s(x, "id")));
        o.add("technical", tech);
        // A demo without field days, suggestions, treatments or forms sends null there (the app disables those buttons).
        for (String k : new String[]{"fieldday", "suggestion", "treatment", "technical"})
            if (o.getAsJsonArray(k).size() == 0) o.add(k, com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject survey(JsonObject x, String uid, String cat, String rid) {
        int mine = 0, all = 0;
        for (JsonObject r : each("responses"))
            if (s(r, "fid").equals(s(x, "id")) && s(r, "category").equals(cat) && s(r, "rid").equals(rid)) {
                all++;
                if (s(r, "user").equals(uid)) mine++;
            }
        JsonObject o = x.deepCopy();
        // A form may carry its own summary string (a test's); otherwise "mine | all".
        if (!x.has("responses")) o.addProperty("responses", mine + " | " + all);
        return o;
    }

    private static JsonObject reviewList(JsonObject u) {
        String uid = s(u, "id");
        JsonObject o = new JsonObject(), sum = new JsonObject();
        int[][] count = new int[3][8];
        JsonArray results = new JsonArray();
        for (JsonObject e : each("reviewlist")) {
            if (!s(e, "user").equals(uid)) continue;
            int wk = num(s(e, "week")), day = num(s(e, "day"));
            if (wk >= 1 && wk <= 2 && day >= 1 && day <= 7) count[wk][day]++;
            JsonObject r = e.deepCopy();
            r.addProperty("territory_name", s(area(u, "territory"), "name"));
            r.addProperty("zone_name", s(area(u, "zone"), "name"));
            r.addProperty("region_name", s(area(u, "region"), "name"));
            results.add(r);
        }
        for (int wk = 1; wk <= 2; wk++) {
            JsonObject week = new JsonObject();
            for (int i = 0; i < 7; i++) week.addProperty(DAYS[i], String.valueOf(count[wk][i + 1]));
            sum.add("week_" + wk, week);
        }
        o.add("fasListSummery", sum);
        o.addProperty("submited_already", in(arr("review_submitted"), uid));
        o.add("results", results);
        return o;
    }

    private static void reviewEntry(JsonObject e, JsonObject d) {
        int day = num(need(d, "day"));
        if (day < 1 || day > 6) throw new Fail("Unknown day " + s(d, "day"));
        String week = s(d, "week").isEmpty() ? "1" : s(d, "week");
        if (!week.equals("1") && !week.equals("2")) throw new Fail("Unknown week " + week);
        // The app puts a Gson array into an org.json object, which writes it as JSON text.
        if (d.has("crops") && d.get("crops").isJsonPrimitive()) d.add("crops", JsonParser.parseString(d.get("crops").getAsString()));
        if (!d.has("crops") || !d.get("crops").isJsonArray() || d.getAsJsonArray("crops").size() == 0) throw new Fail("Missing field: crops");
        for (JsonObject c : each(d.getAsJsonArray("crops"))) {
            need(c, "crop");
            need(c, "acreage");
        }
        e.addProperty("day", String.valueOf(day));
        e.addProperty("week", week);
        e.add("crop", d.getAsJsonArray("crops"));
    }

    private static void notSubmitted(String uid) {
        if (in(arr("review_submitted"), uid)) throw new Fail("The review list is already submitted");
    }

    // ---------------------------------------------------------------- lookups

    private static JsonObject own(String list, String id, String uid) {
        JsonObject o = find(list, "id", id);
        if (o == null || !s(o, "user").equals(uid)) throw new Fail("Unknown id " + id);
        return o;
    }

    private static JsonObject openMeeting(String id, String uid) {
        JsonObject m = own("meetings", id, uid);
        if (m.get("closed").getAsBoolean()) throw new Fail("The meeting is closed");
        return m;
    }

    private static JsonObject ownDemo(String id, String uid) {
        JsonObject x = own("demos", id, uid);
        if (x.get("closed").getAsBoolean()) throw new Fail("The demo is closed");
        return x;
    }

    /** The open demo and its field day, for a field day id of the user's. */
    private static JsonObject[] fieldday(String id, String uid) {
        for (JsonObject x : each("demos"))
            if (s(x, "user").equals(uid) && !x.get("closed").getAsBoolean())
                for (JsonObject f : each(x.getAsJsonArray("fieldday"))) if (s(f, "id").equals(id)) return new JsonObject[]{x, f};
        throw new Fail("Unknown field day " + id);
    }

    private static JsonObject find(String list, String key, String value) {
        return find(arr(list), key, value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonObject o : each(list)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static boolean in(JsonArray a, String v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    private static JsonArray arr(String key) {
        if (!st.has(key)) st.add(key, new JsonArray());
        return st.getAsJsonArray(key);
    }

    private static Iterable<JsonObject> each(String key) {
        return each(arr(key));
    }

    /** Newest first: items are appended as they come. */
    private static Iterable<JsonObject> newest(String key) {
        java.util.List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject o : each(key)) l.add(0, o);
        return l;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Iterable<JsonObject> each(JsonArray a) {
        // A copy, so a branch may add to or remove from the array while looping.
        java.util.List l = new java.util.ArrayList<>(a == null ? java.util.Collections.emptyList() : a.asList());
        return (Iterable<JsonObject>) l;
    }

    // ---------------------------------------------------------------- values

    private static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject d, String k) {
        String v = s(d, k).trim();
        if (v.isEmpty()) throw new Fail("Missing field: " + k);
        return v;
    }

    private static int num(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String coord(JsonObject cl, String k) {
        try {
            Double.parseDouble(s(cl, k));
            return s(cl, k);
        } catch (NumberFormatException e) {
            throw new Fail("No GPS location in the request");
        }
    }

    private static byte[] image(JsonObject d) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(need(d, "uploadfile"));
            if (b.length > 0) return b;
        } catch (IllegalArgumentException e) {
            // reported below
        }
        throw new Fail("The uploaded file is not a Base64 image");
    }

    private static int nextId() {
        int id = st.get("seq").getAsInt() + 1;
        st.addProperty("seq", id);
        return id;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    private static Date date(String pattern, String v) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(v.trim());
        } catch (java.text.ParseException e) {
            throw new Fail("Bad date " + v);
        }
    }

    static final class Fail extends RuntimeException {
        final String fn;

        Fail(String message) {
            this(null, message);
        }

        Fail(String fn, String message) {
            super(message);
            this.fn = fn;
        }
    }
}
