/*
 * STAND-IN for the servers outside the app, run as its own process (java StubServer.java <keystore.p12> <data dir>):
 * - the registration backend, HTTPS on 127.0.0.1:8443 (chains, cities, disclaimer texts, user and device registration);
 * - the engine's two privacy web pages, HTTP on port 80, reached as service.dev.example through the JVM's jdk.net.hosts.file;
 * - the catalogue content server, HTTP on 127.0.0.1:8088 (showcases as JSON, news as RSS 2.0, cover images).
 * Everything it serves comes from the data dir, read at each request; what it registers stays in memory and
 * in the data dir (registrations.log, uploads/).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static Path data;
    static final Set<String> emails = new HashSet<>();
    static final Set<String> devices = new HashSet<>();

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[1]);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer backend = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        backend.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backend.createContext("/reflex/catene", files("catene.json"));
        backend.createContext("/reflex/comuni", files("comuni.json"));
        backend.createContext("/reflex/disclaimer", ex -> files("disclaimer-" + ("" + ex.getRequestURI().getQuery()).replace("idDisclaimer=", "") + ".json").handle(ex));
        backend.createContext("/reflex/registrazione", ex -> register(ex, false));
        backend.createContext("/reflex/registrazioneDispositivo", ex -> register(ex, true));
        backend.start();

        HttpServer catalogue = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
        catalogue.createContext("/catalogue/", files(null));
        catalogue.start();

        try {
            HttpServer disclaimer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            disclaimer.createContext("/shadow/reflex/json/client/", files(null));
            disclaimer.start();
        } catch (IOException e) {
            System.err.println("StubServer: port 80 unavailable (" + e.getMessage() + "), no privacy pages");
        }
        System.out.println("StubServer: backend https://localhost:8443, catalogue http://localhost:8088, privacy pages :80, data " + data);
    }

    /** Serves a fixed file of the data dir, or (name null) the file named by the path after the context. */
    static HttpHandler files(String name) {
        return ex -> {
            String ctx = ex.getHttpContext().getPath();
            String rel = name != null ? name
                    : (ctx.startsWith("/shadow") ? "disclaimer/" : "catalogue/") + ex.getRequestURI().getPath().substring(ctx.length());
            Path file = data.resolve(rel).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
            String type = rel.endsWith(".json") ? "application/json; charset=UTF-8" : rel.endsWith(".rss") ? "application/rss+xml; charset=UTF-8"
                    : rel.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
            send(ex, 200, type, Files.readAllBytes(file));
        };
    }

    static void register(HttpExchange ex, boolean device) throws IOException {
        Map<String, String> form = new HashMap<>();
        byte[] photo = null;
        Matcher b = Pattern.compile("boundary=(\\S+)").matcher("" + ex.getRequestHeaders().getFirst("Content-Type"));
        if ("POST".equals(ex.getRequestMethod()) && b.find()) {
            // multipart parsed on latin-1 text, which keeps every byte as one char
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (end < 0 || !n.find()) continue;
                String value = part.substring(end + 4, part.length() - 2);
                if (part.substring(0, end).contains("filename=")) photo = value.getBytes(StandardCharsets.ISO_8859_1);
                else form.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String error = check(form, device);
        int code = error == null ? 0 : 1;
        if (error == null) {
            synchronized (StubServer.class) {
                String key = device ? form.get("type") + "|" + form.get("dmId") + "|" + form.get("macAddress") + "|" + form.get("imei")
                        : form.get("email").toLowerCase();
                if (!(device ? devices : emails).add(key)) {
                    code = 2;
                    error = device ? "Dispositivo già registrato" : "Indirizzo e-mail già registrato";
                } else {
                    String id = device ? "d" + devices.size() : "u" + emails.size();
                    Files.writeString(data.resolve("registrations.log"), (device ? "device " : "user ") + id + " " + new java.util.TreeMap<>(form)
                            + (photo != null ? " photo=" + photo.length : "") + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    if (photo != null) {
                        Files.createDirectories(data.resolve("uploads"));
                        Files.write(data.resolve("uploads/" + id + ".jpg"), photo);
                    }
                }
            }
        }
        String message = error != null ? error : device ? "Dispositivo registrato" : "Utente registrato";
        String json = "{\"status\":{\"returnCode\":" + code + ",\"returnMessage\":\"" + message.replace("\"", "'") + "\",\"serverTime\":\""
                + java.time.Instant.now() + "\"},\"payload\":{}}";
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The first rule the form breaks, or null. */
    static String check(Map<String, String> form, boolean device) {
        String[] required = device ? new String[] {"type"} : new String[] {"firstname", "lastname", "email", "password", "repassword", "optInPrivacy", "purchaseDate", "chainStore"};
        for (String field : required)
            if (form.get(field) == null || form.get(field).isBlank()) return "Campo obbligatorio mancante: " + field;
        if (device && form.get("dmId") == null && form.get("macAddress") == null && form.get("imei") == null)
            return "Dispositivo non identificato";
        if (!device && !form.get("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return "Indirizzo e-mail non valido";
        if (!device && !form.get("password").equals(form.get("repassword"))) return "Le password non coincidono";
        if (form.containsKey("optInPrivacy") && !"true".equals(form.get("optInPrivacy"))) return "Il consenso privacy è obbligatorio";
        try {
            if (form.containsKey("purchaseDate")) LocalDate.parse(form.get("purchaseDate"));
        } catch (Exception e) {
            return "Data di acquisto non valida";
        }
        return null;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
