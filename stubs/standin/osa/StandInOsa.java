/*
 * Stand-in for the Prirono local client (the "OSA": the native program PrironoClient that StreamService
 * installs from assets/prirono/<abi>/ and starts with Runtime.exec), not the real one. It speaks the client's
 * side of the protocol as the SDK's own code defines it (prirono.client.SocketSession/SocketReader,
 * SessionManager, XmlConnectSession, prirono.osa2.ConnectionManager, PullSession, PullSession2, PlaySession,
 * SourceInfo, PushSession, PushSession2, ProbeStatusSession, TimeProbeSession, OctoSystemBase.prepare):
 *
 *  - one loopback TCP port; every XML node travels as one zero-terminated string;
 *  - handshake: the SDK sends <prirono-connect supportedversions="v1"/>, the answer is
 *    <prirono-accept authid="..."/> (or <prirono-deny> with a <problem> when no supported version is offered);
 *  - after that nodes are <e id=".." cmd=".."/>; the SDK opens sessions with cmd="open" type="pull"|"push",
 *    the first answer of a session is cmd="isopen", either side ends it with cmd="close" (+ <problem>);
 *  - pull: isopen(protocol2, authid), reqplayertype -> playertype -> selplayertype, listen -> listeninfo,
 *    setoptions(authinfo, authhash), play(pid) -> url(pid) once authorized, stop2 -> isstopped2,
 *    probetime -> timeinfo, probestatus -> status;
 *  - push: isopen, then ingest with an <ingest url=".."/> that takes HTTP PUTs on this same port;
 *  - plain HTTP on the same port: GET /ms2/... (the SDK's prepare request), PUT/GET /ingest/<name>;
 *  - run as a program with -dalvikport:<port> (as ClientProcessStarter runs ./PrironoClient) it also connects
 *    to the SDK's dalvik port and opens the "dalvik" session with its osaport (DalvikClientSession).
 *
 * The local url of a pull stream is the stand-in backend's media file (standin.StandInBackend, owner "free"),
 * chosen from the backend's data file video-streams.properties (id = kind|status|statustext|comment|media).
 * Hidden values are not decoded: an app validation value ("vvalue") is checked only for the layout the SDK
 * gives it. An authorization is checked as the club stand-in makes it (standin.ClubApi): authhash is the
 * SHA-256 hex of "<authid>:<authinfo>" for this client's authid; a stream player without a matching one is held.
 */
package standin.osa;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import standin.ClubApi;
import standin.StandInBackend;

public final class StandInOsa {

    /** The handshake version this client speaks (ConnectTask2 offers "v1"). */
    public static final String VERSION = "v1";

    /** One node the SDK sent: its element name, the type of the session it belongs to, its attributes. */
    public static final class Received {
        public final String name;
        public final String sessionType;
        public final Map<String, String> attributes;
        public final String xml;

        Received(String name, String sessionType, Map<String, String> attributes, String xml) {
            this.name = name;
            this.sessionType = sessionType;
            this.attributes = attributes;
            this.xml = xml;
        }

        public String cmd() {
            return attributes.get("cmd");
        }

        @Override
        public String toString() {
            return xml;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, ByteArrayOutputStream> ingested = new ConcurrentHashMap<>();
    private final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
    private final String authId;
    private ServerSocket server;
    private Thread acceptThread;
    private int handshakes;
    private int prepareRequests;

    public StandInOsa() {
        byte[] id = new byte[12];
        random.nextBytes(id);
        authId = hex(id);
    }

    /** Starts listening on a free loopback port and returns this. */
    public synchronized StandInOsa start() throws IOException {
        if (server == null) {
            server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            acceptThread = new Thread(this::acceptLoop, "standin-osa-accept");
            acceptThread.setDaemon(true);
            acceptThread.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            server = null;
        }
        dropConnections();
    }

    /** Closes the open links, as a client that drops them; it goes on listening. */
    public void dropConnections() {
        Connection[] open;
        synchronized (connections) {
            open = connections.toArray(new Connection[0]);
        }
        for (Connection c : open) {
            c.close();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    /** The auth id this client hands out in its handshake reply. */
    public String getAuthId() {
        return authId;
    }

    /** Number of accepted handshakes so far. */
    public synchronized int handshakes() {
        return handshakes;
    }

    /** Number of HTTP prepare requests (GET /ms2/...) answered so far. */
    public synchronized int prepareRequests() {
        return prepareRequests;
    }

    /** Everything the SDK sent after its handshake, in arrival order. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The nodes of the given cmd the SDK sent so far. */
    public List<Received> received(String cmd) {
        List<Received> result = new ArrayList<>();
        for (Received r : received()) {
            if (cmd.equals(r.cmd())) {
                result.add(r);
            }
        }
        return result;
    }

    /** Bytes a pusher put to the ingest url of the given stream. */
    public byte[] ingested(String stream) {
        ByteArrayOutputStream out = ingested.get(stream);
        return out == null ? new byte[0] : out.toByteArray();
    }

    /**
     * Writes files/prirono/setup.xml under the given files dir with config@ExternalOSA pointing at this
     * client, which is where OctoStatic looks for an external client.
     */
    public File writeSetup(File filesDir) throws IOException {
        return writeSetup(filesDir, getHost() + ":" + getPort());
    }

    /** Writes files/prirono/setup.xml with the given ExternalOSA value ("host:port"). */
    public static File writeSetup(File filesDir, String externalOsa) throws IOException {
        File dir = new File(filesDir, "prirono");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File setup = new File(dir, "setup.xml");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<setup LocalWebServerIpp=\"127.0.0.1:65535\">\n"
                + "  <config ExternalOSA=\"" + escape(externalOsa) + "\"/>\n"
                + "</setup>\n";
        try (OutputStream out = new FileOutputStream(setup)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return setup;
    }

    /**
     * Run as the program StreamService starts ("./PrironoClient -dalvikport:<port>", see ClientProcessStarter):
     * serves the OSA port and, given a dalvik port, connects there and opens the "dalvik" session with
     * cmd="open" osaport=<this port> (DalvikClientSession). Ends when the SDK closes that link.
     */
    public static void main(String[] args) throws IOException {
        int dalvikPort = -1;
        for (String arg : args) {
            if (arg.startsWith("-dalvikport:")) {
                dalvikPort = Integer.parseInt(arg.substring("-dalvikport:".length()));
            }
        }
        StandInOsa osa = new StandInOsa().start();
        System.out.println("standin osa on " + osa.getHost() + ":" + osa.getPort());
        if (dalvikPort < 0) {
            return;
        }
        osa.runDalvikLink(dalvikPort);
        osa.stop();
    }

    /** Connects to the SDK's dalvik port, opens the dalvik session and records what comes back until it closes. */
    public void runDalvikLink(int dalvikPort) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), dalvikPort)) {
            OutputStream out = socket.getOutputStream();
            out.write(("<e id=\"c1\" cmd=\"open\" type=\"dalvik\" osaport=\"" + getPort()
                    + "\" sendnwevents=\"true\"/>").getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b != 0) {
                    pending.write(b);
                    continue;
                }
                String text = new String(pending.toByteArray(), StandardCharsets.UTF_8).trim();
                pending.reset();
                Element node = text.isEmpty() ? null : parse(text);
                if (node != null) {
                    received.add(new Received(node.getTagName(), "dalvik", attributes(node), text));
                    if ("close".equals(node.getAttribute("cmd"))) {
                        return;
                    }
                }
            }
        }
    }

    // ---- connections ----

    private void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                Socket socket = s.accept();
                Connection c = new Connection(socket);
                connections.add(c);
                Thread t = new Thread(c, "standin-osa-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One TCP connection: either the SDK's XML link or a plain HTTP request, told apart by the first byte. */
    private final class Connection implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private boolean handshakeDone;
        /** Open sessions of this link by id. */
        private final Map<String, Session> sessions = new LinkedHashMap<>();

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                int first = in.read();
                if (first < 0) {
                    return;
                }
                if (Character.isLetter(first)) {
                    http(first, in);
                    return;
                }
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                int b = first;
                while (b >= 0) {
                    if (b == 0) {
                        String text = new String(pending.toByteArray(), StandardCharsets.UTF_8);
                        pending.reset();
                        if (!text.trim().isEmpty()) {
                            Element node = parse(text);
                            if (node == null) {
                                // the SDK closes on unparsable input (SocketReader); this side does the same
                                return;
                            }
                            if (!handle(node, text.trim())) {
                                return;
                            }
                        }
                    } else {
                        pending.write(b);
                        if (pending.size() > (1 << 20)) {
                            return;
                        }
                    }
                    b = in.read();
                }
            } catch (IOException e) {
                // the peer went away
            } finally {
                close();
            }
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.flush();
        }

        /** Returns false when the link must end. */
        private boolean handle(Element node, String text) throws IOException {
            if (!handshakeDone) {
                return handshake(node);
            }
            String id = node.getAttribute("id");
            String cmd = node.getAttribute("cmd");
            Session session = id.isEmpty() ? null : sessions.get(id);
            received.add(new Received(node.getTagName(), session == null ? node.getAttribute("type") : session.type,
                    attributes(node), text));
            if (id.isEmpty()) {
                // SessionManager routes by id only; a node without one is a protocol error
                return true;
            }
            if (session == null) {
                if ("open".equals(cmd)) {
                    open(id, node);
                }
                // nodes for sessions that are gone are ignored, as SessionManager does
                return true;
            }
            if ("close".equals(cmd)) {
                sessions.remove(id);
                return true;
            }
            if ("open".equals(cmd)) {
                closeSession(session, problem(2409, "protoerr", null, "Second open on session " + id));
                return true;
            }
            session.handle(cmd, node);
            return true;
        }

        private boolean handshake(Element node) throws IOException {
            if (!"prirono-connect".equals(node.getTagName())) {
                send("<prirono-deny>" + problem(302, "protoerr", null, "Expected prirono-connect but got "
                        + node.getTagName()) + "</prirono-deny>");
                return false;
            }
            boolean supported = false;
            for (String v : node.getAttribute("supportedversions").split(",")) {
                if (VERSION.equals(v.trim())) {
                    supported = true;
                }
            }
            if (!supported) {
                // without a problem the SDK takes a deny for a version mismatch
                send("<prirono-deny/>");
                return false;
            }
            handshakeDone = true;
            synchronized (StandInOsa.this) {
                handshakes++;
            }
            send("<prirono-accept authid=\"" + escape(authId) + "\"/>");
            return true;
        }

        private void open(String id, Element node) throws IOException {
            String type = node.getAttribute("type");
            Session session;
            if ("pull".equals(type)) {
                session = new PullStream(this, id, node);
            } else if ("push".equals(type)) {
                session = new PushStream(this, id, node);
            } else {
                send("<e id=\"" + escape(id) + "\" cmd=\"close\">" + problem(601, "unknowntype", type, null) + "</e>");
                return;
            }
            sessions.put(id, session);
            session.opened();
        }

        void closeSession(Session session, String problemXml) throws IOException {
            sessions.remove(session.id);
            send("<e id=\"" + escape(session.id) + "\" cmd=\"close\">" + problemXml + "</e>");
        }

        // ---- HTTP on the same port ----

        private void http(int first, InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            head.write(first);
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
                if (n > 65536) {
                    return;
                }
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
            String[] request = lines[0].split(" ");
            if (request.length < 2) {
                respond(400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = request[0];
            String path = request[1];
            int q = path.indexOf('?');
            String query = q < 0 ? "" : path.substring(q + 1);
            path = q < 0 ? path : path.substring(0, q);
            long length = 0;
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    length = Long.parseLong(line.substring(colon + 1).trim());
                }
            }
            if (path.startsWith("/ms2/") && "GET".equals(method)) {
                // OctoSystemBase.prepare: /ms2/<time>/<path>?prepareonly=true
                synchronized (StandInOsa.this) {
                    prepareRequests++;
                }
                boolean prepareOnly = query.contains("prepareonly=true");
                respond(200, "text/plain", (prepareOnly ? "prepared " : "ok ")
                        .concat(path.substring("/ms2/".length())).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ingest/") && ("PUT".equals(method) || "POST".equals(method))) {
                String stream = path.substring("/ingest/".length());
                ByteArrayOutputStream store = ingested.computeIfAbsent(stream, k -> new ByteArrayOutputStream());
                byte[] buffer = new byte[8192];
                long left = length;
                while (left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        break;
                    }
                    synchronized (store) {
                        store.write(buffer, 0, n);
                    }
                    left -= n;
                }
                respond(201, "text/plain", ("stored " + (length - left)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ingest/") && "GET".equals(method)) {
                respond(200, "application/octet-stream", ingested(path.substring("/ingest/".length())));
            } else {
                respond(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }

        private void respond(int code, String type, byte[] body) throws IOException {
            String head = "HTTP/1.1 " + code + (code < 300 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + type + "\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }
    }

    // ---- sessions ----

    private abstract class Session {
        final Connection link;
        final String id;
        final String type;
        /** The stream name: the octolink without "prirono://" and without its query. */
        final String stream;

        Session(Connection link, String id, String type, Element open) {
            this.link = link;
            this.id = id;
            this.type = type;
            this.stream = streamName(open.getAttribute("unexpandedoctolink"));
        }

        abstract void opened() throws IOException;

        abstract void handle(String cmd, Element node) throws IOException;

        void send(String cmd, String attributes, String children) throws IOException {
            link.send("<e id=\"" + escape(id) + "\" cmd=\"" + cmd + "\"" + attributes
                    + (children == null || children.isEmpty() ? "/>" : ">" + children + "</e>"));
        }

        void answerProbe(Element node, String description) throws IOException {
            send("status", pidOf(node) + " userdescription=\"" + escape(description) + "\"", null);
        }
    }

    /** A pull session: a stream player asking for a local url to play. */
    private final class PullStream extends Session {
        private final String[] entry;
        private final Map<String, String> options;
        private String authHash;
        private String selectedPlayer;
        private final List<String> pendingPlays = new ArrayList<>();

        PullStream(Connection link, String id, Element open) {
            super(link, id, "pull", open);
            entry = streamEntry(stream);
            options = attributes(open);
            // link options travel as a child; auth may come there or as open attributes
            NodeList children = open.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i) instanceof Element) {
                    options.putAll(attributes((Element) children.item(i)));
                }
            }
            authorize(options.get("authinfo"), options.get("authhash"));
        }

        /** Takes the authorization if its hash is the one made for this client's authid and the info. */
        private void authorize(String info, String hash) {
            if (hash != null && hash.equalsIgnoreCase(ClubApi.prironoAuth(authId, info))) {
                authHash = hash;
            }
        }

        @Override
        void opened() throws IOException {
            if (!"true".equals(options.get("protocol2"))) {
                link.closeSession(this, problem(302, "protoerr", null, "Only protocol2 pull sessions are served"));
                return;
            }
            String vvalue = options.get("vvalue");
            if (vvalue != null && !validationLayoutOk(vvalue)) {
                link.closeSession(this, problem(2411, "appvalidation", null, "App validation value has no valid layout"));
                return;
            }
            if (entry == null) {
                link.closeSession(this, problem(404, "notfound", stream, "No stream " + stream));
                return;
            }
            if (!"0".equals(entry[1])) {
                link.closeSession(this, problem(403, entry[2], stream, entry[3]));
                return;
            }
            send("isopen", " protocol2=\"true\" authid=\"" + escape(authId) + "\"", null);
            send("reqplayertype", "", null);
            if ("true".equals(options.get("playerreq"))) {
                send("playerreq", "", null);
            }
        }

        @Override
        void handle(String cmd, Element node) throws IOException {
            switch (cmd) {
                case "setoptions": {
                    authorize(node.getAttribute("authinfo"), node.getAttribute("authhash"));
                    releasePlays();
                    break;
                }
                case "playertype": {
                    selectedPlayer = choosePlayer(node);
                    if (selectedPlayer == null) {
                        link.closeSession(this, problem(2412, "noplayer", null, "No player type offered"));
                        return;
                    }
                    send("selplayertype", " player=\"" + escape(selectedPlayer)
                            + "\" nativeseek=\"" + isOnDemand() + "\" osaseek=\"false\" cuepoints=\"false\"", null);
                    break;
                }
                case "listen": {
                    long now = System.currentTimeMillis();
                    if (isOnDemand()) {
                        send("listeninfo", " type=\"ond\" duration=\"" + durationMillis() + "\" wallclock=\"" + now + "\"", null);
                    } else {
                        long window = durationMillis();
                        send("listeninfo", " type=\"live\" minlatency=\"0\" maxlatency=\"" + window
                                + "\" wallclock=\"" + now + "\"", null);
                    }
                    break;
                }
                case "play": {
                    pendingPlays.add(node.getAttribute("pid"));
                    releasePlays();
                    break;
                }
                case "stop2": {
                    String pid = node.getAttribute("pid");
                    pendingPlays.remove(pid);
                    send("isstopped2", " pid=\"" + escape(pid) + "\"", null);
                    break;
                }
                case "probetime": {
                    String attrs = pidOf(node) + " tid=\"" + escape(node.getAttribute("tid")) + "\" wallclock=\""
                            + System.currentTimeMillis() + "\"";
                    if (isOnDemand()) {
                        send("timeinfo", attrs, "<VOD position=\"0\" duration=\"" + durationMillis() + "\"/>");
                    } else {
                        send("timeinfo", attrs + " latency=\"0\"", null);
                    }
                    break;
                }
                case "probestatus":
                    answerProbe(node, authHash == null ? "Src:Ok Auth:Missing" : "Src:Ok Auth:Ok");
                    break;
                default:
                    // qosupdate2, qosurl, qosimage, playerrel, clip, dovalidateplayer, ...: recorded only
                    break;
            }
        }

        /** Answers every waiting play with its url once the stream is authorized. */
        private void releasePlays() throws IOException {
            if (authHash == null) {
                return;
            }
            String url = mediaUrl();
            while (!pendingPlays.isEmpty()) {
                String pid = pendingPlays.remove(0);
                send("statusstream", " pid=\"" + escape(pid) + "\" stream=\"" + escape(stream) + "\" source=\""
                        + escape(stream) + "\"", null);
                send("url", " pid=\"" + escape(pid) + "\" url=\"" + escape(url) + "\" duration=\""
                        + (isOnDemand() ? durationMillis() : -1) + "\"", null);
            }
        }

        private boolean isOnDemand() {
            return "vod".equals(entry[0]);
        }

        private String mediaUrl() throws IOException {
            return StandInBackend.start() + "/video-media/free/" + entry[4];
        }

        /** Sum of the #EXTINF lengths of the stream's playlist (its first variant for a master list). */
        private long durationMillis() {
            String file = entry[4];
            try {
                String text = StandInBackend.data("video-" + file);
                if (!file.endsWith(".m3u8")) {
                    return -1;
                }
                if (text.contains("#EXT-X-STREAM-INF")) {
                    for (String line : text.split("\n")) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            text = StandInBackend.data("video-" + line);
                            break;
                        }
                    }
                }
                double seconds = 0;
                for (String line : text.split("\n")) {
                    if (line.startsWith("#EXTINF:")) {
                        String v = line.substring("#EXTINF:".length());
                        int comma = v.indexOf(',');
                        seconds += Double.parseDouble(comma < 0 ? v : v.substring(0, comma));
                    }
                }
                return Math.round(seconds * 1000);
            } catch (IOException | NumberFormatException e) {
                return -1;
            }
        }
    }

    /** A push session: a stream pusher sending its own stream in through the ingest url. */
    private final class PushStream extends Session {
        private final String url;

        PushStream(Connection link, String id, Element open) {
            super(link, id, "push", open);
            url = open.getAttribute("url");
        }

        @Override
        void opened() throws IOException {
            if (stream.isEmpty() && url.isEmpty()) {
                link.closeSession(this, problem(2410, "pushoptions", null, "A push needs an octolink or url"));
                return;
            }
            send("isopen", "", null);
            String name = stream.isEmpty() ? "push-" + id : stream;
            send("ingest", "", "<ingest url=\"http://" + getHost() + ":" + getPort() + "/ingest/" + escape(name)
                    + "\" stream=\"" + escape(name) + "\"/>");
        }

        @Override
        void handle(String cmd, Element node) throws IOException {
            if ("probestatus".equals(cmd)) {
                String name = stream.isEmpty() ? "push-" + id : stream;
                boolean gotData = ingested.containsKey(name);
                answerProbe(node, "Src:" + (gotData ? "Ok" : "Waiting") + " Push:Ok Backend:Ok");
            }
            // other commands are recorded only
        }
    }

    // ---- helpers ----

    /** The entry of video-streams.properties for a stream: kind, status, statustext, comment, media. */
    private static String[] streamEntry(String stream) {
        try {
            Properties p = new Properties();
            p.load(new StringReader(StandInBackend.data("video-streams.properties")));
            String e = p.getProperty(stream);
            if (e == null) {
                return null;
            }
            String[] parts = e.split("\\|", -1);
            return parts.length == 5 ? parts : null;
        } catch (IOException e) {
            return null;
        }
    }

    static String streamName(String octolink) {
        String s = octolink == null ? "" : octolink;
        if (s.toLowerCase().startsWith("prirono://")) {
            s = s.substring("prirono://".length());
        }
        int q = s.indexOf('?');
        return q < 0 ? s : s.substring(0, q);
    }

    /**
     * PullSession2 merges each player type's description into one playertype node, so the player names
     * stand as attribute names; "player" or "name" attributes are taken first.
     */
    private static String choosePlayer(Element node) {
        if (!node.getAttribute("player").isEmpty()) {
            return node.getAttribute("player");
        }
        if (!node.getAttribute("name").isEmpty()) {
            return node.getAttribute("name");
        }
        for (String key : attributes(node).keySet()) {
            if (!key.equals("id") && !key.equals("cmd") && !key.equals("type")) {
                return key;
            }
        }
        return null;
    }

    /**
     * Checks only the layout PullStreamPlayer.buildValidationCode gives the value: byte 1 is a marker
     * whose pad length ((marker / 8) % 4 + 1) together with a prefix of 1..3 bytes, a 20 byte challenge and a
     * 20 byte digest must make up the whole length. The digest itself is not checked.
     */
    static boolean validationLayoutOk(String value) {
        byte[] code;
        try {
            code = Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (code.length < 2) {
            return false;
        }
        int marker = code[1] & 0xff;
        int padLength = (marker / 8) % 4 + 1;
        int prefixLength = code.length - 42 - 2 * padLength;
        return prefixLength >= 1 && prefixLength <= 3;
    }

    private static String pidOf(Element node) {
        String pid = node.getAttribute("pid");
        return pid.isEmpty() ? "" : " pid=\"" + escape(pid) + "\"";
    }

    /** A problem child as prirono.client.problem.Problem.parse reads it. */
    static String problem(int errno, String item, String arg, String debug) {
        StringBuilder b = new StringBuilder("<problem errno=\"").append(errno).append('"');
        if (debug != null) {
            b.append(" debug=\"").append(escape(debug)).append('"');
        }
        b.append(" msgs=\"StreamNotAvailable\"><pitem problemid=\"").append(escape(item)).append('"');
        if (arg != null) {
            b.append("><parg arg=\"").append(escape(arg)).append("\"/></pitem>");
        } else {
            b.append("/>");
        }
        return b.append("</problem>").toString();
    }

    private static Element parse(String text) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = f.newDocumentBuilder();
            builder.setErrorHandler(null);
            Document doc = builder.parse(new InputSource(new StringReader(text.trim())));
            return doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> attributes(Element node) {
        Map<String, String> map = new LinkedHashMap<>();
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            map.put(a.getNodeName(), a.getNodeValue());
        }
        return map;
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default:
                    if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
                        b.append("&#").append((int) c).append(';');
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02X", x));
        }
        return b.toString();
    }
}
