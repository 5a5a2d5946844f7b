package stubserver;

// Part of the backend stand-in: the in-memory state every answer is computed from, seeded from
// data.json, with the realtime event log the long poll reads.
//
// For the XMPP and Verto servers (stubserver.xmpp / stubserver.verto), all under the State's lock
// (synchronize on the State object, or use the synchronized methods below):
//  - xmppUser(localPart) -> User, with id, xmppUser, xmppPassword, displayName; xmppDomain, xmppPort
//  - groups() / group(id) / groupByRoom(roomName) -> Group, with id, room (MUC room name on
//    mucDomain) and memberIds() (members and transient members)
//  - userForVertoTicket(ticket) -> User: the balancer's wssUri carries ?user_id=..&ticket=..;
//    destination is the group id; VertoServer listens on vertoPort
//  - callConnected(groupId, userId, vertoCallId) / callDisconnected(groupId, userId, vertoCallId):
//    mark the user in or out of the group's call and emit the realtime updates
//  - chatSender: set by the XMPP server to post send_message_to_groups_as_user bodies into rooms;
//    messagePosted(groupId, userId, contentItemOrNull) records a room message (last_message_at,
//    media library)

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import static stubserver.Http.iso;
import static stubserver.Http.obj;

public final class State {

    // Settings (system properties)
    public final String host = System.getProperty("stub.host", "localhost");
    public final int apiPort = Integer.getInteger("stub.api.port", 8080);
    public final int rtuPort = Integer.getInteger("stub.rtu.port", 8081);
    public final int balancerPort = Integer.getInteger("stub.balancer.port", 8082);
    public final int filesPort = Integer.getInteger("stub.files.port", 8083);
    public final int vertoPort = Integer.getInteger("stub.verto.port", 8084);
    public final int xmppPort = Integer.getInteger("stub.xmpp.port", 443);
    public final String xmppDomain = System.getProperty("stub.xmpp.domain", host);
    public final String mucDomain = "conference." + xmppDomain;
    final String consumerKey = System.getProperty("stub.oauth.key", "thebudwork-android");
    final long sessionTtlSec = Long.getLong("stub.session.ttl", 120);
    // The app sends its keep-alives 27 s into a poll (31 s timeout), so an idle poll lasts longer.
    final long pollSec = Long.getLong("stub.poll.seconds", 29);

    public static final class User {
        public final String id;
        public String email, password, phone, displayName, xmppUser, xmppPassword;
        String pictureUrl, defaultOrg, sfUserId, platform, notifDeviceId, minAppVersion;
        boolean active;
        Instant activatedAt;
        int failedLogins, reinvites, invitePoints;
        List<String> orgIds = new ArrayList<>();
        Map<String, Object> settings = new LinkedHashMap<>();
        final String vertoTicket = UUID.randomUUID().toString();

        User(String id) {
            this.id = id;
        }
    }

    static final class Org {
        String id, name;
        boolean sfConnected;
    }

    public static final class Group {
        public final String id;
        public String room, name;
        String description, type = "default", creatorId, orgId, publicType = "default", pictureUrl;
        boolean isPublic, announcementsOnly, promoted;
        Integer maxUsers;
        Map<String, Object> related = new LinkedHashMap<>();
        final Map<String, Instant> members = new LinkedHashMap<>(), transients = new LinkedHashMap<>(),
                pending = new LinkedHashMap<>(), lastConnected = new HashMap<>();
        final Set<String> banned = new HashSet<>(), rejected = new HashSet<>();
        Map<String, Object> settings = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> userSettings = new HashMap<>();
        Instant createdAt = Instant.now(), lastOnlineAt, lastMessageAt;
        long sortOrder;
        List<Map<String, Object>> questions = new ArrayList<>();
        final Map<String, Online> online = new LinkedHashMap<>(); // by session id
        final Map<String, String> callStates = new HashMap<>();
        Sharing sharing;
        List<String> userIdsToCall = new ArrayList<>();
        Online lastInitiator;

        Group(String id) {
            this.id = id;
        }

        /** Members and transient members. */
        public List<String> memberIds() {
            List<String> ids = new ArrayList<>(members.keySet());
            ids.addAll(transients.keySet());
            return ids;
        }

        boolean isMember(String userId) {
            return members.containsKey(userId) || transients.containsKey(userId);
        }
    }

    static final class Online {
        final String userId, sessionId;
        final Instant since = Instant.now();
        boolean muted;
        String callId;

        Online(String userId, String sessionId) {
            this.userId = userId;
            this.sessionId = sessionId;
        }
    }

    static final class Sharing {
        String userId, sessionId, mediaType;
        boolean paused;
        Map<String, Object> photo, viewArgs;
    }

    static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", ""), userId;
        Instant expires, keptAliveAt;
        String token; // the token it was started with

        Session(String userId) {
            this.userId = userId;
        }
    }

    static final class StoredFile {
        final String id = UUID.randomUUID().toString().replace("-", ""), name, type;
        final byte[] data;

        StoredFile(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    /** One realtime update, rendered per recipient when emitted. */
    static final class Event {
        final long seq;
        final String channel, originSession;
        final Map<String, Map<String, Object>> byUser;

        Event(long seq, String channel, String originSession, Map<String, Map<String, Object>> byUser) {
            this.seq = seq;
            this.channel = channel;
            this.originSession = originSession;
            this.byUser = byUser;
        }
    }

    public interface ChatSender {
        /** Posts one message body (the app's text body as JSON) into a group's room as the user. */
        void send(Group group, User from, String body);
    }

    static final List<String> CHANNELS = List.of("UG", "GP", "GS", "GUS", "GRT");

    final Map<String, Object> settings;
    final String minAppVersion;
    final Map<String, Org> orgs = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> user id
    final Map<String, Instant> tokenExpiry = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> fileCookies = new HashMap<>(); // cookie value -> user id
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, String> invitedPhones = new HashMap<>(); // phone number -> inviting user id
    final Map<String, Map<String, Object>> photos = new HashMap<>();
    final Map<String, List<Map<String, Object>>> contentItems = new HashMap<>(); // group id -> items
    final Map<String, Map<String, Object>> lastMsgStates = new HashMap<>(); // group id + "/" + user id
    final List<Map<String, Object>> outbox = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    long seq;
    long sortCounter = 1000;
    public volatile ChatSender chatSender;

    @SuppressWarnings("unchecked")
    State(Map<String, Object> data) {
        settings = (Map<String, Object>) data.get("settings");
        minAppVersion = System.getProperty("stub.min.app.version", String.valueOf(data.getOrDefault("min_app_version", "0")));
        for (Map<String, Object> o : (List<Map<String, Object>>) data.get("organizations")) {
            Org org = new Org();
            org.id = (String) o.get("_id");
            org.name = (String) o.get("name");
            org.sfConnected = Boolean.TRUE.equals(o.get("sf_connected"));
            orgs.put(org.id, org);
        }
        for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
            User user = new User((String) u.get("_id"));
            user.email = (String) u.get("email");
            user.password = (String) u.get("password");
            user.phone = (String) u.get("phone_number");
            user.displayName = (String) u.get("display_name");
            user.xmppUser = (String) u.get("xmpp_user");
            user.xmppPassword = (String) u.get("xmpp_password");
            user.orgIds = new ArrayList<>((List<String>) u.getOrDefault("organizations", List.of()));
            user.defaultOrg = (String) u.get("default_organization");
            user.sfUserId = (String) u.get("sf_user_id");
            user.active = !Boolean.FALSE.equals(u.get("active"));
            user.activatedAt = user.active ? Instant.now() : null;
            user.failedLogins = ((Number) u.getOrDefault("failed_logins", 0)).intValue();
            user.minAppVersion = (String) u.get("min_app_version");
            user.settings.putAll((Map<String, Object>) data.getOrDefault("user_settings", Map.of())); // every user's settings start so
            users.put(user.id, user);
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) data.get("groups")) {
            Group group = new Group((String) g.get("_id"));
            group.name = (String) g.get("name");
            group.description = (String) g.get("description");
            group.room = (String) g.get("room");
            group.type = (String) g.getOrDefault("type", "default");
            group.creatorId = (String) g.get("creator");
            group.orgId = (String) g.get("organization_id");
            group.isPublic = Boolean.TRUE.equals(g.get("is_public"));
            group.publicType = (String) g.getOrDefault("public_type", "default");
            group.promoted = Boolean.TRUE.equals(g.get("promoted"));
            for (String k : List.of("related_object_id", "related_object_type", "related_object_link",
                    "related_object_account_name", "related_object_account_link")) {
                if (g.get(k) != null) group.related.put(k, g.get(k));
            }
            for (String m : (List<String>) g.get("members")) group.members.put(m, group.createdAt);
            for (String p : (List<String>) g.getOrDefault("pending", List.of())) group.pending.put(p, group.createdAt);
            group.questions = new ArrayList<>((List<Map<String, Object>>) g.getOrDefault("questions", List.of()));
            for (String o : (List<String>) g.getOrDefault("online", List.of())) {
                // A member in the group's call since the start, on a session that never expires.
                Session s = new Session(o);
                s.expires = Instant.MAX;
                sessions.put(s.id, s);
                group.online.put(s.id, new Online(o, s.id));
                group.lastOnlineAt = group.createdAt;
            }
            group.sortOrder = ++sortCounter;
            groups.put(group.id, group);
        }
        StoredFile avatar = new StoredFile("avatar.png", "image/png", plainPng());
        files.put(avatar.id, avatar);
        Views.defaultPictureUrl = "http://" + host + ":" + filesPort + "/pub/" + avatar.id + "/avatar.png";
        Thread sweeper = new Thread(this::sweepSessions, "session-sweeper");
        sweeper.setDaemon(true);
        sweeper.start();
    }

    private static byte[] plainPng() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0x9E9E9E);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- lookups for the XMPP and Verto servers ----

    public synchronized User xmppUser(String localPart) {
        for (User u : users.values()) {
            if (u.xmppUser != null && u.xmppUser.equalsIgnoreCase(localPart)) return u;
        }
        return null;
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized List<Group> groups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized Group group(String id) {
        return id == null ? null : groups.get(id);
    }

    public synchronized Group groupByRoom(String room) {
        for (Group g : groups.values()) {
            if (g.room.equalsIgnoreCase(room)) return g;
        }
        return null;
    }

    public synchronized User userForVertoTicket(String ticket) {
        for (User u : users.values()) {
            if (u.vertoTicket.equals(ticket)) return u;
        }
        return null;
    }

    /** The user joined the group's call through Verto: marks the user online in the group. */
    public synchronized void callConnected(String groupId, String userId, String vertoCallId) {
        Group g = groups.get(groupId);
        if (g == null || !g.isMember(userId)) return;
        for (Online o : g.online.values()) {
            if (o.userId.equals(userId)) {
                o.callId = vertoCallId;
                return;
            }
        }
        Session s = latestSession(userId);
        if (s != null) connect(g, users.get(userId), s, false, List.of()).callId = vertoCallId;
    }

    /** The user's Verto call ended (bye or socket closed): marks the user offline in the group. */
    public synchronized void callDisconnected(String groupId, String userId, String vertoCallId) {
        Group g = groups.get(groupId);
        if (g == null) return;
        for (Online o : new ArrayList<>(g.online.values())) {
            // Only the presence this Verto call made: a newer connection of the user (another
            // session, not yet or otherwise on Verto) stays.
            if (o.userId.equals(userId) && vertoCallId != null && vertoCallId.equals(o.callId)) {
                disconnect(g, o, 0);
            }
        }
    }

    /** A message was posted in the group's room; item is a content item (url, type, ...) or null. */
    public synchronized void messagePosted(String groupId, String userId, Map<String, Object> item) {
        Group g = groups.get(groupId);
        if (g == null) return;
        g.lastMessageAt = Instant.now();
        if (item != null) addContentItem(g, userId, item);
    }

    /**
     * The push each other member's device would get for a group message (to the device id the app
     * registered, with a token to acknowledge it), kept in the outbox.
     */
    public synchronized void pushChatMessage(Group g, User from, String messageId, Instant at, String body) {
        String text = body;
        try {
            Object parsed = Http.JSON.readValue(body, Map.class).get("body");
            if (parsed instanceof String) text = (String) parsed;
        } catch (Exception plainText) {
            // a plain text body
        }
        for (String id : g.memberIds()) {
            User to = users.get(id);
            if (to == null || id.equals(from.id) || to.notifDeviceId == null) continue;
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, id);
            tokenExpiry.put(token, Instant.now().plusSeconds(86400));
            Map<String, Object> push = obj("type", "push", "at", iso(Instant.now()), "to", to.notifDeviceId, "data",
                    obj("type", "group_chat_message", "group_id", g.id, "message_id", messageId,
                            "group_last_message_at", iso(at), "group_user_group_sort_order", String.valueOf(g.sortOrder),
                            "message", from.displayName + ": " + text, "auth_token", "{\"access_token\":\"" + token + "\"}"));
            outbox.add(push);
        }
    }

    void addContentItem(Group g, String userId, Map<String, Object> item) {
        Map<String, Object> copy = new LinkedHashMap<>(item);
        copy.putIfAbsent("external_id", UUID.randomUUID().toString());
        copy.putIfAbsent("created_at", iso(Instant.now()));
        copy.put("group_id", g.id);
        copy.putIfAbsent("user_id", userId);
        contentItems.computeIfAbsent(g.id, k -> new ArrayList<>()).add(copy);
    }

    // ---- sessions and tokens ----

    Session latestSession(String userId) {
        Session best = null;
        for (Session s : sessions.values()) {
            if (s.userId.equals(userId) && (best == null || s.expires.isAfter(best.expires))) best = s;
        }
        return best;
    }

    synchronized void endSession(Session s, int reconnectTimeout) {
        sessions.remove(s.id);
        for (Group g : groups.values()) {
            Online o = g.online.get(s.id);
            if (o != null) disconnect(g, o, reconnectTimeout);
        }
    }

    /** Ends the user's tokens but the kept one, and the sessions started with them. */
    synchronized void logOutElsewhere(User u, String keptToken) {
        tokens.entrySet().removeIf(t -> t.getValue().equals(u.id) && !t.getKey().equals(keptToken));
        for (Session o : new ArrayList<>(sessions.values())) {
            if (o.userId.equals(u.id) && !keptToken.equals(o.token)) endSession(o, 0);
        }
        notifyAll();
    }

    private void sweepSessions() {
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                Instant now = Instant.now();
                for (Session s : new ArrayList<>(sessions.values())) {
                    if (s.expires.isBefore(now)) endSession(s, 0);
                }
                if (events.size() > 5000) events.subList(0, events.size() - 5000).clear();
            }
        }
    }

    // ---- calls ----

    /** Marks the session online in the group (once) and tells the other members. */
    Online connect(Group g, User u, Session s, boolean muted, List<String> toCall) {
        Online existing = g.online.get(s.id);
        if (existing != null) return existing;
        boolean wasOffline = g.online.isEmpty();
        Online o = new Online(u.id, s.id);
        o.muted = muted;
        g.online.put(s.id, o);
        Instant now = Instant.now();
        g.lastConnected.put(u.id, now);
        if (wasOffline) {
            g.lastOnlineAt = now;
            g.lastInitiator = o;
            g.userIdsToCall = new ArrayList<>(toCall);
        }
        g.sortOrder = ++sortCounter;
        String callText = u.displayName + " is calling in " + g.name;
        // The connecting session hears of it too: the app counts itself among the online users.
        emit("GP", g.memberIds(), null, to -> rt("user_connected_to_group", g,
                "user_id", u.id, "session_id", s.id, "is_muted", muted,
                "group_last_online_at", iso(g.lastOnlineAt), "user_last_connected_at", iso(now),
                "group_balancer_info", balancerInfo(g, to),
                "group", Views.group(this, g, to),
                "incoming_call_notification_text", wasOffline && toCall.contains(to) ? callText : null));
        return o;
    }

    void disconnect(Group g, Online o, int reconnectTimeout) {
        if (g.online.remove(o.sessionId) == null) return;
        if (g.sharing != null && o.sessionId.equals(g.sharing.sessionId)) {
            g.sharing = null;
            emit("GS", g.memberIds(), o.sessionId, to -> rt("media_sharing_end", g, "user_id", o.userId, "session_id", o.sessionId));
        }
        emit("GP", g.memberIds(), null, to -> rt("user_disconnected_from_group", g,
                "user_id", o.userId, "session_id", o.sessionId, "group_last_online_at", iso(g.lastOnlineAt),
                "extra_data", obj("reconnect_timeout", reconnectTimeout)));
    }

    /** Balancer answer for a live group, with the viewer's Verto ticket in the WebSocket address. */
    Map<String, Object> balancerInfo(Group g, String viewerId) {
        User v = users.get(viewerId);
        return obj("groupId", g.id, "sipAddress", "sip:" + g.id + "@" + host, "destination", g.id,
                "wssUri", "ws://" + host + ":" + vertoPort + "/verto?user_id=" + viewerId
                        + "&ticket=" + (v == null ? "" : v.vertoTicket));
    }

    Map<String, Object> initiatorView(Group g) {
        Online i = g.lastInitiator;
        return i == null ? null : obj("user_id", i.userId, "session_id", i.sessionId, "initiated_at", iso(i.since));
    }

    // ---- realtime events ----

    static Map<String, Object> rt(String type, Group g, Object... kv) {
        Map<String, Object> m = obj(kv);
        Map<String, Object> out = obj("type", type, "timestamp", iso(Instant.now()), "group_id", g.id);
        out.putAll(m);
        return out;
    }

    /** Adds one update on a channel for the given users, rendered for each of them. */
    synchronized void emit(String channel, Collection<String> to, String originSession,
                           Function<String, Map<String, Object>> render) {
        Map<String, Map<String, Object>> byUser = new HashMap<>();
        for (String u : new LinkedHashSet<>(to)) byUser.put(u, render.apply(u));
        events.add(new Event(++seq, channel, originSession, byUser));
        notifyAll();
    }

    Map<String, Object> channelInfo(String channel, long cursor, Session s) {
        Instant exp = s != null ? s.expires : Instant.now().plusSeconds(sessionTtlSec);
        return obj("channel", channel, "cursor", Long.toString(cursor), "exp", iso(exp));
    }

    /**
     * The long poll: waits up to pollSec for updates on the asked channels after their cursors
     * (addressed to the user, not caused by the asking session itself).
     */
    synchronized Map<String, Object> poll(User u, Session s, List<Object> asked) throws InterruptedException {
        Map<String, Long> cursors = new LinkedHashMap<>();
        for (Object o : asked) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> c = (Map<?, ?>) o;
            String ch = String.valueOf(c.get("channel"));
            if (!CHANNELS.contains(ch)) continue;
            long cur = seq;
            try {
                if (c.get("cursor") != null) cur = Long.parseLong(String.valueOf(c.get("cursor")));
            } catch (NumberFormatException ignored) {
            }
            cursors.put(ch, cur);
        }
        List<Object> extra = new ArrayList<>();
        for (String ch : CHANNELS) {
            if (!cursors.containsKey(ch)) extra.add(obj("rt_info", channelInfo(ch, seq, s)));
        }
        long deadline = System.currentTimeMillis() + pollSec * 1000;
        List<Object> data = new ArrayList<>();
        while (true) {
            for (Map.Entry<String, Long> c : cursors.entrySet()) {
                List<Object> messages = new ArrayList<>();
                for (Event e : events) {
                    if (e.seq > c.getValue() && e.channel.equals(c.getKey()) && e.byUser.containsKey(u.id)
                            && !s.id.equals(e.originSession)) {
                        messages.add(e.byUser.get(u.id));
                    }
                }
                if (!messages.isEmpty()) data.add(obj("rt_info", channelInfo(c.getKey(), seq, s), "messages", messages));
            }
            long left = deadline - System.currentTimeMillis();
            if (!data.isEmpty() || !extra.isEmpty() || left <= 0 || !sessions.containsKey(s.id)) break;
            wait(left);
        }
        return obj("data", data, "extra_data", extra);
    }
}
