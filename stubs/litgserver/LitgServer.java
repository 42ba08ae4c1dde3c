// Stand-in for the game's server (litg.php, litgemail.php, litgdb_new.db): runs each query on MariaDB, its values
// (the repeated p parameters, one for each ?; a bare p is NULL) bound as a prepared statement's parameters.
package litgserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class LitgServer {
    static String jdbcUrl = System.getProperty("litg.jdbc",
            "jdbc:mariadb://127.0.0.1:3306/litg?user=litg&password=litg&tinyInt1isBit=false");
    static File dbNew;

    /** args: [repository root (for src/main/sql/litgdb.sql)] [port] */
    public static void main(String[] args) throws Exception {
        String root = args.length > 0 ? args[0] : ".";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        dbNew = File.createTempFile("litgdb_new", ".db");
        dbNew.delete();
        Process p = new ProcessBuilder("sqlite3", dbNew.getPath(),
                ".read " + new File(root, "src/main/sql/litgdb.sql").getPath(),
                "ALTER TABLE Dizionario RENAME TO Dizionario_new;").inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("sqlite3 failed building " + dbNew);
        dbNew.deleteOnExit();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", LitgServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("LitgServer on 127.0.0.1:" + port + ", " + jdbcUrl);
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body;
            String type = "text/html; charset=UTF-8";
            int code = 200;
            if (path.endsWith("/litg.php")) {
                body = query(q.getOrDefault("query", ""), args(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/litgemail.php")) {
                System.out.println("MAIL to " + q.get("email") + ": your Lost in Translation password is " + q.get("pw"));
                body = "<p>OK</p>\n".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/litgdb_new.db")) {
                body = Files.readAllBytes(dbNew.toPath());
                type = "application/octet-stream";
            } else if (path.equals("/")) {
                body = "<html><body>LitgServer</body></html>\n".getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = "<html><body>Not found</body></html>\n".getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // an unencoded value stays as sent
            }
            m.put(k, v);
        }
        return m;
    }

    /** The values of the repeated p parameters, in order; a p with no value is NULL. */
    static List<String> args(String raw) {
        List<String> args = new ArrayList<>();
        if (raw == null) return args;
        for (String kv : raw.split("&")) {
            if (kv.equals("p")) args.add(null);
            else if (kv.startsWith("p=")) args.add(URLDecoder.decode(kv.substring(2), StandardCharsets.UTF_8));
        }
        return args;
    }

    /**
     * Runs one statement, binding args to its ? in order: "<p>OK</p>\n" plus the rows as a JSON array for a result set;
     * on an SQL error "<p>Errore</p>".
     */
    static String query(String sql, List<String> args) {
        try (Connection c = DriverManager.getConnection(jdbcUrl); Statement st = c.createStatement();
             PreparedStatement ps = c.prepareStatement(sql)) {
            st.execute("SET SESSION sql_mode=''");
            for (int i = 0; i < args.size(); i++) ps.setString(i + 1, args.get(i));
            if (!ps.execute()) return "<p>OK</p>\n";
            StringBuilder sb = new StringBuilder("<p>OK</p>\n[");
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                for (int n = 0; rs.next(); n++) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getString(i));
                    sb.append(n > 0 ? ",{" : "{");
                    int k = 0;
                    for (Map.Entry<String, String> e : row.entrySet()) {
                        sb.append(k++ > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
                    }
                    sb.append('}');
                }
            }
            return sb.append(']').toString();
        } catch (Exception e) {
            System.out.println("SQL error: " + e.getMessage() + "\n  in: " + sql + "\n  with: " + args);
            return "<p>Errore</p>\n";
        }
    }

    static String json(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
