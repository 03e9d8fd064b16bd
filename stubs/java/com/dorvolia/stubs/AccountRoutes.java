// Stand-in for the vendor's account side (sign-in, users, mutes, notifications, follows, typing,
// analytics ingest) and for the LoginRadius account lookup. All state is in memory.
package com.dorvolia.stubs;

import com.dorvolia.src.utils.UUIDUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves /v2/ (main API), /thirdpartycallback, /identity/v2/auth/account, /v5/, /v4/interaction/,
 * /v3/ and the uploaded avatars under /avatars/. Cookie, OpenID, LoginRadius and social tokens are the
 * user's e-mail; the social token may carry ",provider,id,,site" after it.
 */
public class AccountRoutes {

    public static class User {
        public long id;
        public String uuid, name, email, password, privilege;
        /** ban_level; "login" refuses sign-in. banEnd is epoch ms, null for a permanent ban */
        public String banLevel = "none", banReason;
        public Long banEnd;
        public String picLarge;
        /** social_login_provider: "none" for a password login, else the cookie name or login route */
        public String provider = "none";
        public byte[] avatar;
        public long dateCreated = System.currentTimeMillis();
        public boolean isNewUser;
    }

    /** a follow, container subscription or topic subscription of user `who` */
    private static class Sub {
        String who, what, uuid = UUID.randomUUID().toString(), name, type;
        long date = System.currentTimeMillis();
    }

    private final EventFeed feed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Set<String>> mutes = new HashMap<>();
    private final Map<String, List<JsonObject>> notifications = new HashMap<>();
    private final List<Sub> follows = new ArrayList<>(), containers = new ArrayList<>(), topics = new ArrayList<>();
    private final Map<String, JsonObject> sites = new HashMap<>();
    private final List<JsonObject> ingested = new ArrayList<>();
    private long groupingKey;

    public AccountRoutes(EventFeed feed) {
        this.feed = feed;
    }

    public synchronized User register(String name, String email, String password, String privilege) {
        User u = new User();
        u.uuid = UUID.randomUUID().toString();
        u.id = UUIDUtils.uuidToLong(UUID.fromString(u.uuid));
        u.name = name;
        u.email = email;
        u.password = password;
        u.privilege = privilege == null ? "user" : privilege;
        users.put(u.uuid, u);
        return u;
    }

    public synchronized User user(String uuid) {
        return uuid == null ? null : users.get(uuid.toLowerCase());
    }

    public synchronized User userFor(RecordedRequest request) {
        String h = request.getHeader("Authorization");
        return h == null || !h.startsWith("Bearer ") ? null : user(accessTokens.get(h.substring(7)));
    }

    /** forgets every access token, so the next bearer call answers 401 and the SDK refreshes */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** the bootstrap settings of a site domain; tests may change them before the SDK starts */
    public synchronized JsonObject settings(String siteDomain) {
        return sites.computeIfAbsent(siteDomain.toLowerCase(), d -> new JsonParser().parse("{\"sdk_enabled\":1,"
                + "\"minimum_android_sdk_version\":\"2.0.0\",\"minimum_ios_sdk_version\":\"2.0.0\",\"lang\":\"en\","
                + "\"enable_comment_sorting\":1,\"enable_comments_trending_articles\":1,\"enable_dislikes\":1,"
                + "\"enable_reporting_reasons\":1,\"enable_reporting_reasons_custom_1\":0,\"enable_reporting_reasons_custom_2\":0,"
                + "\"enable_top_comments_filtering\":1,\"enable_tray_trending_articles\":1,\"feedback_survey_sdk_enabled\":0,"
                + "\"feedback_survey_web_enabled\":0,\"reporting_reasons_community_guidelines_enabled\":1,"
                + "\"reporting_reasons_community_guidelines_url\":\"http://127.0.0.1/guidelines\","
                + "\"reporting_reasons_enable_user_disagree\":1,\"reporting_reasons_terms_service_enabled\":1,"
                + "\"reporting_reasons_terms_service_url\":\"http://127.0.0.1/terms\",\"top_comment_enable_reply_previews\":1,"
                + "\"enable_recaptcha\":0,\"disable_cookie_avatars\":0,\"show_more_character_limit\":300,\"enable_muting\":1,"
                + "\"authprovider_loginradius_api_key\":\"YOUR_LOGINRADIUS_API_KEY\",\"livechat_message_max_length\":500}").getAsJsonObject());
    }

    /** the analytics events received on the ingest route, oldest first */
    public synchronized List<JsonObject> ingested() {
        return new ArrayList<>(ingested);
    }

    /** the uuids muted by `userUuid` */
    public synchronized Set<String> mutesOf(String userUuid) {
        return new LinkedHashSet<>(mutes.getOrDefault(userUuid.toLowerCase(), new LinkedHashSet<>()));
    }

    public synchronized Set<String> followersOf(String userUuid) {
        Set<String> s = new LinkedHashSet<>();
        for (Sub f : follows) if (f.what.equalsIgnoreCase(userUuid)) s.add(f.who);
        return s;
    }

    public synchronized Set<String> topicsOf(String userUuid) {
        Set<String> s = new LinkedHashSet<>();
        for (Sub t : topics) if (t.who.equalsIgnoreCase(userUuid)) s.add(t.what);
        return s;
    }

    public synchronized Set<String> subscribersOf(String containerUuid) {
        Set<String> s = new LinkedHashSet<>();
        for (Sub c : containers) if (c.what.equalsIgnoreCase(containerUuid)) s.add(c.who);
        return s;
    }

    public synchronized void notify(String toUserUuid, String notificationType, String actorUuid,
                                    String containerUuid, String contentUuid, String threadUuid, String siteUuid) {
        if (toUserUuid == null || toUserUuid.equalsIgnoreCase(actorUuid)) return;
        JsonObject p = new JsonObject();
        p.addProperty("notification_uuid", UUID.randomUUID().toString());
        p.addProperty("actor_uuid", lower(actorUuid));
        p.addProperty("actor_type", "user");
        p.addProperty("content_uuid", lower(contentUuid));
        p.addProperty("time", System.currentTimeMillis());
        p.addProperty("status", "new");
        JsonObject g = new JsonObject();
        g.addProperty("grouping_key", ++groupingKey);
        g.addProperty("service_type", notificationType.equals("follow") ? "notifications" : "livecomments");
        g.addProperty("notification_type", notificationType);
        g.addProperty("target_uuid", lower(notificationType.equals("follow") ? toUserUuid : threadUuid));
        g.addProperty("thread_uuid", lower(threadUuid));
        g.addProperty("content_container_uuid", lower(containerUuid));
        g.addProperty("section_uuid", lower(siteUuid));
        JsonArray a = new JsonArray();
        a.add(p);
        g.add("notifications", a);
        notifications.computeIfAbsent(toUserUuid.toLowerCase(), k -> new ArrayList<>()).add(0, g);
        JsonObject e = new JsonObject();
        e.addProperty("action", "notified");
        e.addProperty("event_type", "broadcast_notification");
        e.addProperty("message_type", "broadcast_notification");
        e.addProperty("section_uuid", lower(siteUuid));
        e.addProperty("actor_uuid", lower(actorUuid));
        e.addProperty("content_uuid", lower(contentUuid));
        e.addProperty("container_uuid", lower(containerUuid));
        JsonObject payload = p.deepCopy();
        payload.addProperty("notification_type", notificationType);
        payload.addProperty("section_uuid", lower(siteUuid));
        e.add("payload", payload);
        feed.publish(e);
    }

    /** the user's JSON in the UserResponse shape */
    public synchronized JsonObject json(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("ban_level", u.banLevel);
        o.addProperty("subscriber_count", followersOf(u.uuid).size());
        o.addProperty("date_created", u.dateCreated);
        o.addProperty("pic_small", u.picLarge);
        o.addProperty("pic_large", u.picLarge);
        o.addProperty("user_privilege", u.privilege);
        o.addProperty("social_login_provider", u.provider);
        o.addProperty("badge_trusted", 0);
        o.addProperty("avatar_moderation_status", u.avatar == null ? "none" : "approved");
        o.add("custom_badges", new JsonArray());
        o.addProperty("isNewUser", u.isNewUser);
        return o;
    }

    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> s = new ArrayList<>(url.pathSegments());
        s.removeIf(String::isEmpty);
        String m = request.getMethod(), p = url.encodedPath();
        if (p.startsWith("/v2/")) return main(request, m, s.subList(1, s.size()));
        if (p.startsWith("/v5/")) return notifications(request, m, s.subList(1, s.size()));
        if (p.equals("/thirdpartycallback") && m.equals("POST")) return status(200);
        if (p.equals("/identity/v2/auth/account")) {
            // The access token is matched against users' e-mails and names here and any API key is
            // ignored, whereas LoginRadius resolves a token it issued and requires its API key;
            // the reply here also holds only an Identities list, not a full profile.
            User u = byEmail(url.queryParameter("access_token"));
            if (u == null) return error(403, "Invalid access token");
            return ok(new JsonParser().parse("{\"Identities\":[{\"ID\":\"" + u.uuid + "\",\"Provider\":\"loginradius\"}]}"));
        }
        if (p.startsWith("/v4/interaction/") && m.equals("POST") && s.size() == 7 && s.get(6).equals("typing")) {
            JsonObject payload = new JsonObject();
            payload.addProperty("section_uuid", s.get(2).toLowerCase());
            payload.addProperty("content_container_uuid", s.get(3).toLowerCase());
            payload.addProperty("thread_uuid", s.get(4).toLowerCase());
            payload.addProperty("content_uuid", s.get(5).toLowerCase());
            JsonObject e = new JsonObject();
            e.addProperty("action", "started_typing");
            e.addProperty("message_type", "interaction");
            e.addProperty("container_uuid", s.get(3).toLowerCase());
            e.addProperty("content_uuid", s.get(5).toLowerCase());
            e.add("payload", payload);
            feed.publish(e);
            return status(200);
        }
        if (p.startsWith("/v3/") && m.equals("POST") && s.size() == 3 && s.get(2).equals("ingest")) {
            ingested.add(body(request));
            return status(200);
        }
        if (p.startsWith("/avatars/") && s.size() == 2 && user(s.get(1)) != null && user(s.get(1)).avatar != null) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(user(s.get(1)).avatar));
        }
        return null;
    }

    private MockResponse main(RecordedRequest request, String m, List<String> a) {
        if (a.isEmpty() && m.equals("GET")) return batch(request.getRequestUrl().queryParameter("json"));
        if (a.isEmpty()) return null;
        String site = a.get(0).toLowerCase(), r = m + " " + String.join("/", a.subList(1, a.size()));
        String last = a.get(a.size() - 1);
        switch (r) {
            case "POST bootstrap/v2": {
                JsonObject result = new JsonObject();
                result.add("settings", settings(site));
                return result(result);
            }
            case "POST users/login":
            case "POST users/login/cookie":
            case "POST users/login/loginradius":
            case "POST users/login/openidconnect":
            case "POST users/sociallogin": {
                JsonObject b = body(request);
                if (!r.equals("POST users/login")) {
                    User t = byEmail(String.valueOf(str(b, "token")).split(",")[0]);
                    if (t != null) t.provider = str(b, "type") != null ? str(b, "type") : last;
                    return signIn(t, "Invalid token");
                }
                User u = byEmail(str(b, "username"));
                return signIn(u != null && u.password.equals(str(b, "password")) ? u : null, "Invalid e-mail or password");
            }
            case "DELETE users/logout":
                return result(null);
            case "GET users/refreshusertoken": {
                String h = request.getHeader("Authorization");
                String uuid = h == null ? null : refreshTokens.remove(h.replace("Bearer ", ""));
                if (uuid == null) return error(401, "Invalid refresh token");
                JsonObject o = tokens(uuid);
                o.addProperty("result", "Token refreshed");
                o.addProperty("http_status", 200);
                return ok(o);
            }
            case "POST users": {
                JsonObject b = body(request);
                String email = str(b, "email"), name = str(b, "username"), password = str(b, "password");
                if (email == null || name == null || password == null) return error(400, "Name, e-mail and password are required");
                if (byEmail(email) != null || byEmail(name) != null) return error(409, "That name or e-mail is already taken");
                User u = register(name, email, password, "user");
                u.isNewUser = true;
                return result(json(u));
            }
            case "POST account/password": {
                if (byEmail(request.getRequestUrl().queryParameter("email")) == null) return error(404, "No account with that e-mail");
                return status(200);
            }
        }
        if (a.size() == 3 && a.get(1).equals("users") && last.matches("\\d+")) {
            User u = byId(last);
            if (u == null) return error(404, "User not found");
            if (m.equals("GET")) return result(json(u));
            if (!m.equals("POST")) return null;
            if (userFor(request) == null) return error(401, "Unauthorized");
            if (u != userFor(request)) return error(403, "Not your account");
            u.avatar = avatarPart(request);
            HttpUrl url = request.getRequestUrl();
            u.picLarge = url.scheme() + "://" + url.host() + ":" + url.port() + "/avatars/" + u.uuid + "?v=" + System.currentTimeMillis();
            return result(json(u));
        }
        if (a.size() == 3 && a.get(1).equals("mutes") && last.matches("\\d+")) {
            User target = byId(last);
            if (target == null) return error(404, "User not found");
            if (m.equals("GET")) {
                JsonArray list = new JsonArray();
                for (String uuid : mutes.getOrDefault(target.uuid, new LinkedHashSet<>())) list.add(json(user(uuid)));
                JsonObject results = new JsonObject();
                results.add("results", list);
                JsonObject o = new JsonObject();
                o.addProperty("more_available", 0);
                o.add("result", results);
                return ok(o);
            }
            User me = userFor(request);
            if (me == null) return error(401, "Unauthorized");
            Set<String> mine = mutes.computeIfAbsent(me.uuid, k -> new LinkedHashSet<>());
            if (m.equals("PUT")) mine.add(target.uuid);
            else mine.remove(target.uuid);
            return ok(new JsonObject());
        }
        return null;
    }

    private MockResponse batch(String json) {
        JsonObject responses = new JsonObject();
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("requests").entrySet()) {
            String route = e.getValue().getAsJsonObject().get("route").getAsString();
            User u = route.startsWith("/users/") ? byId(route.substring(7)) : null;
            JsonObject r = new JsonObject();
            r.addProperty("http_status", u == null ? 404 : 200);
            if (u != null) r.add("result", json(u));
            responses.add(e.getKey(), r);
        }
        JsonObject o = new JsonObject();
        o.add("responses", responses);
        return ok(o);
    }

    private MockResponse notifications(RecordedRequest request, String m, List<String> a) {
        User me = userFor(request);
        if (a.size() < 3) return null;
        if (me == null) return error(401, "Unauthorized");
        String site = a.get(1).toLowerCase(), r = m + " " + a.get(0) + "/" + String.join("/", a.subList(2, a.size()));
        String id = a.get(a.size() - 1), last = id.toLowerCase();
        List<JsonObject> mine = notifications.computeIfAbsent(me.uuid, k -> new ArrayList<>());
        if (r.equals("GET notifications/all")) {
            JsonObject o = new JsonObject();
            o.add("broadcasts", new JsonArray());
            JsonArray list = new JsonArray();
            for (JsonObject g : mine) list.add(g);
            o.add("notifications", list);
            return ok(o);
        }
        if (r.startsWith("DELETE notifications/single/") || r.startsWith("PATCH notifications/seen/")) {
            for (JsonObject g : new ArrayList<>(mine)) {
                for (JsonElement n : g.getAsJsonArray("notifications")) {
                    if (!n.getAsJsonObject().get("notification_uuid").getAsString().equals(last)) continue;
                    if (m.equals("DELETE")) mine.remove(g);
                    else n.getAsJsonObject().addProperty("status", "seen");
                    return status(200);
                }
            }
            return error(404, "Notification not found");
        }
        if (r.startsWith("POST notifications/topics/") || r.startsWith("DELETE notifications/topics/")) {
            Sub t = find(topics, me.uuid, id);
            if (m.equals("DELETE")) {
                topics.remove(t);
                return status(200);
            }
            if (t == null) {
                JsonObject b = body(request);
                t = sub(topics, me.uuid, id);
                t.name = str(b, "topic_name");
                t.type = str(b, "topic_type");
            }
            return subscription(t);
        }
        if (r.equals("GET subscriptions/topics")) {
            JsonArray list = new JsonArray();
            for (Sub t : topics) {
                if (!t.who.equals(me.uuid)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("topic_id", t.what);
                o.addProperty("topic_name", t.name);
                o.addProperty("topic_type", t.type);
                o.addProperty("date_created", t.date);
                list.add(o);
            }
            return ok(list);
        }
        if (r.equals("GET subscriptions/users/subscribers") || r.equals("GET subscriptions/users/subscriptions")) {
            boolean subscribers = last.equals("subscribers");
            JsonArray list = new JsonArray();
            for (Sub f : follows) {
                if (!(subscribers ? f.what : f.who).equals(me.uuid)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("subscription_uuid", f.uuid);
                o.addProperty("user_uuid", subscribers ? f.who : f.what);
                o.addProperty("date_created", f.date);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", list.size());
            o.addProperty("hasMore", false);
            o.add("subscriptions", list);
            return ok(o);
        }
        if (r.startsWith("POST subscriptions/users/") || r.startsWith("DELETE subscriptions/users/")) {
            if (user(last) == null) return error(404, "User not found");
            Sub f = find(follows, me.uuid, last);
            if (m.equals("DELETE")) {
                follows.remove(f);
                return status(200);
            }
            if (f == null) {
                f = sub(follows, me.uuid, last);
                notify(last, "follow", me.uuid, null, null, null, site);
            }
            return subscription(f);
        }
        if (r.contains(" subscriptions/contentcontainers/")) {
            Sub c = find(containers, me.uuid, last);
            if (m.equals("DELETE")) containers.remove(c);
            else if (m.equals("POST") && c == null) c = sub(containers, me.uuid, last);
            else if (c == null) return error(404, "Not subscribed");
            return m.equals("DELETE") ? status(200) : subscription(c);
        }
        return null;
    }

    private MockResponse signIn(User u, String refusal) {
        if (u == null) return error(403, refusal);
        if (u.banLevel.equals("login")) {
            JsonObject data = new JsonObject();
            data.addProperty("reason", u.banReason);
            if (u.banEnd != null) data.addProperty("end_date", u.banEnd / 1000);
            data.addProperty("permanent", u.banEnd == null ? 1 : 0);
            JsonObject o = new JsonObject();
            o.addProperty("error", "User is banned");
            o.addProperty("http_status", 403);
            o.add("api_code_data", data);
            return ok(o).setResponseCode(403);
        }
        JsonObject o = tokens(u.uuid);
        o.addProperty("http_status", 200);
        o.addProperty("message", "Success.");
        o.add("result", json(u));
        u.isNewUser = false;
        return ok(o);
    }

    private JsonObject tokens(String uuid) {
        String access = "at-" + UUID.randomUUID(), refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, uuid);
        refreshTokens.put(refresh, uuid);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    private byte[] avatarPart(RecordedRequest request) {
        String type = request.getHeader("Content-Type"), boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : request.getBody().clone().readString(StandardCharsets.ISO_8859_1).split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("name=\"avatar\"") && start > 0) {
                return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private User byEmail(String emailOrName) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(emailOrName) || u.name.equalsIgnoreCase(emailOrName)) return u;
        }
        return null;
    }

    private User byId(String id) {
        for (User u : users.values()) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    private static Sub find(List<Sub> list, String who, String what) {
        for (Sub s : list) if (s.who.equals(who) && s.what.equals(what)) return s;
        return null;
    }

    private static Sub sub(List<Sub> list, String who, String what) {
        Sub s = new Sub();
        s.who = who;
        s.what = what;
        list.add(s);
        return s;
    }

    private static MockResponse subscription(Sub s) {
        JsonObject o = new JsonObject();
        o.addProperty("subscription_uuid", s.uuid);
        return ok(o);
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    private static MockResponse result(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("http_status", 200);
        if (result != null) o.add("result", result);
        return ok(o);
    }

    private static MockResponse error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("http_status", code);
        return ok(o).setResponseCode(code);
    }

    private static MockResponse ok(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }
}
