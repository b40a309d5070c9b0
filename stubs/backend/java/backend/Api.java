// Stand-in for the app's server, run on 127.0.0.1 for runs and tests: the mobile_app_api endpoints
// over an in-memory copy of seed.json. AppServer routes the HTTP requests here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class Api {

    private static final int PAGE_SIZE = 10;
    private static final String[] USER_KEYS = {"user_id", "user_name", "membertype", "memberid", "photo",
            "email", "mobile", "city", "state", "pin_code"};
    private static final String[] ITEM_KEYS = {"it_id", "product_name", "barcode", "hsn_code", "mrp", "c_id", "c_name",
            "g_name", "prod_company_id", "prod_company_name", "packs", "unit_id", "units", "pur_rate", "min_stock",
            "max_level", "opening_stock", "opening_date", "apply_date", "icgst", "isgst", "iigst", "ocgst", "osgst", "oigst"};
    private static final String[] CUSTOMER_KEYS = {"ledger_id", "l_name", "mobile", "email", "gst_no", "address",
            "city", "state", "pin_code"};
    private static final String[] SALE_LIST_KEYS = {"sales_id", "invoice_no", "invoice_date", "invoice_to", "disc_amt",
            "tax_amt", "sub_total", "grand_total", "paid_amount", "bal_amount"};
    /** Autocomplete tag -> {seed list, field the query is matched against}. */
    private static final Map<String, String[]> TAGS = Map.of(
            "customer", new String[]{"customers", "l_name"},
            "item", new String[]{"items", "product_name"},
            "favourite", new String[]{"favourites", "favourite"},
            "transaction", new String[]{"payment_ledgers", "l_name"},
            "pincode", new String[]{"places", "pin_code"},
            "city", new String[]{"places", "city"},
            "item_category", new String[]{"categories", "c_name"},
            "item_group", new String[]{"groups", "g_name"},
            "item_company", new String[]{"makers", "prod_company_name"},
            "item_unit", new String[]{"units", "units"});

    private final JsonObject db;
    private final String apiKey;
    private final JsonArray sales = new JsonArray();
    private final Map<String, Function<Map<String, String>, JsonObject>> endpoints = Map.ofEntries(
            Map.entry("get_company", this::getCompany),
            Map.entry("login", this::login),
            Map.entry("home_data", this::homeData),
            Map.entry("autocomplete_search", this::autocomplete),
            Map.entry("reset_password", this::resetPassword),
            Map.entry("forgot_password", this::forgotPassword),
            Map.entry("sale_voucher", this::saleVoucher),
            Map.entry("sales_list", this::salesList),
            Map.entry("add_item", this::addItem),
            Map.entry("update_item", this::updateItem),
            Map.entry("add_update_ledger", this::ledger));

    Api(JsonObject seed, String apiKey) {
        this.db = seed;
        this.apiKey = Base64.getEncoder().encodeToString(apiKey.getBytes(StandardCharsets.UTF_8));
    }

    /** The reply for mobile_app_api/NAME.php, or null when there is no such endpoint. */
    JsonObject handle(String name, Map<String, String> q) {
        Function<Map<String, String>, JsonObject> endpoint = endpoints.get(name);
        if (endpoint == null) return null;
        if (!apiKey.equals(q.get("api_key"))) return fail("Invalid API key");
        if (!str(db, "tenant").equals(q.get("companyid"))) return fail("Unknown company");
        try {
            return endpoint.apply(q);
        } catch (JsonParseException | IllegalStateException e) {
            return fail("Invalid data");
        }
    }

    /** The stored sale with that sales_id, or null. */
    JsonObject sale(String salesId) {
        return find(sales, "sales_id", salesId);
    }

    private JsonObject getCompany(Map<String, String> q) {
        JsonObject r = ok(null);
        r.add("data", db.getAsJsonArray("companies").deepCopy());
        r.add("data2", db.getAsJsonArray("sessions").deepCopy());
        return r;
    }

    private JsonObject login(Map<String, String> q) {
        String session = q.get("session");
        if (find(db.getAsJsonArray("sessions"), "year", session) == null) return fail("Please select a valid session");
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "co_id").equals(q.get("company_id")) && matches(user, q.get("username"))
                    && str(user, "password").equals(q.get("password"))) {
                JsonObject row = pick(user, USER_KEYS);
                row.addProperty("session", session);
                JsonObject r = ok(null);
                r.addProperty("invoice_no", str(user, "next_invoice_no"));
                r.add("data", rows(row));
                r.add("data2", branches(str(user, "co_id")));
                return r;
            }
        }
        return fail("Invalid username or password");
    }

    private JsonObject homeData(Map<String, String> q) {
        JsonObject user = member(q.get("company_id"));
        if (user == null) return fail("Unknown member");
        JsonObject r = ok(null);
        r.addProperty("invoice_no", str(user, "next_invoice_no"));
        r.add("data", branches(str(user, "co_id")));
        return r;
    }

    private JsonObject autocomplete(Map<String, String> q) {
        if (member(q.get("company_id")) == null) return fail("Unknown member");
        String[] tag = TAGS.get(q.getOrDefault("tag", ""));
        if (tag == null) return fail("Unknown tag");
        String prefix = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(tag[0])) {
            if (str(e.getAsJsonObject(), tag[1]).toLowerCase(Locale.ROOT).startsWith(prefix)) data.add(e.deepCopy());
        }
        JsonObject r = ok(null);
        r.add("data", data);
        return r;
    }

    private JsonObject resetPassword(Map<String, String> q) {
        JsonObject user = member(q.get("id"));
        if (user == null) return fail("Unknown member");
        if (!str(user, "password").equals(q.get("old_pass"))) return fail("Old password is wrong");
        String newPass = q.getOrDefault("new_pass", "");
        if (newPass.isEmpty()) return fail("Please enter a new password");
        user.addProperty("password", newPass);
        return ok("Password changed successfully");
    }

    private JsonObject forgotPassword(Map<String, String> q) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "co_id").equals(q.get("co_id")) && matches(user, q.get("mobile"))) {
                return ok("Password sent to your registered mobile/email");
            }
        }
        return fail("No user registered with this mobile or email");
    }

    private JsonObject saleVoucher(Map<String, String> q) {
        JsonArray lines = parseRows(q.get("data2"));
        if (lines.isEmpty()) return fail("Please add items");
        for (JsonElement line : lines) {
            if (!line.isJsonObject()) return fail("Invalid data");
        }
        JsonObject header = firstRow(q.get("data"));
        if (header == null) return fail("Bill details are missing");
        JsonObject user = member(str(header, "memberid"));
        if (user == null) return fail("Unknown member");
        JsonObject sale = header.deepCopy();
        sale.addProperty("sales_id", String.valueOf(sales.size() + 1));
        sale.add("lines", lines);
        sales.add(sale);
        String next = String.valueOf(Long.parseLong(str(user, "next_invoice_no")) + 1);
        user.addProperty("next_invoice_no", next);
        JsonObject r = ok("Sale saved successfully");
        r.addProperty("invoice_no", next);
        return r;
    }

    private JsonObject salesList(Map<String, String> q) {
        String memberid = q.get("company_id");
        if (member(memberid) == null) return fail("Unknown member");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int skip = (page - 1) * PAGE_SIZE;
        JsonArray data = new JsonArray();
        for (int i = sales.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
            JsonObject sale = sales.get(i).getAsJsonObject();
            if (!str(sale, "memberid").equals(memberid)) continue;
            if (skip > 0) skip--;
            else data.add(pick(sale, SALE_LIST_KEYS));
        }
        JsonObject r = ok(null);
        r.add("data", data);
        return r;
    }

    private JsonObject addItem(Map<String, String> q) {
        JsonObject item = firstRow(q.get("data"));
        if (item == null || str(item, "product_name").isEmpty()) return fail("Please enter item name");
        JsonArray items = db.getAsJsonArray("items");
        JsonObject stored = pick(item, ITEM_KEYS);
        stored.addProperty("it_id", nextId("it_id", items));
        items.add(stored);
        return ok("Item added successfully");
    }

    private JsonObject updateItem(Map<String, String> q) {
        JsonObject item = firstRow(q.get("data"));
        JsonObject stored = item == null ? null : find(db.getAsJsonArray("items"), "it_id", str(item, "it_id"));
        if (stored == null) return fail("Item not found");
        overwrite(stored, item, ITEM_KEYS);
        return ok("Item updated successfully");
    }

    private JsonObject ledger(Map<String, String> q) {
        JsonObject ledger = firstRow(q.get("data"));
        if (ledger == null) return fail("Customer details are missing");
        JsonArray customers = db.getAsJsonArray("customers");
        switch (q.getOrDefault("tag", "")) {
            case "ADD":
                JsonObject stored = pick(ledger, CUSTOMER_KEYS);
                stored.addProperty("ledger_id", nextId("ledger_id", customers));
                customers.add(stored);
                return ok("Customer added successfully");
            case "UPDATE":
                JsonObject existing = find(customers, "ledger_id", str(ledger, "ledger_id"));
                if (existing == null) return fail("Customer not found");
                overwrite(existing, ledger, CUSTOMER_KEYS);
                return ok("Customer updated successfully");
            default:
                return fail("Unknown tag");
        }
    }

    private JsonObject member(String memberid) {
        return find(db.getAsJsonArray("users"), "memberid", memberid);
    }

    private JsonArray branches(String coId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("branches")) {
            JsonObject branch = e.getAsJsonObject();
            if (str(branch, "co_id").equals(coId)) out.add(pick(branch, "branch_id", "branch_name"));
        }
        return out;
    }

    /** Whether name is the user's email (case ignored) or mobile. */
    private static boolean matches(JsonObject user, String name) {
        return name != null && !name.isEmpty()
                && (str(user, "email").equalsIgnoreCase(name) || str(user, "mobile").equals(name));
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** One more than the largest numeric id under key in rows. */
    private static String nextId(String key, JsonArray rows) {
        long max = 0;
        for (JsonElement e : rows) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    /** A JSON array sent as a query value; missing or blank is an empty array. */
    private static JsonArray parseRows(String json) {
        return json == null || json.isBlank() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static JsonObject firstRow(String json) {
        JsonArray rows = parseRows(json);
        return rows.isEmpty() ? null : rows.get(0).getAsJsonObject();
    }

    /** A new object holding the given keys of src as strings, "" where src lacks them. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) out.addProperty(key, str(src, key));
        return out;
    }

    /** Copies onto target those of the given keys that src carries. */
    private static void overwrite(JsonObject target, JsonObject src, String[] keys) {
        for (String key : keys) {
            if (src.has(key) && !src.get(key).isJsonNull()) target.addProperty(key, str(src, key));
        }
    }

    /** The value under key as text; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray rows(JsonObject row) {
        JsonArray out = new JsonArray();
        out.add(row);
        return out;
    }

    private static JsonObject ok(String msg) {
        return reply("TRUE", msg);
    }

    private static JsonObject fail(String msg) {
        return reply("FALSE", msg);
    }

    private static JsonObject reply(String success, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (msg != null) r.addProperty("msg", msg);
        return r;
    }
}
