// Stand-in for the app's server (the mobile_app_api endpoints, the invoice page, the user photos)
// and for the app store's details page used by the update check, run on 127.0.0.1 for runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class AppServer {

    private static final String API = "/mobile_app_api/";
    private static final String INVOICE = "/i_audit/account/sales_invoice_bill.php";
    private static final String PHOTOS = "/iaudit/upload/company_image/";
    private static final String STORE = "/store/apps/details";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", bytes("Not found"));

    private record Reply(int status, String type, byte[] body) {
    }

    private final HttpServer server;
    private final Api api;
    private volatile String storeVersion;

    private AppServer(HttpServer server, Api api, String storeVersion) {
        this.server = server;
        this.api = api;
        this.storeVersion = storeVersion;
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) holding a fresh copy of the seed. */
    public static AppServer start(int port, String apiKey, String storeVersion) throws IOException {
        JsonObject seed;
        try (InputStream in = AppServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppServer app = new AppServer(server, new Api(seed, apiKey), storeVersion);
        server.createContext("/", app::handle);
        server.start();
        return app;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void setStoreVersion(String v) {
        storeVersion = v;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Requests run one at a time on the server's dispatcher thread, so Api needs no locking. A POST
     * carries its parameters as a form body, read like a URL query.
     */
    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            reply = "GET".equals(method) ? route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()))
                    : "POST".equals(method) ? route(ex.getRequestURI().getPath(),
                            query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    : NOT_FOUND;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", bytes("Server error: " + e));
        }
        try (ex; OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> q) throws IOException {
        if (path.startsWith(API) && path.endsWith(".php")) {
            JsonObject r = api.handle(path.substring(API.length(), path.length() - ".php".length()), q);
            return r == null ? NOT_FOUND : new Reply(200, "application/json; charset=utf-8", bytes(GSON.toJson(r)));
        }
        if (path.equals(INVOICE)) {
            JsonObject sale = api.sale(q.get("sales_id"));
            return sale == null ? NOT_FOUND : html(invoicePage(sale));
        }
        if (path.startsWith(PHOTOS)) {
            String name = path.substring(PHOTOS.length());
            if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*\\.png")) return NOT_FOUND;
            try (InputStream in = AppServer.class.getResourceAsStream("/backend/" + name)) {
                return in == null ? NOT_FOUND : new Reply(200, "image/png", in.readAllBytes());
            }
        }
        if (path.equals(STORE)) {
            return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>iAudit Sales</title></head><body>"
                    + "<h1>iAudit Sales</h1><div itemprop=\"softwareVersion\">" + esc(storeVersion) + "</div></body></html>");
        }
        return NOT_FOUND;
    }

    private static String invoicePage(JsonObject sale) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Invoice ")
                .append(field(sale, "invoice_no")).append("</title></head><body>")
                .append("<h2>Tax Invoice</h2>")
                .append("<p>Invoice No: ").append(field(sale, "invoice_no"))
                .append("<br>Date: ").append(field(sale, "invoice_date"))
                .append("<br>Customer: ").append(field(sale, "invoice_to")).append("</p>")
                .append("<table border=\"1\"><tr><th>Product</th><th>HSN</th><th>Qty</th><th>Rate</th>")
                .append("<th>Tax %</th><th>Net Amount</th></tr>");
        for (JsonElement e : sale.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            h.append("<tr>");
            for (String key : new String[]{"product_name", "hsn_code", "add_qty", "mrp", "tax", "net_amt"}) {
                h.append("<td>").append(field(line, key)).append("</td>");
            }
            h.append("</tr>");
        }
        h.append("</table><table>");
        String[][] totals = {{"Sub Total", "sub_total"}, {"Discount", "disc_amt"}, {"Tax", "tax_amt"},
                {"Grand Total", "grand_total"}, {"Paid", "paid_amount"}, {"Balance", "bal_amount"}};
        for (String[] total : totals) {
            h.append("<tr><td>").append(total[0]).append("</td><td>").append(field(sale, total[1])).append("</td></tr>");
        }
        return h.append("</table></body></html>").toString();
    }

    private static String field(JsonObject o, String key) {
        return esc(Api.str(o, key));
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** URL query parameters, decoded as UTF-8; the first of repeated names wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", bytes(page));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
