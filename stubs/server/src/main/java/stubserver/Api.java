package stubserver;

// Part of the backend stand-in: the REST API under the app's API base URL (http://host:apiPort/),
// one plain handler per path, each computing its answer from the State and the request.

import stubserver.Http.ApiError;
import stubserver.Http.Part;
import stubserver.Http.Req;
import stubserver.State.Group;
import stubserver.State.Online;
import stubserver.State.Session;
import stubserver.State.StoredFile;
import stubserver.State.User;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Http.iso;
import static stubserver.Http.obj;

final class Api implements Http.Handler {

    private static final int MAX_LOGIN_ATTEMPTS = 5, MAX_REINVITES = 3;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{7,15}");
    private static final Set<String> CALL_STATES = Set.of("idle", "sent", "received", "acted");

    private final State st;

    Api(State st) {
        this.st = st;
    }

    @Override
    public Object handle(Req r) throws Exception {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        if (path.equals("stub/outbox")) {
            synchronized (st) {
                return st.outbox;
            }
        }
        if (path.equals("stub/calls")) {
            synchronized (st) {
                return calls();
            }
        }
        if (path.equals("stub/sessions")) {
            synchronized (st) {
                return sessions();
            }
        }
        checkOAuth(st, r);
        checkVersion(r.header("bud-version"), st.minAppVersion);
        if (path.equals("util/extract_link.json")) {
            synchronized (st) {
                me(r);
            }
            return obj("data", extractLink(r.p("url")));
        }
        synchronized (st) {
            return route(path, r);
        }
    }

    private Object route(String path, Req r) throws Exception {
        switch (path) {
            case "settings/get.json": return settings(r);
            case "user/login.json": return login(r);
            case "user/forgot_password.json": return forgotPassword(r);
            case "user/send_activation_token.json": return sendActivationToken(r);
            case "user/update.json": return updateUser(r);
            case "user/groups.json": return listGroups(r);
            case "user/invite_phone.json": return invitePhone(r);
            case "user/invite_phone_statuses.json": return invitePhoneStatuses(r);
            case "session/start.json": return startSession(r);
            case "session/end.json": return endSession(r);
            case "session/keep_alive.json": return keepAlive(r);
            case "session/connect.json": return connect(r);
            case "session/disconnect.json": return disconnect(r);
            case "session/call_group_users.json": return callGroupUsers(r);
            case "group/create.json": return createGroup(r);
            case "group/get.json": return getGroup(r);
            case "group/join.json": return joinGroup(r);
            case "group/update.json": return updateGroup(r);
            case "group/leave_group.json": return leaveGroup(r);
            case "group/delete.json": return deleteGroup(r);
            case "group/reinvite_user.json": return reinvite(r);
            case "group/get_or_create_1on1_group.json": return oneOnOne(r);
            case "group/add_transient_users_and_groups.json": return addTransients(r);
            case "groups/ask_to_join.json": return askToJoin(r);
            case "groups/answer_join_request.json": return answerJoinRequest(r);
            case "groups/get_pending_group_users.json": return pendingUsers(r);
            case "groups/report_group_user.json": return reportUser(r);
            case "groups/public_lists.json": return publicLists(r);
            case "groups/register_to_messaging.json": memberGroup(r, me(r)); return obj();
            case "groups/set_and_get_last_msg_user_state.json": return lastMessageState(r);
            case "groups/send_message_to_groups_as_user.json": return sendMessages(r);
            case "groups/upload_file_for_messaging2.json":
            case "groups/upload_file_for_messaging3.json": return uploadFile(r, path.endsWith("3.json"));
            case "group_user_state/set_connect_call_state.json": return setCallState(r);
            case "group_user_state/set_mute_state.json": return setMuteState(r);
            case "media_sharing/start_media_sharing.json":
            case "media_sharing/end_media_sharing.json":
            case "media_sharing/share_live_video.json":
            case "media_sharing/pause_media_sharing.json":
            case "media_sharing/resume_media_sharing.json":
            case "media_sharing/share_photo.json": return sharing(r, path.substring(path.indexOf('/') + 1));
            case "media_sharing/create_photo.json": return createPhoto(r);
            case "search/my_groups.json": return searchGroups(r, true);
            case "search/groups.json": return searchGroups(r, false);
            case "search/users.json": return searchUsers(r);
            case "search/organizations.json": return organizations(r);
            case "users/org_users_list.json": return orgUsers(r);
            case "group_content_item/list.json": return contentItems(r, false);
            case "search/group_content_items.json": return contentItems(r, true);
            case "util/send_email.json": return sendEmail(r);
            case "salesforce/actions/create_task.json":
            case "salesforce/actions/post_feed_item.json": return salesforce(r, path.contains("create_task"));
            case "respond_to_question_message_to_chat3.json": return answerQuestion(r);
            default: throw new ApiError("404.0000", "No such endpoint: " + path);
        }
    }

    // ---- checks shared by the hosts ----

    /** The app signs every call with okhttp-signpost: the oauth_* parameters and the app's key. */
    static void checkOAuth(State st, Req r) {
        Map<String, String> o = r.oauth();
        for (String k : List.of("oauth_consumer_key", "oauth_signature", "oauth_signature_method", "oauth_timestamp", "oauth_nonce")) {
            if (o.get(k) == null || o.get(k).isEmpty()) throw new ApiError("401.0001", "Missing OAuth parameter " + k);
        }
        if (!st.consumerKey.equals(o.get("oauth_consumer_key"))) throw new ApiError("401.0001", "Unknown OAuth consumer key");
    }

    /** An account may need a newer app than the others (its min_app_version in the data file). */
    private void checkVersion(String version, String minAppVersion) {
        if (version != null && minAppVersion != null && compareVersions(version, minAppVersion) < 0) {
            throw new ApiError("412.0000", "Update required", obj("forced_update", obj("type", "always",
                    "message", "Please update the app to version " + minAppVersion + " or later",
                    "bud_download_link", "market://details?id=co.pridania.thebudwork")));
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(i < x.length ? x[i] : "0"), num(i < y.length ? y[i] : "0"));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        Matcher m = Pattern.compile("^\\d+").matcher(s);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    static User userForToken(State st, String token) {
        String id = token == null ? null : st.tokens.get(token);
        if (id == null || st.tokenExpiry.get(token).isBefore(Instant.now())) {
            throw new ApiError("401.0004", "Unauthorized access");
        }
        return st.users.get(id);
    }

    private User me(Req r) {
        return userForToken(st, r.p("x_token"));
    }

    /** Checks session_id when sent (or required) and extends the session. */
    static Session session(State st, Req r, User u, boolean required) {
        String sid = r.p("session_id");
        if (sid == null || sid.isEmpty()) {
            if (required) throw new ApiError("401.0005", "Session is missing");
            return null;
        }
        Session s = st.sessions.get(sid);
        if (s == null || !s.userId.equals(u.id) || s.expires.isBefore(Instant.now())) {
            throw new ApiError("401.0005", "Session expired");
        }
        s.expires = Instant.now().plusSeconds(st.sessionTtlSec);
        return s;
    }

    private Session session(Req r, User u, boolean required) {
        return session(st, r, u, required);
    }

    static Map<String, Object> withSession(Map<String, Object> response, Session s) {
        if (s != null) response.put("session", obj("_id", s.id, "expiration", iso(s.expires)));
        return response;
    }

    private static String required(Req r, String name) {
        String v = r.p(name);
        if (v == null || v.isEmpty()) throw argumentError(name, name + " is required");
        return v;
    }

    private static ApiError argumentError(String field, Object detail) {
        return new ApiError("400.0001", "Invalid arguments", obj("argument_errors", obj(field, detail)));
    }

    private Group group(Req r) {
        Group g = st.groups.get(r.p("group_id"));
        if (g == null) throw new ApiError("400.0015", "Group not found");
        return g;
    }

    private static void member(Group g, User u) {
        if (!g.isMember(u.id)) throw new ApiError("400.0016", "User is not a member of this group");
    }

    private Group memberGroup(Req r, User u) {
        Group g = group(r);
        member(g, u);
        return g;
    }

    private static Online online(Group g, Session s) {
        Online o = g.online.get(s.id);
        if (o == null) throw new ApiError("400.0017", "User is not connected to this group");
        return o;
    }

    private static boolean isOwner(Group g, User u) {
        return u.id.equals(g.creatorId);
    }

    private static List<String> strings(String json) {
        List<String> out = new ArrayList<>();
        for (Object o : Http.parseList(json)) out.add(String.valueOf(o));
        return out;
    }

    private static int intParam(Req r, String name, int dflt) {
        try {
            return r.p(name) == null ? dflt : Integer.parseInt(r.p(name));
        } catch (NumberFormatException e) {
            throw argumentError(name, name + " must be a number");
        }
    }

    private static int reconnectTimeout(Req r) {
        Object t = Http.parseObject(r.p("extra_disconnect_rtu_data")).get("reconnect_timeout");
        return t instanceof Number ? ((Number) t).intValue() : 0;
    }

    private static <T> List<T> page(List<T> all, int skip, int limit) {
        int from = Math.min(Math.max(skip, 0), all.size());
        return all.subList(from, Math.min(all.size(), from + Math.max(limit, 0)));
    }

    /** A search answer: results from the cursor (an offset), and the next cursor while more remain. */
    private static Map<String, Object> searchResult(List<Object> all, Req r) {
        int size = intParam(r, "size", 20), from = intParam(r, "cursor", 0);
        List<Object> results = page(all, from, size);
        String next = from + results.size() < all.size() ? Integer.toString(from + results.size()) : null;
        return obj("results", results, "extra", obj("cursor", next, "hits", all.size()));
    }

    private static boolean matches(String query, String... fields) {
        if (query == null || query.isEmpty()) return true;
        for (String f : fields) {
            if (f != null && f.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private Map<String, Object> rtu(Group g, String type, Object... kv) {
        return State.rt(type, g, kv);
    }

    private void toMembers(Group g, String channel, Session origin, java.util.function.Function<String, Map<String, Object>> msg) {
        st.emit(channel, g.memberIds(), origin == null ? null : origin.id, msg);
    }

    private void outbox(String type, Object... kv) {
        Map<String, Object> m = obj("type", type, "at", iso(Instant.now()));
        m.putAll(obj(kv));
        st.outbox.add(m);
    }

    private String filesBase() {
        return "http://" + st.host + ":" + st.filesPort;
    }

    /** Stores an upload; public files (pictures) are served without the private-files cookie. */
    private String store(Part p, boolean isPublic) {
        StoredFile f = new StoredFile(p.filename, p.contentType, p.data);
        st.files.put(f.id, f);
        return filesBase() + (isPublic ? "/pub/" : "/files/") + f.id + "/"
                + URLEncoder.encode(p.filename, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ---- settings and user ----

    private Object settings(Req r) {
        checkVersion(required(r, "version"), st.minAppVersion);
        Map<String, Object> s = new LinkedHashMap<>(st.settings);
        s.put("version", r.p("version"));
        s.put("secure_files_base_url", filesBase());
        return obj("settings", s);
    }

    private Object login(Req r) {
        String email = required(r, "email"), password = required(r, "password");
        User u = null;
        for (User c : st.users.values()) {
            if (c.email.equalsIgnoreCase(email)) u = c;
        }
        if (u == null) throw new ApiError("401.0009", "User not found");
        checkVersion(r.header("bud-version"), u.minAppVersion);
        if (u.failedLogins >= MAX_LOGIN_ATTEMPTS) throw new ApiError("400.0052", "Too many failed attempts, the account is locked");
        if (!u.password.equals(password)) {
            u.failedLogins++;
            if (u.failedLogins >= MAX_LOGIN_ATTEMPTS) throw new ApiError("400.0052", "Too many failed attempts, the account is locked");
            throw new ApiError("401.0003", "Wrong e-mail or password", obj("attempts_left", MAX_LOGIN_ATTEMPTS - u.failedLogins));
        }
        if (!u.active) throw new ApiError("401.0007", "User is not active");
        u.failedLogins = 0;
        String token = UUID.randomUUID().toString().replace("-", "");
        Instant expires = Instant.now().plus(30, ChronoUnit.DAYS);
        st.tokens.put(token, u.id);
        st.tokenExpiry.put(token, expires);
        final String id = u.id;
        boolean hasGroups = st.groups.values().stream().anyMatch(g -> g.isMember(id));
        return obj("auth_token", obj("token", token, "expires_at", iso(expires)), "user", Views.me(st, u),
                "extra", obj("should_force_group_creation", !hasGroups));
    }

    /** A malformed number can't be invited; a member's number has joined; an invited one waits. */
    private String inviteStatus(String phone) {
        if (!PHONE.matcher(phone).matches()) return "not_defined";
        if (st.users.values().stream().anyMatch(c -> c.active && phone.equals(c.phone))) return "already_joined";
        return st.invitedPhones.containsKey(phone) ? "already_invited" : "can_be_invited";
    }

    private Object invitePhoneStatuses(Req r) {
        me(r);
        List<Object> statuses = new ArrayList<>();
        for (String phone : strings(required(r, "phone_numbers"))) {
            statuses.add(obj("phone_number", phone, "status", inviteStatus(phone)));
        }
        return obj("statuses", statuses);
    }

    /** Texts the number an invite to the organization; each invite earns the inviter a point. */
    private Object invitePhone(Req r) {
        User u = me(r);
        String phone = required(r, "phone_number");
        State.Org org = st.orgs.get(required(r, "organization_id"));
        if (org == null || !u.orgIds.contains(org.id)) throw argumentError("organization_id", "Not the user's organization");
        String status = inviteStatus(phone);
        if (!status.equals("can_be_invited")) throw argumentError("phone_number", "This number can't be invited (" + status + ")");
        st.invitedPhones.put(phone, u.id);
        u.invitePoints++;
        outbox("sms", "to", phone, "body", u.displayName + " invites you to join " + org.name + " on Bud.");
        return obj("invited_contact", obj("phone_number", phone, "status", status), "contact_invite_points", u.invitePoints);
    }

    private Object forgotPassword(Req r) {
        String email = required(r, "email");
        User u = st.users.values().stream().filter(c -> c.email.equalsIgnoreCase(email)).findFirst()
                .orElseThrow(() -> new ApiError("400.0004", "User not found"));
        outbox("email", "to", u.email, "subject", "Reset your password",
                "body", "Hello " + u.displayName + ", use this code to reset your password: " + UUID.randomUUID().toString().substring(0, 8));
        return obj();
    }

    private Object sendActivationToken(Req r) {
        String phone = required(r, "phone_number");
        if (!phone.replaceAll("[\\s()-]", "").matches("\\+?\\d{7,15}")) throw new ApiError("400.0012", "Invalid phone number");
        outbox("sms", "to", phone, "body", "Hello from Bud! Your activation code is "
                + String.format(Locale.US, "%04d", Math.abs(phone.hashCode()) % 10000));
        return obj();
    }

    @SuppressWarnings("unchecked")
    private Object updateUser(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        if (r.p("default_organization") != null) {
            String org = r.p("default_organization");
            if (!org.equals("null") && !st.orgs.containsKey(org)) throw new ApiError("400.0040", "Organization not found");
            u.defaultOrg = org.equals("null") ? null : org;
            return withSession(obj("user", Views.me(st, u)), s);
        }
        Map<String, Object> errors = new LinkedHashMap<>();
        String name = r.p("display_name");
        int maxName = ((Number) st.settings.get("user_display_name_max_length")).intValue();
        if (name != null && (name.trim().isEmpty() || name.trim().length() > maxName)) {
            errors.put("display_name", obj("message", "The name must have 1 to " + maxName + " characters"));
        }
        String platform = r.p("platform");
        if (platform != null && !platform.equals("android") && !platform.equals("ios")) {
            errors.put("platform", obj("message", "Unsupported platform " + platform));
        }
        String password = r.p("password");
        if (password != null && !password.isEmpty()) {
            if (!u.password.equals(r.p("old_password"))) throw new ApiError("400.0053", "The old password does not match");
            int min = ((Number) st.settings.get("user_password_min_length")).intValue();
            if (password.length() < min) {
                errors.put("password", obj("code", 16, "message", "The password must have at least " + min + " characters"));
            } else if (password.equals(u.password)) {
                errors.put("password", obj("code", 18, "message", "This password was used before"));
            }
        }
        Part picture = r.files.get("picture");
        if (picture != null && picture.data.length > ((Number) st.settings.get("user_avatar_max_bytes")).intValue()) {
            errors.put("picture", obj("message", "The picture is too large"));
        }
        if (!errors.isEmpty()) throw new ApiError("400.0001", "Invalid arguments", obj("argument_errors", errors));
        if (name != null) u.displayName = name.trim();
        if (platform != null) u.platform = platform;
        if (password != null && !password.isEmpty()) {
            u.password = password;
            // A new password logs the user out everywhere else: the other tokens and sessions end.
            st.logOutElsewhere(u, r.p("x_token"));
        }
        if (r.p("phone_number") != null) u.phone = r.p("phone_number");
        if (r.p("notif_device_id") != null) u.notifDeviceId = r.p("notif_device_id");
        // A profile save sends "organizations" with the one organization it shows: the user stays in all of his.
        if (r.p("user_settings") != null) u.settings.putAll(Http.parseObject(r.p("user_settings")));
        if (picture != null) u.pictureUrl = store(picture, true);
        return withSession(obj("user", Views.me(st, u)), s);
    }

    // ---- sessions and calls ----

    private Object startSession(Req r) {
        User u = me(r);
        Session old = st.sessions.get(r.p("old_session_id"));
        if (old != null && old.userId.equals(u.id)) st.endSession(old, reconnectTimeout(r));
        Session s = new Session(u.id);
        s.expires = Instant.now().plusSeconds(st.sessionTtlSec);
        s.token = r.p("x_token");
        st.sessions.put(s.id, s);
        return withSession(obj(), s);
    }

    private Object endSession(Req r) {
        Session s = session(r, me(r), true);
        st.endSession(s, reconnectTimeout(r));
        return obj();
    }

    private Object connect(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = memberGroup(r, u);
        List<String> toCall = r.p("user_ids_to_call") == null ? List.of() : strings(r.p("user_ids_to_call"));
        st.connect(g, u, s, "1".equals(r.p("is_muted")), toCall);
        return withSession(obj("group_connection_times", obj("group_last_online_at", iso(g.lastOnlineAt),
                "user_last_connected_at", iso(g.lastConnected.get(u.id)),
                "group_last_initiator_details", st.initiatorView(g),
                "group_user_group_sort_order", g.sortOrder, "group_user_ids_to_call", g.userIdsToCall)), s);
    }

    /** Who is in each group's call: session, mute state and Verto call (null when joined by REST alone). */
    private Object calls() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Group g : st.groups.values()) {
            List<Object> in = new ArrayList<>();
            for (Online o : g.online.values()) {
                in.add(obj("user_id", o.userId, "session_id", o.sessionId, "is_muted", o.muted, "verto_call_id", o.callId));
            }
            if (!in.isEmpty()) out.put(g.id, in);
        }
        return out;
    }

    /** The live sessions (stub/sessions): user, expiry and last keep-alive. */
    private Object sessions() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Session s : st.sessions.values()) {
            out.put(s.id, obj("user_id", s.userId, "expiration", iso(s.expires), "kept_alive_at", iso(s.keptAliveAt)));
        }
        return out;
    }

    private Object keepAlive(Req r) {
        Session s = session(r, me(r), true);
        s.keptAliveAt = Instant.now();
        return withSession(obj(), s);
    }

    private Object disconnect(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = group(r);
        Online o = g.online.get(s.id);
        if (o != null) st.disconnect(g, o, reconnectTimeout(r));
        return withSession(obj("group_went_offline", g.online.isEmpty()), s);
    }

    private Object callGroupUsers(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = memberGroup(r, u);
        online(g, s);
        List<String> called = new ArrayList<>();
        for (String id : strings(required(r, "user_ids"))) {
            if (g.isMember(id) && !id.equals(u.id)) called.add(id);
        }
        for (String id : called) {
            if (!g.userIdsToCall.contains(id)) g.userIdsToCall.add(id);
        }
        st.emit("UG", called, s.id, to -> rtu(g, "you_were_added_to_group", "group", Views.group(st, g, to),
                "incoming_call_notification_text", u.displayName + " is calling you in " + g.name));
        return withSession(obj("group", Views.group(st, g, u.id)), s);
    }

    // ---- groups ----

    private Object listGroups(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        List<Group> mine = new ArrayList<>();
        for (Group g : st.groups.values()) {
            if (g.isMember(u.id)) mine.add(g);
        }
        mine.sort(Comparator.comparingLong((Group g) -> g.sortOrder).reversed());
        List<Object> groups = new ArrayList<>(), online = new ArrayList<>(), shared = new ArrayList<>(), states = new ArrayList<>();
        for (Group g : page(mine, intParam(r, "skip", 0), intParam(r, "limit", 20))) {
            groups.add(Views.group(st, g, u.id));
            if (!g.online.isEmpty()) {
                online.add(obj("group_id", g.id, "online_users", Views.onlineUsers(g), "group_balancer_info", st.balancerInfo(g, u.id)));
            }
            if (g.sharing != null) shared.add(Views.sharing(g));
            List<Object> us = Views.userStates(g);
            if (!us.isEmpty()) states.add(obj("group_id", g.id, "group_users_states", us));
        }
        return withSession(obj("groups", groups, "rt_info", st.channelInfo("UG", st.seq, s),
                "online_users_info", obj("rt_info", st.channelInfo("GP", st.seq, s), "groups", online),
                "shared_media_info", obj("rt_info", st.channelInfo("GS", st.seq, s), "groups", shared),
                "group_users_states_info", obj("rt_info", st.channelInfo("GUS", st.seq, s), "groups", states)), s);
    }

    /** Adds members by e-mail; an unknown address gets an inactive account and an invitation. */
    private List<User> addByEmail(Group g, List<String> emails, User by) {
        Map<String, Object> invalid = new LinkedHashMap<>();
        for (String e : emails) {
            if (!EMAIL.matcher(e).matches()) invalid.put(e, "InvalidEmail");
        }
        if (!invalid.isEmpty()) throw new ApiError("400.0013", "Invalid e-mail addresses", obj("argument_errors", invalid));
        List<User> added = new ArrayList<>();
        for (String e : emails) {
            User u = st.users.values().stream().filter(c -> c.email.equalsIgnoreCase(e)).findFirst().orElse(null);
            if (u == null) {
                u = new User("u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10));
                u.email = e;
                u.password = UUID.randomUUID().toString();
                u.displayName = e.substring(0, e.indexOf('@'));
                u.xmppUser = u.id;
                u.xmppPassword = UUID.randomUUID().toString().substring(0, 8);
                u.orgIds.add(g.orgId);
                st.users.put(u.id, u);
                outbox("email", "to", e, "subject", by.displayName + " invited you to " + g.name,
                        "body", "Join " + g.name + " on Bud.");
            }
            if (!g.members.containsKey(u.id) && !g.banned.contains(u.id)) added.add(u);
        }
        int max = ((Number) st.settings.get("max_group_users")).intValue();
        if (g.members.size() + added.size() > (g.maxUsers != null ? g.maxUsers : max)) {
            throw new ApiError("400.0003", "Too many users in the group");
        }
        for (User u : added) {
            g.members.put(u.id, Instant.now());
            g.transients.remove(u.id);
            g.pending.remove(u.id);
        }
        return added;
    }

    private void announceAdded(Group g, List<User> added, Session origin) {
        for (User a : added) {
            st.emit("GRT", g.memberIds(), origin == null ? null : origin.id,
                    to -> rtu(g, "user_added_to_group", "user_id", a.id, "group_user", Views.user(a)));
            st.emit("UG", List.of(a.id), null, to -> rtu(g, "you_were_added_to_group", "group", Views.group(st, g, to)));
        }
    }

    private void applyGroupFields(Group g, Req r) {
        if (r.p("name") != null) {
            String name = r.p("name").trim();
            int max = ((Number) st.settings.get("group_name_max_length")).intValue();
            if (name.isEmpty() || name.length() > max) throw argumentError("name", "The name must have 1 to " + max + " characters");
            g.name = name;
        }
        if (r.p("description") != null) g.description = r.p("description");
        if (r.p("organization_id") != null && !r.p("organization_id").isEmpty()) g.orgId = r.p("organization_id");
        if (r.p("is_public") != null) g.isPublic = "1".equals(r.p("is_public"));
        if (r.p("public_type") != null) g.publicType = r.p("public_type").equals("ask_to_join") ? "ask_to_join" : "default";
        if (r.p("announcements_only") != null) g.announcementsOnly = "1".equals(r.p("announcements_only"));
        if (r.p("group_settings") != null) g.settings.putAll(Http.parseObject(r.p("group_settings")));
        Part picture = r.files.get("picture");
        if (picture != null) {
            if (picture.data.length > ((Number) st.settings.get("user_avatar_max_bytes")).intValue()) {
                throw argumentError("picture", "The picture is too large");
            }
            g.pictureUrl = store(picture, true);
        }
    }

    private Object createGroup(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        long count = st.groups.values().stream().filter(g -> g.members.containsKey(u.id)).count();
        if (count >= ((Number) st.settings.get("max_user_groups")).intValue()) {
            throw new ApiError("400.0005", "The user has too many groups");
        }
        Group g = new Group("g" + UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        g.creatorId = u.id;
        g.orgId = u.defaultOrg;
        g.room = "c_" + g.id;
        if (r.p("name") == null) throw argumentError("name", "name is required");
        applyGroupFields(g, r);
        g.members.put(u.id, Instant.now());
        if (r.p("group_user_settings") != null) g.userSettings.put(u.id, Http.parseObject(r.p("group_user_settings")));
        List<User> added = addByEmail(g, r.p("emails_to_add") == null ? List.of() : strings(r.p("emails_to_add")), u);
        g.sortOrder = ++st.sortCounter;
        st.groups.put(g.id, g);
        for (User a : added) {
            st.emit("UG", List.of(a.id), null, to -> rtu(g, "you_were_added_to_group", "group", Views.group(st, g, to)));
        }
        return withSession(obj("group", Views.group(st, g, u.id)), s);
    }

    private Object getGroup(Req r) {
        User u = me(r);
        Group g = group(r);
        if (!g.isMember(u.id) && !g.isPublic) throw new ApiError("400.0029", "The group is private");
        return withSession(Views.groupWithInfo(st, g, u.id), session(r, u, false));
    }

    private Object joinGroup(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = group(r);
        if (g.banned.contains(u.id)) throw new ApiError("400.0036", "The user is banned from this group");
        if (!g.members.containsKey(u.id)) {
            if (!g.isPublic) throw new ApiError("400.0029", "The group is private");
            if (g.publicType.equals("ask_to_join")) throw new ApiError("400.0033", "Ask to join this group");
            announceAdded(g, addByEmail(g, List.of(u.email), u), s);
        }
        return withSession(Views.groupWithInfo(st, g, u.id), s);
    }

    private Object updateGroup(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = memberGroup(r, u);
        boolean owner = isOwner(g, u);
        List<String> remove = r.p("remove_user_ids") == null ? List.of() : strings(r.p("remove_user_ids"));
        List<String> emails = r.p("emails_to_add") == null ? List.of() : strings(r.p("emails_to_add"));
        if (!owner && (!remove.isEmpty() || r.p("name") != null
                || (!emails.isEmpty() && Boolean.TRUE.equals(g.settings.get("only_owner_can_invite"))))) {
            throw new ApiError("401.0011", "Only the owner can change this");
        }
        for (String id : remove) {
            for (Online o : g.online.values()) {
                if (o.userId.equals(id)) throw new ApiError("400.0014", "Users in the live call can't be removed");
            }
        }
        if (owner) applyGroupFields(g, r);
        if (r.p("group_user_settings") != null) {
            g.userSettings.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).putAll(Http.parseObject(r.p("group_user_settings")));
        }
        if (!owner && r.p("group_settings") != null) {
            Object v = Http.parseObject(r.p("group_settings")).get("call_interstitial_enabled");
            if (v != null) g.userSettings.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put("call_interstitial_enabled", v);
        }
        for (String id : remove) {
            if (id.equals(g.creatorId) || g.members.remove(id) == null) continue;
            st.emit("GRT", g.memberIds(), s == null ? null : s.id, to -> rtu(g, "user_left_group", "user_id", id));
            st.emit("UG", List.of(id), null, to -> rtu(g, "you_were_removed_from_group"));
        }
        announceAdded(g, addByEmail(g, emails, u), s);
        toMembers(g, "GRT", s, to -> rtu(g, "group_details_updated", "group", Views.group(st, g, to)));
        return withSession(obj("group", Views.group(st, g, u.id)), s);
    }

    private Object leaveGroup(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = memberGroup(r, u);
        if (isOwner(g, u)) throw new ApiError("400.0011", "The owner can't leave the group");
        for (Online o : new ArrayList<>(g.online.values())) {
            if (o.userId.equals(u.id)) st.disconnect(g, o, 0);
        }
        g.members.remove(u.id);
        g.transients.remove(u.id);
        toMembers(g, "GRT", s, to -> rtu(g, "user_left_group", "user_id", u.id));
        return withSession(obj(), s);
    }

    private Object deleteGroup(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = group(r);
        if (!isOwner(g, u)) throw new ApiError("401.0011", "Only the owner can delete the group");
        if (!g.online.isEmpty()) throw new ApiError("400.0014", "A live group can't be deleted");
        st.groups.remove(g.id);
        toMembers(g, "UG", s, to -> rtu(g, "you_were_removed_from_group"));
        return withSession(obj(), s);
    }

    private Object reinvite(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = memberGroup(r, u);
        if (!isOwner(g, u) && Boolean.TRUE.equals(g.settings.get("only_owner_can_invite"))) {
            throw new ApiError("401.0011", "Only the owner can invite");
        }
        User invited = st.users.get(r.p("photo_id"));
        if (invited == null) throw new ApiError("400.0004", "User not found");
        member(g, invited);
        if (invited.active) throw new ApiError("401.0010", "The user is already active");
        if (invited.reinvites >= MAX_REINVITES) throw new ApiError("400.0022", "Reinvitation limit reached");
        invited.reinvites++;
        outbox("email", "to", invited.email, "subject", u.displayName + " invited you again to " + g.name,
                "body", "Join " + g.name + " on Bud.");
        return withSession(obj(), s);
    }

    private Object oneOnOne(Req r) {
        User u = me(r);
        User other = st.users.get(required(r, "other_user_id"));
        if (other == null) throw new ApiError("400.0004", "User not found");
        String id = "dm-" + (u.id.compareTo(other.id) < 0 ? u.id + "-" + other.id : other.id + "-" + u.id);
        for (Group g : st.groups.values()) {
            if (g.type.equals("1on1") && g.members.size() == 2 && g.members.containsKey(u.id) && g.members.containsKey(other.id)) {
                Map<String, Object> out = Views.groupWithInfo(st, g, u.id);
                out.put("extra", obj("group_status", "exists"));
                return out;
            }
        }
        Group g = new Group(id);
        g.type = "1on1";
        g.name = u.displayName + ", " + other.displayName;
        g.creatorId = u.id;
        g.orgId = u.defaultOrg;
        g.room = "c_" + id;
        g.members.put(u.id, Instant.now());
        g.members.put(other.id, Instant.now());
        boolean create = !"0".equals(r.p("create_group"));
        if (create) {
            g.sortOrder = ++st.sortCounter;
            st.groups.put(g.id, g);
            st.emit("UG", List.of(other.id), null, to -> rtu(g, "you_were_added_to_group", "group", Views.group(st, g, to)));
        }
        Map<String, Object> out = Views.groupWithInfo(st, g, u.id);
        out.put("extra", obj("group_status", create ? "created" : "not_created"));
        return out;
    }

    private Object addTransients(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = memberGroup(r, u);
        online(g, s);
        if (!isOwner(g, u) && Boolean.TRUE.equals(g.settings.get("only_owner_can_plus_bud"))) {
            throw new ApiError("400.0028", "Only the owner can add people to the call");
        }
        Map<String, Object> failed = new LinkedHashMap<>();
        List<User> added = new ArrayList<>();
        for (String e : r.p("emails_to_add") == null ? List.<String>of() : strings(r.p("emails_to_add"))) {
            User t = st.users.values().stream().filter(c -> c.email.equalsIgnoreCase(e)).findFirst().orElse(null);
            if (t == null || !t.active) {
                failed.put(e, obj("error", "InvalidEmail"));
            } else if (!g.isMember(t.id)) {
                g.transients.put(t.id, Instant.now());
                added.add(t);
            }
        }
        String text = u.displayName + " is calling you in " + g.name;
        for (User t : added) {
            st.emit("UG", List.of(t.id), s.id, to -> rtu(g, "you_were_added_to_group_as_transient",
                    "group", Views.group(st, g, to), "incoming_call_notification_text", text));
            st.emit("GRT", g.members.keySet(), s.id, to -> rtu(g, "user_added_to_group_as_transient",
                    "user_id", t.id, "group_user", Views.user(t)));
        }
        return withSession(obj("group", Views.group(st, g, u.id),
                "extra", failed.isEmpty() ? null : obj("failed_to_add_users", obj("add_users_errors", failed))), s);
    }

    private Group askToJoinGroup(Req r) {
        Group g = group(r);
        if (!g.isPublic) throw new ApiError("400.0029", "The group is private");
        if (!g.publicType.equals("ask_to_join")) throw new ApiError("400.0033", "The group is not ask-to-join");
        return g;
    }

    private Object askToJoin(Req r) {
        User u = me(r);
        Group g = askToJoinGroup(r);
        if (g.members.containsKey(u.id)) throw new ApiError("400.0034", "The user is already a member");
        if (g.banned.contains(u.id)) throw new ApiError("400.0036", "The user is banned from this group");
        g.pending.put(u.id, Instant.now());
        g.rejected.remove(u.id);
        st.emit("GRT", List.of(g.creatorId), null, to -> rtu(g, "group_details_updated", "group", Views.group(st, g, to)));
        return obj();
    }

    private Object answerJoinRequest(Req r) {
        User u = me(r);
        Group g = askToJoinGroup(r);
        if (!isOwner(g, u)) throw new ApiError("401.0011", "Only the owner can answer join requests");
        User asking = st.users.get(required(r, "user_id"));
        if (asking == null) throw new ApiError("400.0004", "User not found");
        if (g.members.containsKey(asking.id)) throw new ApiError("400.0034", "The user is already a member");
        if (!g.pending.containsKey(asking.id)) throw new ApiError("400.0037", "No join request from this user");
        if ("approve".equals(required(r, "answer"))) {
            announceAdded(g, addByEmail(g, List.of(asking.email), u), null);
        } else {
            g.pending.remove(asking.id);
            g.rejected.add(asking.id);
        }
        toMembers(g, "GRT", null, to -> rtu(g, "group_details_updated", "group", Views.group(st, g, to)));
        return Views.groupWithInfo(st, g, u.id);
    }

    private Object pendingUsers(Req r) {
        me(r);
        Group g = askToJoinGroup(r);
        List<Object> users = new ArrayList<>();
        g.pending.forEach((id, at) -> {
            if (st.users.containsKey(id)) {
                users.add(obj("pending_user_id", id, "requested_at", iso(at), "user", Views.user(st.users.get(id))));
            }
        });
        return obj("users", users);
    }

    private Object reportUser(Req r) {
        User u = me(r);
        Group g = memberGroup(r, u);
        User reported = st.users.get(required(r, "user_id"));
        if (reported == null) throw new ApiError("400.0004", "User not found");
        member(g, reported);
        if (reported.id.equals(g.creatorId)) throw new ApiError("400.0035", "The group's creator can't be reported");
        outbox("report", "group_id", g.id, "user_id", reported.id, "reported_by", u.id, "report_text", r.p("report_text"));
        return obj();
    }

    // ---- call states and media sharing ----

    private Object setCallState(Req r) {
        User u = me(r);
        Session s = session(r, u, false);
        Group g = memberGroup(r, u);
        String state = r.p("connect_call_state");
        if (!CALL_STATES.contains(state)) throw new ApiError("400.0027", "Unknown connect call state");
        g.callStates.put(u.id, state);
        toMembers(g, "GUS", s, to -> rtu(g, "connect_call_state_feedback", "user_id", u.id, "connect_call_state", state));
        return withSession(obj(), s);
    }

    private Object setMuteState(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = group(r);
        Online o = online(g, s);
        o.muted = "1".equals(r.p("is_muted"));
        toMembers(g, "GUS", s, to -> rtu(g, "mute_feedback", "user_id", u.id, "session_id", s.id, "is_muted", o.muted));
        return withSession(obj(), s);
    }

    private Object createPhoto(Req r) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = memberGroup(r, u);
        for (String size : List.of("photo_large", "photo_medium", "photo_small")) {
            Part p = r.files.get(size);
            if (p != null) {
                // Like the service, it keeps the upload as the large photo and makes the smaller sizes from it.
                Map<String, Object> photo = obj("_id", UUID.randomUUID().toString().replace("-", ""), "user_id", u.id,
                        "group_id", g.id, "created_at", iso(Instant.now()), "photo_large", obj("url", store(p, true)),
                        "photo_medium", obj("url", store(scaled(p, 640), true)),
                        "photo_small", obj("url", store(scaled(p, 240), true)));
                st.photos.put((String) photo.get("_id"), photo);
                Map<String, Object> view = new LinkedHashMap<>(photo);
                view.remove("group_id");
                return withSession(obj("photo", view), s);
            }
        }
        throw argumentError("photo", "A photo_small, photo_medium or photo_large file is required");
    }

    /** The picture with its longer side at most maxSide pixels, as PNG (the upload itself when it is no picture). */
    private static Part scaled(Part p, int maxSide) {
        try {
            java.awt.image.BufferedImage in = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(p.data));
            if (in == null) return p;
            double f = Math.min(1.0, (double) maxSide / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) Math.round(in.getWidth() * f)), h = Math.max(1, (int) Math.round(in.getHeight() * f));
            java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            out.createGraphics().drawImage(in.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(out, "png", bytes);
            return new Part("image.png", "image/png", bytes.toByteArray());
        } catch (java.io.IOException e) {
            return p;
        }
    }

    private Object sharing(Req r, String action) {
        User u = me(r);
        Session s = session(r, u, true);
        Group g = group(r);
        State.Sharing sh = g.sharing;
        if (action.equals("start_media_sharing.json")) {
            online(g, s);
            if (g.announcementsOnly && !isOwner(g, u)) throw new ApiError("400.0028", "Only the owner can share in this group");
            if (sh != null && !sh.sessionId.equals(s.id)) throw new ApiError("400.0018", "Another user is sharing in this group");
            sh = new State.Sharing();
            sh.userId = u.id;
            sh.sessionId = s.id;
            g.sharing = sh;
            toMembers(g, "GS", s, to -> rtu(g, "media_sharing_start", "user_id", u.id, "session_id", s.id));
            return withSession(obj(), s);
        }
        if (sh == null || !sh.sessionId.equals(s.id)) throw new ApiError("400.0019", "No sharing session of this user");
        State.Sharing cur = sh;
        switch (action) {
            case "end_media_sharing.json":
                g.sharing = null;
                toMembers(g, "GS", s, to -> rtu(g, "media_sharing_end", "user_id", u.id, "session_id", s.id));
                break;
            case "pause_media_sharing.json":
            case "resume_media_sharing.json":
                cur.paused = action.startsWith("pause");
                toMembers(g, "GS", s, to -> rtu(g, cur.paused ? "media_sharing_pause" : "media_sharing_resume",
                        "user_id", u.id, "session_id", s.id));
                break;
            case "share_live_video.json":
                cur.mediaType = "LiveVideo";
                cur.photo = null;
                cur.viewArgs = null;
                cur.paused = false;
                toMembers(g, "GS", s, to -> rtu(g, "media_sharing_live_video_shared", "user_id", u.id, "session_id", s.id));
                break;
            default: // share_photo.json
                Map<String, Object> photo = st.photos.get(r.p("photo_id"));
                if (photo == null || !g.id.equals(photo.get("group_id"))) throw new ApiError("400.0020", "Photo not found");
                Map<String, Object> view = new LinkedHashMap<>(photo);
                view.remove("group_id");
                cur.mediaType = "Photo";
                cur.photo = view;
                cur.viewArgs = Http.parseObject(r.p("view_args"));
                cur.paused = false;
                toMembers(g, "GS", s, to -> rtu(g, "media_sharing_photo_shared", "user_id", u.id, "session_id", s.id,
                        "photo", cur.photo, "view_args", cur.viewArgs, "paused", false));
        }
        return withSession(obj(), s);
    }

    // ---- messaging ----

    private Object lastMessageState(Req r) {
        User u = me(r);
        Group g = memberGroup(r, u);
        Map<String, Object> states = st.lastMsgStates.computeIfAbsent(g.id + "/" + u.id, k -> new LinkedHashMap<>());
        if (r.p("last_recv_msg_id") != null) states.put("last_recv_msg_id", r.p("last_recv_msg_id"));
        Instant ts = parseTime(r.p("last_recv_msg_ts"));
        if (ts != null) states.put("last_recv_msg_ts", iso(ts));
        Map<String, Object> out = Views.groupWithInfo(st, g, u.id);
        out.put("states", states);
        return out;
    }

    private static Instant parseTime(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return s.matches("\\d+") ? Instant.ofEpochMilli(Long.parseLong(s)) : OffsetDateTime.parse(s).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Object sendMessages(Req r) throws Exception {
        User u = me(r);
        List<Object> envelopes = Http.parseList(required(r, "envelops"));
        for (Object e : envelopes) {
            Map<String, Object> env = e instanceof Map ? (Map<String, Object>) e : Map.of();
            String groupId = null;
            List<Object> bodies = List.of();
            for (Map.Entry<String, Object> f : env.entrySet()) {
                if (f.getValue() instanceof String && f.getKey().toLowerCase(Locale.ROOT).contains("group")) groupId = (String) f.getValue();
                if (f.getValue() instanceof List) bodies = (List<Object>) f.getValue();
            }
            Group g = st.groups.get(groupId);
            if (g == null) throw new ApiError("400.0015", "Group not found");
            member(g, u);
            for (Object body : bodies) {
                String text = Http.JSON.writeValueAsString(body);
                State.ChatSender sender = st.chatSender;
                if (sender != null) sender.send(g, u, text);
                else outbox("chat", "group_id", g.id, "from", u.id, "body", body);
                g.lastMessageAt = Instant.now();
            }
        }
        return obj();
    }

    private Object uploadFile(Req r, boolean many) {
        User u = me(r);
        List<String> ids = many ? strings(required(r, "group_ids")) : List.of(required(r, "group_id"));
        Part file = r.files.get("file");
        if (file == null) throw argumentError("file", "file is required");
        List<Group> targets = new ArrayList<>();
        for (String id : ids) {
            Group g = st.groups.get(id);
            if (g == null) throw new ApiError("400.0015", "Group not found");
            member(g, u);
            targets.add(g);
        }
        String type = file.contentType.matches("(image|video|audio)/.*") ? "media" : "file";
        // The chat's media (fetched by the app's MediaDownloader, which sends no cookie) is public;
        // documents need the private-files cookie.
        String url = store(file, type.equals("media"));
        boolean thumbnail = "1".equals(r.p("is_thumbnail"));
        List<Object> out = new ArrayList<>();
        for (Group g : targets) {
            out.add(obj("url", url, "filename", file.filename, "group_id", g.id, "mime", file.contentType, "size", file.data.length));
            if (!thumbnail) {
                st.addContentItem(g, u.id, obj("type", type, "name", file.filename, "url", url, "mimetype", file.contentType,
                        "file_size", file.data.length, "media_type", type.equals("media") ? file.contentType.substring(0, file.contentType.indexOf('/')) : null));
            }
        }
        return many ? obj("files", out) : obj("file", out.get(0));
    }

    @SuppressWarnings("unchecked")
    private Object contentItems(Req r, boolean search) {
        User u = me(r);
        Group g = memberGroup(r, u);
        String type = search ? r.p("type") : r.p("item_type");
        List<Object> items = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(st.contentItems.getOrDefault(g.id, List.of()));
        java.util.Collections.reverse(all);
        for (Map<String, Object> item : all) {
            if ((type == null || type.equalsIgnoreCase((String) item.get("type")))
                    && (!search || matches(r.p("query"), (String) item.get("name"), (String) item.get("title"), (String) item.get("description")))) {
                items.add(item);
            }
        }
        if (search) return searchResult(items, r);
        return obj("results", page(items, intParam(r, "skip", 0), intParam(r, "limit", 20)));
    }

    private Object sendEmail(Req r) {
        String to = required(r, "to");
        Map<String, Object> m = obj("type", "email", "at", iso(Instant.now()));
        m.putAll(r.form);
        m.put("to", to);
        st.outbox.add(m);
        return obj();
    }

    /** Reads title and description from the page when it is on this machine. */
    private Map<String, Object> extractLink(String url) {
        URI uri;
        try {
            uri = URI.create(url == null ? "" : url.trim());
            if (uri.getHost() == null || !uri.getScheme().matches("https?")) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            return obj("url", url, "link_type", "error", "error_code", "400", "error_message", "Invalid URL");
        }
        String h = uri.getHost();
        if (!(h.equals("localhost") || h.equals(st.host) || h.startsWith("127.") || h.equals("[::1]"))) {
            return obj("url", url, "link_type", "error", "error_code", "404",
                    "error_message", "The stand-in reads only pages on this machine");
        }
        try {
            HttpResponse<String> page = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3))
                    .followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(5)).GET().build(), HttpResponse.BodyHandlers.ofString());
            String type = page.headers().firstValue("Content-Type").orElse("text/html");
            if (type.startsWith("image/")) {
                return obj("url", url, "title", uri.getPath(), "thumbnail_url", url, "link_type", "photo", "provider_url", uri.getScheme() + "://" + uri.getAuthority(), "provider_name", h);
            }
            String html = page.body();
            String title = meta(html, "og:title");
            if (title == null) title = first(html, "(?is)<title[^>]*>(.*?)</title>");
            String image = meta(html, "og:image");
            return obj("url", url, "title", title, "description", meta(html, "description") != null ? meta(html, "description") : meta(html, "og:description"),
                    "thumbnail_url", image == null ? null : uri.resolve(image).toString(), "link_type", "link",
                    "provider_url", uri.getScheme() + "://" + uri.getAuthority(), "provider_name", h);
        } catch (Exception e) {
            return obj("url", url, "link_type", "error", "error_code", "404", "error_message", "Page could not be read: " + e.getMessage());
        }
    }

    private static String meta(String html, String name) {
        Matcher m = Pattern.compile("(?is)<meta[^>]+(?:name|property)=[\"']" + Pattern.quote(name) + "[\"'][^>]*>").matcher(html);
        return m.find() ? first(m.group(), "(?is)content=[\"']([^\"']*)[\"']") : null;
    }

    private static String first(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1).trim().replaceAll("\\s+", " ") : null;
    }

    // ---- search and directories ----

    private Object searchGroups(Req r, boolean mine) {
        User u = me(r);
        String org = r.p("organization_id");
        List<Object> found = new ArrayList<>();
        for (Group g : st.groups.values()) {
            boolean visible = mine ? g.isMember(u.id) : g.isPublic && (org == null || org.equals(g.orgId));
            if (visible && matches(r.p("query"), g.name, g.description)) found.add(Views.group(st, g, u.id));
        }
        return searchResult(found, r);
    }

    private Object searchUsers(Req r) {
        User u = me(r);
        String org = r.p("organization_id");
        List<Object> found = new ArrayList<>();
        for (User c : st.users.values()) {
            boolean sameOrg = org != null ? c.orgIds.contains(org) : c.orgIds.stream().anyMatch(u.orgIds::contains);
            if (c.active && sameOrg && !c.id.equals(u.id) && matches(r.p("query"), c.displayName, c.email)) found.add(Views.user(c));
        }
        return searchResult(found, r);
    }

    private Object organizations(Req r) {
        me(r);
        List<Object> found = new ArrayList<>();
        for (State.Org o : st.orgs.values()) {
            if (matches(r.p("query"), o.name)) found.add(Views.org(o));
        }
        if (r.p("size") != null) return searchResult(found, r);
        return obj("results", page(found, intParam(r, "skip", 0), intParam(r, "limit", 20)));
    }

    private Object orgUsers(Req r) {
        User u = me(r);
        String org = r.p("organization_id") != null ? r.p("organization_id") : u.defaultOrg;
        List<Object> found = new ArrayList<>();
        for (User c : st.users.values()) {
            if (c.active && !c.id.equals(u.id) && c.orgIds.contains(org)) found.add(Views.user(c));
        }
        return obj("results", page(found, intParam(r, "skip", 0), intParam(r, "limit", 20)));
    }

    private Object publicLists(Req r) {
        User u = me(r);
        List<Group> pub = new ArrayList<>();
        for (Group g : st.groups.values()) {
            if (g.isPublic && u.orgIds.contains(g.orgId)) pub.add(g);
        }
        java.util.function.Function<Predicate<Group>, List<Object>> views = p -> {
            List<Object> out = new ArrayList<>();
            for (Group g : pub) {
                if (p.test(g)) out.add(Views.group(st, g, u.id));
            }
            return out;
        };
        Map<String, Object> out = obj("general", page(views.apply(g -> true), intParam(r, "skip", 0), intParam(r, "limit", 20)));
        if ("1".equals(r.p("fetch_fixed_size_lists"))) {
            int max = ((Number) st.settings.get("max_group_users")).intValue();
            pub.sort(Comparator.comparing((Group g) -> g.createdAt).reversed());
            out.put("promoted", views.apply(g -> g.promoted));
            out.put("recently_created", page(views.apply(g -> true), 0, 5));
            out.put("full", views.apply(g -> g.members.size() >= (g.maxUsers != null ? g.maxUsers : max)));
        }
        return out;
    }

    // ---- Salesforce ----

    private Group salesforceGroup(Req r, User u) {
        Group g = memberGroup(r, u);
        State.Org org = st.orgs.get(g.orgId);
        if (org == null) throw new ApiError("400.0040", "The group has no organization");
        if (!org.sfConnected) throw new ApiError("400.0055", "The organization is not connected to Salesforce");
        return g;
    }

    private Object salesforce(Req r, boolean task) {
        User u = me(r);
        Group g = salesforceGroup(r, u);
        if (task && u.sfUserId == null) throw new ApiError("400.0056", "The user has no Salesforce id");
        if (g.related.get("related_object_id") == null) {
            throw new ApiError("400.0054", "Salesforce can't complete the action",
                    List.of(obj("errorCode", "MISSING_RELATED_OBJECT", "message", "The group has no related record")));
        }
        required(r, task ? "subject" : "text");
        Map<String, Object> m = obj("type", task ? "salesforce_task" : "salesforce_feed_item", "at", iso(Instant.now()),
                "group_id", g.id, "user_id", u.id, "related_object_id", g.related.get("related_object_id"));
        m.putAll(r.form);
        m.remove("x_token");
        st.outbox.add(m);
        return obj();
    }

    @SuppressWarnings("unchecked")
    private Object answerQuestion(Req r) {
        User u = me(r);
        Group g = salesforceGroup(r, u);
        Map<String, Object> q = null;
        for (Map<String, Object> c : g.questions) {
            if (String.valueOf(c.get("_id")).equals(r.p("question_id"))) q = c;
        }
        if (q == null) throw new ApiError("400.0054", "Salesforce can't complete the action", obj("status", "QuestionNotFound"));
        if (!u.orgIds.contains(g.orgId)) throw new ApiError("400.0054", "Salesforce can't complete the action", obj("status", "AnswererNotInTeam"));
        List<Object> answers = new ArrayList<>((List<Object>) q.getOrDefault("answers", List.of()));
        if (Boolean.TRUE.equals(q.get("answer_once")) && !answers.isEmpty()) {
            throw new ApiError("400.0062", "The question was already answered");
        }
        answers.add(obj("user_id", u.id, "answer", required(r, "answer"), "answered_at", iso(Instant.now())));
        q.put("answers", answers);
        Map<String, Object> question = q;
        toMembers(g, "GRT", null, to -> rtu(g, "question_changed", "question", question));
        return obj("question", q);
    }
}
