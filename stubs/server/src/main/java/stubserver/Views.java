package stubserver;

// Part of the backend stand-in: the JSON shapes of users, organizations and groups, with the field
// names the app's User.from, Organization.from, Group.from, GroupUserState.from, SharedMediaInfo.from
// and OnlineUserSessionInfo.from read.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Http.iso;
import static stubserver.Http.obj;

final class Views {

    /** The plain avatar (State seeds it) of users and groups without a picture of their own. */
    static String defaultPictureUrl;

    /** Every user and group has a picture, as the app expects (it reads them without a null check). */
    static Map<String, Object> picture(String url) {
        return obj("url", url != null ? url : defaultPictureUrl);
    }

    static Map<String, Object> org(State.Org o) {
        return obj("_id", o.id, "name", o.name, "active_invite_campaign", false);
    }

    /** A user without an avatar still has a picture, with an empty url (the app reads its url). */
    static Map<String, Object> user(State.User u) {
        return obj("_id", u.id, "email", u.email, "display_name", u.displayName, "phone_number", u.phone,
                "picture", u.pictureUrl == null ? obj("url", "") : picture(u.pictureUrl), "activated_at", iso(u.activatedAt), "is_transient", false);
    }

    /** The logged-in user's own view, with the XMPP account and settings. */
    static Map<String, Object> me(State st, State.User u) {
        Map<String, Object> m = user(u);
        List<Object> orgs = new ArrayList<>();
        for (String id : u.orgIds) {
            if (st.orgs.containsKey(id)) orgs.add(org(st.orgs.get(id)));
        }
        m.putAll(obj("ejabberd_jid", u.xmppUser + "@" + st.xmppDomain, "ejabberd_password", u.xmppPassword,
                "organizations", orgs, "default_organization", u.defaultOrg, "platform", u.platform,
                "notif_device_id", u.notifDeviceId, "contact_invite_points", u.invitePoints,
                "user_settings", u.settings.isEmpty() ? null : u.settings));
        return m;
    }

    static Map<String, Object> group(State st, State.Group g, String viewer) {
        List<Object> users = new ArrayList<>();
        for (String id : g.memberIds()) {
            State.User u = st.users.get(id);
            if (u == null) continue;
            Map<String, Object> m = user(u);
            m.put("is_transient", g.transients.containsKey(id));
            m.put("joined_at", iso(g.members.containsKey(id) ? g.members.get(id) : g.transients.get(id)));
            if (g.lastConnected.containsKey(id)) m.put("last_connected_at", iso(g.lastConnected.get(id)));
            users.add(m);
        }
        List<Object> pending = new ArrayList<>();
        g.pending.forEach((id, at) -> pending.add(obj("pending_user_id", id, "requested_at", iso(at))));
        int max = g.maxUsers != null ? g.maxUsers : ((Number) st.settings.get("max_group_users")).intValue();
        Map<String, Object> m = obj("_id", g.id, "name", g.name, "description", g.description,
                "picture", picture(g.pictureUrl), "type", g.type, "creator", g.creatorId, "organization_id", g.orgId,
                "ejabberd_room_jid", g.room + "@" + st.mucDomain, "created_at", iso(g.createdAt),
                "last_online_at", iso(g.lastOnlineAt), "last_message_at", iso(g.lastMessageAt),
                "user_group_sort_order", g.sortOrder, "last_initiator_details", st.initiatorView(g),
                "is_public", g.isPublic, "public_type", g.publicType, "announcements_only", g.announcementsOnly,
                "max_users", max, "spots_left", Math.max(0, max - g.members.size()),
                "is_member", g.isMember(viewer), "is_pending", g.pending.containsKey(viewer),
                "is_rejected", g.rejected.contains(viewer), "is_banned", g.banned.contains(viewer),
                "group_settings", settings(st, "group_settings", g.settings),
                "group_user_settings", settings(st, "group_user_settings", g.userSettings.get(viewer)),
                "users", users, "pending", pending, "bud_chatbots", List.of(), "questions", g.questions,
                "user_ids_to_call", g.userIdsToCall);
        m.putAll(g.related);
        return m;
    }

    /** A group's settings of one type: the defaults of the settings' templates, then the stored ones. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> settings(State st, String type, Map<String, Object> stored) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> t : (List<Map<String, Object>>) st.settings.get("group_settings")) {
            if (type.equals(t.get("settings_type"))) out.put((String) t.get("key"), t.get("default_value"));
        }
        if (stored != null) out.putAll(stored);
        return out;
    }

    static List<Object> onlineUsers(State.Group g) {
        List<Object> out = new ArrayList<>();
        for (State.Online o : g.online.values()) {
            out.add(obj("user_id", o.userId, "session_id", o.sessionId, "timestamp", iso(o.since)));
        }
        return out;
    }

    /** Shared media of a group in SharedMediaInfo.from's shape, or null when nobody shares. */
    static Map<String, Object> sharing(State.Group g) {
        State.Sharing s = g.sharing;
        return s == null ? null : obj("group_id", g.id, "user_id", s.userId, "session_id", s.sessionId,
                "media_type", s.mediaType, "paused", s.paused, "photo", s.photo, "view_args", s.viewArgs);
    }

    static List<Object> userStates(State.Group g) {
        Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
        g.callStates.forEach((id, state) -> byUser.put(id, obj("user_id", id, "connect_call_state", state,
                "session_states", new ArrayList<>())));
        for (State.Online o : g.online.values()) {
            Map<String, Object> us = byUser.computeIfAbsent(o.userId,
                    id -> obj("user_id", id, "session_states", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> ss = (List<Object>) us.get("session_states");
            ss.add(obj("session_id", o.sessionId, "mute_state", o.muted));
        }
        return new ArrayList<>(byUser.values());
    }

    /** response of group/get.json, group/join.json, ...: the group with its live information. */
    static Map<String, Object> groupWithInfo(State st, State.Group g, String viewer) {
        return obj("group", group(st, g, viewer),
                "online_users_info", obj("online_users", onlineUsers(g),
                        "group_balancer_info", g.online.isEmpty() ? null : st.balancerInfo(g, viewer)),
                "shared_media_info", sharing(g),
                "group_users_states_info", obj("group_users_states", userStates(g)));
    }

    private Views() {
    }
}
