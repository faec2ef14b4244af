// Stand-in for the agency's SOAP web service (DAMobileServices.svc), its REST API, the messaging API
// and the Google geocoding/directions calls the app makes: a JDK HttpServer on 127.0.0.1 over an
// in-memory H2 database. Every web method / endpoint is a data entry in resources/methods/*.xml
// (SQL run with the request's values as parameters), see Methods.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

public class AgencyServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static String baseUrl;
    private static String httpsUrl;
    static Connection db;
    private static final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    /** Time the device has waited: the server's clock (:Now in a method) is the host's clock moved on by it. */
    private static long passed;

    /** Starts the server once per JVM (port 0 = any free port); returns and publishes the base URL. */
    public static synchronized String start(int port) {
        if (baseUrl != null) return baseUrl;
        try {
            // one database per server instance (a second class loader, e.g. a test sandbox, gets its own)
            db = new org.h2.Driver().connect("jdbc:h2:mem:agency" + System.identityHashCode(AgencyServer.class)
                    + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", new java.util.Properties());
            Methods.runScripts(db);
            Methods.load();
            db.setAutoCommit(false);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", AgencyServer::handle);
            http.start();
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("agency.server", baseUrl);
            startHttps();
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Puts the database back to its seed, so that each device (each test) starts from the same data. */
    public static synchronized void reset() {
        try {
            db.rollback();
            try (java.sql.Statement st = db.createStatement()) { st.execute("DROP ALL OBJECTS"); }
            Methods.runScripts(db);
            db.commit();
            synchronized (pushes) { pushes.clear(); }
            passed = 0;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in reset failed", e);
        }
    }

    /**
     * The same endpoints over HTTPS on a second port (the identity provider's userinfo call needs an https URL), with a
     * self-signed certificate for 127.0.0.1 made by the JDK's keytool into a temporary keystore. This JVM (host side
     * only) is made to trust that certificate. Publishes the base as the system property agency.server.https.
     */
    private static void startHttps() throws Exception {
        File dir = Files.createTempDirectory("agency-tls").toFile();
        File store = new File(dir, "server.p12");
        char[] pass = "changeit".toCharArray();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) { keys.load(in, pass); }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/", AgencyServer::handle);
        https.start();
        httpsUrl = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        System.setProperty("agency.server.https", httpsUrl);

        // client side of this JVM: trust the stand-in's certificate (HttpsURLConnection, as the app's LoginRequest uses)
        Certificate cert = keys.getCertificate("server");
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("agency-server", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host) || previous.verify(host, session));
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Agency server stand-in at " + url + " (SOAP " + url + "DAMobileServices.svc, HTTPS " + httpsUrl + ")");
        Thread.currentThread().join();
    }

    /** Runs a statement on the server's database (for tests setting or asserting what the server stored). */
    public static synchronized List<Map<String, Object>> query(String sql, Object... args) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            if (!ps.execute()) return rows;
            try (ResultSet rs = ps.getResultSet()) {
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                        row.put(rs.getMetaData().getColumnLabel(c), rs.getObject(c) instanceof java.sql.Clob
                                ? rs.getString(c) : rs.getObject(c));
                    rows.add(row);
                }
            }
        } finally {
            db.commit();
        }
        return rows;
    }

    /** Time passes for the server too (the device's wait). */
    public static synchronized void pass(long ms) { passed += ms; }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + passed));
    }

    /** Keeps a push (a <push> step's row: "token" and the data payload) for the device that holds that token. */
    static void push(Map<String, Object> row) {
        Map<String, String> data = new LinkedHashMap<>();
        row.forEach((k, v) -> { if (!k.equals("token") && v != null) data.put(k, String.valueOf(v)); });
        synchronized (pushes) { pushes.computeIfAbsent(String.valueOf(row.get("token")), k -> new ArrayList<>()).add(data); }
    }

    /** Delivers a text message or e-mail (a <send> step's row: "by", "to", "text") where the user reads it: the standard output. */
    static void send(Map<String, Object> row) {
        System.out.println("sent by " + row.get("by") + " to " + row.get("to") + ": " + row.get("text"));
    }

    /** The pushes kept for a device's push token since it last asked (the push service hands them to that device). */
    public static List<Map<String, String>> takePushes(String token) {
        synchronized (pushes) { List<Map<String, String>> got = pushes.remove(token); return got == null ? List.of() : got; }
    }

    private static void handle(HttpExchange ex) {
        synchronized (AgencyServer.class) { handleLocked(ex); }
    }

    private static void handleLocked(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> vars = Methods.vars();
            vars.put("BaseUrl", baseUrl);
            parseForm(ex.getRequestURI().getRawQuery(), vars);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) vars.put("AuthUser", tokenUser(auth.substring(7).trim()));
            String agency = ex.getRequestHeaders().getFirst("X-Agency");
            if (agency != null) vars.put("XAgency", agency);
            String lower = path.toLowerCase();
            if (lower.endsWith(".svc") || lower.endsWith(".asmx")) {
                soap(ex, body, vars);
            } else if (lower.contains("/maps/api/geocode/")) {
                send(ex, 200, "application/json", Google.geocode(vars));
            } else if (lower.contains("/maps/api/directions/")) {
                send(ex, 200, "application/json", Google.directions(vars));
            } else {
                rest(ex, path, body, vars);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(t)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- SOAP 1.1 ----
    private static void soap(HttpExchange ex, String body, Map<String, String> vars) throws Exception {
        String name = null;
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        Element call = null;
        if (!body.isBlank()) {
            Document doc = parse(body);
            Node bodyEl = doc.getElementsByTagNameNS("*", "Body").item(0);
            for (Node n = bodyEl == null ? null : bodyEl.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) { call = (Element) n; break; }
        }
        if (call != null) name = localName(call);
        else if (action != null) name = action.replace("\"", "").substring(action.replace("\"", "").lastIndexOf('/') + 1);
        name = name == null ? "" : name.trim();
        List<Document> docs = new ArrayList<>();
        Map<String, String> named = new LinkedHashMap<>();
        if (call != null) {
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                String value = n.getTextContent();
                vars.put(localName((Element) n).trim(), value);
                named.put(localName((Element) n).trim(), value);
                if (value != null && value.trim().startsWith("<")) {
                    Document p = parse(value.trim());
                    if (p != null) { Methods.leaves(p.getDocumentElement(), vars); docs.add(p); }
                }
            }
        }
        Element def = Methods.soap.get(name);
        if (def == null) {
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + Methods.esc("Method not found: " + name) + "</faultstring></soap:Fault>"));
            return;
        }
        String result;
        try {
            result = Methods.runSoap(name, def, vars, docs, named.size() == 1 && named.containsKey("pXML") ? named.get("pXML") : named.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + Methods.esc(name + ": " + e.getMessage()) + "</faultstring></soap:Fault>"));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name
                + "Result>" + Methods.esc(result) + "</" + name + "Result></" + name + "Response>"));
    }

    private static String envelope(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + inner + "</soap:Body></soap:Envelope>";
    }

    // ---- REST ----
    private static void rest(HttpExchange ex, String path, String body, Map<String, String> vars) throws Exception {
        String verb = ex.getRequestMethod();
        for (Element ep : Methods.rest) {
            if (!ep.getAttribute("verb").equalsIgnoreCase(verb) || !matchPath(ep.getAttribute("path"), path, vars)) continue;
            List<Map<String, String>> records = new ArrayList<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) parseForm(body, vars);
            else if (!body.isBlank()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonArray()) for (JsonElement e : json.getAsJsonArray()) {
                    Map<String, String> r = Methods.vars();
                    flatten(e, "Value", r);
                    records.add(r);
                } else flatten(json, "Body", vars);
            }
            if ("true".equals(ep.getAttribute("auth")) && vars.get("AuthUser") == null) {
                send(ex, 401, "application/json", "{\"message\":\"Authorization has been denied for this request.\"}");
                return;
            }
            Object[] res = Methods.runRest(ep, vars, records);
            send(ex, (Integer) res[0], "application/json; charset=utf-8", new Gson().toJson((JsonElement) res[1]));
            return;
        }
        send(ex, 404, "application/json", "{\"message\":\"No endpoint " + verb + " " + path + "\"}");
    }

    private static boolean matchPath(String pattern, String path, Map<String, String> vars) {
        String[] p = pattern.replaceAll("^/+|/+$", "").split("/"), a = path.replaceAll("^/+|/+$", "").split("/");
        if (p.length != a.length) return false;
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{")) found.put(p[i].substring(1, p[i].length() - 1), URLDecoder.decode(a[i], StandardCharsets.UTF_8));
            else if (!p[i].equalsIgnoreCase(a[i])) return false;
        }
        vars.putAll(found);
        return true;
    }

    private static void flatten(JsonElement e, String name, Map<String, String> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : ((JsonObject) e).entrySet()) flatten(m.getValue(), m.getKey(), out);
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (JsonElement x : a) flatten(x, name, out); }
        else if (name != null && !out.containsKey(name)) out.put(name, e.getAsString());
    }

    static void parseForm(String raw, Map<String, String> vars) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) vars.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static String tokenUser(String token) throws Exception {
        List<Map<String, Object>> r = query("SELECT UserName FROM AuthToken WHERE Token = ?", token);
        return r.isEmpty() ? null : String.valueOf(r.get(0).values().iterator().next());
    }

    // ---- helpers ----
    static Document parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // one request a connection: a pooled connection that the server has dropped would reset the app's next POST
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** SQL function AES_DECRYPT_TEXT(base64, key, iv): reads the AES/CBC passwords the app sends. */
    public static String aesDecrypt(String text, String key, String iv) throws Exception {
        if (text == null || text.isEmpty()) return text;
        byte[] k = new byte[32], v = new byte[16];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8), vb = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(kb.length, 32));
        System.arraycopy(vb, 0, v, 0, Math.min(vb.length, 16));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(v));
        try {
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return null;
        }
    }
}
