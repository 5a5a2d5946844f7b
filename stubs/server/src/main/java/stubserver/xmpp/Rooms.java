package stubserver.xmpp;

// Part of the backend stand-in: the chat rooms, on top of Vysper's multi-user chat. Every group
// message gets the room's next number (id "<n>_<client id>"), a <timestamp> and, if missing, a
// <senderID>, and is kept so that history pages work: a join with <history/> and the
// urn:xmpp:muchistory IQ send the stored messages (since, sincemsgnum, maxstanzas, seconds) and
// then a bodyless message with <lasthistorymessage> and <lastmsgid>. urn:xmpp:mucreadrecv keeps
// each member's recv/read marker (get answers <data>); <readrecvstate> stanzas tell the room's
// occupants, and a join carrying <getreadrecvstate> gets every member's markers. Only members of
// the room's group may join it or read it (presence error registration-required, IQ error
// bad-request). Rooms are non-anonymous: occupants see each other's real JIDs. Everything is
// written straight to the receiver's sessions, so order is kept.

import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.Module;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCIqAdminHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCMessageHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCPresenceHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import stubserver.State;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Rooms {

    private static final String CLIENT = NamespaceURIs.JABBER_CLIENT, MUC = NamespaceURIs.XEP0045_MUC;
    private static final String HISTORY = "urn:xmpp:muchistory", READRECV = "urn:xmpp:mucreadrecv";
    private static final Set<String> SERVER_SET = Set.of("timestamp", "lasthistorymessage", "lastmsgid");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final ObjectMapper JSON = new ObjectMapper();

    private record Msg(int n, String id, Instant at, Stanza stanza) {
    }

    private record Mark(String id, Instant at) {
    }

    /** One room's messages and its members' markers (user id -> {recv, read}). */
    private static final class Log {
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Mark[]> marks = new LinkedHashMap<>();
    }

    private final State state;
    private final ServerRuntimeContext ctx;
    private final Conference conference = new Conference("Rooms");
    private final Map<String, Log> logs = new HashMap<>();

    Rooms(State state, ServerRuntimeContext ctx) {
        this.state = state;
        this.ctx = ctx;
    }

    /** Vysper's MUC with the handlers below in place of its own message and presence handlers. */
    Module mucModule() {
        String subdomain = state.mucDomain.substring(0, state.mucDomain.length() - state.xmppDomain.length() - 1);
        return new MUCModule(subdomain, conference) {
            private ComponentStanzaProcessor processor;

            @Override
            public void initialize(ServerRuntimeContext context) {
                super.initialize(context);
                processor = new ComponentStanzaProcessor(context);
                processor.addHandler(new Presences());
                processor.addHandler(new Messages());
                processor.addHandler(new MUCIqAdminHandler(conference));
            }

            @Override
            public StanzaProcessor getStanzaProcessor() {
                return processor;
            }
        };
    }

    /** The app's IQs, sent without 'to' (to the server). */
    Module iqModule() {
        return new DefaultModule() {
            @Override
            public String getName() {
                return "muchistory and mucreadrecv";
            }

            @Override
            public String getVersion() {
                return "1";
            }

            @Override
            protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
                dictionary.add(new DefaultHandlerDictionary(new ChatIq()));
            }
        };
    }

    /** State.ChatSender: posts a message body into the group's room as the user. */
    void post(State.Group g, State.User u, String body) {
        Entity roomJid = EntityImpl.parseUnchecked(g.room + "@" + state.mucDomain);
        String nick = UUID.randomUUID().toString().replace("-", "") + "_" + u.displayName;
        Stanza in = new StanzaBuilder("message", CLIENT).addAttribute("type", "groupchat")
                .startInnerElement("body", CLIENT).addText(body).endInnerElement().build();
        record(conference.findRoom(roomJid), roomJid, nick, u, in, null);
    }

    // ---- messages and history ----

    private synchronized Log log(Entity roomJid) {
        return logs.computeIfAbsent(roomJid.getNode().toLowerCase(Locale.ROOT), k -> new Log());
    }

    /**
     * Numbers, stamps and keeps a group message and sends it to the occupants, in number order. A
     * message that its sender sent before with the same client id (the app sends again what it was
     * not sure went out, e.g. across a rejoin) is not kept twice: the sender gets the kept one back.
     */
    private void record(Room room, Entity roomJid, String nick, State.User sender, XMLElement message, Entity from) {
        Log log = log(roomJid);
        String id;
        Instant at;
        synchronized (log) {
            int n = log.msgs.size() + 1;
            String clientId = message.getAttributeValue("id");
            for (Msg kept : log.msgs) {
                if (clientId != null && !clientId.isEmpty() && sender != null && kept.id.equals(kept.n + "_" + clientId)
                        && sender.id.equals(childText(kept.stanza, "senderID"))) {
                    deliver(from, StanzaBuilder.createForward(kept.stanza, null, from).build());
                    return;
                }
            }
            id = n + "_" + (clientId == null || clientId.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : clientId);
            at = Instant.now();
            StanzaBuilder b = new StanzaBuilder("message", CLIENT).addAttribute("type", "groupchat")
                    .addAttribute("from", new EntityImpl(roomJid, nick).getFullQualifiedName()).addAttribute("id", id);
            boolean hasSender = false;
            for (XMLElement e : message.getInnerElements()) {
                if (SERVER_SET.contains(e.getName())) continue;
                hasSender |= e.getName().equals("senderID");
                b.addPreparedElement(e);
            }
            if (!hasSender && sender != null) text(b, "senderID", sender.id);
            text(b, "timestamp", ISO.format(at));
            Stanza out = b.build();
            log.msgs.add(new Msg(n, id, at, out));
            broadcast(room, out);
        }
        State.Group g = group(roomJid);
        if (g != null && sender != null) {
            posted(g, sender, childText(message, "body"));
            state.pushChatMessage(g, sender, id, at, childText(message, "body"));
        }
    }

    /** Tells the state about the message, with one content item per link the body carries. */
    @SuppressWarnings("unchecked")
    private void posted(State.Group g, State.User u, String body) {
        List<Object> links = List.of();
        try {
            Map<String, Object> extra = (Map<String, Object>) JSON.readValue(body, Map.class).get("extra");
            if (extra != null && extra.get("links") instanceof List) links = (List<Object>) extra.get("links");
        } catch (Exception notJson) {
            // a plain text body
        }
        state.messagePosted(g.id, u.id, null);
        for (Object link : links) {
            if (!(link instanceof Map)) continue;
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) link);
            item.put("link_type", item.get("type"));
            item.put("type", "link");
            state.messagePosted(g.id, u.id, item);
        }
    }

    /**
     * Sends the stored messages the <history/> element asks for (all when absent), then the end
     * marker; under the room's lock, so no live message of the room comes in between.
     */
    private void sendHistory(Entity roomJid, Entity to, XMLElement history) {
        Log log = log(roomJid);
        List<Msg> page = new ArrayList<>();
        Instant since = instant(attr(history, "since"));
        Integer sinceNum = number(attr(history, "sincemsgnum")), max = number(attr(history, "maxstanzas"));
        Integer seconds = number(attr(history, "seconds"));
        synchronized (log) {
            for (Msg m : log.msgs) {
                if ((since == null || m.at.isAfter(since)) && (sinceNum == null || m.n >= sinceNum)
                        && (seconds == null || m.at.isAfter(Instant.now().minusSeconds(seconds)))) {
                    page.add(m);
                }
            }
            // paging from a number takes the first maxstanzas, otherwise the last ones
            if (max != null && page.size() > max) {
                page = sinceNum != null ? page.subList(0, max) : page.subList(page.size() - max, page.size());
            }
            // Each stored stanza goes out as kept, dated only by its own timestamp child; no delay
            // element is added, though XEP-0045 requires one on discussion history.
            for (Msg m : page) deliver(to, StanzaBuilder.createForward(m.stanza, null, to).build());
            StanzaBuilder end = new StanzaBuilder("message", CLIENT).addAttribute("type", "groupchat")
                    .addAttribute("from", roomJid.getFullQualifiedName()).addAttribute("to", to.getFullQualifiedName())
                    .addAttribute("id", UUID.randomUUID().toString());
            text(end, "lasthistorymessage", "true");
            if (!log.msgs.isEmpty()) text(end, "lastmsgid", log.msgs.get(log.msgs.size() - 1).id);
            deliver(to, end.build());
        }
    }

    // ---- read / received markers ----

    private void setMark(Entity roomJid, State.User u, boolean read, String msgId, Instant at, boolean tell) {
        Log log = log(roomJid);
        Stanza update;
        synchronized (log) {
            Mark[] m = log.marks.computeIfAbsent(u.id, k -> new Mark[2]);
            Mark mark = new Mark(msgId, at);
            if (read) m[1] = mark;
            if (m[0] == null || counter(m[0].id) <= counter(msgId)) m[0] = mark;
            update = readRecvState(roomJid, Map.of(u.id, m.clone()));
        }
        Room room = conference.findRoom(roomJid);
        if (tell && room != null) {
            for (Occupant o : room.getOccupants()) deliver(o.getJid(), StanzaBuilder.createForward(update, null, o.getJid()).build());
        }
    }

    private Stanza allMarks(Entity roomJid, Entity to) {
        Log log = log(roomJid);
        synchronized (log) {
            return StanzaBuilder.createForward(readRecvState(roomJid, log.marks), null, to).build();
        }
    }

    /** <readrecvstate> with one <state> (user, recv, read) per user. */
    private static Stanza readRecvState(Entity roomJid, Map<String, Mark[]> marks) {
        StanzaBuilder b = new StanzaBuilder("readrecvstate", CLIENT).addAttribute("from", roomJid.getFullQualifiedName())
                .addAttribute("id", UUID.randomUUID().toString());
        for (Map.Entry<String, Mark[]> e : marks.entrySet()) {
            b.startInnerElement("state", CLIENT);
            text(b, "user", e.getKey());
            marks(b, e.getValue());
            b.endInnerElement();
        }
        return b.build();
    }

    private static void marks(StanzaBuilder b, Mark[] m) {
        for (int i = 0; i < 2; i++) {
            if (m == null || m[i] == null) continue;
            b.startInnerElement(i == 0 ? "recv" : "read", CLIENT);
            text(b, "msgid", m[i].id);
            text(b, "timestamp", m[i].at == null ? "" : ISO.format(m[i].at));
            b.endInnerElement();
        }
    }

    // ---- handlers ----

    private final class Presences extends MUCPresenceHandler {
        Presences() {
            super(conference);
        }

        @Override
        protected Stanza executePresenceLogic(PresenceStanza p, ServerRuntimeContext c, SessionContext s) {
            Entity from = p.getFrom(), roomJid = p.getTo().getBareJID();
            XMLElement x = first(p, "x", MUC);
            Room room = conference.findRoom(roomJid);
            boolean wasIn = room != null && room.isInRoom(from);
            if (x != null && !wasIn && !member(roomJid, from)) {
                StanzaBuilder b = new StanzaBuilder("presence", CLIENT).addAttribute("from", p.getTo().getFullQualifiedName())
                        .addAttribute("to", from.getFullQualifiedName()).addAttribute("type", "error");
                if (p.getID() != null) b.addAttribute("id", p.getID());
                b.startInnerElement("x", MUC).endInnerElement().startInnerElement("error", CLIENT).addAttribute("type", "auth")
                        .startInnerElement("registration-required", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_STANZAS)
                        .endInnerElement().endInnerElement();
                deliver(from, b.build());
                return null;
            }
            // Rooms show each occupant's real JID (the app reads members' user ids from them).
            if (room == null && x != null) conference.createRoom(roomJid, roomJid.getNode(), RoomType.NonAnonymous);
            Stanza answer = super.executePresenceLogic(p, c, s);
            XMLElement history = x == null ? null : first(x, "history", MUC);
            if (answer == null && p.getType() == null && x != null && (!wasIn || history != null)) {
                sendHistory(roomJid, from, history);
                if (first(p, "getreadrecvstate", null) != null) deliver(from, allMarks(roomJid, from));
            }
            return answer;
        }

        @Override
        protected void relayStanza(Entity receiver, Stanza stanza, ServerRuntimeContext c) {
            deliver(receiver, withJid(stanza));
        }

        /** Vysper 0.7 leaves the real JID out of the occupants' presences a newcomer gets; these rooms show it. */
        private Stanza withJid(Stanza p) {
            XMLElement x = first(p, "x", NamespaceURIs.XEP0045_MUC_USER), item = first(x, "item", NamespaceURIs.XEP0045_MUC_USER);
            Room room = p.getFrom() == null || !p.getFrom().isResourceSet() ? null : conference.findRoom(p.getFrom().getBareJID());
            Occupant o = room == null ? null : room.findOccupantByNick(p.getFrom().getResource());
            if (item == null || o == null || item.getAttributeValue("jid") != null) return p;
            StanzaBuilder b = new StanzaBuilder(p.getName(), p.getNamespaceURI());
            for (Attribute a : p.getAttributes()) b.addAttribute(a);
            for (XMLElement e : p.getInnerElements()) {
                if (e != x) {
                    b.addPreparedElement(e);
                    continue;
                }
                b.startInnerElement("x", NamespaceURIs.XEP0045_MUC_USER);
                for (XMLElement child : x.getInnerElements()) {
                    if (child != item) {
                        b.addPreparedElement(child);
                        continue;
                    }
                    b.startInnerElement("item", NamespaceURIs.XEP0045_MUC_USER).addAttribute("jid", o.getJid().getFullQualifiedName());
                    for (Attribute a : item.getAttributes()) b.addAttribute(a);
                    b.endInnerElement();
                }
                b.endInnerElement();
            }
            return b.build();
        }
    }

    private final class Messages extends MUCMessageHandler {
        Messages() {
            super(conference, EntityImpl.parseUnchecked(state.mucDomain));
        }

        @Override
        protected Stanza executeMessageLogic(MessageStanza m, ServerRuntimeContext c, SessionContext s) {
            Room room = conference.findRoom(m.getTo().getBareJID());
            Occupant sender = room == null || m.getTo().isResourceSet() || m.getMessageType() != MessageStanzaType.GROUPCHAT
                    ? null : room.findOccupantByJID(m.getFrom());
            if (sender == null) return super.executeMessageLogic(m, c, s);
            if (m.getInnerElementsNamed("body").isEmpty()) {
                broadcast(room, StanzaBuilder.createForward(m, new EntityImpl(room.getJID(), sender.getNick()), null).build());
            } else {
                record(room, room.getJID(), sender.getNick(), user(m.getFrom()), m, m.getFrom());
            }
            return null;
        }

        @Override
        protected void relayStanza(Entity receiver, Stanza stanza, ServerRuntimeContext c) {
            deliver(receiver, stanza);
        }
    }

    private final class ChatIq extends DefaultIQHandler {
        @Override
        protected boolean verifyNamespace(Stanza s) {
            return verifyInnerNamespace(s, HISTORY) || verifyInnerNamespace(s, READRECV);
        }

        @Override
        protected Stanza handleGet(IQStanza iq, ServerRuntimeContext c, SessionContext s) {
            return handle(iq, s, false);
        }

        @Override
        protected Stanza handleSet(IQStanza iq, ServerRuntimeContext c, SessionContext s) {
            return handle(iq, s, true);
        }

        /** Replies the app checks come from the room; the others from the user's own bare JID. */
        private Stanza handle(IQStanza iq, SessionContext s, boolean set) {
            Entity from = extractSenderJID(iq, s);
            XMLElement q = iq.getFirstInnerElement();
            String group = childText(q, "group");
            Entity roomJid = group == null ? from.getBareJID() : EntityImpl.parseUnchecked(group);
            State.User u = user(from);
            boolean history = HISTORY.equals(q.getNamespaceURI());
            if (u == null || roomJid.getNode() == null || !member(roomJid, from) || (history && set)) {
                StanzaBuilder b = StanzaBuilder.createIQStanza(roomJid, from, IQStanzaType.ERROR, iq.getID());
                b.startInnerElement("error", CLIENT).addAttribute("type", "modify")
                        .startInnerElement("bad-request", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_STANZAS).endInnerElement().endInnerElement();
                return b.build();
            }
            if (history) {
                sendHistory(roomJid, from, first(first(q, "x", MUC), "history", MUC));
            } else if (!set) {
                StanzaBuilder b = StanzaBuilder.createIQStanza(roomJid, from, IQStanzaType.RESULT, iq.getID());
                b.startInnerElement("data", CLIENT);
                Log log = log(roomJid);
                synchronized (log) {
                    marks(b, log.marks.get(u.id));
                }
                return b.endInnerElement().build();
            } else {
                String msgId = childText(q, "msgid");
                if (msgId != null) {
                    setMark(roomJid, u, "read".equals(childText(q, "type")), msgId, instant(childText(q, "timestamp")),
                            "true".equals(childText(q, "sendupdates")));
                }
            }
            return StanzaBuilder.createIQStanza(from.getBareJID(), from, IQStanzaType.RESULT, iq.getID()).build();
        }
    }

    // ---- helpers ----

    private void broadcast(Room room, Stanza stanza) {
        if (room == null) return;
        for (Occupant o : room.getOccupants()) deliver(o.getJid(), StanzaBuilder.createForward(stanza, null, o.getJid()).build());
    }

    /** Writes straight to the receiver's sessions (a full JID, or every session of a bare one). */
    private void deliver(Entity to, Stanza stanza) {
        for (SessionContext s : ctx.getResourceRegistry().getSessions(to)) {
            if (s != null) s.getResponseWriter().write(stanza);
        }
    }

    private State.User user(Entity jid) {
        return jid != null && jid.getNode() != null && state.xmppDomain.equalsIgnoreCase(jid.getDomain())
                ? state.xmppUser(jid.getNode()) : null;
    }

    private State.Group group(Entity roomJid) {
        return roomJid.getNode() == null ? null : state.groupByRoom(roomJid.getNode());
    }

    /** Members of the room's group may use it; a room of no group is open to every account. */
    private boolean member(Entity roomJid, Entity jid) {
        State.Group g = group(roomJid);
        State.User u = user(jid);
        synchronized (state) {
            return u != null && (g == null || g.memberIds().contains(u.id));
        }
    }

    private static int counter(String id) {
        try {
            return id == null || id.indexOf('_') < 0 ? 0 : Integer.parseInt(id.substring(0, id.indexOf('_')));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void text(StanzaBuilder b, String name, String value) {
        b.startInnerElement(name, CLIENT).addText(value == null ? "" : value).endInnerElement();
    }

    private static XMLElement first(XMLElement e, String name, String ns) {
        List<XMLElement> found = e == null ? List.of() : e.getInnerElementsNamed(name, ns);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String childText(XMLElement e, String name) {
        XMLElement c = first(e, name, null);
        XMLText t = c == null ? null : c.getInnerText();
        return t == null ? null : t.getText().trim();
    }

    private static String attr(XMLElement e, String name) {
        return e == null ? null : e.getAttributeValue(name);
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Instant instant(String s) {
        try {
            return s == null || s.isEmpty() ? null : OffsetDateTime.parse(s.trim()).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
