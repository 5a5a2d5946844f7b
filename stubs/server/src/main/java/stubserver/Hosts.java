package stubserver;

// Part of the backend stand-in: the realtime long poll (realtime base URL), the call balancer
// (balancer base URL) and the secure-files host (private-files cookie and downloads).

import com.sun.net.httpserver.HttpHandler;
import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.State.Group;
import stubserver.State.Session;
import stubserver.State.StoredFile;
import stubserver.State.User;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import static stubserver.Http.obj;

final class Hosts {

    /** POST realtime_updates/listen.json with channels = [{channel, cursor}], answered within pollSec. */
    static HttpHandler realtime(State st) {
        return Http.enveloped(r -> {
            if (!r.path.endsWith("/realtime_updates/listen.json")) throw new ApiError("404.0000", "No such endpoint");
            Api.checkOAuth(st, r);
            User u;
            Session s;
            synchronized (st) {
                u = Api.userForToken(st, r.p("x_token"));
                s = Api.session(st, r, u, true);
            }
            Map<String, Object> out = st.poll(u, s, Http.parseList(r.p("channels")));
            synchronized (st) {
                return Api.withSession(out, st.sessions.get(s.id));
            }
        });
    }

    /** GET groups/{groupId}?user_id&x_token: where the group's call runs (Verto address and destination). */
    static HttpHandler balancer(State st) {
        return Http.enveloped(r -> {
            Api.checkOAuth(st, r);
            String groupId = r.path.substring(r.path.lastIndexOf('/') + 1);
            synchronized (st) {
                User u = Api.userForToken(st, r.p("x_token"));
                if (!u.id.equals(r.p("user_id"))) throw new ApiError("400.0004", "user_id does not match the token");
                Group g = st.groups.get(groupId);
                if (!r.path.contains("/groups/") || g == null) throw new ApiError("400.0015", "Group not found");
                if (!g.isMember(u.id)) throw new ApiError("400.0016", "User is not a member of this group");
                return st.balancerInfo(g, u.id);
            }
        }, true);
    }

    /**
     * budcf/set-priv-files-cookie sets the "budcf" cookie for a valid token; files/{id}/{name}
     * (chat uploads) needs that cookie; pub/{id}/{name} (pictures, shared photos) does not. The
     * cookie has a lifetime (a day): the app's downloader reads the stored (persistent) cookies only.
     */
    static HttpHandler files(State st) {
        HttpHandler cookie = Http.enveloped(r -> {
            Api.checkOAuth(st, r);
            String value = UUID.randomUUID().toString().replace("-", "");
            synchronized (st) {
                User u = Api.userForToken(st, r.p("x_token"));
                st.fileCookies.put(value, u.id);
            }
            r.ex.getResponseHeaders().add("Set-Cookie", "budcf=" + value + "; Max-Age=86400; Path=/; HttpOnly");
            return obj("n", r.p("n"));
        });
        return ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/budcf/set-priv-files-cookie")) {
                cookie.handle(ex);
                return;
            }
            Req r = new Req(ex);
            String[] parts = path.split("/");
            StoredFile f;
            boolean allowed;
            synchronized (st) {
                f = parts.length >= 3 ? st.files.get(parts[2]) : null;
                allowed = path.startsWith("/pub/") || (path.startsWith("/files/") && st.fileCookies.containsKey(r.cookie("budcf")));
            }
            if (f == null || !(path.startsWith("/pub/") || path.startsWith("/files/"))) {
                Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            } else if (!allowed) {
                Http.send(ex, 403, "text/plain", "private file: the budcf cookie is missing or unknown".getBytes(StandardCharsets.UTF_8), null);
            } else {
                Http.send(ex, 200, f.type, f.data, null);
            }
        };
    }

    private Hosts() {
    }
}
