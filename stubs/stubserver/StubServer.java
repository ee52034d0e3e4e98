// Stub server: stands in for the app's servers (config, dictionary names and files, SOAP GetAppsData listing,
// app files), answering from the files in stubs/stubserver/data. HTTP on port 80, HTTPS on 443, loopback only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    static final Path DATA = Paths.get("stubs/stubserver/data").toAbsolutePath();
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on http://127.0.0.1:80 and https://127.0.0.1:443, data " + DATA);
    }

    // Starts both servers once; a port already taken means a server started elsewhere in this JVM or run alone.
    public static synchronized void start() throws Exception {
        if (started)
            return;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::handle);
                server.start();
            }
        } catch (BindException e) {
            System.out.println("Stub server: ports 80/443 taken, using the server already there");
        }
        started = true;
    }

    // the certificate resources.sh made, the same file the clients trust
    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubserver").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        String type = "text/plain; charset=utf-8";
        byte[] answer = null;
        try {
            if (path.equals("/Devon/Kai/blackkeyboard_new.php")) {
                // config.txt holds one "name:value" field a line; the app reads them '%'-separated
                Path config = file("apps", form(request, "PName"), "config.txt");
                if (config != null)
                    answer = String.join("%", Files.readAllLines(config)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/Alden/Marlo/KeyboardDictionary.php")) {
                String names = list(file("apps", form(request, "PName"), "dictionary"), ",");
                if (names != null)
                    answer = names.getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/AppDataAccessService.asmx")) {
                org.w3c.dom.Document soap = soap(request);
                String names = list(file("apps", text(soap, "PackageId"), text(soap, "FolderName")), "</string><string>");
                if (names != null) {
                    type = "text/xml; charset=utf-8";
                    answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                            + "<soap:Body><GetAppsDataResponse xmlns=\"GetAppsData\"><GetAppsDataResult>"
                            + (names.isEmpty() ? "" : "<string>" + names + "</string>")
                            + "</GetAppsDataResult></GetAppsDataResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                }
            } else if (exchange.getRequestMethod().equals("GET")) {
                // https://downloads.example/Alden/Marlo/dictionary/<name>, http://<host>/admin/apps/<pkg>/<folder>/<file>
                String[] app = path.startsWith("/admin/apps/") ? path.substring(12).split("/", -1) : null;
                Path file = path.startsWith("/Alden/Marlo/dictionary/") ? file("dictionary", path.substring(24))
                        : app != null && app.length == 3 ? file("apps", app[0], app[1], app[2]) : null;
                if (file != null && Files.isRegularFile(file))
                    answer = Files.readAllBytes(file);
            }
        } catch (Exception e) {
            answer = null;
        }
        int status = answer == null ? 404 : 200;
        if (answer == null)
            answer = "Not Found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // DATA/names... when it exists and each name is one plain path element, else null
    static Path file(String... names) {
        Path path = DATA;
        for (String name : names) {
            if (name.isEmpty() || name.equals(".") || name.equals("..") || name.contains("/") || name.contains("\\"))
                return null;
            path = path.resolve(name);
        }
        return Files.exists(path) ? path : null;
    }

    // the folder's file names, sorted, joined by separator; null when there is no such folder
    static String list(Path folder, String separator) throws IOException {
        if (folder == null || !Files.isDirectory(folder))
            return null;
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.joining(separator));
        }
    }

    static String form(byte[] body, String name) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name))
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    static org.w3c.dom.Document soap(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    static String text(org.w3c.dom.Document soap, String element) {
        org.w3c.dom.Node node = soap.getElementsByTagNameNS("*", element).item(0);
        return node == null ? "" : node.getTextContent();
    }
}
