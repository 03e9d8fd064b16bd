// Stand-in for the vendor's content backend: comments, reviews, chat and polls, kept in memory.
package com.dorvolia.stubs;

import static com.dorvolia.stubs.BackendStub.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves /v4/livecomments/, /v1/livereviews/, /v4/chat/ and /v1/polls/. Containers, items
 * (comments, reviews, chat messages) and polls live in maps; every answer is computed from them.
 */
public class ContentRoutes {

    private static final String[][] BASES = {{"/v4/livecomments/", "lc"}, {"/v1/livereviews/", "lr"},
            {"/v4/chat/", "ch"}, {"/v1/polls/", "po"}};
    private static final String SETTINGS = "{is_top_comment_filtering_enabled:false,"
            + "maximum_toplevel_body_length:5000,is_toplevel_removal_enabled:true,"
            + "is_toplevel_premoderation_enabled:false,is_toplevel_editing_enabled:true,"
            + "toplevel_editing_duration:3600000,maximum_reply_body_length:5000,is_reply_removal_enabled:true,"
            + "is_reply_premoderation_enabled:false,reply_editing_duration:3600000,maximum_content_length:5000,"
            + "is_content_removal_enabled:true,is_content_premoderation_enabled:false,"
            + "is_content_editing_enabled:true,content_editing_duration:3600000,is_hidden:false}";

    private final AccountRoutes accounts;
    private final EventFeed feed;
    private final Map<String, Container> containers = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Poll> polls = new LinkedHashMap<>();
    private String route;
    private String[] g;
    private long last;

    static class Container {
        String kind, uuid, site, id, title, actor;
        long created;
        JsonObject settings = new JsonParser().parse(SETTINGS).getAsJsonObject();
    }

    static class Item {
        String kind, uuid, parent, thread, actor, content, state = "visible";
        Container c;
        JsonObject metadata;
        long created;
        Long topDate;
        Integer rating;
        boolean edited, pinned, picked, top;
        final Set<String> likes = new HashSet<>(), dislikes = new HashSet<>();
        final Map<String, String> flags = new HashMap<>();
    }

    static class Poll {
        String uuid, container, author, question, closeTime;
        boolean active = true;
        JsonArray options = new JsonArray();
        final Map<String, String> votes = new HashMap<>();
    }

    public ContentRoutes(AccountRoutes accounts, EventFeed feed) {
        this.accounts = accounts;
        this.feed = feed;
    }

    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        for (String[] base : BASES) {
            if (path.startsWith(base[0])) {
                route = request.getMethod() + " " + path.substring(base[0].length());
                String text = request.getBody().readUtf8();
                JsonObject body = text.isBlank() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                AccountRoutes.User user = accounts.userFor(request);
                String kind = base[1];
                return kind.equals("po") ? polls(request, body, user)
                        : kind.equals("ch") ? chat(request, body, user) : comments(kind, request, body, user);
            }
        }
        return null;
    }

    /** The visible comments of a user, newest first, as CommentResponse JSON. */
    public synchronized List<JsonObject> commentsBy(String userUuid) {
        List<JsonObject> out = new ArrayList<>();
        for (Item i : byUser("lc", userUuid)) out.add(view(i, null));
        return out;
    }

    /** An item as CommentResponse JSON plus `flags` (user uuid → reason), or null. */
    public synchronized JsonObject item(String uuid) {
        Item i = items.get(uuid.toLowerCase());
        if (i == null) return null;
        JsonObject o = view(i, null);
        JsonObject flags = new JsonObject();
        i.flags.forEach(flags::addProperty);
        o.add("flags", flags);
        return o;
    }

    /** The latest item with this text, as item() shows it, or null. */
    public synchronized JsonObject itemWith(String content) {
        String id = null;
        for (Item i : items.values()) if (i.content.equals(content)) id = i.uuid;
        return id == null ? null : item(id);
    }

    /** The live settings of the comments or chat container with the host's id; tests may change them. */
    public synchronized JsonObject containerSettings(String containerId) {
        for (Container c : containers.values()) if ((c.kind.equals("lc") || c.kind.equals("ch")) && c.id.equals(containerId)) return c.settings;
        return null;
    }

    private MockResponse comments(String kind, RecordedRequest r, JsonObject b, AccountRoutes.User u) {
        String me = u == null ? null : u.uuid.toLowerCase();
        if (at("POST _")) return createContainer(kind, g[1], b);
        if (at("GET _/contentcontainer/(id|uuid)")) {
            Container c = g[2].equals("id") ? byId(kind, g[1], r.getRequestUrl().queryParameter("container_id"))
                    : container(kind, r.getRequestUrl().queryParameter("content_container_uuid"));
            return c == null ? notFound() : json(200, view(c));
        }
        if (at("GET _/trending")) return trending(kind, g[1], r);
        if (at("GET _/_/(profile|recent)")) return g[3].equals("recent")
                ? json(200, page(byUser(kind, g[2]), null, num(r, "limit", 10), 0, me)) : profile(kind, g[2]);
        Container c = at("[A-Z]+ _/_.*") ? container(kind, g[2]) : null;
        if (at("POST _/_/settings")) return settings(c, b, u);
        if (at("GET _/_/signature")) {
            if (c == null) return notFound();
            JsonObject o = new JsonObject();
            o.addProperty("signature", UUID.nameUUIDFromBytes(("signature " + c.uuid).getBytes()).toString());
            return json(200, o);
        }
        if (at("GET _/_/(comments|reviews)")) return list(c, r, me);
        if (at("POST _/_/(comments|reviews)")) return post(kind, c, null, b, u);
        if (at("GET _/_/moderation")) return moderation(c, r, u);
        if (!at("[A-Z]+ _/_/(comments|reviews|content|moderation)/_(/.*)?")) return null;
        Item i = items.get(g[4].toLowerCase());
        if (i == null) return notFound();
        if (at("GET _/_/(comments|reviews)/_/single")) return json(200, view(i, me));
        if (at("POST _/_/(comments|reviews)/_")) return post(i.kind, i.c, i, b, u);
        if (at("DELETE _/_/(comments|reviews)/_")) return delete(i, u);
        if (at("(POST|DELETE) _/_/(comments|reviews)/_/(like|dislike|flag|pick|top-comment)")) {
            return act(i, g[6], g[1].equals("POST"), u, b);
        }
        if (at("(POST|DELETE) _/_/content/_/pin")) return act(i, "pin", g[1].equals("POST"), u, b);
        if (at("POST _/_/content/_/edit")) return edit(i, b, u);
        if (at("GET _/_/content/_/direct")) {
            return json(200, page(replies(i, false), r.getRequestUrl().queryParameter("starting_from"),
                    num(r, "limit", 10), 0, me));
        }
        if (at("POST _/_/moderation/_/(enable|disable|spam|unspam)")) return moderate(i, g[4], u);
        return null;
    }

    private MockResponse chat(RecordedRequest r, JsonObject b, AccountRoutes.User u) {
        String me = u == null ? null : u.uuid.toLowerCase();
        String from = r.getRequestUrl().queryParameter("starting_from");
        if (at("POST _")) return createContainer("ch", g[1], b);
        if (at("GET _")) {
            Container c = byId("ch", g[1], r.getRequestUrl().queryParameter("container_id"));
            if (c == null) return notFound();
            JsonObject o = page(messages(c, u), null, num(r, "limit", 10), 0, me);
            o.addProperty("content_container_uuid", c.uuid);
            o.add("container", view(c));
            return json(200, o);
        }
        Container c = at("[A-Z]+ _/_.*") ? container("ch", g[2]) : null;
        if (at("PUT _/_")) return settings(c, b, u);
        if (at("GET _/_/messages")) return json(200, page(messages(c, u), from, num(r, "limit", 10), 0, me));
        if (at("POST _/_/messages")) return post("ch", c, null, b, u);
        if (at("GET _/_/moderation")) return moderation(c, r, u);
        if (at("GET _/_/messages/selection")) {
            List<Item> list = new ArrayList<>();
            for (String id : r.getRequestUrl().queryParameter("uuids").split("[,\\s]+")) {
                if (items.containsKey(id.toLowerCase())) list.add(items.get(id.toLowerCase()));
            }
            return json(200, page(list, null, list.size(), 0, me));
        }
        String id = at("GET _/_/messages/single/_") ? g[3] : at("[A-Z]+ _/_/(likes|dislikes|flags|replies|moderation)/_(/.*)?")
                ? g[4] : at("DELETE _/_/_") ? g[3] : null;
        if (id == null) return null;
        Item i = items.get(id.toLowerCase());
        if (i == null) return notFound();
        if (at("GET _/_/messages/single/_")) return json(200, view(i, me));
        if (at("DELETE _/_/_")) return delete(i, u);
        if (at("POST _/_/replies/_")) return post("ch", i.c, i, b, u);
        if (at("(POST|DELETE) _/_/(likes|dislikes|flags)/_")) {
            return act(i, g[4].substring(0, g[4].length() - 1), g[1].equals("POST"), u, b);
        }
        if (at("POST _/_/moderation/_/(enable|disable)")) return moderate(i, g[4], u);
        return null;
    }

    private MockResponse polls(RecordedRequest r, JsonObject b, AccountRoutes.User u) {
        String voter = u != null ? u.uuid.toLowerCase() : b.has("trackerUuid") ? b.get("trackerUuid").getAsString()
                : r.getRequestUrl().queryParameter("trackerUuid");
        if (!at("([A-Z]+) _/_(?:/_)?(/vote)?")) return null;
        String verb = g[1], container = g[3], id = g[4];
        boolean vote = g[5] != null;
        Poll p = polls.get(container.toLowerCase());
        if (p != null && id != null && !p.uuid.equalsIgnoreCase(id)) p = null;
        if (id == null && verb.equals("POST")) {
            if (u == null) return unauthorized();
            p = new Poll();
            p.uuid = UUID.randomUUID().toString();
            p.container = container.toLowerCase();
            p.author = voter;
            p.question = b.get("question").getAsString();
            p.closeTime = b.has("closeTime") ? b.get("closeTime").getAsString() : null;
            for (JsonElement e : b.getAsJsonArray("options")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("optionUuid", UUID.randomUUID().toString());
                p.options.add(o);
            }
            polls.put(p.container, p);
        }
        if (p == null) return notFound();
        if (id != null && !vote) {
            if (u == null) return unauthorized();
            if (!voter.equals(p.author) && !isMod(u)) return forbidden();
            if (verb.equals("DELETE")) {
                polls.remove(p.container);
                return ok();
            }
            String close = b.has("closeTime") ? b.get("closeTime").getAsString() : null;
            if (close == null || close.isEmpty()) p.active = false; else p.closeTime = close;
        }
        if (vote) {
            if (voter == null) return unauthorized();
            if (!p.active) return forbidden();
            p.votes.put(voter, b.get("optionUuid").getAsString().toLowerCase());
        }
        return json(200, view(p, voter));
    }

    /** The container's poll as PollContainerResponse JSON, seen by nobody in particular; null if none. */
    public synchronized JsonObject pollIn(String container) {
        Poll p = polls.get(container.toLowerCase());
        return p == null ? null : view(p, null);
    }

    private JsonObject view(Poll p, String voter) {
        JsonObject o = new JsonObject();
        o.addProperty("pollUuid", p.uuid);
        o.addProperty("question", p.question);
        o.addProperty("closeTime", p.closeTime);
        o.addProperty("active", String.valueOf(p.active));
        JsonArray options = new JsonArray();
        for (JsonElement e : p.options) {
            JsonObject opt = e.getAsJsonObject().deepCopy();
            String option = opt.get("optionUuid").getAsString();
            opt.addProperty("votes", p.votes.values().stream().filter(option::equals).count());
            opt.addProperty("voted", voter != null && option.equals(p.votes.get(voter)));
            options.add(opt);
        }
        o.add("options", options);
        return o;
    }

    private MockResponse createContainer(String kind, String site, JsonObject b) {
        String id = b.get("container_id").getAsString();
        Container c = byId(kind, site, id);
        if (c == null) {
            c = new Container();
            c.kind = kind;
            c.uuid = UUID.randomUUID().toString();
            c.site = site.toLowerCase();
            c.id = id;
            c.title = b.has("title") ? b.get("title").getAsString() : id;
            c.created = now();
            containers.put(c.uuid, c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("content_container_uuid", c.uuid);
        return json(200, o);
    }

    private MockResponse settings(Container c, JsonObject b, AccountRoutes.User u) {
        if (c == null) return notFound();
        if (!isMod(u)) return u == null ? unauthorized() : forbidden();
        if (b.has("title")) c.title = b.get("title").getAsString();
        JsonObject s = b.has("settings") ? b.getAsJsonObject("settings") : b;
        s.entrySet().forEach(e -> c.settings.add(e.getKey(), e.getValue()));
        c.settings.remove("title");
        JsonObject e = event("updated", c.kind.equals("ch") ? "chat_message" : c.kind.equals("lc") ? "livecomment" : "livereview",
                u.uuid.toLowerCase(), c.uuid, c);
        e.add("payload", new JsonObject());
        feed.publish(e);
        return ok();
    }

    private MockResponse list(Container c, RecordedRequest r, String me) {
        if (c == null) return notFound();
        String filter = r.getRequestUrl().queryParameter("filtered_by");
        String sort = String.valueOf(r.getRequestUrl().queryParameter("sorted_by"));
        String author = r.getRequestUrl().queryParameter("userUUID");
        List<Item> top = new ArrayList<>();
        for (Item i : replies(null, false)) {
            if (i.c == c && i.parent.equals(c.uuid) && (!"is_picked".equals(filter) || i.picked)
                    && (!"is_top_content".equals(filter) || i.top) && (author == null || i.actor.equalsIgnoreCase(author))) {
                top.add(i);
            }
        }
        Comparator<Item> order = sort.equals("oldest") ? Comparator.comparingLong(i -> i.created)
                : sort.equals("num_likes_desc") ? Comparator.comparingInt(i -> -i.likes.size())
                : sort.equals("num_replies_desc") ? Comparator.comparingInt(i -> -replies(i, true).size())
                : Comparator.comparingLong(i -> -i.created);
        top.sort(Comparator.comparing((Item i) -> !i.pinned).thenComparing(order).thenComparingLong(i -> -i.created));
        return json(200, page(top, r.getRequestUrl().queryParameter("starting_from"), num(r, "limit", 10),
                num(r, "reply_limit", 2), me));
    }

    private MockResponse moderation(Container c, RecordedRequest r, AccountRoutes.User u) {
        if (c == null) return notFound();
        if (!isMod(u)) return u == null ? unauthorized() : forbidden();
        List<Item> list = new ArrayList<>();
        for (Item i : items.values()) {
            if (i.c == c && !i.state.equals("deleted") && (!i.state.equals("visible") || !i.flags.isEmpty())) list.add(0, i);
        }
        return json(200, page(list, r.getRequestUrl().queryParameter("starting_from"), num(r, "limit", 10), 0,
                u.uuid.toLowerCase()));
    }

    /** Creates a top-level item (parent null) or a reply, as the signed-in user. */
    private MockResponse post(String kind, Container c, Item parent, JsonObject b, AccountRoutes.User u) {
        if (c == null) return notFound();
        if (u == null) return unauthorized();
        JsonElement expiry = c.settings.get("expiry_time");
        if (expiry != null && !expiry.isJsonNull() && expiry.getAsLong() < System.currentTimeMillis()) return forbidden();
        if (!u.banLevel.equals("none") && !u.banLevel.equals("ghost")
                && (u.banEnd == null || u.banEnd > System.currentTimeMillis())) {
            JsonObject ban = new JsonObject();
            ban.addProperty("ban_uuid", UUID.nameUUIDFromBytes(("ban " + u.uuid).getBytes()).toString());
            ban.addProperty("ban_level", u.banLevel);
            ban.addProperty("user_message", u.banReason);
            ban.addProperty("is_permanent", u.banEnd == null);
            ban.addProperty("date_expired", u.banEnd);
            ban.addProperty("user_uuid", u.uuid.toLowerCase());
            JsonObject o = code("banned");
            o.add("error", ban);
            return json(403, o);
        }
        Item i = new Item();
        i.kind = kind;
        i.uuid = UUID.randomUUID().toString();
        i.c = c;
        i.parent = parent == null ? c.uuid : parent.uuid;
        i.thread = i.parent;
        i.actor = u.uuid.toLowerCase();
        i.content = b.get("content").getAsString();
        i.metadata = b.has("metadata") ? b.getAsJsonObject("metadata") : new JsonObject();
        i.rating = b.has("rating") ? b.get("rating").getAsInt() : null;
        i.created = now();
        String pre = parent == null ? "is_toplevel_premoderation_enabled" : "is_reply_premoderation_enabled";
        if (on(c, "is_content_premoderation_enabled") || on(c, pre)) i.state = "awaiting_moderation";
        items.put(i.uuid, i);
        // a held chat message reaches no reader until a moderator approves it
        if (i.state.equals("visible") || !kind.equals("ch")) publish(i, "created", i.actor);
        if (i.state.equals("visible")) {
            if (parent != null) accounts.notify(parent.actor, "reply", i.actor, c.uuid, i.uuid, i.thread, c.site);
            for (String f : accounts.followersOf(i.actor)) {
                accounts.notify(f, "subscribed_user_content", i.actor, c.uuid, i.uuid, i.thread, c.site);
            }
            for (String s : accounts.subscribersOf(c.uuid)) {
                accounts.notify(s, "subscribed_page_content", i.actor, c.uuid, i.uuid, i.thread, c.site);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("content_uuid", i.uuid);
        return json(200, o);
    }

    private MockResponse edit(Item i, JsonObject b, AccountRoutes.User u) {
        if (u == null) return unauthorized();
        if (!i.actor.equalsIgnoreCase(u.uuid)) return forbidden();
        if (b.has("content")) i.content = b.get("content").getAsString();
        if (b.has("metadata")) i.metadata = b.getAsJsonObject("metadata");
        if (b.has("rating")) i.rating = b.get("rating").getAsInt();
        i.edited = true;
        publish(i, "updated", i.actor);
        return ok();
    }

    private MockResponse delete(Item i, AccountRoutes.User u) {
        if (u == null) return unauthorized();
        if (!i.actor.equalsIgnoreCase(u.uuid) && !isMod(u)) return forbidden();
        i.state = "deleted";
        publish(i, "deleted", u.uuid.toLowerCase());
        return ok();
    }

    /** Sets (POST) or clears (DELETE) the requester's like, dislike or flag, or a moderator mark. */
    private MockResponse act(Item i, String what, boolean set, AccountRoutes.User u, JsonObject b) {
        if (u == null) return unauthorized();
        String me = u.uuid.toLowerCase();
        String action;
        if (what.equals("like") || what.equals("dislike")) {
            Set<String> mine = what.equals("like") ? i.likes : i.dislikes;
            if (set) {
                mine.add(me);
                (what.equals("like") ? i.dislikes : i.likes).remove(me);
            } else {
                mine.remove(me);
            }
            action = (set ? "" : "un") + what + "d";
        } else if (what.equals("flag")) {
            if (set) i.flags.put(me, b.has("reason") ? b.get("reason").getAsString() : "");
            else if (isMod(u)) i.flags.clear(); else i.flags.remove(me);
            action = set ? "flagged" : "flags_cleared";
        } else {
            if (!isMod(u)) return forbidden();
            if (what.equals("pin")) i.pinned = set;
            if (what.equals("pick")) i.picked = set;
            if (what.equals("top-comment")) {
                i.top = set;
                i.topDate = set ? now() : null;
            }
            action = what.equals("top-comment") ? "updated" : (set ? "" : "un") + (what.equals("pin") ? "pinned" : "picked");
        }
        publish(i, action, me);
        if (set && what.equals("like")) accounts.notify(i.actor, "like", me, i.c.uuid, i.uuid, i.thread, i.c.site);
        return ok();
    }

    private MockResponse moderate(Item i, String op, AccountRoutes.User u) {
        if (!isMod(u)) return u == null ? unauthorized() : forbidden();
        i.state = op.equals("spam") ? "spam" : op.equals("disable") ? "disabled" : "visible";
        publish(i, op.equals("spam") ? "spammed" : op.equals("disable") ? "disabled" : "visible", u.uuid.toLowerCase());
        return ok();
    }

    private MockResponse profile(String kind, String user) {
        int created = 0, likes = 0, dislikes = 0, liked = 0, disliked = 0;
        for (Item i : items.values()) {
            if (!i.kind.equals(kind)) continue;
            if (i.actor.equalsIgnoreCase(user)) {
                created += i.state.equals("deleted") ? 0 : 1;
                liked += i.likes.size();
                disliked += i.dislikes.size();
            }
            likes += i.likes.contains(user.toLowerCase()) ? 1 : 0;
            dislikes += i.dislikes.contains(user.toLowerCase()) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("content_created", created);
        o.addProperty("likes_created", likes);
        o.addProperty("dislikes_created", dislikes);
        o.addProperty("likes_received", liked);
        o.addProperty("dislikes_received", disliked);
        return json(200, o);
    }

    /** Containers of the site with visible items in the window, with origin_* of their latest item. */
    private MockResponse trending(String kind, String site, RecordedRequest r) {
        String days = r.getRequestUrl().queryParameter("content_container_window_days");
        String hours = r.getRequestUrl().queryParameter("content_window_hours");
        String sort = r.getRequestUrl().queryParameter("sorted_by");
        long now = System.currentTimeMillis();
        long since = hours == null ? 0 : now - Long.parseLong(hours) * 3600000L;
        long born = days == null ? 0 : now - Long.parseLong(days) * 86400000L;
        List<JsonObject> rows = new ArrayList<>();
        for (Container c : containers.values()) {
            if (!c.kind.equals(kind) || !c.site.equalsIgnoreCase(site) || c.created < born) continue;
            long total = 0, recent = 0;
            Item latest = null;
            for (Item i : items.values()) {
                if (i.c != c || !i.state.equals("visible")) continue;
                total++;
                recent += i.created >= since ? 1 : 0;
                latest = i;
            }
            if (recent == 0) continue;
            JsonObject t = new JsonObject();
            t.addProperty("section_uuid", c.site);
            t.addProperty("container_id", c.id);
            t.addProperty("content_container_uuid", c.uuid);
            for (String k : new String[]{"origin_title", "origin_summary", "origin_url", "origin_image_url"}) {
                t.add(k, latest.metadata.get(k));
            }
            t.addProperty("total_visible_contents", total);
            t.addProperty("container_title", c.title);
            t.addProperty("is_live", false);
            t.addProperty("recent_comments", recent);
            t.addProperty("date_published", c.created);
            rows.add(t);
        }
        String key = "total_visible_contents".equals(sort) ? sort : "recent_comments";
        rows.sort(Comparator.comparingLong(t -> -t.get(key).getAsLong()));
        JsonObject o = new JsonObject();
        o.addProperty("sorted_by", sort);
        JsonArray list = new JsonArray();
        rows.stream().limit(num(r, "limit", 10)).forEach(list::add);
        o.add("trending", list);
        return json(200, o);
    }

    /**
     * {more_available, contents}: the items after `from` whose author `me` has not muted, each
     * followed by up to `replies` replies.
     */
    private JsonObject page(List<Item> all, String from, int limit, int replies, String me) {
        int start = 0;
        for (int k = 0; from != null && k < all.size(); k++) if (all.get(k).uuid.equalsIgnoreCase(from)) start = k + 1;
        Set<String> muted = me == null ? Set.of() : accounts.mutesOf(me);
        List<Item> shown = new ArrayList<>();
        for (Item i : all.subList(start, all.size())) if (!muted.contains(i.actor)) shown.add(i);
        int end = Math.min(shown.size(), limit);
        JsonArray contents = new JsonArray();
        for (Item i : shown.subList(0, end)) {
            contents.add(view(i, me));
            replies(i, false).stream().filter(x -> !muted.contains(x.actor)).limit(replies)
                    .forEach(reply -> contents.add(view(reply, me)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("more_available", end < shown.size());
        o.add("contents", contents);
        return o;
    }

    /** CommentResponse / ChatResponse JSON, with `actions` of the requester `me`. */
    private JsonObject view(Item i, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("content_container_uuid", i.c.uuid);
        o.addProperty("content_uuid", i.uuid);
        o.addProperty("parent_uuid", i.parent);
        o.addProperty("thread_uuid", i.thread);
        o.addProperty("actor_uuid", i.actor);
        o.add("metadata", i.metadata);
        o.addProperty("content", i.content);
        o.addProperty("time", i.created);
        o.addProperty("date_created", i.created);
        long banned = items.values().stream()
                .filter(x -> x.parent.equals(i.uuid) && (x.state.equals("spam") || x.state.equals("disabled"))).count();
        o.addProperty("total_replies", replies(i, true).size());
        o.addProperty("total_direct_replies", replies(i, false).size());
        o.addProperty("total_banned_replies", banned);
        o.addProperty("total_likes", i.likes.size());
        o.addProperty("total_dislikes", i.dislikes.size());
        o.addProperty("total_flags", i.flags.size());
        JsonArray actions = new JsonArray();
        if (i.likes.contains(me)) actions.add("like");
        if (i.dislikes.contains(me)) actions.add("dislike");
        if (i.flags.containsKey(me)) actions.add("flag");
        o.add("actions", actions);
        o.addProperty("is_edited", i.edited);
        o.addProperty("is_pinned", i.pinned);
        o.addProperty("is_picked", i.picked);
        o.addProperty("state", i.state);
        if (!i.kind.equals("ch")) {
            o.addProperty("is_top_comment", i.top);
            o.addProperty("is_top_comment_eligible_by_mod", i.top);
            o.addProperty("date_top_comment", i.topDate);
            o.addProperty("score", i.likes.size() - i.dislikes.size());
        }
        if (i.rating != null) o.addProperty("rating", i.rating);
        return o;
    }

    /** Container JSON (CommentContainerByIdResponse / ChatContainerByIdResponse). */
    private JsonObject view(Container c) {
        JsonObject o = new JsonObject();
        o.addProperty("container_id", c.id);
        o.addProperty("content_container_uuid", c.uuid);
        o.addProperty("actor_uuid", c.actor);
        o.addProperty("title", c.title);
        o.addProperty("total_visible_content", items.values().stream().filter(i -> i.c == c && i.state.equals("visible")).count());
        o.add("settings", c.settings);
        if (c.kind.equals("ch")) return o;
        int[] stars = new int[6];
        int total = 0, sum = 0;
        for (Item i : items.values()) {
            if (i.c == c && i.parent.equals(c.uuid) && i.state.equals("visible") && i.rating != null) {
                stars[Math.max(1, Math.min(5, i.rating))]++;
                total++;
                sum += i.rating;
            }
        }
        JsonObject dist = new JsonObject();
        for (int s = 1; s <= 5; s++) dist.addProperty(String.valueOf(s), stars[s]);
        JsonObject summary = new JsonObject();
        summary.addProperty("total_ratings", total);
        summary.addProperty("avg_rating", total == 0 ? 0.0 : (double) sum / total);
        summary.add("distribution", dist);
        o.add("ratings_summary", summary);
        return o;
    }

    private void publish(Item i, String action, String actor) {
        boolean reply = !i.parent.equals(i.c.uuid);
        String name = i.kind.equals("lc") ? "livecomment" : "livereview";
        String type = i.kind.equals("ch") ? (reply ? "reply_to_chat_message" : "chat_message")
                : !action.equals("created") ? name : reply ? "reply_to_" + name + "_post" : name + "_post";
        JsonObject e = event(action, type, actor, i.uuid, i.c);
        e.add("payload", view(i, null));
        feed.publish(e);
    }

    private JsonObject event(String action, String type, String actor, String content, Container c) {
        JsonObject e = new JsonObject();
        e.addProperty("action", action);
        e.addProperty("message_type", type);
        e.addProperty("actor_uuid", actor);
        e.addProperty("content_uuid", content);
        e.addProperty("container_uuid", c.uuid);
        e.addProperty("section_uuid", c.site);
        return e;
    }

    /** Visible direct replies of `i` (all visible items when `i` is null), or all descendants when deep. */
    private List<Item> replies(Item i, boolean deep) {
        List<Item> out = new ArrayList<>();
        for (Item x : items.values()) {
            if (x.state.equals("visible") && (i == null || x.parent.equals(i.uuid))) {
                out.add(x);
                if (deep) out.addAll(replies(x, true));
            }
        }
        return out;
    }

    /** The chat's visible messages, newest first; a moderator's list holds the disabled ones too. */
    private List<Item> messages(Container c, AccountRoutes.User u) {
        List<Item> list = new ArrayList<>();
        for (Item i : items.values()) {
            if (i.c == c && (i.state.equals("visible") || i.state.equals("disabled") && isMod(u))) list.add(0, i);
        }
        return list;
    }

    private List<Item> byUser(String kind, String user) {
        List<Item> list = new ArrayList<>();
        for (Item i : replies(null, false)) if (i.kind.equals(kind) && i.actor.equalsIgnoreCase(user)) list.add(0, i);
        return list;
    }

    private Container container(String kind, String uuid) {
        Container c = uuid == null ? null : containers.get(uuid.toLowerCase());
        return c != null && c.kind.equals(kind) ? c : null;
    }

    private Container byId(String kind, String site, String id) {
        for (Container c : containers.values()) {
            if (c.kind.equals(kind) && c.site.equalsIgnoreCase(site) && c.id.equals(id)) return c;
        }
        return null;
    }

    /** Matches the route ("VERB path" below the base) against `regex`, where _ is one path segment. */
    private boolean at(String regex) {
        Matcher m = Pattern.compile(regex.replace("_", "([^/]+)")).matcher(route);
        if (!m.matches()) return false;
        g = new String[m.groupCount() + 1];
        for (int k = 0; k < g.length; k++) g[k] = m.group(k);
        return true;
    }

    private static int num(RecordedRequest r, String name, int fallback) {
        String v = r.getRequestUrl().queryParameter(name);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static boolean on(Container c, String setting) {
        JsonElement v = c.settings.get(setting);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    private static boolean isMod(AccountRoutes.User u) {
        return u != null && u.privilege != null && (u.privilege.contains("moderator") || u.privilege.contains("administrator"));
    }

    private long now() {
        return last = Math.max(System.currentTimeMillis(), last + 1);
    }

    private static MockResponse ok() {
        return json(200, new JsonObject());
    }

    private static MockResponse notFound() {
        return json(404, code("not_found"));
    }

    private static MockResponse unauthorized() {
        return json(401, code("unauthorized"));
    }

    private static MockResponse forbidden() {
        return json(403, code("forbidden"));
    }

    /** {"error_code": code}; no string "error", which a failed createComment would parse as a ban. */
    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        return o;
    }
}
