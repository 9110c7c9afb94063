// Stand-in for the news site's REST server (which can't be had here): keeps articles, authors, regions,
// issues and accounts from stubs/data/news.json in memory and answers every route of
// PublicApiServiceInterface.
//
// Port: system property news.port, else env NEWS_SERVER_PORT, else 8765 (bound to 127.0.0.1 only).
// Data: system property news.data, else stubs/data/news.json (relative to the working directory).
// "{base}" in the data file is replaced with baseUrl() on load, so every link honours the port.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewsServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/data/news.json";
    static final int PAGE_SIZE = 5;

    /** Section feed paths (without trailing slash) and the categories each one shows. */
    private static final Map<String, List<String>> SECTIONS = Map.of(
            "/api/v1/content/daily.json", List.of("briefing", "column", "trend-lines"),
            "/api/v1/content/daily/briefings.json", List.of("briefing"),
            "/api/v1/content/daily/columns.json", List.of("column"),
            "/api/v1/content/daily/trend-lines.json", List.of("trend-lines"),
            "/api/v1/content/in-depth.json", List.of("feature", "report"),
            "/api/v1/content/in-depth/features.json", List.of("feature"),
            "/api/v1/content/in-depth/reports.json", List.of("report"));

    private static final Pattern AUTHOR_ARTICLES = Pattern.compile("/api/v1/content/authors/(\\d{1,9})\\.json");
    private static final Pattern ENTRY_FEED = Pattern.compile("/(authors|regions|issues)/(\\d{1,9})");
    private static final Pattern ARTICLE = Pattern.compile("/articles/(\\d{1,9})/([^/]+)\\.json");
    private static final Pattern SESSION = Pattern.compile("/api/v1/sessions/([^/]+)\\.json");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    // ---- data file shapes (Gson fills these by field name) ----
    static final class Author { int id; String name, email, bio; }
    static final class Named { int id; String name; }
    static final class Article {
        int id; String slug, type, category, title, summary, published_at, body;
        List<Integer> authors = List.of(), regions = List.of(), issues = List.of(), children = List.of();
        transient Instant published; transient String searchText;
    }
    static final class Account { int web_user_id; String email, password, subscription, subscription_ends_at; }
    static final class Data { List<Author> authors; List<Named> regions, issues; List<Article> articles; List<Account> accounts; }

    /** A computed answer: status code and JSON body. */
    private record Reply(int status, JsonElement body) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>(); // token -> web_user_id
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final Map<Integer, Author> authors = new HashMap<>();
    private final List<Named> regions, issues;
    private final List<Article> articles;                     // newest first
    private final Map<Integer, Article> articlesById = new HashMap<>();
    private final List<Account> accounts;                     // guarded by this

    private NewsServer(int port, Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        String text = Files.readString(dataFile, StandardCharsets.UTF_8).replace("{base}", base);
        Data data = gson.fromJson(text, Data.class);
        data.authors.forEach(a -> authors.put(a.id, a));
        regions = data.regions;
        issues = data.issues;
        accounts = new ArrayList<>(data.accounts);
        articles = new ArrayList<>(data.articles);
        for (Article a : articles) {
            a.published = Instant.parse(a.published_at);
            a.searchText = (a.title + "\n" + a.summary + "\n" + TAG.matcher(a.body).replaceAll(" "))
                    .toLowerCase(Locale.ROOT);
            articlesById.put(a.id, a);
        }
        articles.sort(Comparator.comparing((Article a) -> a.published).reversed());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Loads the data file (news.data property or stubs/data/news.json) and starts serving on port. */
    public static NewsServer start(int port) throws IOException {
        NewsServer s = new NewsServer(port, Path.of(System.getProperty("news.data", DEFAULT_DATA)));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    public static int configuredPort() {
        String p = System.getProperty("news.port");
        if (p == null || p.isBlank()) p = System.getenv("NEWS_SERVER_PORT");
        return p == null || p.isBlank() ? DEFAULT_PORT : Integer.parseInt(p.trim());
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = start(configuredPort());
        System.out.println("News server listening on " + s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            try {
                reply = route(ex);
            } catch (RuntimeException e) {
                reply = error(500, "Internal server error");
            }
            byte[] bytes = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status(), head ? -1 : bytes.length); // JDK adds the Date header
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if ("POST".equals(method)) {
            Map<String, String> form = decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.equals("/api/v1/sessions.json")) return login(form);
            if (path.equals("/api/v1/accounts.json")) return createOrUpdateAccount(form);
            return error(404, "Not found");
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) return error(404, "Not found");
        Map<String, String> query = decodeForm(ex.getRequestURI().getRawQuery());
        int page = parsePage(query.get("page"));

        List<String> categories = SECTIONS.get(path);
        if (categories != null) return feed(a -> categories.contains(a.category), page);
        switch (path) {
            case "/api/v1/content/search.json": {
                String q = query.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                return q.isEmpty() ? feed(a -> false, page) : feed(a -> a.searchText.contains(q), page);
            }
            case "/api/v1/content/authors.json": {
                JsonArray list = new JsonArray();
                authors.values().stream().sorted(Comparator.comparingInt(a -> a.id))
                        .forEach(a -> list.add(authorJson(a, false)));
                return new Reply(200, list);
            }
            case "/api/v1/content/regions.json": return new Reply(200, namedList(regions, "regions"));
            case "/api/v1/content/issues.json": return new Reply(200, namedList(issues, "issues"));
            default: break;
        }
        Matcher m;
        if ((m = AUTHOR_ARTICLES.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(1));
            if (!authors.containsKey(id)) return error(404, "Author not found");
            return new Reply(200, itemsJson(articles.stream().filter(a -> a.authors.contains(id)).toList()));
        }
        if ((m = ENTRY_FEED.matcher(path)).matches()) {
            int id = Integer.parseInt(m.group(2));
            switch (m.group(1)) {
                case "authors":
                    if (!authors.containsKey(id)) return error(404, "Author not found");
                    return feed(a -> a.authors.contains(id), page);
                case "regions":
                    if (regions.stream().noneMatch(r -> r.id == id)) return error(404, "Region not found");
                    return feed(a -> a.regions.contains(id), page);
                default:
                    if (issues.stream().noneMatch(i -> i.id == id)) return error(404, "Issue not found");
                    return feed(a -> a.issues.contains(id), page);
            }
        }
        if ((m = ARTICLE.matcher(path)).matches()) {
            Article a = articlesById.get(Integer.parseInt(m.group(1)));
            if (a == null || !a.slug.equals(m.group(2))) return error(404, "Article not found");
            return new Reply(200, articleJson(a, true));
        }
        if ((m = SESSION.matcher(path)).matches()) return refresh(m.group(1), query.get("web_user_id"));
        return error(404, "Not found");
    }

    // ---- articles ----

    private Reply feed(Predicate<Article> filter, int page) {
        List<Article> matching = articles.stream().filter(filter).toList();
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, matching.size());
        int to = Math.min(from + PAGE_SIZE, matching.size());
        return new Reply(200, itemsJson(matching.subList(from, to)));
    }

    private JsonObject itemsJson(List<Article> list) {
        JsonArray items = new JsonArray();
        list.forEach(a -> items.add(articleJson(a, true)));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private JsonObject articleJson(Article a, boolean withChildren) {
        JsonObject o = new JsonObject();
        o.addProperty("unique_article_id", "a" + a.id);
        o.addProperty("type", a.type);
        o.addProperty("category", a.category);
        JsonArray au = new JsonArray();
        for (int id : a.authors) {
            Author author = authors.get(id);
            if (author != null) au.add(authorJson(author, true));
        }
        o.add("authors", au);
        o.addProperty("title", a.title);
        o.addProperty("summary", a.summary);
        o.addProperty("published_at", a.published_at);
        if (withChildren && !a.children.isEmpty()) {
            JsonArray children = new JsonArray();
            for (int id : a.children) {
                Article child = articlesById.get(id);
                if (child != null) children.add(articleJson(child, false));
            }
            o.add("items", children);
        }
        o.addProperty("web_link", base + "/articles/" + a.id + "/" + a.slug);
        o.addProperty("body", a.body);
        o.addProperty("image", base + "/images/" + a.id + ".png");
        return o;
    }

    private JsonObject authorJson(Author a, boolean withBio) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        if (withBio) o.addProperty("bio", a.bio);
        o.addProperty("email", a.email);
        o.addProperty("url", base + "/authors/" + a.id);
        return o;
    }

    private JsonArray namedList(List<Named> list, String kind) {
        JsonArray out = new JsonArray();
        for (Named n : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("name", n.name);
            o.addProperty("url", base + "/" + kind + "/" + n.id);
            out.add(o);
        }
        return out;
    }

    // ---- accounts and sessions ----

    private synchronized Reply login(Map<String, String> form) {
        Account acc = findAccount(form.get("email"));
        String password = form.get("password");
        if (acc == null || acc.password == null || !acc.password.equals(password)) {
            return error(401, "Invalid e-mail or password.");
        }
        return new Reply(200, webUserJson(acc, newSession(acc)));
    }

    private synchronized Reply refresh(String token, String webUserId) {
        Integer owner = sessions.get(token);
        if (owner == null || webUserId == null || !owner.toString().equals(webUserId.trim())) {
            return error(401, "Session expired. Please log in again.");
        }
        for (Account acc : accounts) {
            if (acc.web_user_id == owner) return new Reply(200, webUserJson(acc, token));
        }
        return error(401, "Session expired. Please log in again.");
    }

    private synchronized Reply createOrUpdateAccount(Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        String subscription = form.getOrDefault("subscription", "").trim();
        String endsAt = form.getOrDefault("subscription_ends_at", "").trim();
        if (email.isEmpty() || !email.contains("@")) return error(400, "Please enter a valid e-mail.");
        if (endsAt.isEmpty()) return error(400, "A subscription end date is required.");
        Account acc = findAccount(email);
        if (acc != null && acc.password != null) {
            return error(400, "This e-mail is already registered. Please log in.");
        }
        if (acc == null) {
            acc = new Account();
            acc.web_user_id = accounts.stream().mapToInt(a -> a.web_user_id).max().orElse(0) + 1;
            acc.email = email;
            accounts.add(acc);
        }
        acc.subscription = subscription.isEmpty() ? null : subscription;
        acc.subscription_ends_at = endsAt;
        return new Reply(200, webUserJson(acc, newSession(acc)));
    }

    private Account findAccount(String email) {
        if (email == null) return null;
        String wanted = email.trim();
        return accounts.stream().filter(a -> a.email.equalsIgnoreCase(wanted)).findFirst().orElse(null);
    }

    private String newSession(Account acc) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), acc.web_user_id);
        return token.toString();
    }

    private static JsonObject webUserJson(Account acc, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("web_user_id", acc.web_user_id);
        o.addProperty("session_token", token);
        o.add("subscription", nullable(acc.subscription));
        o.add("subscription_ends_at", nullable(acc.subscription_ends_at));
        o.addProperty("email", acc.email);
        return o;
    }

    // ---- helpers ----

    private static JsonElement nullable(String value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    private static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", message);
        return new Reply(code, o);
    }

    private static int parsePage(String value) {
        try {
            return value == null ? 1 : Math.max(1, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.putIfAbsent(key, value); // malformed %-escape: keep it raw
            }
        }
        return out;
    }
}
