// Stand-in for the app's backend, which can't be had here: the REST API that RestManager calls
// (http://www.health-news.example/services/mobile/), the recommendations server of the fentario SDK
// (http://odb.fentario.com/utils/get) and the images that the data names. Every answer is computed
// from a JSON data file (stubs/data/sample.json). The app reaches it as the JVM's HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=<port>): each request line carries the absolute URL,
// and the server dispatches on its path and query, whatever the host.
package fr.seltarel.sante.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Data file: {"categories": [CategoryDTO fields as the API names them], "articles": [...],
 * "foreign": [recommendation documents of other sites]}. An article is {nid, cat (its category),
 * lists (other category ids whose list shows it), type, title, date and updated (seconds), img,
 * credit, chapo, by, checked_by (name lists), body (ArticleBodyDTO entries), related (nids),
 * video (field_video_associee), vignette_video, key_words}. The diseases of a dictionary category
 * are the articles of that category.
 */
public final class BackendServer {

    /** Own-site article URLs: the ids sit before ".html" as "article.<nid>.<cat_id>.html", as the deep links read them. */
    static final String SITE = "http://www.news-site.example/";
    static final int PAGE_SIZE = 25;
    static final int RECOMMENDED = 4;

    private static final Pattern REST = Pattern.compile(".*/gc_category(?:/(\\d+)/node(\\.json|/(\\d+))?)?");

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<Long, JsonNode> categories = new LinkedHashMap<>();
    private final Map<Long, JsonNode> articles = new LinkedHashMap<>();
    private final JsonNode foreign;
    private final byte[] png;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private BackendServer(File dataFile, int port) throws IOException {
        JsonNode data = mapper.readTree(dataFile);
        data.path("categories").forEach(c -> categories.put(c.get("id").asLong(), c));
        data.path("articles").forEach(a -> articles.put(a.get("nid").asLong(), a));
        foreign = data.path("foreign");
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 8, 8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts serving the data file on a loopback port (0: any free port). */
    public static BackendServer start(File dataFile, int port) throws IOException {
        return new BackendServer(dataFile, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [data file (default stubs/data/sample.json)] [port (default 0)]. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(new File(args.length > 0 ? args[0] : "stubs/data/sample.json"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Matcher rest = REST.matcher(path == null ? "" : path);
        JsonNode answer = null;
        String missing = "No such resource: " + exchange.getRequestURI();
        try {
            if (path != null && path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                send(exchange, 200, "image/png", png);
                return;
            }
            if (path != null && path.endsWith("/utils/get")) {
                answer = recommendations(query.get("url"), query.get("t"));
                missing = "Unknown article url: " + query.get("url");
            } else if (rest.matches()) {
                answer = rest(rest, query.get("page"));
            }
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(answer));
            } else {
                ObjectNode error = mapper.createObjectNode();
                error.putObject("status").put("id", 404).put("content", missing);
                send(exchange, 404, "application/json; charset=utf-8", mapper.writeValueAsBytes(error));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** gc_category, gc_category/{id}/node.json, gc_category/{id}/node[?page=N] (0-based) and gc_category/{cat_id}/node/{id}; null when unknown. */
    private JsonNode rest(Matcher match, String page) {
        if (match.group(1) == null) {
            return mapper.valueToTree(categories.values());
        }
        if (!categories.containsKey(Long.valueOf(match.group(1)))) {
            return null;
        }
        if (match.group(3) != null) {
            JsonNode article = articles.get(Long.valueOf(match.group(3)));
            return article == null ? null : full(article);
        }
        List<JsonNode> list = listOf(Long.valueOf(match.group(1)));
        if (match.group(2) == null) {
            int from = Math.min(list.size(), (page == null ? 0 : Integer.parseInt(page)) * PAGE_SIZE);
            list = list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
        }
        ArrayNode result = mapper.createArrayNode();
        list.forEach(article -> result.add(light(article)));
        return result;
    }

    /** The articles of a category and those that list it, newest first. */
    private List<JsonNode> listOf(long categoryId) {
        return articles.values().stream()
                       .filter(a -> a.get("cat").asLong() == categoryId || contains(a.path("lists"), categoryId))
                       .sorted((a, b) -> Long.compare(b.path("date").asLong(), a.path("date").asLong()))
                       .collect(Collectors.toList());
    }

    private static boolean contains(JsonNode ids, long id) {
        for (JsonNode each : ids) {
            if (each.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static String uri(JsonNode article) {
        return SITE + "article." + article.get("nid").asLong() + "." + article.get("cat").asLong() + ".html";
    }

    /** ArticleLightDTO. */
    private ObjectNode light(JsonNode article) {
        int pages = article.path("body").size();
        ObjectNode dto = mapper.createObjectNode()
                               .put("nid", article.get("nid").asLong())
                               .put("title", article.get("title").asText())
                               .put("type", article.get("type").asText())
                               .put("language", "fr")
                               .put("content_video", article.has("video"))
                               .put("vignette_video", article.path("vignette_video").asBoolean())
                               .put("pagination", pages > 1)
                               .put("content_page_count", pages)
                               .put("uri", uri(article));
        if (article.has("img")) {
            dto.putObject("field_vignette").put("url", article.get("img").asText()).put("copyright", article.path("credit").asText(null));
        }
        dto.set("category", categories.get(article.get("cat").asLong()));
        dto.set("key_words", article.get("key_words"));
        return dto;
    }

    /** ArticleDTO: the light fields (the extra ones are ignored by the app) and the full ones. */
    private ObjectNode full(JsonNode article) {
        ObjectNode dto = light(article);
        ArrayNode body = dto.putArray("body");
        for (JsonNode entry : article.path("body")) {
            body.add(((ObjectNode) entry.deepCopy()).put("position", body.size()));
        }
        dto.put("field_chapo", article.path("chapo").asText(null));
        dto.set("field_pub_creation_redacteur", article.get("by"));
        dto.set("field_pub_creation_valide_par", article.get("checked_by"));
        dto.set("field_pub_date_creation", article.get("date"));
        dto.set("field_pub_date_maj", article.get("updated"));
        dto.set("field_video_associee", article.get("video"));
        dto.put("share_url", uri(article));
        ArrayNode related = dto.putArray("to_read_also");
        article.path("related").forEach(nid -> {
            if (articles.containsKey(nid.asLong())) {
                related.add(light(articles.get(nid.asLong())));
            }
        });
        return dto;
    }

    /**
     * The SDK's answer for an article URL: its related articles, then the other articles of its
     * category (those with a picture, at most RECOMMENDED), then the data's foreign documents.
     */
    private JsonNode recommendations(String url, String token) {
        JsonNode article = articles.values().stream().filter(a -> uri(a).equals(url)).findFirst().orElse(null);
        if (article == null) {
            return null;
        }
        Set<JsonNode> picked = new LinkedHashSet<>();
        article.path("related").forEach(nid -> picked.add(articles.get(nid.asLong())));
        picked.addAll(listOf(article.get("cat").asLong()));
        picked.remove(article);
        picked.remove(null);
        ObjectNode answer = mapper.createObjectNode().put("token", token != null ? token : UUID.randomUUID().toString());
        answer.putObject("settings");
        ArrayNode documents = answer.putArray("documents");
        picked.stream().filter(a -> a.has("img")).limit(RECOMMENDED).forEach(a -> {
            ObjectNode document = documents.addObject()
                                           .put("source_name", categories.get(a.get("cat").asLong()).path("name").asText())
                                           .put("content", a.get("title").asText())
                                           .put("url", uri(a));
            document.putObject("thumbnail").put("url", a.get("img").asText());
        });
        foreign.forEach(documents::add);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
