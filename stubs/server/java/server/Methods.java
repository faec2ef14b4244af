// Stand-in for the agency's SOAP web service / REST API: the engine that runs the web methods and
// endpoints defined as data in resources/methods/*.xml against the stand-in's database.
//   <method name="X" root="R"> (SOAP) / <endpoint verb="GET" path="/api/A/{id}" auth="true"> (REST) hold steps:
//   <set>SELECT ... AS "Name"</set>        first row's columns become parameters
//   <fail status="400">SELECT 'msg' ...</fail>  a row stops the call: ReturnMessage Fail / HTTP status + row
//                                          (REST: a row with a "Message" column goes as {"Exception": row})
//   <exec each="Record">INSERT ...</exec>   once per <Record> of pXML (or per JSON array item), else once;
//                                          a generated key becomes :RecordID; an <exec each="Child"> inside it runs per
//                                          <Child> within each <Record>, seeing the record's values and its key as :ParentID
//   <query element="E" list="L" shape="list|object|scalar">SELECT ... <query .../></query>  rows written as
//                                          <E><Column>value</Column>...</E> (wrapped in <L>) or JSON objects;
//                                          nested queries see the row's columns as parameters
//   <message/>                             <ReturnMessage> Success with RecordID
//   <push>SELECT ... AS "token", ...</push>  each row a push kept for the device holding that push token, its other
//                                          columns the data payload (AgencyServer.takePushes)
//   <send>SELECT ... AS "by", ... AS "to", ... AS "text"</send>  each row a text message / e-mail delivered: a line of
//                                          the stand-in's standard output (AgencyServer.send)
// :Name placeholders are bound as JDBC parameters (names case-insensitive; missing or "" -> NULL); :Now, when the
// request has none, is the server's clock (AgencyServer.now).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.h2.tools.RunScript;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * runSoap and runRest walk a definition's steps in order over the single shared AgencyServer.db
 * connection and commit once, after the last step. A Fail thrown by a fail step rolls back
 * everything the call did, is still logged to RequestLog and turns into a ReturnMessage or an HTTP
 * status. Any other exception rolls back and propagates without being logged. Parameters flow
 * through case-insensitive maps: set steps and each exec's generated RecordID write into the
 * caller's map, so later steps see them, while exec and nested query work on per-record or per-row
 * copies. The soap and rest registries are only ever added to, and reset leaves them as loaded.
 */
class Methods {
    static final Map<String, Element> soap = new HashMap<>();
    static final List<Element> rest = new ArrayList<>();

    /** A query's result: rows written as elements/objects, with nested query results per row. */
    static class Res {
        String element, list, shape;
        List<Map<String, Object>> rows = new ArrayList<>();
        List<List<Res>> nested = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final Map<String, Object> row;
        final int status;
        Fail(Map<String, Object> row, int status) { super(String.valueOf(row)); this.row = row; this.status = status; }
    }

    static Map<String, String> vars() {
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    // ---- loading ----
    static void runScripts(Connection c) throws Exception {
        List<String> scripts = new ArrayList<>(List.of("seed.sql"));
        scripts.addAll(list("seed", ".sql"));
        for (String s : scripts) {
            try (InputStream in = resource(s)) {
                if (in != null) RunScript.execute(c, new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
    }

    static void load() throws Exception {
        for (String f : list("methods", ".xml")) {
            try (InputStream in = resource(f)) {
                Document d = AgencyServer.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (d == null) throw new IllegalStateException("bad XML in " + f);
                for (Element e : children(d.getDocumentElement())) {
                    if (e.getTagName().equals("method")) soap.put(e.getAttribute("name").trim(), e);
                    else if (e.getTagName().equals("endpoint")) rest.add(e);
                }
            }
        }
    }

    private static InputStream resource(String name) {
        return AgencyServer.class.getClassLoader().getResourceAsStream(name);
    }

    /** Resource names under dir ending with ext, sorted (classpath folder or jar). */
    private static List<String> list(String dir, String ext) throws Exception {
        List<String> names = new ArrayList<>();
        java.util.Enumeration<URL> urls = AgencyServer.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URI uri = urls.nextElement().toURI();
            FileSystem fs = null;
            Path p;
            if (uri.getScheme().equals("jar")) {
                fs = FileSystems.newFileSystem(uri, Map.of());
                p = fs.getPath(dir);
            } else p = Path.of(uri);
            try (Stream<Path> s = Files.list(p)) {
                s.map(x -> dir + "/" + x.getFileName()).filter(n -> n.endsWith(ext) && !names.contains(n)).forEach(names::add);
            }
            if (fs != null) fs.close();
        }
        Collections.sort(names);
        return names;
    }

    // ---- running ----
    static String runSoap(String name, Element def, Map<String, String> vars, List<Document> docs, String request) throws Exception {
        String root = def.hasAttribute("root") ? def.getAttribute("root") : name + "Result";
        StringBuilder xml = new StringBuilder("<" + root + ">");
        Connection db = AgencyServer.db;
        try {
            for (Object o : steps(def, vars, docs, null))
                if (o instanceof Res) writeXml((Res) o, xml);
                else xml.append(o);
            db.commit();
        } catch (Fail f) {
            db.rollback();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ReturnStatus", "Fail");
            m.put("ErrorMsg", f.row.values().iterator().next());
            m.put("ErrorNo", 1);
            m.put("ErrorCode", 1);
            m.put("RecordID", 0);
            m.putAll(f.row);
            xml = new StringBuilder("<" + root + ">");
            writeRow("ReturnMessage", m, List.of(), xml);
        } catch (Exception e) {
            db.rollback();
            throw e;
        }
        log(name, request);
        return xml.append("</").append(root).append(">").toString();
    }

    /** Returns {HTTP status, JSON}. */
    static Object[] runRest(Element ep, Map<String, String> vars, List<Map<String, String>> records) throws Exception {
        Connection db = AgencyServer.db;
        Object[] out;
        try {
            Res first = null;
            for (Object o : steps(ep, vars, null, records)) if (o instanceof Res && first == null) first = (Res) o;
            db.commit();
            out = new Object[]{200, first == null ? JsonNull.INSTANCE : json(first)};
        } catch (Fail f) {
            db.rollback();
            JsonObject o = new JsonObject();
            f.row.forEach((k, v) -> o.add(k, value(v)));
            JsonObject body = o.has("Message") ? new JsonObject() : o; // the app's ErrorParser reads {"Exception": {"Message": ...}}
            if (body != o) body.add("Exception", o);
            out = new Object[]{f.status, body};
        } catch (Exception e) {
            db.rollback();
            throw e;
        }
        vars.remove("BaseUrl");
        log(ep.getAttribute("verb") + " " + ep.getAttribute("path"), vars.toString() + (records.isEmpty() ? "" : " " + records));
        return out;
    }

    private static List<Object> steps(Element def, Map<String, String> vars, List<Document> docs,
                                      List<Map<String, String>> jsonRecords) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Element step : children(def)) {
            String sql = text(step);
            switch (step.getTagName()) {
                case "exec":
                    exec(step, vars, docs, jsonRecords, null, null);
                    break;
                case "set":
                    List<Map<String, Object>> rows = rows(sql, vars);
                    if (!rows.isEmpty()) rows.get(0).forEach((k, val) -> vars.put(k, val == null ? null : str(val)));
                    break;
                case "push":
                    rows(sql, vars).forEach(AgencyServer::push);
                    break;
                case "send":
                    rows(sql, vars).forEach(AgencyServer::send);
                    break;
                case "fail":
                    List<Map<String, Object>> f = rows(sql, vars);
                    if (!f.isEmpty()) throw new Fail(f.get(0), step.hasAttribute("status") ? Integer.parseInt(step.getAttribute("status")) : 400);
                    break;
                case "query":
                    out.add(query(step, vars));
                    break;
                case "message":
                    out.add("<ReturnMessage><ReturnStatus>Success</ReturnStatus><ErrorMsg></ErrorMsg><ErrorNo>0</ErrorNo><RecordID>"
                            + esc(vars.getOrDefault("RecordID", "0")) + "</RecordID></ReturnMessage>");
                    break;
                default:
                    throw new IllegalStateException("unknown step " + step.getTagName());
            }
        }
        return out;
    }

    /** An exec step: its SQL once per record (or once). An exec nested in it runs once per record of its own name inside
     *  each outer record (XML requests), with the outer record's values and its generated key as :ParentID. */
    private static void exec(Element step, Map<String, String> vars, List<Document> docs, List<Map<String, String>> jsonRecords,
                             Map<String, String> outer, Element scope) throws Exception {
        String sql = text(step);
        String each = step.getAttribute("each");
        List<Element> els = new ArrayList<>();
        List<Map<String, String>> recs;
        if (each.isEmpty()) {
            recs = List.of(vars());
        } else if (scope != null || docs != null) {
            if (scope != null) els.addAll(elements(scope.getElementsByTagNameNS("*", each)));
            else for (Document d : docs) els.addAll(elements(d.getElementsByTagNameNS("*", each)));
            recs = new ArrayList<>();
            for (Element e : els) {
                Map<String, String> r = vars();
                leaves(e, r);
                recs.add(r);
            }
        } else {
            recs = jsonRecords;
        }
        for (int i = 0; i < recs.size(); i++) {
            Map<String, String> v = vars();
            v.putAll(vars);
            if (outer != null) v.putAll(outer);
            v.putAll(recs.get(i));
            String key = null;
            if (!sql.isEmpty()) {
                try (PreparedStatement ps = prepare(sql, v, true)) {
                    ps.executeUpdate();
                    try (ResultSet k = ps.getGeneratedKeys()) {
                        if (k != null && k.next() && k.getObject(1) instanceof Number) vars.put("RecordID", key = k.getString(1));
                    }
                }
            }
            Element within = i < els.size() ? els.get(i) : null;
            for (Element child : children(step)) {
                if (!child.getTagName().equals("exec") || within == null) continue;
                Map<String, String> o = vars();
                o.putAll(v);
                o.put("ParentID", key);
                exec(child, vars, docs, jsonRecords, o, within);
            }
        }
    }

    private static List<Element> elements(NodeList nl) {
        List<Element> l = new ArrayList<>();
        for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
        return l;
    }

    private static Res query(Element q, Map<String, String> vars) throws Exception {
        Res res = new Res();
        res.element = q.getAttribute("element");
        res.list = q.getAttribute("list");
        res.shape = q.hasAttribute("shape") ? q.getAttribute("shape") : "list";
        res.rows = rows(text(q), vars);
        for (Map<String, Object> row : res.rows) {
            List<Res> nested = new ArrayList<>();
            for (Element child : children(q)) {
                Map<String, String> v = vars();
                v.putAll(vars);
                row.forEach((k, val) -> v.put(k, val == null ? null : str(val)));
                nested.add(query(child, v));
            }
            res.nested.add(nested);
        }
        return res;
    }

    private static List<Map<String, Object>> rows(String sql, Map<String, String> vars) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, vars, false); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++)
                    row.put(md.getColumnLabel(c), rs.getObject(c) instanceof java.sql.Clob ? rs.getString(c) : rs.getObject(c));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Turns :Name placeholders (outside quotes) into ? and binds the request's values. */
    private static PreparedStatement prepare(String sql, Map<String, String> vars, boolean keys) throws Exception {
        StringBuilder out = new StringBuilder();
        List<String> names = new ArrayList<>();
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (quote != 0) { if (ch == quote) quote = 0; out.append(ch); continue; }
            if (ch == '\'' || ch == '"') { quote = ch; out.append(ch); continue; }
            if (ch == ':' && i + 1 < sql.length() && sql.charAt(i + 1) == ':') { out.append("::"); i++; continue; }
            if (ch == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
                int j = i + 1;
                while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j))) j++;
                names.add(sql.substring(i + 1, j));
                out.append('?');
                i = j - 1;
                continue;
            }
            out.append(ch);
        }
        PreparedStatement ps = keys ? AgencyServer.db.prepareStatement(out.toString(), Statement.RETURN_GENERATED_KEYS)
                : AgencyServer.db.prepareStatement(out.toString());
        for (int i = 0; i < names.size(); i++) {
            String v = vars.get(names.get(i));
            if (v == null && names.get(i).equalsIgnoreCase("Now")) v = AgencyServer.now();
            ps.setString(i + 1, v == null || v.isEmpty() ? null : v);
        }
        return ps;
    }

    private static void log(String method, String request) {
        try (PreparedStatement ps = AgencyServer.db.prepareStatement("INSERT INTO RequestLog(Method, Request) VALUES (?, ?)")) {
            ps.setString(1, method);
            ps.setString(2, request);
            ps.executeUpdate();
            AgencyServer.db.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (System.getProperty("agency.server.trace") != null) System.out.println("[agency] " + method);
    }

    // ---- writing ----
    private static void writeXml(Res r, StringBuilder xml) {
        if (!r.list.isEmpty()) xml.append('<').append(r.list).append('>');
        for (int i = 0; i < r.rows.size(); i++) writeRow(r.element, r.rows.get(i), r.nested.get(i), xml);
        if (!r.list.isEmpty()) xml.append("</").append(r.list).append('>');
    }

    private static void writeRow(String element, Map<String, Object> row, List<Res> nested, StringBuilder xml) {
        if (!element.isEmpty()) xml.append('<').append(element).append('>');
        row.forEach((k, v) -> xml.append('<').append(k).append('>').append(v == null ? "" : esc(str(v))).append("</").append(k).append('>'));
        for (Res n : nested) writeXml(n, xml);
        if (!element.isEmpty()) xml.append("</").append(element).append('>');
    }

    private static JsonElement json(Res r) {
        if (r.shape.equals("scalar")) return r.rows.isEmpty() ? JsonNull.INSTANCE : value(r.rows.get(0).values().iterator().next());
        JsonArray a = new JsonArray();
        for (int i = 0; i < r.rows.size(); i++) {
            JsonObject o = new JsonObject();
            r.rows.get(i).forEach((k, v) -> o.add(k, value(v)));
            for (Res n : r.nested.get(i)) o.add(n.element, json(n));
            a.add(o);
        }
        if (r.shape.equals("object")) return a.isEmpty() ? JsonNull.INSTANCE : a.get(0);
        return a;
    }

    private static JsonElement value(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(str(v));
    }

    static String str(Object v) {
        return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- DOM helpers ----
    /** Leaf elements (no element children) by local name; the first occurrence wins. */
    static void leaves(Element e, Map<String, String> out) {
        boolean leaf = true;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) { leaf = false; leaves((Element) n, out); }
        if (leaf) out.putIfAbsent(AgencyServer.localName(e).trim(), e.getTextContent().trim());
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    private static String text(Element e) {
        StringBuilder b = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) b.append(n.getNodeValue());
        return b.toString().trim();
    }
}
