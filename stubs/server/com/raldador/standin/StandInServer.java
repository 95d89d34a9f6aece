/*
 * Stand-in for the app's web service (https://soapservice.example/service.asmx) and image host
 * (http://images.example/), which can't be reached here. stubs/hosts points both names at this
 * machine; this server answers on 127.0.0.1:443 (HTTPS, the build's self-signed key) and :80.
 * Every SOAP reply is computed from the request and the data files in stubs/data: users.txt (a
 * plain sign-in stand-in), designations.txt, catalogue.txt and the images/ it serves.
 */
package com.raldador.standin;

import com.sun.net.httpserver.HttpExchange;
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
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/data"));
    static final String[] FIELDS = {"question_id", "image_id", "kind", "filename", "answer", "answer2",
            "descriptive_question", "descriptiveAnswer"};
    static final Pattern PARAMETER = Pattern.compile("<(\\w+)(?:\\s*/>|>([^<]*)</\\1>)");

    /** Each AddLogEntry and AddNewFeedback request's parameters, in arrival order. */
    public static final List<Map<String, String>> logEntries = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** Each user's stack, by user id and device id. */
    static final Map<String, List<Map<String, String>>> stacks = new HashMap<>();

    private static boolean started;

    private StandInServer() {
    }

    /** Starts both listeners once per JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer service = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        service.setHttpsConfigurator(new HttpsConfigurator(tls));
        service.createContext("/service.asmx", StandInServer::soap);
        service.start();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        images.createContext("/", StandInServer::image);
        images.start();
        started = true;
    }

    /** Forgets every stack and recorded request. */
    public static synchronized void reset() {
        synchronized (stacks) {
            stacks.clear();
        }
        logEntries.clear();
        feedbacks.clear();
    }

    static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DATA.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (Files.isRegularFile(file)) {
            reply(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void soap(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String operation = action.substring(action.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> request = new LinkedHashMap<>();
        Matcher parameter = PARAMETER.matcher(body);
        while (parameter.find()) {
            request.put(parameter.group(1), unescape(parameter.group(2) == null ? "" : parameter.group(2)));
        }
        System.out.println("stand-in service: " + operation + " " + request);
        String result;
        try {
            result = answer(operation, request);
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                    + "<faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
            return;
        }
        reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + operation + "Response xmlns=\"http://tempuri.org/\">"
                + "<" + operation + "Result>" + result + "</" + operation + "Result></" + operation + "Response>"));
    }

    static String answer(String operation, Map<String, String> request) {
        switch (operation) {
            case "Login":
                return "<UserID>" + login(request.get("email"), request.get("password"), request.get("accesscode")) + "</UserID>";
            case "AddLogEntry":
                logEntries.add(request);
                return "true";
            case "AddNewFeedback":
                if (!knownUser(request.get("user_id"))) {
                    throw new IllegalArgumentException("Unknown user " + request.get("user_id"));
                }
                feedbacks.add(request);
                return "Thank you for your feedback.";
            case "GetAllDesignations":
                StringBuilder designations = new StringBuilder();
                for (String line : lines("designations.txt")) {
                    designations.append("<string>").append(escape(line)).append("</string>");
                }
                return designations.toString();
            case "CreateNewStack":
            case "AddToStack":
                return dataSet(stack(operation, request));
            case "AllImagesDownloaded":
                String kind = kind(request);
                List<Map<String, String>> stack = userStack(request);
                for (Map<String, String> entry : catalogue()) {
                    if (matches(entry, kind) && !stack.contains(entry)) {
                        return "false";
                    }
                }
                return "true";
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    /** The user id for a known email and password with access code MERZ; 0 for another code; -1 otherwise. */
    static String login(String email, String password, String accesscode) {
        for (String line : lines("users.txt")) {
            String[] user = line.split("\t");
            if (user[0].equalsIgnoreCase(email) && user[1].equals(password)) {
                return "MERZ".equals(accesscode) ? user[2] : "0";
            }
        }
        return "-1";
    }

    static List<Map<String, String>> stack(String operation, Map<String, String> request) {
        if (operation.equals("AddToStack") && !knownUser(request.get("user_id"))) {
            return Collections.singletonList(Collections.singletonMap("Error", "Unknown user: please log in again."));
        }
        String kind = kind(request);
        int wanted = Integer.parseInt(request.get("numberofimages"));
        List<Map<String, String>> stack = userStack(request);
        synchronized (stack) {
            if (operation.equals("CreateNewStack")) {
                stack.clear();
            }
            for (Map<String, String> entry : catalogue()) {
                if (wanted > 0 && matches(entry, kind) && !stack.contains(entry)) {
                    stack.add(entry);
                    wanted--;
                }
            }
            return new ArrayList<>(stack);
        }
    }

    static List<Map<String, String>> userStack(Map<String, String> request) {
        synchronized (stacks) {
            return stacks.computeIfAbsent(request.get("user_id") + "|" + request.get("device_id"), k -> new ArrayList<>());
        }
    }

    static boolean knownUser(String userId) {
        for (String line : lines("users.txt")) {
            if (line.split("\t")[2].equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** "dermpath" for isdermpath=1, "clinical" for clinical=1, null for any kind. */
    static String kind(Map<String, String> request) {
        if ("1".equals(request.get("isdermpath"))) {
            return "dermpath";
        }
        return "1".equals(request.get("clinical")) ? "clinical" : null;
    }

    static boolean matches(Map<String, String> entry, String kind) {
        return kind == null || kind.equals(entry.get("kind"));
    }

    static List<Map<String, String>> catalogue() {
        List<Map<String, String>> entries = new ArrayList<>();
        for (String line : lines("catalogue.txt")) {
            String[] values = line.split("\t", -1);
            Map<String, String> entry = new LinkedHashMap<>();
            for (int i = 0; i < FIELDS.length; i++) {
                entry.put(FIELDS[i], values[i]);
            }
            entries.add(entry);
        }
        return entries;
    }

    /** The .NET DataSet the client walks: schema, then a diffgram holding NewDataSet's rows. */
    static String dataSet(List<Map<String, String>> rows) {
        StringBuilder xml = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"NewDataSet\" /></xs:schema>"
                + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
        for (Map<String, String> row : rows) {
            xml.append("<Table>");
            for (Map.Entry<String, String> field : row.entrySet()) {
                String name = field.getKey();
                if (name.equals("kind") || (field.getValue().isEmpty() && name.startsWith("descriptive"))) {
                    continue;
                }
                xml.append(field.getValue().isEmpty() ? "<" + name + " />"
                        : "<" + name + ">" + escape(field.getValue()) + "</" + name + ">");
            }
            xml.append("</Table>");
        }
        return xml.append("</NewDataSet></diffgr:diffgram>").toString();
    }

    static List<String> lines(String name) {
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
