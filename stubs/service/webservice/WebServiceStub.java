// A stand-in for the app's web service, for tests and local runs: a JDK HTTP server (https through a
// CONNECT tunnel to a JDK HTTPS server with the key in the file -Dwebservice.keystore names)
// that keeps users, friendships, smoked cigarettes, chat rooms and pushes in memory and computes every
// answer from what it is sent. Pushes wait in an outbox per device id (the GCM server's part), handed
// out at /gcm/outbox?DeviceId=<id>.
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every request, plain or through the tunnel, goes to handle, which answers the photo and outbox
 * paths first and otherwise routes on the last path segment. A photo request returns stored bytes,
 * and an outbox request hands over and removes the queued pushes. Endpoint work runs under the
 * instance lock, so only one request at a time reads or changes the shared maps and lists. Every
 * endpoint but SignUp first checks Username and Password through login and answers IsSuccess false
 * when they do not match. Smoking with chat wanted pairs the caller with the first eligible
 * waiting user, or else queues them, and pushes to either side are queued per device id.
 */
public class WebServiceStub {

    private static final Set<String> ENDPOINTS = Set.of("SignUp", "SignIn", "SignOut", "UpdateInformations",
            "UpdateProfilePicture", "UpdateGSMNumber", "SmokeCigaratte", "GetLatestSmokedCigarattes",
            "GetUserProfile", "GetFriends", "GetFriendListByUsername", "FindUser", "AddNewFriend",
            "GetFriendshipRequests", "ApproveFriendshipRequest", "RejectOrRemoveFriendship",
            "GetMatchedContactsWithContactList", "StartChat", "JoinChatRoom", "SendChatMessage", "AbandonChat",
            "EndChat", "CloseCurrentChatRoomAndCreateNew");
    /** The list field each list answer always carries, even when IsSuccess is false. */
    private static final Map<String, String> LIST_FIELDS = Map.of(
            "GetLatestSmokedCigarattes", "SmokedCigarattes", "GetFriends", "FoundUsers",
            "GetFriendListByUsername", "FriendListOfUser", "FindUser", "FoundUsers",
            "GetFriendshipRequests", "FriendshipRequests", "GetMatchedContactsWithContactList", "MatchedContacts");
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final String PHOTO_PATH = "/ProfilePhotos/";
    private static final String OUTBOX_PATH = "/gcm/outbox";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static class User {
        String guid, name, password, deviceId, gsm = "", photoUrl = "";
        boolean notificationActive = true, chatActive = true;
        int chatMinutes, photoCount;
    }

    private static class Smoke {
        String userGuid, cigarette, text;
        int drinkingType;
        long time;
    }

    private static class FriendRequest {
        String fromGuid, toGuid;
        long time;
    }

    /** A chat room: the starter calls StartChat, the joiner JoinChatRoom. */
    private static class Room {
        String starter, joiner;
        boolean started, joined, renewed, joinerTold;
        long openedAt;
    }

    /** Form and query parameters; a missing one reads as "". */
    private static class Form {
        final Map<String, String> values = new HashMap<>();

        String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        int number(String key, int fallback) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean bool(String key, boolean fallback) {
            String v = get(key).trim();
            return v.isEmpty() ? fallback : Boolean.parseBoolean(v);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, User> users = new LinkedHashMap<>();                 // by guid
    private final Set<String> friendships = new HashSet<>();                       // pairKey of two guids
    private final List<FriendRequest> requests = new ArrayList<>();                // pending ones
    private final List<Smoke> smokes = new ArrayList<>();                          // oldest first
    private final Map<String, byte[]> photos = new HashMap<>();                    // by file name
    private final Map<String, List<Map<String, Object>>> outbox = new HashMap<>(); // by device id
    private final List<String> waiting = new ArrayList<>();                        // guids waiting to chat
    private final Map<String, Room> rooms = new HashMap<>();                       // open room by member guid

    public static WebServiceStub start(int port) throws Exception {
        WebServiceStub stub = new WebServiceStub();
        ExecutorService pool = Executors.newCachedThreadPool();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(pool);
        server.createContext("/", stub::handle);
        server.start();
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("PKIX");
        keys.init(KeyStore.getInstance(new File(System.getProperty("webservice.keystore")), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(pool);
        https.createContext("/", stub::handle);
        https.start();
        // The tunnel, on the port of the JVM's https proxy setting: answers CONNECT, then pipes to the HTTPS server.
        ServerSocket tunnel = new ServerSocket(Integer.getInteger("https.proxyPort", port + 1));
        pool.submit(() -> {
            while (true) {
                Socket in = tunnel.accept(), out = new Socket("localhost", https.getAddress().getPort());
                pool.submit(() -> {
                    InputStream header = in.getInputStream();
                    for (int c, last = 0; (c = header.read()) >= 0 && (c != '\n' || last != '\n'); ) if (c != '\r') last = c;
                    in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    pool.submit(pipe(out, in));
                    return pipe(in, out).call();
                });
            }
        });
        return stub;
    }

    private static Callable<Long> pipe(Socket from, Socket to) {
        return () -> {
            try (from; to) {
                return from.getInputStream().transferTo(to.getOutputStream());
            }
        };
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("webservice.port", 8765);
        start(port);
        System.out.println("WebServiceStub listening on port " + port);
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            Form form = readForm(exchange);
            if (path.startsWith(PHOTO_PATH)) {
                byte[] bytes;
                synchronized (this) {
                    bytes = photos.get(path.substring(PHOTO_PATH.length()));
                }
                if (bytes == null) send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "image/png", bytes);
                return;
            }
            if (path.equals(OUTBOX_PATH)) {
                List<Map<String, Object>> pushes;
                synchronized (this) {
                    pushes = outbox.remove(form.get("DeviceId"));
                }
                sendJson(exchange, pushes == null ? new ArrayList<>() : pushes);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!ENDPOINTS.contains(name)) {
                send(exchange, 404, "text/plain; charset=utf-8", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = uri.getRawAuthority() != null ? uri.getRawAuthority() : exchange.getRequestHeaders().getFirst("Host");
            Map<String, Object> answer;
            synchronized (this) {
                answer = call(name, form, host);
            }
            String listField = LIST_FIELDS.get(name);
            if (listField != null) answer.putIfAbsent(listField, new ArrayList<>());
            sendJson(exchange, answer);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Form readForm(HttpExchange exchange) throws IOException {
        Form form = new Form();
        parseInto(form, exchange.getRequestURI().getRawQuery());
        parseInto(form, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return form;
    }

    private static void parseInto(Form form, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    // ---- endpoints (called under the lock) ----

    private Map<String, Object> call(String name, Form f, String host) {
        if (name.equals("SignUp")) return signUp(f);
        User me = login(f);
        if (me == null) return answer(false, "Wrong username or password.");
        switch (name) {
            case "SignIn": return signIn(me, f);
            case "SignOut":
                me.deviceId = null;
                waiting.remove(me.guid);
                return answer(true, "You are signed out.");
            case "UpdateInformations": return updateInformations(me, f);
            case "UpdateProfilePicture": return updateProfilePicture(me, f, host);
            case "UpdateGSMNumber":
                me.gsm = f.get("GSMNumber").replace(" ", "");
                return answer(true, "Your phone number is saved.");
            case "SmokeCigaratte": return smokeCigaratte(me, f);
            case "GetLatestSmokedCigarattes": return latestSmokes(me);
            case "GetUserProfile": return userProfile(me, f);
            case "GetFriends": return friends(me);
            case "GetFriendListByUsername": return friendList(me, f);
            case "FindUser": return findUser(me, f);
            case "AddNewFriend": return addNewFriend(me, f);
            case "GetFriendshipRequests": return friendshipRequests(me);
            case "ApproveFriendshipRequest": return approve(me, f);
            case "RejectOrRemoveFriendship": return rejectOrRemove(me, f);
            case "GetMatchedContactsWithContactList": return matchContacts(me, f);
            case "StartChat": return enterRoom(me, true);
            case "JoinChatRoom": return enterRoom(me, false);
            case "SendChatMessage": return sendChatMessage(me, f);
            case "AbandonChat": return abandonChat(me);
            case "EndChat": return endChat(me);
            case "CloseCurrentChatRoomAndCreateNew": return closeAndCreateNew(me);
            default: throw new IllegalStateException("Unrouted endpoint " + name);
        }
    }

    private Map<String, Object> signUp(Form f) {
        String name = f.get("Username").trim();
        if (name.isEmpty() || f.get("Password").isEmpty())
            return answer(false, "Username and password must not be empty.");
        if (byName(name) != null) return answer(false, "This username is already taken.");
        User u = new User();
        u.guid = UUID.randomUUID().toString();
        u.name = name;
        u.password = passwordHash(f.get("Password"), f.get("IsPasswordEncrypted"));
        u.gsm = f.get("GSMNumber").replace(" ", "");
        setDevice(u, f.get("DeviceId"));
        users.put(u.guid, u);
        Map<String, Object> a = answer(true, "Welcome, " + u.name + "!");
        a.put("Guid", u.guid);
        a.put("ProfilePictureURL", u.photoUrl);
        a.put("IsNotificationActive", u.notificationActive);
        a.put("IsChatActive", u.chatActive);
        return a;
    }

    private Map<String, Object> signIn(User me, Form f) {
        setDevice(me, f.get("DeviceId"));
        Map<String, Object> a = answer(true, "Welcome back, " + me.name + "!");
        a.put("Guid", me.guid);
        a.put("GSMNumber", me.gsm);
        a.put("ProfilePhotoURL", me.photoUrl);
        a.put("IsNotificationActive", me.notificationActive);
        a.put("IsChatActive", me.chatActive);
        return a;
    }

    private Map<String, Object> updateInformations(User me, Form f) {
        String newName = f.get("NewUsername").trim();
        User holder = newName.isEmpty() ? null : byName(newName);
        if (holder != null && holder != me) return answer(false, "This username is already taken.");
        if (!newName.isEmpty()) me.name = newName;
        if (!f.get("NewPassword").isEmpty())
            me.password = passwordHash(f.get("NewPassword"), f.get("IsNewPasswordEncrypted"));
        me.notificationActive = f.bool("IsNotificationActive", me.notificationActive);
        me.chatActive = f.bool("IsChatActive", me.chatActive);
        if (!me.chatActive) waiting.remove(me.guid);
        return answer(true, "Your settings are saved.");
    }

    private Map<String, Object> updateProfilePicture(User me, Form f, String host) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(f.get("ProfilePictureInBase64String"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return answer(false, "The picture could not be read.");
        String file = me.guid + "-" + (++me.photoCount) + ".png";
        photos.put(file, bytes);
        me.photoUrl = "http://" + host + PHOTO_PATH + file;
        Map<String, Object> a = answer(true, "Your profile picture is updated.");
        a.put("ProfilePhotoURL", me.photoUrl);
        return a;
    }

    private Map<String, Object> smokeCigaratte(User me, Form f) {
        String cigarette = f.get("CigaratteName").trim();
        if (cigarette.isEmpty()) return answer(false, "Pick a cigarette first.");
        Smoke s = new Smoke();
        s.userGuid = me.guid;
        s.cigarette = cigarette;
        s.text = f.get("TextMessage");
        int drink = f.number("DrinkingType", 4);
        s.drinkingType = drink >= 0 && drink <= 4 ? drink : 4;
        s.time = System.currentTimeMillis();
        smokes.add(s);
        for (User friend : friendsOf(me))
            push(friend, 0, me.name + " is smoking", me.name + " smoked a " + cigarette, "", me.photoUrl);
        if (!f.bool("IsChatCanceled", true) && me.chatActive) matchForChat(me);
        return answer(true, "You smoked a " + cigarette + ".");
    }

    private Map<String, Object> latestSmokes(User me) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = smokes.size() - 1; i >= 0; i--) {
            Smoke s = smokes.get(i);
            User smoker = users.get(s.userGuid);
            if (!areFriends(me, smoker)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("DrinkingType", s.drinkingType);
            item.put("CigaratteName", s.cigarette);
            item.put("SmokingTime", TIME.format(Instant.ofEpochMilli(s.time)));
            item.put("TextMessage", s.text);
            item.put("FriendUsername", smoker.name);
            item.put("ProfilePhotoURL", smoker.photoUrl);
            items.add(item);
        }
        Map<String, Object> a = answer(true, items.isEmpty() ? "Your friends have not smoked yet." : "Your friends' latest cigarettes.");
        a.put("SmokedCigarattes", items);
        return a;
    }

    private Map<String, Object> userProfile(User me, Form f) {
        User owner = byName(f.get("UsernameForProfile").trim());
        if (owner == null) return answer(false, "User not found.");
        Map<String, Integer> counts = new LinkedHashMap<>(); // newest cigarette first, so ties go to it
        int last24h = 0, total = 0;
        long now = System.currentTimeMillis();
        for (int i = smokes.size() - 1; i >= 0; i--) {
            Smoke s = smokes.get(i);
            if (!s.userGuid.equals(owner.guid)) continue;
            total++;
            if (now - s.time <= DAY_MILLIS) last24h++;
            counts.merge(s.cigarette, 1, Integer::sum);
        }
        String favourite = "";
        int best = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > best) {
                best = e.getValue();
                favourite = e.getKey();
            }
        }
        Map<String, Object> a = answer(true, owner.name + "'s profile.");
        a.put("Username", owner.name);
        a.put("FriendCount", friendsOf(owner).size());
        a.put("TotalSmokedCigaretteCount", total);
        a.put("FavouriteCigaretteName", favourite);
        a.put("FavouriteCigarettePhotoName", favourite.toLowerCase().replace(' ', '_').replaceAll("[^a-z0-9_]", ""));
        a.put("TotalSmokedCigaretteCountInLast24Hours", last24h);
        a.put("ProfilePhotoURL", owner.photoUrl);
        a.put("FriendshipType", friendshipType(me, owner));
        a.put("TotalChatMinutes", owner.chatMinutes);
        return a;
    }

    private Map<String, Object> friends(User me) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (User friend : friendsOf(me)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Username", friend.name);
            item.put("ProfilePhotoURL", friend.photoUrl);
            items.add(item);
        }
        Map<String, Object> a = answer(true, items.isEmpty() ? "You have no friends yet." : "Your friends.");
        a.put("FoundUsers", items);
        return a;
    }

    private Map<String, Object> friendList(User me, Form f) {
        String ownerName = f.get("UsernameForFriendList").trim();
        User owner = ownerName.isEmpty() ? me : byName(ownerName);
        if (owner == null) return answer(false, "User not found.");
        List<User> all = friendsOf(owner);
        int count = f.number("Count", 0), page = Math.max(1, f.number("PageNumber", 1));
        if (count > 0) {
            int from = Math.min(all.size(), (page - 1) * count);
            all = all.subList(from, Math.min(all.size(), from + count));
        }
        Map<String, Object> a = answer(true, owner.name + "'s friends.");
        a.put("FriendListOfUser", userItems(me, all));
        return a;
    }

    private Map<String, Object> findUser(User me, Form f) {
        String text = f.get("FindUsername").trim().toLowerCase();
        if (text.isEmpty()) return answer(false, "Type a username to search for.");
        List<User> found = new ArrayList<>();
        for (User u : users.values())
            if (u != me && u.name.toLowerCase().contains(text)) found.add(u);
        found.sort(Comparator.comparing(u -> u.name.toLowerCase()));
        Map<String, Object> a = answer(true, found.isEmpty() ? "No user found." : found.size() + " user(s) found.");
        a.put("FoundUsers", userItems(me, found));
        return a;
    }

    private Map<String, Object> addNewFriend(User me, Form f) {
        User other = byName(f.get("AskedFriendUsername").trim());
        if (other == null) return answer(false, "User not found.");
        if (other == me) return answer(false, "You cannot add yourself as a friend.");
        if (areFriends(me, other)) return answer(false, "You are already friends with " + other.name + ".");
        if (pendingRequest(me, other) != null || pendingRequest(other, me) != null)
            return answer(false, "A friendship request with " + other.name + " is already pending.");
        FriendRequest r = new FriendRequest();
        r.fromGuid = me.guid;
        r.toGuid = other.guid;
        r.time = System.currentTimeMillis();
        requests.add(r);
        push(other, 1, "New friendship request", me.name + " wants to be your friend", "", me.photoUrl);
        return answer(true, "Your friendship request was sent to " + other.name + ".");
    }

    private Map<String, Object> friendshipRequests(User me) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            FriendRequest r = requests.get(i);
            if (!r.toGuid.equals(me.guid)) continue;
            User from = users.get(r.fromGuid);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("RequestTime", TIME.format(Instant.ofEpochMilli(r.time)));
            item.put("Username", from.name);
            item.put("ProfilePhotoURL", from.photoUrl);
            item.put("UserGuid", from.guid);
            items.add(item);
        }
        Map<String, Object> a = answer(true, items.isEmpty() ? "You have no friendship requests." : "Your friendship requests.");
        a.put("FriendshipRequests", items);
        return a;
    }

    private Map<String, Object> approve(User me, Form f) {
        User from = users.get(f.get("FromUserGuid").trim());
        FriendRequest r = from == null ? null : pendingRequest(from, me);
        if (r == null) return answer(false, "There is no such friendship request.");
        requests.remove(r);
        friendships.add(pairKey(me, from));
        push(from, 2, "Friendship approved", me.name + " accepted your friendship request", "", me.photoUrl);
        return answer(true, "You are now friends with " + from.name + ".");
    }

    private Map<String, Object> rejectOrRemove(User me, Form f) {
        User other = byName(f.get("FriendUsername").trim());
        if (other == null) return answer(false, "User not found.");
        FriendRequest r = pendingRequest(me, other) != null ? pendingRequest(me, other) : pendingRequest(other, me);
        if (r != null) {
            requests.remove(r);
            return answer(true, "The friendship request is removed.");
        }
        if (friendships.remove(pairKey(me, other))) return answer(true, other.name + " is removed from your friends.");
        return answer(false, "You are not friends with " + other.name + ".");
    }

    private Map<String, Object> matchContacts(User me, Form f) {
        List<String> numbers = new ArrayList<>();
        for (String entry : f.get("ContactList").split("\t")) {
            String number = entry.substring(entry.lastIndexOf(',') + 1).replace(" ", "");
            if (entry.contains(",") && !number.isEmpty()) numbers.add(number);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (User u : users.values()) {
            String gsm = u.gsm.replace(" ", "");
            if (u == me || gsm.isEmpty()) continue;
            for (String number : numbers) {
                if (gsm.endsWith(number) || number.endsWith(gsm)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("Name", u.name);
                    item.put("PhoneNumber", u.gsm);
                    item.put("IsMember", true);
                    item.put("IsFriendWithViewer", areFriends(me, u));
                    items.add(item);
                    break;
                }
            }
        }
        Map<String, Object> a = answer(true, items.isEmpty() ? "None of your contacts is a member." : "Your contacts who are members.");
        a.put("MatchedContacts", items);
        return a;
    }

    // ---- chat ----

    /** A chat-on smoker: paired with the first waiting user (who is invited), else waits. */
    private void matchForChat(User me) {
        if (me.deviceId == null) return;
        Room old = rooms.get(me.guid);
        if (old != null) {
            push(partnerOf(old, me), 6, "Chat", me.name + " left the chat", "", me.photoUrl);
            closeRoom(old);
        }
        waiting.remove(me.guid);
        User partner = nextWaiting(me.guid, null);
        if (partner == null) {
            waiting.add(me.guid);
            return;
        }
        openRoom(me, partner);
        push(partner, 3, "Chat", "Someone smokes with you", "", me.photoUrl);
        push(me, 4, "Chat", "Someone smokes with you", "", partner.photoUrl);
    }

    private User nextWaiting(String excluded1, String excluded2) {
        for (String guid : waiting) {
            User u = users.get(guid);
            if (guid.equals(excluded1) || guid.equals(excluded2) || rooms.containsKey(guid)) continue;
            if (u.chatActive && u.deviceId != null) return u;
        }
        return null;
    }

    private Room openRoom(User starter, User joiner) {
        Room r = new Room();
        r.starter = starter.guid;
        r.joiner = joiner.guid;
        r.openedAt = System.currentTimeMillis();
        waiting.remove(starter.guid);
        waiting.remove(joiner.guid);
        rooms.put(starter.guid, r);
        rooms.put(joiner.guid, r);
        return r;
    }

    private void closeRoom(Room r) {
        rooms.remove(r.starter, r);
        rooms.remove(r.joiner, r);
    }

    private User partnerOf(Room r, User me) {
        return users.get(me.guid.equals(r.starter) ? r.joiner : r.starter);
    }

    /** StartChat (starter) or JoinChatRoom (joiner); once both are in, the joiner hears it. */
    private Map<String, Object> enterRoom(User me, boolean starting) {
        Room r = rooms.get(me.guid);
        if (r == null) return answer(false, "You have no chat to " + (starting ? "start." : "join."));
        if (starting && me.guid.equals(r.starter)) r.started = true;
        if (!starting && me.guid.equals(r.joiner)) r.joined = true;
        User partner = partnerOf(r, me);
        if (r.started && r.joined && !r.joinerTold) {
            r.joinerTold = true;
            User joiner = users.get(r.joiner), starter = users.get(r.starter);
            push(joiner, r.renewed ? 9 : 7, "Chat", starter.name + " joined the chat", "", starter.photoUrl);
        }
        Map<String, Object> a = answer(true, "You are chatting with " + partner.name + ".");
        a.put("OtherUserUsername", partner.name);
        a.put("OtherUserProfilePhotoPath", partner.photoUrl);
        return a;
    }

    private Map<String, Object> sendChatMessage(User me, Form f) {
        Room r = rooms.get(me.guid);
        if (r == null) return answer(false, "You are not in a chat.");
        String text = f.get("MessageContent");
        if (text.trim().isEmpty()) return answer(false, "The message is empty.");
        push(partnerOf(r, me), 5, me.name, text, text, me.photoUrl);
        return answer(true, "Message sent.");
    }

    private Map<String, Object> abandonChat(User me) {
        Room r = rooms.get(me.guid);
        if (r != null) {
            push(partnerOf(r, me), 6, "Chat", me.name + " left the chat", "", me.photoUrl);
            closeRoom(r);
        }
        return answer(true, "You left the chat.");
    }

    private Map<String, Object> endChat(User me) {
        Room r = rooms.get(me.guid);
        if (r != null) {
            long millis = System.currentTimeMillis() - r.openedAt;
            int minutes = (int) Math.max(1, (millis + 59_999) / 60_000);
            users.get(r.starter).chatMinutes += minutes;
            users.get(r.joiner).chatMinutes += minutes;
            closeRoom(r);
        }
        return answer(true, "The chat has ended.");
    }

    /** The joiner's partner never started: drop them and pair the caller with the next waiting user. */
    private Map<String, Object> closeAndCreateNew(User me) {
        Room old = rooms.get(me.guid);
        String oldPartner = null;
        if (old != null) {
            User partner = partnerOf(old, me);
            oldPartner = partner.guid;
            closeRoom(old);
            push(partner, 8, "Chat", "The chat with " + me.name + " is closed", "", me.photoUrl);
        }
        User next = nextWaiting(me.guid, oldPartner);
        if (next == null) return answer(false, "No one else is smoking right now. Try again later.");
        Room r = openRoom(next, me);
        r.renewed = true;
        r.joined = true;
        push(next, 4, "Chat", "Someone smokes with you", "", me.photoUrl);
        Map<String, Object> a = answer(true, "You are matched with " + next.name + ".");
        a.put("OtherUserUsername", next.name);
        a.put("OtherUserProfilePhotoPath", next.photoUrl);
        return a;
    }

    // ---- helpers ----

    /** Queues a push for the user's device; none without a device, types 0-2 only with notifications on. */
    private void push(User to, int type, String title, String message, String chatContent, String photo) {
        if (to == null || to.deviceId == null || (type <= 2 && !to.notificationActive)) return;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("Title", title);
        p.put("Message", message);
        p.put("ChatMessageContent", chatContent);
        p.put("ProfilePhotoPath", photo);
        p.put("NotificationType", type);
        outbox.computeIfAbsent(to.deviceId, k -> new ArrayList<>()).add(p);
    }

    private static Map<String, Object> answer(boolean ok, String message) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("IsSuccess", ok);
        a.put("Message", message);
        return a;
    }

    private List<Map<String, Object>> userItems(User viewer, List<User> list) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (User u : list) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("Username", u.name);
            item.put("ProfilePhotoURL", u.photoUrl);
            item.put("FriendshipType", friendshipType(viewer, u));
            item.put("Guid", u.guid);
            items.add(item);
        }
        return items;
    }

    private User login(Form f) {
        User u = byName(f.get("Username").trim());
        if (u == null || f.get("Password").isEmpty()) return null;
        return u.password.equalsIgnoreCase(passwordHash(f.get("Password"), f.get("IsPasswordEncrypted"))) ? u : null;
    }

    private User byName(String name) {
        for (User u : users.values())
            if (u.name.equals(name)) return u;
        return null;
    }

    /** A device belongs to one account: whoever had it before loses it. */
    private void setDevice(User u, String deviceId) {
        String id = deviceId.trim();
        if (id.isEmpty() || id.equals("null")) {
            u.deviceId = null;
            return;
        }
        for (User other : users.values())
            if (other != u && id.equals(other.deviceId)) other.deviceId = null;
        u.deviceId = id;
    }

    private List<User> friendsOf(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values())
            if (areFriends(u, other)) list.add(other);
        list.sort(Comparator.comparing(x -> x.name.toLowerCase()));
        return list;
    }

    private boolean areFriends(User a, User b) {
        return a != null && b != null && a != b && friendships.contains(pairKey(a, b));
    }

    private FriendRequest pendingRequest(User from, User to) {
        for (FriendRequest r : requests)
            if (r.fromGuid.equals(from.guid) && r.toGuid.equals(to.guid)) return r;
        return null;
    }

    private int friendshipType(User viewer, User other) {
        if (areFriends(viewer, other)) return 1;
        if (viewer != other && (pendingRequest(viewer, other) != null || pendingRequest(other, viewer) != null)) return 2;
        return 0;
    }

    private static String pairKey(User a, User b) {
        return a.guid.compareTo(b.guid) < 0 ? a.guid + "|" + b.guid : b.guid + "|" + a.guid;
    }

    /** The stored form: the hex MD5 the app sends, or the MD5 of a plain password. */
    private static String passwordHash(String password, String isEncrypted) {
        if (!"false".equalsIgnoreCase(isEncrypted.trim())) return password.trim().toLowerCase();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
